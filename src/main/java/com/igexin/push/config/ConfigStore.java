/*
 * Keeps the push configuration held in static ConfigValues fields in a SQLite table named config,
 * with one row per numeric id. load reads every row in id order and copies each value back into
 * its field. When the saved version differs from the one written here, load then deletes the
 * extension files named in the loaded extension config and records this version. save writes rows
 * 1 to 19 at once on a given database, while each save* method hands a small DbTask to TaskRunner
 * that writes only its own rows. Values are stored as String.valueOf text, so a null field becomes
 * the text "null".
 */
package com.igexin.push.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.lib.base.crypto.DataCrypto;
import com.igexin.lib.base.task.TaskRunner;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.bean.ExtensionInfo;
import com.igexin.push.core.logic.ExtensionParser;
import com.igexin.push.core.storage.DbHandler;
import com.igexin.push.core.storage.SettingsStore;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

public class ConfigStore implements DbHandler {

    private static ConfigStore instance;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /**
     * Empty body: no table is created here, so the config table has to exist by the time load or
     * save touch it.
     */
    @Override
    public void create(SQLiteDatabase db) {
    }

    /**
     * Writes a binary value under setId; replace is SQLite INSERT OR REPLACE, so when id is a
     * unique key an existing row with that id is swapped for the new one. Row 20, the encrypted
     * extension config, is read back as a blob in load.
     */
    void saveBytes(SQLiteDatabase db, int setId, byte[] value) {
        ContentValues cv = new ContentValues();
        cv.put("id", setId);
        cv.put("value", value);
        db.replace("config", null, cv);
    }

    /**
     * Same upsert as saveBytes but with text; callers pass String.valueOf of a field, so a null
     * field is stored as "null", which load reads as absent.
     */
    void saveString(SQLiteDatabase db, int setId, String value) {
        ContentValues cv = new ContentValues();
        cv.put("id", setId);
        cv.put("value", value);
        db.replace("config", null, cv);
    }

    /**
     * Queues PrimaryIdsTask, which writes rows 1 and 2 when TaskRunner runs it; the fields are
     * read at that moment, not at this call.
     */
    public void savePrimaryIds() {
        TaskRunner.getInstance().submit(new PrimaryIdsTask(this), false, true);
    }

    @Override
    public void load(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // Ordering by id applies rows 1 to 19 first and the extension config in row 20 last.
            cursor = db.rawQuery("select id, value from config order by id", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    String value = null;
                    byte[] encryptedData = null;
                    // Row 20 holds an encrypted blob, every other row a string
                    if (id == 20) {
                        encryptedData = cursor.getBlob(1);
                    } else {
                        value = cursor.getString(1);
                    }
                    switch (id) {
                        case 1:
                            // Rows 1 to 3 set the field to null when the text is "null"; for
                            // example, a null firstPrimaryId saved as "null" loads back as null.
                            // Non-numeric text makes valueOf throw, the outer catch takes it, and
                            // later rows are not applied.
                            ConfigValues.firstPrimaryId = value.equals("null") ? null : Integer.valueOf(value);
                            break;
                        case 2:
                            ConfigValues.secondPrimaryId = value.equals("null") ? null : Integer.valueOf(value);
                            break;
                        case 3:
                            ConfigValues.interval = value.equals("null") ? null : Long.valueOf(value);
                            break;
                        case 4:
                            // From row 4 on, "null" leaves the field at its current value instead
                            // of clearing it; Boolean.valueOf returns true only for "true" in any
                            // letter case, so any other text loads as false.
                            if (!value.equals("null")) {
                                ConfigValues.configFlag4 = Boolean.valueOf(value);
                            }
                            break;
                        case 5:
                            if (!value.equals("null")) {
                                ConfigValues.configFlag5 = Boolean.valueOf(value);
                            }
                            break;
                        case 6:
                            if (!value.equals("null")) {
                                ConfigValues.configFlag6 = Boolean.valueOf(value);
                            }
                            break;
                        case 7:
                            if (!value.equals("null")) {
                                ConfigValues.configFlag7 = Boolean.valueOf(value);
                            }
                            break;
                        case 8:
                            if (!value.equals("null")) {
                                ConfigValues.configFlag8 = Boolean.valueOf(value);
                            }
                            break;
                        case 9:
                            if (!value.equals("null")) {
                                ConfigValues.configFlag9 = Boolean.valueOf(value);
                            }
                            break;
                        case 10:
                            if (!value.equals("null")) {
                                ConfigValues.configFlag10 = Boolean.valueOf(value);
                            }
                            break;
                        case 11:
                            if (!value.equals("null")) {
                                ConfigValues.configFlag11 = Boolean.valueOf(value);
                            }
                            break;
                        case 12:
                            if (!value.equals("null")) {
                                // Row 12 is the one numeric value among the flag rows and is
                                // parsed as a Long.
                                ConfigValues.configLong12 = Long.valueOf(value);
                            }
                            break;
                        case 13:
                            if (!value.equals("null")) {
                                ConfigValues.configFlag13 = Boolean.valueOf(value);
                            }
                            break;
                        case 14:
                            if (!value.equals("null")) {
                                ConfigValues.configFlag14 = Boolean.valueOf(value);
                            }
                            break;
                        case 15:
                            if (!value.equals("null")) {
                                // Rows 15 and 16 hold ints; as with row 12, malformed text throws
                                // and ends the loop through the outer catch.
                                ConfigValues.optionalId = Integer.valueOf(value);
                            }
                            break;
                        case 16:
                            if (!value.equals("null")) {
                                ConfigValues.secondaryId = Integer.valueOf(value);
                            }
                            break;
                        case 17:
                            if (!value.equals("null")) {
                                ConfigValues.configFlag17 = Boolean.valueOf(value);
                            }
                            break;
                        case 18:
                            if (!value.equals("null")) {
                                ConfigValues.configFlag18 = Boolean.valueOf(value);
                            }
                            break;
                        case 19:
                            if (!value.equals("null")) {
                                ConfigValues.configFlag19 = Boolean.valueOf(value);
                            }
                            break;
                        case 20:
                            // Decrypts the blob with CoreState.dbKey, turns the bytes into text
                            // with the platform default charset, and parses that JSON into the
                            // extension config. A decrypt or JSON error leaves extensionConfig as
                            // it was.
                            if (encryptedData != null) {
                                String result = new String(DataCrypto.decrypt(encryptedData, CoreState.dbKey));
                                ConfigValues.extensionConfig = ExtensionParser.getInstance().parse(new JSONObject(result));
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Closes the cursor on both normal and exceptional exit.
            if (cursor != null) {
                cursor.close();
            }
        }
        // A matching saved version skips the cleanup below, so the deletion only happens when the
        // saved version differs; it uses the extensionConfig just loaded from row 20.
        if ("2.2.5.2".equals(CoreState.savedVersion)) {
            return;
        }
        // On a version change, delete the extension files and record this version
        if (ConfigValues.extensionConfig != null && ConfigValues.extensionConfig.getExtensions().size() > 0) {
            // Each path is extDirPath, a slash and the extension's file name, e.g. "ext" and
            // "a.jar" give "ext/a.jar"; files that do not exist are skipped.
            Iterator it = ConfigValues.extensionConfig.getExtensions().keySet().iterator();
            while (it.hasNext()) {
                ExtensionInfo bean = ConfigValues.extensionConfig.getExtensions().get(it.next());
                String path = CoreState.extDirPath + "/" + bean.getFileName();
                System.out.println("delete ext path = " + path);
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        // Records this version so a later load with the same saved version returns early, and
        // resets the extension timestamp to 0 after the files are gone.
        SettingsStore.getInstance().saveVersion("2.2.5.2");
        SettingsStore.getInstance().setExtTimestamp(0L);
    }

    /**
     * Queues OptionalIdTask to rewrite row 15 only.
     */
    public void saveOptionalId() {
        TaskRunner.getInstance().submit(new OptionalIdTask(this), false, true);
    }

    @Override
    public void save(SQLiteDatabase db) {
        // Writes rows 1 to 19 in id order directly on the given database, without the task queue;
        // this method writes no row 20.
        saveString(db, 1, String.valueOf(ConfigValues.firstPrimaryId));
        saveString(db, 2, String.valueOf(ConfigValues.secondPrimaryId));
        saveString(db, 3, String.valueOf(ConfigValues.interval));
        saveString(db, 4, String.valueOf(ConfigValues.configFlag4));
        saveString(db, 5, String.valueOf(ConfigValues.configFlag5));
        saveString(db, 6, String.valueOf(ConfigValues.configFlag6));
        saveString(db, 7, String.valueOf(ConfigValues.configFlag7));
        saveString(db, 8, String.valueOf(ConfigValues.configFlag8));
        saveString(db, 9, String.valueOf(ConfigValues.configFlag9));
        saveString(db, 10, String.valueOf(ConfigValues.configFlag10));
        saveString(db, 11, String.valueOf(ConfigValues.configFlag11));
        saveString(db, 12, String.valueOf(ConfigValues.configLong12));
        saveString(db, 13, String.valueOf(ConfigValues.configFlag13));
        saveString(db, 14, String.valueOf(ConfigValues.configFlag14));
        saveString(db, 15, String.valueOf(ConfigValues.optionalId));
        saveString(db, 16, String.valueOf(ConfigValues.secondaryId));
        saveString(db, 17, String.valueOf(ConfigValues.configFlag17));
        saveString(db, 18, String.valueOf(ConfigValues.configFlag18));
        saveString(db, 19, String.valueOf(ConfigValues.configFlag19));
    }

    /**
     * Queues SecondaryIdTask to rewrite row 16 only.
     */
    public void saveSecondaryId() {
        TaskRunner.getInstance().submit(new SecondaryIdTask(this), false, true);
    }

    /**
     * Queues IntervalTask to rewrite row 3 only.
     */
    public void saveInterval() {
        TaskRunner.getInstance().submit(new IntervalTask(this), false, true);
    }

    /**
     * Queues FlagsTask, which rewrites rows 3 to 15 and 17 to 19 and leaves rows 1, 2 and 16.
     */
    public void saveFlags() {
        TaskRunner.getInstance().submit(new FlagsTask(this), false, true);
    }

    /**
     * Submits ConfigSyncTask with the two TaskRunner flags set the opposite way from the save*
     * methods.
     */
    public void sync() {
        TaskRunner.getInstance().submit(new ConfigSyncTask(this), true, false);
    }

}
