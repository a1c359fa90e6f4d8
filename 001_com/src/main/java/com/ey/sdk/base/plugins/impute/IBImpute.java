package com.ey.sdk.base.plugins.impute;

import android.content.Context;

import org.json.JSONObject;

/**
 * An attribution plug-in.
 */
public abstract class IBImpute {

    public abstract void init(Context context, JSONObject config);

    public abstract void onCustomEvent(String eventName, String extend);

    /**
     * channel is the ad plug-in's name, adImpData the paid value and report the ad that earned it.
     */
    public abstract void onDataReport(String channel, Object adImpData, Object report);
}
