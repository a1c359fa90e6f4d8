/*
 * Reads and writes string, boolean and float values in one private SharedPreferences file named
 * "easy_sdk", which is opened again on every call. Writes use apply, so a new value can be read at
 * once while the disk write finishes later.
 */
package com.ey.sdk.base.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values kept in the app's SharedPreferences.
 */
public class StoreUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("easy_sdk", Context.MODE_PRIVATE);
    }

    /**
     * A missing key returns "", so callers cannot tell it from a stored empty string. SDKManager's
     * country and gaid flags treat both as not set.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static float getFloat(Context context, String key, float def) {
        return prefs(context).getFloat(key, def);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }
}
