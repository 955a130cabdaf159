/*
 * Writes the flag rows, row 12, row 15 and the interval row 3 to the config table through
 * ConfigStore.saveString, on the task's database.
 */
package com.igexin.push.config;

import com.igexin.push.database.DbTask;

class FlagsTask extends DbTask {

    /**
     * The ConfigStore whose package-private saveString does the writes.
     */
    final ConfigStore manager;

    FlagsTask(ConfigStore manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        // Reads each ConfigValues field when execute runs, so the values written are the ones
        // current at that time; rows 1, 2 and 16 are untouched, and row 3 is written after row 15.
        manager.saveString(database, 4, String.valueOf(ConfigValues.configFlag4));
        manager.saveString(database, 5, String.valueOf(ConfigValues.configFlag5));
        manager.saveString(database, 6, String.valueOf(ConfigValues.configFlag6));
        manager.saveString(database, 7, String.valueOf(ConfigValues.configFlag7));
        manager.saveString(database, 8, String.valueOf(ConfigValues.configFlag8));
        manager.saveString(database, 9, String.valueOf(ConfigValues.configFlag9));
        manager.saveString(database, 10, String.valueOf(ConfigValues.configFlag10));
        manager.saveString(database, 11, String.valueOf(ConfigValues.configFlag11));
        manager.saveString(database, 12, String.valueOf(ConfigValues.configLong12));
        manager.saveString(database, 13, String.valueOf(ConfigValues.configFlag13));
        manager.saveString(database, 14, String.valueOf(ConfigValues.configFlag14));
        manager.saveString(database, 15, String.valueOf(ConfigValues.optionalId));
        manager.saveString(database, 3, String.valueOf(ConfigValues.interval));
        manager.saveString(database, 17, String.valueOf(ConfigValues.configFlag17));
        manager.saveString(database, 18, String.valueOf(ConfigValues.configFlag18));
        manager.saveString(database, 19, String.valueOf(ConfigValues.configFlag19));
    }


}
