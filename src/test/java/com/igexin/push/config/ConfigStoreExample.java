/*
 * Shows one configuration round trip. It opens the database, saves several values through
 * ConfigStore and waits for the background writes. It then clears the values in memory, loads them
 * back from the table and prints them together with the settings that opening loaded.
 */
package com.igexin.push.config;

import com.igexin.push.core.CoreState;
import com.igexin.push.database.DbManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The push core as it keeps its configuration; run with: mvn -q test -Dtest=ConfigStoreExample
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreExample {

    @Test
    public void keepConfiguration() throws Exception {
        // Set before open because opening the database loads the stores at once.
        CoreState.dbKey = "device-key";
        CoreState.extDirPath = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ext").getPath();
        DbManager dbManager = DbManager.open(RuntimeEnvironment.getApplication());

        ConfigValues.firstPrimaryId = 101;
        ConfigValues.secondPrimaryId = 102;
        ConfigValues.secondaryId = 116;
        ConfigValues.optionalId = 115;
        ConfigValues.interval = 240L;
        ConfigValues.configFlag4 = true;
        ConfigStore store = ConfigStore.getInstance();
        // These per-field saves are not read back until awaitBackground below has let the queued
        // work finish.
        store.savePrimaryIds();
        store.saveSecondaryId();
        store.saveOptionalId();
        store.saveInterval();
        store.saveFlags();
        store.sync();
        // Returns only after every task queued before it on the single background thread has run.
        ConfigStoreTest.awaitBackground();

        // Cleared so the printed values can only have come from the table.
        ConfigValues.firstPrimaryId = ConfigValues.secondPrimaryId = ConfigValues.secondaryId = ConfigValues.optionalId = null;
        ConfigValues.interval = null;
        ConfigValues.configFlag4 = false;
        store.load(dbManager.getWritableDatabase());
        System.out.println("saved version " + CoreState.savedVersion + ", extension timestamp " + CoreState.extTimestamp);
        System.out.println("primary ids " + ConfigValues.firstPrimaryId + ", " + ConfigValues.secondPrimaryId
                + "; secondary id " + ConfigValues.secondaryId + "; optional id " + ConfigValues.optionalId
                + "; interval " + ConfigValues.interval + "; flag 4 " + ConfigValues.configFlag4);
        dbManager.close();
    }
}
