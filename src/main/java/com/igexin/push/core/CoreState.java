package com.igexin.push.core;

public class CoreState {

    // set by the push core before the database is opened
    public static String dbKey;
    public static String extDirPath;

    /**
     * Loaded from settings row 1, and extTimestamp from row 2, by SettingsStore.load.
     */
    public static String savedVersion;
    public static long extTimestamp;

}
