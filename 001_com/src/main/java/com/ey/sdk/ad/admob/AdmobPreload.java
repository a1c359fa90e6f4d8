/*
 * Keeps one shared record of AdMob ad unit IDs whose interstitial or rewarded preloading has been
 * started, and fronts the SDK preloaders for those IDs. pushLoadId() records an ID once, then
 * starts a preloader with a buffer size read from SDKManager and forwards each preload result to
 * the caller's IPreloadCallback. isReady() and the poll methods then check and take buffered ads,
 * but only for IDs already recorded. The ID list lives in the singleton for the life of the
 * process.
 */
package com.ey.sdk.ad.admob;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.ey.sdk.base.service.SDKManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdPreloader;
import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdPreloader;

import java.util.ArrayList;
import java.util.List;

/**
 * AdMob preloaded advertisements
 */
public class AdmobPreload {

    /**
     * Created lazily on the first getInstance() call.
     */
    private static AdmobPreload instance;
    /**
     * IDs passed to pushLoadId; entries are never removed, so each ID is started at most once.
     */
    private final List pushedIds = new ArrayList();

    private AdmobPreload() {

    }

    public static AdmobPreload getInstance() {
        if (null == instance) {
            instance = new AdmobPreload();
        }
        return instance;
    }

    /**
     * True only when pushLoadId has never seen this ID, whether or not an ad is buffered.
     */
    public boolean isNotPushed(String defaultAdPosId) {
        return !pushedIds.contains(defaultAdPosId);
    }

    /**
     * Returns false for IDs never pushed, without asking the SDK. For pushed IDs it asks the
     * matching preloader whether a buffered ad exists; any format other than interstitial or
     * rewarded reports false.
     */
    public boolean isReady(AdFormat adFormat, String defaultAdPosId) {
        if (!pushedIds.contains(defaultAdPosId)) {
            return false;
        }
        switch (adFormat) {
            case INTERSTITIAL:
                return InterstitialAdPreloader.isAdAvailable(defaultAdPosId);

            case REWARDED:
                return RewardedAdPreloader.isAdAvailable(defaultAdPosId);

            default:
                return false;
        }
    }

    /**
     * Returns null when isReady is false; otherwise takes one ad from the interstitial preloader's
     * buffer for this ID.
     */
    public InterstitialAd pollInterstitialAd(String defaultAdPosId) {
        if (!isReady(AdFormat.INTERSTITIAL, defaultAdPosId)) {
            return null;
        }
        return InterstitialAdPreloader.pollAd(defaultAdPosId);
    }

    /**
     * Returns null when isReady is false; otherwise takes one ad from the rewarded preloader's
     * buffer for this ID.
     */
    public RewardedAd pollRewardedAd(String defaultAdPosId) {
        if (!isReady(AdFormat.REWARDED, defaultAdPosId)) {
            return null;
        }
        return RewardedAdPreloader.pollAd(defaultAdPosId);
    }

    /**
     * Second and later calls for the same ID return at once, whatever the format or callback
     * passed. The ID is recorded before the preloader starts, so if starting throws, the exception
     * is printed and the ID still counts as pushed.
     */
    public void pushLoadId(AdFormat adFormat, String defaultAdPosId, IPreloadCallback preloadCallback) {
        try {
            if (pushedIds.contains(defaultAdPosId)) {
                return;
            }
            pushedIds.add(defaultAdPosId);
            // Buffer size defaults to 2 for other formats; a configured interstitial count of 3
            // asks the preloader to keep 3 ads ready.
            int num = 2;
            if (adFormat.equals(AdFormat.INTERSTITIAL)) {
                num = SDKManager.getInstance().getPreloadNum(AdInstType.IntersVideo.getAdInstType());
            } else if (adFormat.equals(AdFormat.REWARDED)) {
                num = SDKManager.getInstance().getPreloadNum(AdInstType.Reward.getAdInstType());
            } else if (adFormat.equals(AdFormat.NATIVE)) {
                num = SDKManager.getInstance().getPreloadNum(AdInstType.Native.getAdInstType());
            }
            Log.d("admob preload ================================== add adFormat:" + adFormat + ", posId:" + defaultAdPosId + ", size:" + pushedIds.size() + ", preload:" + num);
            switch (adFormat) {
                case INTERSTITIAL:
                    InterstitialAdPreloader.start(
                            defaultAdPosId,
                            new PreloadConfiguration.Builder(defaultAdPosId).setBufferSize(num).build(),
                            new PreloadCallbackV2() {
                                @Override
                                public void onAdPreloaded(String adUnitId, ResponseInfo responseInfo) {
                                    if (null != preloadCallback) {
                                        preloadCallback.onResult(true, responseInfo);
                                    }
                                    if (responseInfo.getLoadedAdapterResponseInfo() != null) {
                                        Log.d("admob inters preload ================================== available platform:" + responseInfo.getLoadedAdapterResponseInfo().getAdSourceName() + ", posId:" + adUnitId);
                                    }
                                }

                                @Override
                                public void onAdFailedToPreload(String adUnitId, AdError adError) {
                                    Log.e("admob inters preload ================================== failed posId:" + adUnitId + ", msg:" + adError.getMessage());
                                    if (null != preloadCallback) {
                                        preloadCallback.onResult(false, null);
                                    }
                                }

                                @Override
                                public void onAdsExhausted(String adUnitId) {
                                    Log.w("admob inters preload ================================== exhausted posId:" + adUnitId);
                                }
                            });
                    break;

                case REWARDED:
                    RewardedAdPreloader.start(
                            defaultAdPosId,
                            new PreloadConfiguration.Builder(defaultAdPosId).setBufferSize(num).build(),
                            new PreloadCallbackV2() {
                                // Same reporting as the interstitial callbacks: success with the
                                // response, failure with false and null, exhaustion only logged.
                                @Override
                                public void onAdPreloaded(String adUnitId, ResponseInfo responseInfo) {
                                    if (null != preloadCallback) {
                                        preloadCallback.onResult(true, responseInfo);
                                    }
                                    if (responseInfo.getLoadedAdapterResponseInfo() != null) {
                                        Log.d("admob reward preload ================================== available platform:" + responseInfo.getLoadedAdapterResponseInfo().getAdSourceName() + ", posId:" + adUnitId);
                                    }
                                }

                                @Override
                                public void onAdFailedToPreload(String adUnitId, AdError adError) {
                                    Log.e("admob reward preload ================================== failed posId:" + adUnitId + ", msg:" + adError.getMessage());
                                    if (null != preloadCallback) {
                                        preloadCallback.onResult(false, null);
                                    }
                                }

                                @Override
                                public void onAdsExhausted(String adUnitId) {
                                    Log.w("admob reward preload ================================== exhausted posId:" + adUnitId);
                                }
                            });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
