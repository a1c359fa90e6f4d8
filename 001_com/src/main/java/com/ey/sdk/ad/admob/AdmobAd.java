/*
 * Starts the Google Mobile Ads SDK and hands out Admob ad objects for each supported ad type. init
 * reads an optional isDebug flag, then runs MobileAds.initialize on a new thread. The completion
 * callback logs each adapter's status and the elapsed time, reports success to adInitListener, and
 * opens the ad inspector when debugging is on. getBaseAd maps an AdInstType to a new native,
 * reward, banner or interstitial ad.
 */
package com.ey.sdk.ad.admob;

import android.content.Context;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.plugins.ad.IBAd;
import com.ey.sdk.base.plugins.ad.base.IBBaseAd;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.initialization.AdapterStatus;

import java.util.Map;

import org.json.JSONObject;

/**
 *    desc   :Admob 广告初始化
 *
 * */

public class AdmobAd extends IBAd {

    private boolean debugEnabled = false;

    @Override
    public void init(Context context, JSONObject config) {

        // A null config or a missing key leaves debugging off.
        if (null != config && config.has("isDebug")) {
            debugEnabled = config.optBoolean("isDebug");
        }

        // Taken before the thread starts, so the logged time also covers thread startup.
        long initBegin = System.currentTimeMillis();

        new Thread(() -> MobileAds.initialize(context, initializationStatus -> {
            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
            for (String adapterClass : statusMap.keySet()) {
                AdapterStatus status = statusMap.get(adapterClass);
                if (null != status) {
                    Log.d(String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency()));
                }
            }

            // Integer division truncates to whole seconds: 2500 ms logs 2.
            Log.i("admob ==================================== init time:" + (System.currentTimeMillis() - initBegin) / 1000);

            // The result is always true; adapter states are only logged and never checked.
            adInitListener.onInitResult(true);

            Log.d("admob ==================================== debug:" + debugEnabled);

            if (debugEnabled) {
                // Uses the application context, so the inspector does not keep a reference to the
                // caller's context.
                MobileAds.openAdInspector(context.getApplicationContext(), new OnAdInspectorClosedListener() {
                    @Override
                    public void onAdInspectorClosed(AdInspectorError adInspectorError) {
                    }
                });
            }
        })).start();
    }

    @Override
    public IBBaseAd getBaseAd(AdInstType adInstType) {
        //广告策略分发
        switch (adInstType) {
            // Native and native-interstitial requests share one native ad class.
            case Native:
            case NativeInters:
                return new AdmobNativeAd();
            case Reward:
                return new AdmobRewardAd();
            case Banner:
                return new AdmobBannerAd();
            case IntersVideo:
                return new AdmobInterstitialAd();
            // Any other type gets null, so callers must handle types not listed here.
            default:
                return null;
        }
    }
}
