// Stand-in for the Tenjin SDK: connects, answers this install's attribution and logs the events it gets.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

import com.tenjin.android.utils.adnetwork.AdMobHelper;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class TenjinSDK {

    public static final String TAG = "Tenjin";
    private static TenjinSDK instance;
    private final Context context;
    private final String apiKey;
    private boolean connected;

    public interface AttributionInfoCallback {
        void onSuccess(Map<String, String> info);
    }

    private TenjinSDK(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
    }

    public static TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null || instance.context != context || !instance.apiKey.equals(apiKey)) {
            instance = new TenjinSDK(context, apiKey);
        }
        return instance;
    }

    /**
     * This only sets a flag and logs, where the real SDK reports the app open to Tenjin's servers.
     */
    public void connect() {
        connected = true;
        Log.d(TAG, "connect " + apiKey);
    }

    /**
     * Answers on its own thread once connected. No install referrer reaches this device, so the
     * install is organic.
     */
    public void getAttributionInfo(AttributionInfoCallback callback) {
        if (!connected) {
            Log.w(TAG, "getAttributionInfo before connect");
            return;
        }
        // This always answers organic from a new thread instead of asking Tenjin's servers for
        // this install's attribution.
        new Thread(() -> callback.onSuccess(Collections.singletonMap("ad_network", "organic"))).start();
    }

    public void eventWithName(String name) {
        Log.d(TAG, "event " + name);
    }

    public void eventWithNameAndValue(String name, int value) {
        Log.d(TAG, "event " + name + " value " + value);
    }

    public void eventAdImpressionAdMob(Object adValue, Object ad) {
        eventAdImpressionAdMob(AdMobHelper.convertToJsonObject(adValue, ad));
    }

    public void eventAdImpressionAdMob(JSONObject json) {
        Log.d(TAG, "ad impression admob " + json);
    }

    public void eventAdImpressionAppLovin(Object data) {
        Log.d(TAG, "ad impression applovin " + data);
    }

    public void eventAdImpressionTradPlus(Object data) {
        Log.d(TAG, "ad impression tradplus " + data);
    }

    public void eventAdImpressionTopOn(Object data) {
        Log.d(TAG, "ad impression topon " + data);
    }
}
