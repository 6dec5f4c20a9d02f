/*
 * Saves an account into the accounts table. It formats the account to text with
 * AccountUrlCodec.format and puts the id and text under the first two names from
 * DbStore.getColumns. It then inserts a new row or updates the existing one, depending on whether
 * store.load finds that id.
 */
package unnamed;

import android.content.ContentValues;

import com.quateren.a.c.Logger;
import com.quateren.aid.lib.Account;
import com.quateren.aid.lib.AccountUrlCodec;
import com.quateren.aid.lib.store.DbStore;

public final class WriteAccountTask
    implements AccountTask
{
	public WriteAccountTask(
	        DbStore store,
	        Account account)
	{
		this.store = store;
		this.account = account;
	}

	@Override
	public final Object execute()
	{
		String accountId = account.getId();
		Logger.log("Save account. id:" + accountId);
		String data = AccountUrlCodec.format(account);
		ContentValues values = new ContentValues(DbStore.getColumns().length);
		values.put(DbStore.getColumns()[0], accountId);
		values.put(DbStore.getColumns()[1], data);
		// The lookup chooses between insert and update. The id column is UNIQUE, so a second
		// insert with the same id would be rejected rather than replacing the row.
		Account previousAccount = store.load(accountId);
		if (previousAccount == null) {
			Logger.log("save acc ...");
			 DbStore.getDatabase(store).insert(
			    "accounts", // table name 
			    null,  // null value
			    values);
		}
		else {
			Logger.log("update acc ...");
			DbStore.getDatabase(store).update
			(
			    "accounts",                 // table 
			    values,               // values
			    "id=?",               // selection
			    new String[] {accountId});   // selection args
		}
		
		return null;
	}

	private DbStore store;
	private Account account;
}
