// Stand-in for the EAS (fineboost) data agent: init, region, and events and user values that it logs.
package com.fineboost.sdk.dataacqu;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fineboost.sdk.dataacqu.listener.RegionCallback;
import com.fineboost.sdk.dataacqu.listener.YFResultListener;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class YFDataAgent {

    public static final String TAG = "YFDataAgent";
    private static boolean logSwitch;
    private static Application application;
    private static JSONObject superProperties = new JSONObject();

    public static void setLogSwitch(boolean on) {
        logSwitch = on;
    }

    private static void log(String msg) {
        if (logSwitch) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Answers on the main thread.
     */
    public static void init(Application app, YFResultListener listener) {
        application = app;
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    /**
     * The country of the device's locale.
     */
    public static void getRegion(RegionCallback callback) {
        String country = application.getResources().getConfiguration().getLocales().get(0).getCountry();
        if (country.isEmpty()) {
            callback.onRegFailed("no country in the device locale");
        } else {
            callback.onRegSuccess(country);
        }
    }

    public static void setSuperProperties(JSONObject properties) {
        superProperties = properties;
        log("setSuperProperties " + properties);
    }

    public static void trackEvents(String eventName, String properties) {
        try {
            JSONObject event = new JSONObject(properties);
            for (Iterator<String> keys = superProperties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!event.has(key)) {
                    event.put(key, superProperties.get(key));
                }
            }
            log("trackEvents " + eventName + " " + event);
        } catch (Exception e) {
            Log.e(TAG, "trackEvents " + eventName + " bad properties: " + e);
        }
    }

    public static void trackUserAdd(Map<String, Object> values) {
        log("trackUserAdd " + values);
    }

    public static void trackUserSet(String properties) {
        log("trackUserSet " + properties);
    }
}
