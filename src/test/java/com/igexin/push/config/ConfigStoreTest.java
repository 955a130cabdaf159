/*
 * Tests ConfigStore against a real Robolectric SQLite database. Values written through sync or the
 * per-field saves are read back from the config table or reloaded into ConfigValues. Reopening the
 * database with an older saved version must delete the listed extension files. Each test opens the
 * database and waits for queued background writes before it starts and again before it closes.
 */
package com.igexin.push.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.lib.base.task.TaskRunner;
import com.igexin.push.core.CoreState;
import com.igexin.push.database.DbManager;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {
    private DbManager dbManager;
    private SQLiteDatabase db;
    private File extDir;

    @Before
    public void openDatabase() throws Exception {
        // Both must be set before open, since opening already runs the config load.
        CoreState.dbKey = "device-key";
        extDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ext");
        extDir.mkdirs();
        CoreState.extDirPath = extDir.getPath();
        dbManager = DbManager.open(RuntimeEnvironment.getApplication());
        db = dbManager.getWritableDatabase();
        // Opening may queue settings saves on the background thread; waiting keeps them from
        // landing during the test.
        awaitBackground();
    }

    @After
    public void closeDatabase() throws Exception {
        // Lets pending writes finish before their database is closed.
        awaitBackground();
        dbManager.close();
    }

    static void awaitBackground() throws InterruptedException {
        // The single worker runs tasks in order, so this latch task counts down only after every
        // task queued before it; a wait longer than 5 s fails the test.
        CountDownLatch done = new CountDownLatch(1);
        TaskRunner.getInstance().submit(done::countDown, false, true);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * Values come back as strings, so flags read as "true" and numbers as their digits.
     */
    private Map<Integer, String> rows(String table) {
        Map<Integer, String> rows = new HashMap<>();
        try (Cursor cursor = db.rawQuery("select id, value from " + table, null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getInt(0), cursor.getString(1));
            }
        }
        return rows;
    }

    private void saveExtensions(String json) throws Exception {
        // Mirrors DataCrypto.decrypt: AES/ECB/PKCS5 keyed by the MD5 of dbKey, with the result
        // stored as config row 20.
        byte[] key = MessageDigest.getInstance("MD5").digest(CoreState.dbKey.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        ConfigStore.getInstance().saveBytes(db, 20, cipher.doFinal(json.getBytes("UTF-8")));
    }

    @Test
    public void syncThenLoadGivesBackEveryRow() {
        ConfigValues.firstPrimaryId = 11;
        ConfigValues.secondPrimaryId = 12;
        ConfigValues.interval = 300L;
        ConfigValues.configLong12 = 1234L;
        ConfigValues.optionalId = 15;
        ConfigValues.secondaryId = 16;
        ConfigValues.configFlag4 = ConfigValues.configFlag11 = ConfigValues.configFlag14 = ConfigValues.configFlag19 = true;
        // No wait follows, so the load below relies on sync having written its rows before it
        // returns.
        ConfigStore.getInstance().sync();

        ConfigValues.firstPrimaryId = ConfigValues.secondPrimaryId = ConfigValues.optionalId = ConfigValues.secondaryId = null;
        ConfigValues.interval = null;
        ConfigValues.configLong12 = 0;
        ConfigValues.configFlag4 = ConfigValues.configFlag11 = ConfigValues.configFlag14 = ConfigValues.configFlag19 = false;
        ConfigStore.getInstance().load(db);

        assertEquals(Integer.valueOf(11), ConfigValues.firstPrimaryId);
        assertEquals(Integer.valueOf(12), ConfigValues.secondPrimaryId);
        assertEquals(Long.valueOf(300), ConfigValues.interval);
        assertEquals(1234L, ConfigValues.configLong12);
        assertEquals(Integer.valueOf(15), ConfigValues.optionalId);
        assertEquals(Integer.valueOf(16), ConfigValues.secondaryId);
        assertTrue(ConfigValues.configFlag4 && ConfigValues.configFlag11 && ConfigValues.configFlag14 && ConfigValues.configFlag19);
        // Flags that were never set stay false after the round trip.
        assertFalse(ConfigValues.configFlag5 || ConfigValues.configFlag13 || ConfigValues.configFlag17);
        // sync has written 19 rows to the config table.
        assertEquals(19, rows("config").size());
    }

    @Test
    public void textNullLoadsAsNull() {
        ConfigValues.firstPrimaryId = null;
        ConfigValues.interval = null;
        ConfigStore.getInstance().sync();
        ConfigValues.firstPrimaryId = 1;
        ConfigValues.interval = 1L;
        ConfigStore.getInstance().load(db);
        // A null field is saved as NULL and loads back as null, not as 0.
        assertNull(ConfigValues.firstPrimaryId);
        assertNull(ConfigValues.interval);
    }

    @Test
    public void backgroundSavesReachTheTable() throws Exception {
        ConfigValues.firstPrimaryId = 1;
        ConfigValues.secondPrimaryId = 2;
        ConfigValues.secondaryId = 16;
        ConfigValues.optionalId = 15;
        ConfigValues.interval = 60L;
        ConfigValues.configFlag9 = true;
        ConfigStore store = ConfigStore.getInstance();
        store.savePrimaryIds();
        store.saveSecondaryId();
        store.saveOptionalId();
        store.saveInterval();
        store.saveFlags();
        awaitBackground();
        Map<Integer, String> rows = rows("config");
        // Row ids follow the field numbers: the two primary ids are rows 1 and 2, interval is row
        // 3, flag 9 is row 9, the optional id is row 15 and the secondary id is row 16.
        assertEquals("1", rows.get(1));
        assertEquals("2", rows.get(2));
        assertEquals("60", rows.get(3));
        assertEquals("true", rows.get(9));
        assertEquals("15", rows.get(15));
        assertEquals("16", rows.get(16));
    }

    @Test
    public void newVersionDeletesTheListedExtensionsOnOpening() throws Exception {
        saveExtensions("{\"extensions\":[{\"id\":\"1\",\"filename\":\"a.jar\"},{\"id\":\"2\",\"filename\":\"b.jar\"}]}");
        File a = new File(extDir, "a.jar");
        File b = new File(extDir, "b.jar");
        File other = new File(extDir, "c.jar");
        // c.jar is not in the saved list, so it must survive the cleanup.
        assertTrue(a.createNewFile() && b.createNewFile() && other.createNewFile());
        ContentValues oldVersion = new ContentValues();
        oldVersion.put("id", 1);
        oldVersion.put("value", "2.2.5.1");
        // Stores an older version directly so that the next open sees a version change.
        db.replace("settings", null, oldVersion);
        dbManager.close();

        dbManager = DbManager.open(RuntimeEnvironment.getApplication());
        db = dbManager.getWritableDatabase();
        // Waits so that any settings save queued while opening has reached the table.
        awaitBackground();
        assertEquals(2, ConfigValues.extensionConfig.getExtensions().size());
        assertFalse(a.exists() || b.exists());
        assertTrue(other.exists());
        // After the change, settings row 1 holds the new version and row 2 holds the timestamp
        // reset to 0.
        assertEquals("2.2.5.2", rows("settings").get(1));
        assertEquals("0", rows("settings").get(2));
    }

    @Test
    public void sameVersionKeepsTheExtensions() throws Exception {
        saveExtensions("{\"extensions\":[{\"id\":\"1\",\"filename\":\"a.jar\"}]}");
        File a = new File(extDir, "a.jar");
        assertTrue(a.createNewFile());
        // A marker value: a load that sees no version change must leave it alone.
        CoreState.extTimestamp = 5;
        ConfigStore.getInstance().load(db);
        assertEquals("a.jar", ConfigValues.extensionConfig.getExtensions().get("1").getFileName());
        assertTrue(a.exists());
        assertEquals(5, CoreState.extTimestamp);
    }
}
