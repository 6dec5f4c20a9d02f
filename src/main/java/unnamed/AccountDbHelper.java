package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quateren.aid.lib.store.DbStore;

public final class AccountDbHelper
    extends SQLiteOpenHelper
{
	public AccountDbHelper(
	        DbStore store,
            Context context)
    {
		// Database file QuaterenID at schema version 5. Raising this number makes onUpgrade run on
		// existing installs.
		super(context, "QuaterenID", null, 5);
    }

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE accounts (id TEXT UNIQUE, data TEXT)");
	}

	@Override
	public final void onUpgrade(
			SQLiteDatabase db,
            int oldVersion,
            int newVersion)
    {
        // Drop the table and create a new one.
        db.execSQL("DROP TABLE IF EXISTS accounts");
        // Every upgrade discards all stored accounts, because the table is recreated empty.
        onCreate(db);
    }
}
