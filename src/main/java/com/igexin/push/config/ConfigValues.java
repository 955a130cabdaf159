/*
 * Holds the push configuration in static fields shared across the process, which ConfigStore saves
 * to numbered rows of the config table and loads back. The tests show, for example, interval in
 * row 3 and secondaryId in row 16. ConfigStoreTest shows that a null in the boxed fields survives
 * a save and reload.
 */
package com.igexin.push.config;

import com.igexin.push.core.bean.ExtensionConfig;

public class ConfigValues {

    public static Integer firstPrimaryId;
    public static Integer secondPrimaryId;
    public static Long interval;
    public static boolean configFlag4;
    public static boolean configFlag5;
    public static boolean configFlag6;
    public static boolean configFlag7;
    public static boolean configFlag8;
    public static boolean configFlag9;
    public static boolean configFlag10;
    public static boolean configFlag11;
    public static long configLong12;
    public static boolean configFlag13;
    public static boolean configFlag14;
    public static Integer optionalId;
    public static Integer secondaryId;
    public static boolean configFlag17;
    public static boolean configFlag18;
    public static boolean configFlag19;
    public static ExtensionConfig extensionConfig;

}
