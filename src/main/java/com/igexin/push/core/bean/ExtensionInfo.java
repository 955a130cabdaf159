/*
 * An immutable record of one extension's file name, as read from the extension list.
 */
package com.igexin.push.core.bean;

public class ExtensionInfo {

    private final String fileName;

    public ExtensionInfo(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

}
