/*
 * Report plug-in. EasyPlatform may hold several and passes each tracking call to every one; the
 * last two methods do nothing unless overridden.
 */
package com.ey.sdk.base.plugins.report;

import android.content.Context;

import org.json.JSONObject;

public abstract class IBReport {

    public abstract void init(Context context, JSONObject config);

    public abstract void track(int level, String eventName, JSONObject params);

    public abstract void trackUserSet(String data);

    public void setSuperProperties(JSONObject info) {
    }

    public void trackUserAdd(String key, int value) {
    }
}
