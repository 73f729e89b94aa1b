/*
 * Stores, reads and removes string values in one private SharedPreferences file named by NAME,
 * fetching that file on every call through sp.
 */
package com.example.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's SharedPreferences.
 */
public class ShareUtils {

    public static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply commits the edit to memory at once and writes it to disk in the background, so
        // this returns without waiting for the write.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void deleShare(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
