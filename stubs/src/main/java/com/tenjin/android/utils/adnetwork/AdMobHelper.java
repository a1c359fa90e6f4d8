// Stand-in for the Tenjin SDK's AdMobHelper: an AdMob paid value and its ad as JSON (read by reflection).
package com.tenjin.android.utils.adnetwork;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMobHelper {

    public static JSONObject convertToJsonObject(Object adValue, Object ad) {
        JSONObject json = new JSONObject();
        try {
            json.put("value_micros", call(adValue, "getValueMicros"));
            json.put("currency", call(adValue, "getCurrencyCode"));
            json.put("precision", call(adValue, "getPrecisionType"));
            json.put("ad_unit_id", call(ad, "getAdUnitId"));
            json.put("ad_source", call(call(call(ad, "getResponseInfo"), "getLoadedAdapterResponseInfo"), "getAdSourceName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static Object call(Object target, String method) {
        try {
            return target == null ? null : target.getClass().getMethod(method).invoke(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
