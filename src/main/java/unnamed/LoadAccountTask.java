/*
 * Looks up one account in the accounts table by id and parses its stored text back into an account
 * with AccountUrlCodec.parseAid. It returns null when no row matches.
 */
package unnamed;

import android.database.Cursor;

import com.quateren.a.c.Logger;
import com.quateren.aid.lib.AccountUrlCodec;
import com.quateren.aid.lib.store.DbStore;

public final class LoadAccountTask implements AccountTask
{
	public LoadAccountTask(
			DbStore store,
			String accountId)
	{
		this.store = store;
		this.accountId = accountId;
	}

	@Override
	public final Object execute()
	{
		Cursor cursor = null;
		try {
			Logger.log("load account with id: " + accountId);
			cursor = DbStore.getDatabase(store).query(
			    "accounts",   // table 
			    DbStore.getColumns(), // columns to return
			    "id=?",     // selection
			    new String[] {accountId},       // selection args
			    null,        // group by
			    null,        // having
			    null);       // order by
			// Only the first matching row is read; AccountDbHelper declares the id column UNIQUE,
			// so at most one row can match.
			if (cursor.moveToFirst()) {
				// Column index 1 holds the text written by WriteAccountTask.
				return AccountUrlCodec.parseAid(
			        cursor.getString(cursor.getColumnIndexOrThrow(DbStore.getColumns()[1])));
			}
			else
			{
				return null;
			}
			
		}
		finally {
			// The cursor is closed whenever the query returned one, even if parsing throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private DbStore store;
	private String accountId;
}
