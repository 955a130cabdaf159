/*
 * Maps each extension id to its info; the getter returns the live map, which callers fill
 * directly.
 */
package com.igexin.push.core.bean;

import java.util.HashMap;
import java.util.Map;

public class ExtensionConfig {

    private final Map<String, ExtensionInfo> extensions = new HashMap<>();

    public Map<String, ExtensionInfo> getExtensions() {
        return extensions;
    }

}
