/*
 * Reads and writes string settings in one private SharedPreferences file, so every screen that
 * passes any Context sees the same values.
 */
package com.elnodex.eapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings ("eapp_loadUrl", "launchUrl", "originUrl", "getServerUrl"), kept in one
 * SharedPreferences file.
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "eapp_settings";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getString right after sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }
}
