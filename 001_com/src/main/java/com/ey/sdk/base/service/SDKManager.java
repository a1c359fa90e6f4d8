/*
 * Process-wide holder, reached through getInstance, for the settings' "sdk" section, the main
 * activity and a few device values stored with StoreUtils. EasyPlatform calls start from
 * initApplication and setMainActivity from onCreate. Before start, settings is an empty object, so
 * each getter returns its default.
 */
package com.ey.sdk.base.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ey.sdk.base.common.utils.StoreUtils;

import org.json.JSONObject;

/**
 * The SDK's own values: the "sdk" section of the settings, the main activity and what the SDK
 * stores about this device.
 */
public class SDKManager {

    private static SDKManager instance;

    /**
     * The "sdk" section of the settings file.
     */
    public JSONObject settings = new JSONObject();
    private Activity mainActivity;
    private long lastLoginTime;

    public static SDKManager getInstance() {
        if (null == instance) {
            instance = new SDKManager();
        }
        return instance;
    }

    public void start(JSONObject settings) {
        // A null section is replaced by an empty object, so the getters below always work on an
        // object. start also resets lastLoginTime to now.
        this.settings = settings != null ? settings : new JSONObject();
        lastLoginTime = System.currentTimeMillis();
    }

    /**
     * A missing or non-object entry becomes an empty object, so lookups fall back to their
     * defaults. With {"preload_num":{"reward":3}}, getPreloadNum("reward") is 3 and
     * getPreloadNum("banner") is 2.
     */
    private JSONObject section(String name) {
        JSONObject section = settings.optJSONObject(name);
        return section != null ? section : new JSONObject();
    }

    public String getBannerPos() {
        return settings.optString("banner_pos");
    }

    public boolean getPreloadFlag(String adInstType) {
        return section("preload").optBoolean(adInstType);
    }

    public int getPreloadNum(String adInstType) {
        return section("preload_num").optInt(adInstType, 2);
    }

    public boolean isIntersFirst() {
        return settings.optBoolean("inters_first");
    }

    public String getAdNativeInterStyle() {
        return settings.optString("native_inter_style");
    }

    public boolean getPangleActionFlag() {
        return settings.optBoolean("pangle_action_flag");
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * True once a non-empty code has been stored. The value lives in SharedPreferences, so it
     * survives restarts.
     */
    public boolean isCountryFlag(Context context) {
        return !TextUtils.isEmpty(StoreUtils.getString(context, "country_code"));
    }

    public void setCountryCode(Context context, String countryCode) {
        StoreUtils.putString(context, "country_code", countryCode);
    }

    public boolean isGaidFlag(Context context) {
        return !TextUtils.isEmpty(StoreUtils.getString(context, "gaid"));
    }

    public void setGaid(Context context, String gaid) {
        StoreUtils.putString(context, "gaid", gaid);
    }

    public boolean isCanReport(Context context) {
        return settings.optBoolean("can_report", true);
    }

    /**
     * When this launch started the SDK, in milliseconds.
     */
    public long getLastLoginTime() {
        return lastLoginTime;
    }
}
