/*
 * Reads every row of the accounts table and returns them as an Account array, each parsed from its
 * stored text by AccountUrlCodec.parseAid. An empty table yields an empty array, not null.
 */
package unnamed;

import android.database.Cursor;

import com.quateren.a.c.Logger;
import com.quateren.aid.lib.Account;
import com.quateren.aid.lib.AccountUrlCodec;
import com.quateren.aid.lib.store.DbStore;

public final class LoadAllAccountsTask
	implements AccountTask
{
	public LoadAllAccountsTask(
			DbStore store)
	{
		this.store = store;
	}

	@Override
	public final Object execute ()
	{
		Cursor cursor = null;
		try {
			Logger.log("load all acounts ...");
			cursor = DbStore.getDatabase(store).query(
					"accounts",  // table 
					DbStore.getColumns(), // columns to return
					null,     // selection
					null,       // selection args
					null,        // group by
					null,        // having
					null);       // order by

			Account[] accounts = new Account[cursor.getCount()];
			Logger.log("acc count:" + accounts.length);
			for (int i = 0; i < cursor.getCount(); ++i) {
				// A new cursor sits before the first row, so moveToNext runs before each read. For
				// 3 rows, i = 0, 1, 2 reads rows 1, 2, 3.
				cursor.moveToNext();
				accounts[i] =
					AccountUrlCodec.parseAid(
						cursor.getString(cursor.getColumnIndexOrThrow(DbStore.getColumns()[1])));
			}
			return accounts;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private DbStore store;
}
