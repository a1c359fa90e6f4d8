/*
 * Small helpers for screen orientation, for converting between dp and pixels by display density,
 * and for lower-casing JSON keys.
 */
package com.ey.sdk.base.common.utils;

import android.content.Context;
import android.content.res.Configuration;

import org.json.JSONObject;

import java.util.Iterator;

public class BaseUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Rounds to the nearest int by adding 0.5 before the cast: 10 dp at density 2.625 gives 26.25
     * + 0.5 = 26.75, which becomes 26 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A copy whose top-level keys are lower-cased; values are kept as they are.
     */
    public static JSONObject toLowerKeyJson(JSONObject json) {
        // Keys that differ only in case, such as "Name" and "name", land on one key, and the one
        // iterated last wins. An exception stops the copy early and returns what was copied so
        // far.
        JSONObject lower = new JSONObject();
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                lower.put(key.toLowerCase(), json.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lower;
    }
}
