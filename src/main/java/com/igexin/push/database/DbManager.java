/*
 * Opens the push database pushsdk.db. On first use it creates the config and settings tables, and
 * on every open it loads both stores into memory.
 */
package com.igexin.push.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.igexin.push.config.ConfigStore;
import com.igexin.push.core.storage.SettingsStore;

public class DbManager extends SQLiteOpenHelper {

    private static DbManager instance;

    private DbManager(Context context) {
        super(context, "pushsdk.db", null, 1);
    }

    public static synchronized DbManager open(Context context) {
        instance = new DbManager(context);
        // Each call replaces the singleton, and getWritableDatabase forces the database open here,
        // so onCreate and onOpen, and with them the loads, run inside open.
        instance.getWritableDatabase();
        return instance;
    }

    static synchronized DbManager getInstance() {
        // Null until open has been called; DbTask relies on it having been called.
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The value column has no declared type, so strings, numbers and blobs are stored as
        // given.
        db.execSQL("create table if not exists config (id integer primary key, value)");
        db.execSQL("create table if not exists settings (id integer primary key, value)");
        SettingsStore.getInstance().create(db);
        ConfigStore.getInstance().create(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // the saved version must be known before ConfigStore.load checks it
        SettingsStore.getInstance().load(db);
        ConfigStore.getInstance().load(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
