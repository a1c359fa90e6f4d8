/*
 * Single shared entry that builds every plug-in named in the assets file easy_sdk.json and routes
 * the game's calls to them. initApplication must run first: it loads the settings, starts
 * SDKManager and creates the ad, pay, impute, push and report plug-ins by reflection. onCreate
 * then hands over the activity, creates the share plug-in and builds one ad instance for each
 * configured type. Activity callbacks reach the ad instances, pay and push, and ad events come
 * back through AdEvents to the game's listener; revenue is also sent to every report plug-in and
 * to impute.
 */
package com.ey.sdk.base.pub;

import android.app.Activity;
import android.app.Application;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.plugins.ad.IBAd;
import com.ey.sdk.base.plugins.ad.base.IAdListener;
import com.ey.sdk.base.plugins.ad.base.IBBaseAd;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.ey.sdk.base.plugins.impute.IBImpute;
import com.ey.sdk.base.plugins.pay.IBPay;
import com.ey.sdk.base.plugins.push.IBPush;
import com.ey.sdk.base.plugins.report.IBReport;
import com.ey.sdk.base.plugins.share.IBShare;
import com.ey.sdk.base.service.SDKManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's entry: the app's start hands it the Application and the main activity's lifecycle; it
 * reads the settings file, creates each plug-in that the settings name and lets the game call them.
 */
public class EasyPlatform {

    public static final String SETTINGS_FILE = "easy_sdk.json";

    private static EasyPlatform instance;

    public JSONObject config = new JSONObject();
    public IBAd ad;
    public IBPay pay;
    public IBImpute impute;
    public IBPush push;
    public IBShare share;
    public final List<IBReport> reports = new ArrayList<>();
    /**
     * Holds only the types that onCreate found in the "ads" settings and that the ad plug-in could
     * serve. EnumMap keeps declaration order, so the lifecycle loops reach Banner before Reward.
     */
    public final Map<AdInstType, IBBaseAd> ads = new EnumMap<>(AdInstType.class);
    private EasyAdListener adListener;
    /**
     * False until the ad plug-in reports success through adInitListener, and reset on each
     * initApplication.
     */
    private boolean adInitResult = false;

    public static EasyPlatform getInstance() {
        if (null == instance) {
            instance = new EasyPlatform();
        }
        return instance;
    }

    public void initApplication(Application application) {
        // The \A delimiter matches only at the start of input, so next returns the whole file as
        // one token. An empty file makes next throw, which lands in the catch.
        try (InputStream in = application.getAssets().open(SETTINGS_FILE); Scanner scanner = new Scanner(in, "UTF-8")) {
            config = new JSONObject(scanner.useDelimiter("\\A").next());
        } catch (Exception e) {
            Log.e("sdk settings ===================== unreadable:" + e);
            // When the file is unreadable or not valid JSON, nothing below runs, so every plug-in
            // field keeps its old value, which is null on the first call.
            return;
        }
        SDKManager.getInstance().start(config.optJSONObject("sdk"));
        // Cleared before rebuilding, so a second initApplication does not keep report plug-ins or
        // ad instances from the first.
        ads.clear();
        reports.clear();
        adInitResult = false;

        ad = create("ad");
        // The listener is attached before init, so a result the plug-in reports during init is
        // still recorded.
        ad.adInitListener = success -> {
            adInitResult = success;
            Log.d("sdk ad init ===================== result:" + success);
        };
        ad.init(application, config.optJSONObject("ad"));
        pay = create("pay");
        pay.init(application, config.optJSONObject("pay"));
        impute = create("impute");
        impute.init(application, config.optJSONObject("impute"));
        push = create("push");
        push.init(application, config.optJSONObject("push"));
        // Each element of the "report" array is both the plug-in's class descriptor and its own
        // settings. A missing array adds no reports, and a non-object element makes create throw.
        JSONArray reportConfigs = config.optJSONArray("report");
        for (int i = 0; reportConfigs != null && i < reportConfigs.length(); i++) {
            IBReport report = create(reportConfigs.optJSONObject(i));
            report.init(application, reportConfigs.optJSONObject(i));
            reports.add(report);
        }
        Log.d("sdk init ===================== app:" + application.getClass().getName() + ", settings:" + config.names());
    }

    private <T> T create(String section) {
        return create(config.optJSONObject(section));
    }

    /**
     * Instantiates the class named by the section's "class" key through its no-argument
     * constructor. A missing section or key ends in IllegalStateException. A class of the wrong
     * type fails instead with ClassCastException at the caller's assignment, because the generic
     * cast is erased.
     */
    @SuppressWarnings("unchecked")
    private <T> T create(JSONObject pluginConfig) {
        try {
            return (T) Class.forName(pluginConfig.getString("class")).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("sdk plugin can't be created: " + pluginConfig, e);
        }
    }

    /**
     * Needs a successful initApplication first, because push, pay and ad are used here. The share
     * plug-in is created again on each call, with the activity as its context.
     */
    public void onCreate(Activity activity) {
        SDKManager.getInstance().setMainActivity(activity);
        push.onCreate(activity);
        share = create("share");
        share.init(activity, config.optJSONObject("share"));
        pay.onCreate(activity);

        JSONObject adConfigs = config.optJSONObject("ads");
        // With "ads": {"banner": {...}, "reward": {...}}, only Banner and Reward are asked for,
        // and each is kept only if the ad plug-in returns an instance for it.
        for (AdInstType type : AdInstType.values()) {
            JSONObject adConfig = adConfigs != null ? adConfigs.optJSONObject(type.getAdInstType()) : null;
            IBBaseAd baseAd = adConfig != null ? ad.getBaseAd(type) : null;
            if (null == baseAd) {
                continue;
            }
            baseAd.mActivity = activity;
            baseAd.targetListener = new AdEvents(type, baseAd);
            baseAd.init(activity, adConfig);
            ads.put(type, baseAd);
        }
        Log.d("sdk activity ===================== ads:" + ads.keySet());
    }

    public void onResume() {
        for (IBBaseAd baseAd : ads.values()) {
            baseAd.onResume();
        }
    }

    public void onPause() {
        for (IBBaseAd baseAd : ads.values()) {
            baseAd.onPause();
        }
    }

    /**
     * Destroys the ad instances first, then tells pay that its activity is going.
     */
    public void onDestroy() {
        for (IBBaseAd baseAd : ads.values()) {
            baseAd.onDestroy();
        }
        pay.onDestroy();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        push.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean getAdInitResult() {
        return adInitResult;
    }

    public void setAdListener(EasyAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The type must be one that onCreate put in ads, because get returns null otherwise. The unit
     * id comes from ads.<key>.unit_id and is "" when absent.
     */
    public void loadAd(AdInstType type) {
        ads.get(type).load(config.optJSONObject("ads").optJSONObject(type.getAdInstType()).optString("unit_id"));
    }

    public void showAd(AdInstType type) {
        ads.get(type).show();
    }

    public void hideAd(AdInstType type) {
        ads.get(type).hide();
    }

    public boolean isAdReady(AdInstType type) {
        return ads.get(type).isReady();
    }

    public void setPayListener(IBPay.PayListener payListener) {
        pay.payListener = payListener;
    }

    public void pay(EasyOrder order) {
        pay.pay(order);
    }

    public void login() {
        pay.login();
    }

    public void share(String data) {
        share.shareMessage(data);
    }

    public void openPush() {
        push.openPush();
    }

    public void pushMessage(String msg) {
        push.pushMessage(msg);
    }

    public boolean isPushPermission() {
        return push.isPushPermission();
    }

    public void track(int level, String eventName, JSONObject params) {
        for (IBReport report : reports) {
            report.track(level, eventName, params);
        }
    }

    public void trackUserSet(String data) {
        for (IBReport report : reports) {
            report.trackUserSet(data);
        }
    }

    public void trackUserAdd(String key, int value) {
        for (IBReport report : reports) {
            report.trackUserAdd(key, value);
        }
    }

    public void setSuperProperties(JSONObject info) {
        for (IBReport report : reports) {
            report.setSuperProperties(info);
        }
    }

    public void onCustomEvent(String eventName, String extend) {
        impute.onCustomEvent(eventName, extend);
    }

    /**
     * Answers the cloud values. They come from the settings file's "cloud" section, since no
     * config server is reached here.
     */
    public void reqCloudConfig(CloudConfigCallback callback) {
        // The callback gets null when the settings have no "cloud" object.
        callback.onResult(config.optJSONObject("cloud"));
    }

    public interface CloudConfigCallback {
        void onResult(JSONObject cloudConfig);
    }

    /**
     * The game's ad listener: event is ready, failed, show, click, close, reward or revenue.
     */
    public interface EasyAdListener {
        void onAdEvent(AdInstType type, String event, String msg);
    }

    /**
     * There is one of these per ad instance. It carries the instance's type, so events reaching
     * the game's listener say which ad they came from.
     */
    private class AdEvents implements IAdListener {
        private final AdInstType type;
        private final IBBaseAd baseAd;

        AdEvents(AdInstType type, IBBaseAd baseAd) {
            this.type = type;
            this.baseAd = baseAd;
        }

        /**
         * Events are always logged but forwarded only once setAdListener has supplied a listener;
         * earlier events are not replayed.
         */
        private void notify(String event, String msg) {
            Log.d("sdk ad " + type.getAdInstType() + " ===================== " + event + (msg != null ? " " + msg : ""));
            if (null != adListener) {
                adListener.onAdEvent(type, event, msg);
            }
        }

        @Override
        public void onAdReady() {
            notify("ready", null);
        }

        @Override
        public void onAdFailed(String msg) {
            notify("failed", msg);
        }

        @Override
        public void onAdShow() {
            notify("show", null);
        }

        @Override
        public void onAdClick() {
            notify("click", null);
        }

        @Override
        public void onAdClose() {
            notify("close", null);
        }

        @Override
        public void onAdReward() {
            notify("reward", null);
        }

        /**
         * Copies the instance's ad info and sets ad_action to revenue. It tracks the copy as
         * ad_revenue at level 0 on every report plug-in, passes the plug-in name from ad_plug_name
         * to impute, and then tells the game. If the ad info is not valid JSON, or any step fails,
         * the remaining steps are skipped and the error is only printed.
         */
        @Override
        public void onAdRevenue(Object value, Object ad) {
            try {
                JSONObject info = new JSONObject(baseAd.getAdInfo());
                info.put("ad_action", "revenue");
                track(0, "ad_revenue", info);
                impute.onDataReport(info.optString("ad_plug_name"), value, ad);
                notify("revenue", info.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
