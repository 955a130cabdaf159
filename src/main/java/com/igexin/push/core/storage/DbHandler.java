/*
 * The three calls DbManager and the save tasks make on each store, always given an open database.
 */
package com.igexin.push.core.storage;

import android.database.sqlite.SQLiteDatabase;

public interface DbHandler {

    void create(SQLiteDatabase db);

    void load(SQLiteDatabase db);

    void save(SQLiteDatabase db);

}
