/*
 * Keeps two settings in the settings table and mirrors them in CoreState: the saved version in row
 * 1 and the extension timestamp in row 2. Loading copies the rows into CoreState. Each setter
 * updates CoreState at once and queues a full save on the TaskRunner background thread, so the
 * table lags behind until that task runs.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.lib.base.task.TaskRunner;
import com.igexin.push.core.CoreState;

public class SettingsStore implements DbHandler {

    private static SettingsStore instance;

    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    /**
     * Left empty because DbManager.onCreate already creates the settings table.
     */
    @Override
    public void create(SQLiteDatabase db) {
    }

    void saveString(SQLiteDatabase db, int setId, String value) {
        ContentValues cv = new ContentValues();
        cv.put("id", setId);
        cv.put("value", value);
        // replace inserts a row or overwrites the row with the same primary key id, so saving
        // twice leaves one row; a null value is stored as NULL.
        db.replace("settings", null, cv);
    }

    @Override
    public void load(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select id, value from settings order by id", null);
        try {
            while (cursor.moveToNext()) {
                // Ids other than 1 and 2 are skipped; a missing row leaves the CoreState field as
                // it was.
                switch (cursor.getInt(0)) {
                    case 1:
                        CoreState.savedVersion = cursor.getString(1);
                        break;
                    case 2:
                        CoreState.extTimestamp = cursor.getLong(1);
                        break;
                }
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void save(SQLiteDatabase db) {
        saveString(db, 1, CoreState.savedVersion);
        saveString(db, 2, String.valueOf(CoreState.extTimestamp));
    }

    public void saveVersion(String version) {
        CoreState.savedVersion = version;
        TaskRunner.getInstance().submit(new SettingsSaveTask(this), false, true);
    }

    public void setExtTimestamp(long timestamp) {
        CoreState.extTimestamp = timestamp;
        TaskRunner.getInstance().submit(new SettingsSaveTask(this), false, true);
    }

}
