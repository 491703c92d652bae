/*
 * Each getter returns the default when the key is absent; reading a key with a different type from
 * the one stored throws ClassCastException.
 */
package com.selbetra.kejigs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：所有值都存在同一个 SharedPreferences 文件里
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "kejigs";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk asynchronously: the next get sees the new value at once, but a
        // crash before the write finishes can lose it.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * A null value removes the key, so a later getString returns the default.
     */
    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
