/*
 * Connects the Tenjin attribution SDK and forwards custom events and ad-impression revenue to it.
 * init needs a non-empty app.key; without it sdk stays null and every other method does nothing.
 * When no ad source is saved locally, a single-thread scheduler polls Tenjin's attribution info.
 * The first handled answer saves the ad network under USER_AD_SOURCE, sends the campaign fields to
 * EasyPlatform.trackUserSet and stops polling, so later launches skip the query. The cloud config
 * value tenjin_report_ratio can scale AdMob revenue before it is reported.
 */
package com.ey.sdk.impute.tenjin;

import android.content.Context;
import android.text.TextUtils;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.plugins.impute.IBImpute;
import com.ey.sdk.base.pub.EasyPlatform;
import com.tenjin.android.TenjinSDK;
import com.tenjin.android.utils.adnetwork.AdMobHelper;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TenjinImpute extends IBImpute {

    public Context context;
    public TenjinSDK sdk;
    /**
     * Off by default. Ad revenue goes to Tenjin only when the config sets is_report_revenue to
     * true.
     */
    public boolean reportRevenue = false;

    /**
     * Counts attribution queries sent. Polling stops on the tick after the fifth query.
     */
    public int queryCount = 0;

    /**
     * Multiplier for AdMob impression revenue. At exactly 1 the AdMob objects are passed to Tenjin
     * unchanged.
     */
    public double reportRatio = 1.0;


    /**
     * Created only when no ad source is stored, so it may stay null; stopScheduler checks for
     * that.
     */
    public ScheduledExecutorService scheduler;

    /**
     * Shuts the poller down, waiting up to 3 seconds for a running task before forcing it. An
     * interrupt during the wait also forces shutdown and restores the thread's interrupt flag.
     * Calls after shutdown do nothing.
     */
    public final void stopScheduler() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
            try {
                if (!scheduler.awaitTermination(3, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException e) {
                scheduler.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }

    public final void loadReportRatio() {
        // The ratio arrives asynchronously, so impressions reported before the config answers use
        // the default 1.0. A missing key or null config keeps the current value.
        EasyPlatform.getInstance().reqCloudConfig((jsonObject)->{
            if (jsonObject != null && jsonObject.has("tenjin_report_ratio")) {
                reportRatio = jsonObject.optDouble("tenjin_report_ratio", 1);
            }
            Log.d("Tenjin =============================== reportRatio:"+reportRatio);
        });
    }

    public final void startAttributionQuery() {
        // The first query runs 5 s after start, then again 5 s after each run ends. With
        // queryCount capped at 5, the sixth tick (about 30 s in) stops the scheduler if no answer
        // stopped it first.
        scheduler.scheduleWithFixedDelay(() -> {
            Log.d("Tenjin query ============= source");
            if (queryCount < 5) {
                queryCount++;
                sdk.getAttributionInfo(this::handleAttributionInfo);
            } else {
                stopScheduler();
            }
        }, 5000, 5000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void init(Context context, JSONObject config) {
        this.context = context;
        String key = config.optString("app.key");
        Log.d("Tenjin init begin appkey:" + key);
        // An empty key returns before sdk is created, leaving the plugin inert.
        if (TextUtils.isEmpty(key)) return;

        if (config.has("is_report_revenue")) {
            reportRevenue = config.optBoolean("is_report_revenue");
        }
        Log.d("Tenjin StarApp ============= isReportRevenue:" + reportRevenue);

        //初始化SDK
        sdk = TenjinSDK.getInstance(context, key);

        sdk.connect();

        //预先获取用户是否广告SDK来源
        String adSource = StoreUtils.getString(this.context, "USER_AD_SOURCE");
        Log.d("Tenjin user ad network ============= :" + adSource);
        // A stored ad source means attribution was fetched on an earlier run, so polling is
        // skipped.
        if (TextUtils.isEmpty(adSource)) {
            // 初始化线程池
            scheduler = Executors.newScheduledThreadPool(1);
            startAttributionQuery();
        }

        loadReportRatio();
    }

    @Override
    public void onCustomEvent(String eventName, String extend) {
        try {
            if (sdk != null) {
                if (TextUtils.isEmpty(extend)) {
                    sdk.eventWithName(eventName);
                } else {
                    // Any non-empty extend sends the fixed value 100; the content of extend is not
                    // read.
                    sdk.eventWithNameAndValue(eventName, 100);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataReport(String channel, Object adImpData, Object report) {
        try {
            Log.d("Tenjin onDataReport ============= isReportRevenue:" + reportRevenue+", channel:"+channel);
            if (reportRevenue && sdk != null) {
                if (TextUtils.isEmpty(channel)) return;
                // Channels are matched by substring in this order. A name containing both "max"
                // and "admob" is sent as AppLovin, and a channel matching none of them is ignored.
                if (channel.contains("max")) {
                    sdk.eventAdImpressionAppLovin(adImpData);
                } else if (channel.contains("admob") && adImpData != null && report != null) {
                    // The discounted path rebuilds the JSON and scales value_micros. For example,
                    // 2,000,000 with a ratio of 0.75 is sent as 1,500,000, and the long cast drops
                    // any fraction.
                    if (reportRatio != 1) {//不等于1，上报打折
                        JSONObject jo = AdMobHelper.convertToJsonObject(adImpData, report);
                        long realRv = jo.optLong("value_micros");
                        long nowRv = (long) (realRv* reportRatio);
                        jo.put("value_micros", nowRv);

                        sdk.eventAdImpressionAdMob(jo);
                        Log.d("Tenjin report ============= ratio:" + reportRatio + ", realRv:" + realRv+", nowRv:"+nowRv);
                    } else {
                        sdk.eventAdImpressionAdMob(adImpData, report);
                    }
                } else if (channel.contains("tradplus")) {
                    sdk.eventAdImpressionTradPlus(adImpData);
                } else if (channel.contains("topon")) {
                    sdk.eventAdImpressionTopOn(adImpData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tenjin's callback with the attribution map, of which only non-empty values are kept. Values
     * are cast to String, so a non-string value throws. That exception is caught below and leaves
     * the scheduler running, so the next tick queries again.
     */
    public final void handleAttributionInfo(Map info) {
        try {
            Log.d("Tenjin query ============= onSuccess");
            JSONObject jo = new JSONObject();

            // 拿第一步所必须的数据
            if (info.containsKey("ad_network")) {
                String value = (String) info.get("ad_network");
                Log.d("Tenjin ad network ============= " + value);
                if (!TextUtils.isEmpty(value)) {
                    jo.put("ad_network", value);
                    // Saving the network here is what makes later init calls skip polling.
                    StoreUtils.putString(context, "USER_AD_SOURCE", value);
                }
            }

            // 获取其他有用信息
            if (info.containsKey("campaign_id")) {
                String value = (String) info.get("campaign_id");
                Log.d("Tenjin campaign id ============= " + value);
                if (!TextUtils.isEmpty(value)) {
                    jo.put("campaign_id", value);
                }
            }
            if (info.containsKey("campaign_name")) {
                String value = (String) info.get("campaign_name");
                Log.d("Tenjin campaign name ============= " + value);
                if (!TextUtils.isEmpty(value)) {
                    jo.put("campaign_name", value);
                }
            }
            if (info.containsKey("remote_campaign_id")) {
                String value = (String) info.get("remote_campaign_id");
                Log.d("Tenjin remote campaign id ============= " + value);
                if (!TextUtils.isEmpty(value)) {
                    jo.put("remote_campaign_id", value);
                }
            }
            if (info.containsKey("site_id")) {
                String value = (String) info.get("site_id");
                Log.d("Tenjin site id ============= " + value);
                if (!TextUtils.isEmpty(value)) {
                    jo.put("site_id", value);
                }
            }
            if (info.containsKey("creative_name")) {
                String value = (String) info.get("creative_name");
                Log.d("Tenjin creative name ============= " + value);
                if (!TextUtils.isEmpty(value)) {
                    jo.put("creative_name", value);
                }
            }
            // Nothing is sent when the map had none of the listed keys or only empty values.
            if (jo.length() > 0) {
                EasyPlatform.getInstance().trackUserSet(jo.toString());
            }

            // Any handled answer ends polling, even one without an ad network. In that case
            // nothing is saved and the next launch polls again.
            stopScheduler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
