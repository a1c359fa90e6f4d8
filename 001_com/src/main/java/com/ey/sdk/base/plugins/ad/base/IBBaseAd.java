/*
 * Its public fields are state shared with the SDK. isReady only returns the ready field, so a
 * subclass must keep ready current or override isReady. getAdInfo serialises adInfoJson, which
 * EasyPlatform parses when revenue arrives and reads ad_plug_name from.
 */
package com.ey.sdk.base.plugins.ad.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * One ad instance of one type. The SDK sets mActivity and targetListener before init.
 */
public abstract class IBBaseAd {

    public boolean loading = false;
    public boolean ready = false;
    public String adPosId;
    public Activity mActivity;
    public ViewGroup mContainer;
    public IAdListener targetListener;
    public double revenue = 0;
    public JSONObject adInfoJson = new JSONObject();

    public void init(Context context, JSONObject config) {
    }

    public abstract void load(String adPosId);

    public abstract void show();

    public void hide() {
    }

    public String getAdInfo() {
        return adInfoJson.toString();
    }

    public boolean isReady() {
        return ready;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
