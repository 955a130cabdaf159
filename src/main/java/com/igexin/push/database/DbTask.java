/*
 * Runs a store's write on the database of the most recently opened DbManager inside one
 * transaction. The transaction commits only if execute returns normally; otherwise it rolls back
 * and the exception propagates.
 */
package com.igexin.push.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class DbTask implements Runnable {

    protected SQLiteDatabase database;

    public abstract void execute();

    @Override
    public void run() {
        database = DbManager.getInstance().getWritableDatabase();
        database.beginTransaction();
        try {
            execute();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}
