/*
 * Turns a JSON object into an ExtensionConfig keyed by each entry's id; the singleton holds no
 * state between calls.
 */
package com.igexin.push.core.logic;

import com.igexin.push.core.bean.ExtensionConfig;
import com.igexin.push.core.bean.ExtensionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtensionParser {

    private static ExtensionParser instance;

    public static ExtensionParser getInstance() {
        if (instance == null) {
            instance = new ExtensionParser();
        }
        return instance;
    }

    public ExtensionConfig parse(JSONObject json) throws JSONException {
        ExtensionConfig config = new ExtensionConfig();
        // A missing or non-array extensions field yields an empty config rather than an error.
        JSONArray extensions = json.optJSONArray("extensions");
        for (int i = 0; extensions != null && i < extensions.length(); i++) {
            JSONObject ext = extensions.getJSONObject(i);
            // An entry without id or filename throws JSONException, and the whole result is lost;
            // a repeated id keeps the later entry.
            config.getExtensions().put(ext.getString("id"), new ExtensionInfo(ext.getString("filename")));
        }
        return config;
    }

}
