/*
 * Implements Store over an SQLite database. Each operation builds a task object, passes this store
 * to it, runs it through execute and casts the result. getDatabase and getColumns give code that
 * holds this store the open handle and the fixed column names id and data.
 */
package com.quateren.aid.lib.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quateren.a.c.Logger;
import com.quateren.aid.lib.Account;

import unnamed.AccountDbHelper;
import unnamed.AccountTask;
import unnamed.DeleteAccountTask;
import unnamed.LoadAccountTask;
import unnamed.LoadAllAccountsTask;
import unnamed.WriteAccountTask;

public class DbStore implements Store {
    private static final String[] COLUMNS = { "id", "data" };
    
    private AccountDbHelper dbHelper;
    private SQLiteDatabase db;

    public DbStore(Context context) {
        dbHelper = new AccountDbHelper(this, context);
        Logger.log("Get DB handle ...");
        // The writable database is opened in the constructor, so creating a DbStore does disk
        // work, and the handle stays open until close.
        db = dbHelper.getWritableDatabase();
    }
    
    public static SQLiteDatabase getDatabase(DbStore accountStore) {
        return accountStore.db;
    }

    private Object execute(AccountTask task) {
        return task.execute();
    }
    
    public static String[] getColumns() {
        return COLUMNS;
    }

    public void close() {
        // Closes the database handle before closing the helper that opened it.
        db.close();
        dbHelper.close();
    }

    @Override
    public Account load(String id) {
        return (Account) execute(new LoadAccountTask(this, id));
    }

    @Override
    public Account[] loadAll() {
        return (Account[]) execute(new LoadAllAccountsTask(this));
    }
    
    @Override
    public void remove(String id) {
        execute(new DeleteAccountTask(this, id));
    }
    
    @Override
    public void save(Account account) {
        execute(new WriteAccountTask(this, account));
    }
}
