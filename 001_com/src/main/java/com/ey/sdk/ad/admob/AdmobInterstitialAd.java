/*
 * Wraps a Google Mobile Ads interstitial behind IBBaseAd, with two modes chosen by the SDKManager
 * preload flag for IntersVideo. With preload on, load hands the position to AdmobPreload, and the
 * callback records response infos of ads whose source name contains "admob" or "meta". show then
 * polls an ad from that queue and prefers those sources. With preload off, load requests one
 * InterstitialAd directly and tracks it with the ready and loading flags. show forwards
 * full-screen and revenue events to targetListener, and dismissal or a show failure calls
 * releaseCurrentAd, which trims the recorded infos and clears responseInfo, the field getAdInfo
 * reads.
 */
package com.ey.sdk.ad.admob;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.plugins.ad.base.IBBaseAd;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.ey.sdk.base.service.SDKManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdmobInterstitialAd extends IBBaseAd {

    /**
     * The ad that show() displays: onAdLoaded sets it in direct mode, and in preload mode it is
     * replaced only when a poll returns a non-null ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Response infos of preloaded AdMob or Meta sourced ads, in callback order; created on first
     * use, emptied when intersFirst is off at callback time, and trimmed from the head by
     * releaseCurrentAd.
     */
    private List<ResponseInfo> preloadedInfos;
    /**
     * Info of the ad currently held or shown; null after a failed load or a release, which makes
     * getAdInfo fall back to preloadedInfos.
     */
    ResponseInfo responseInfo;

    @Override
    public String getAdInfo() {
        // One JSONObject is reused across calls; putOpt skips a null value, so an earlier entry
        // under that key stays in place.
        try {
            if (adInfoJson == null)
                adInfoJson = new JSONObject();
            adInfoJson.putOpt("ad_plug_name", "admob");
            adInfoJson.putOpt("ad_revenue", revenue);
            adInfoJson.putOpt("ad_idea", adPosId);
            if (responseInfo != null) {
                adInfoJson.putOpt("ad_channel", responseInfo.getLoadedAdapterResponseInfo().getAdSourceName());
                adInfoJson.putOpt("ad_channel_idea_pos", responseInfo.getLoadedAdapterResponseInfo().getAdSourceInstanceId());
                adInfoJson.putOpt("ad_display_name", responseInfo.getLoadedAdapterResponseInfo().getAdSourceInstanceName());
            } else {
                // The released ad's source keys are cleared, so an empty list reports none.
                adInfoJson.remove("ad_channel");
                adInfoJson.remove("ad_channel_idea_pos");
                adInfoJson.remove("ad_display_name");
                if (preloadedInfos != null && !preloadedInfos.isEmpty()) {
                    adInfoJson.putOpt("ad_channel", preloadedInfos.get(0).getLoadedAdapterResponseInfo().getAdSourceName());
                    adInfoJson.putOpt("ad_channel_idea_pos", preloadedInfos.get(0).getLoadedAdapterResponseInfo().getAdSourceInstanceId());
                    adInfoJson.putOpt("ad_display_name", preloadedInfos.get(0).getLoadedAdapterResponseInfo().getAdSourceInstanceName());
                }
            }
        } catch (Exception e) {
            // An exception, such as a missing loaded adapter info, is only printed, and whatever
            // JSON was built so far is still returned.
            e.printStackTrace();
        }
        return adInfoJson.toString();
    }


    @Override
    public boolean isReady() {
        // In preload mode readiness comes from AdmobPreload for this format and position; the
        // ready field only matters in direct mode.
        if (SDKManager.getInstance().getPreloadFlag(AdInstType.IntersVideo.getAdInstType())) {
            return AdmobPreload.getInstance().isReady(AdFormat.INTERSTITIAL, adPosId);
        }
        return ready;
    }

    @Override
    public void load(String posId) {
        this.adPosId = posId;
        if (SDKManager.getInstance().getPreloadFlag(AdInstType.IntersVideo.getAdInstType())) {
            // loading is raised only on this position's first push; the callback lowers it either
            // way.
            if (AdmobPreload.getInstance().isNotPushed(adPosId)) {
                loading = true;
            }
            // The lambda receives a success flag and the load's response info; loading is lowered
            // on both outcomes, and only a true flag touches preloadedInfos.
            AdmobPreload.getInstance().pushLoadId(AdFormat.INTERSTITIAL, posId, (loadFlag, responseInfo) -> {
                loading = false;
                if (loadFlag) {
                    // isIntersFirst is read when each result arrives: while on, only AdMob or Meta
                    // sources are recorded; while off, the list is emptied so the preferred poll
                    // and getAdInfo stop relying on it.
                    if (SDKManager.getInstance().isIntersFirst()){
                        if (isAdmobSource(responseInfo) || isMetaSource(responseInfo)) {
                            Log.d("InterstitialAd AM platform ============================= " + responseInfo.getLoadedAdapterResponseInfo().getAdSourceName());
                            if (this.preloadedInfos == null) {
                                this.preloadedInfos = new ArrayList<>();
                            }
                            this.preloadedInfos.add(responseInfo);
                        }
                    } else {
                        if (this.preloadedInfos != null) {
                            Log.d("InterstitialAd AM platform ============================= clear");
                            this.preloadedInfos.clear();
                        }
                    }
                }
            });
        } else {
            // Direct mode runs the request on the UI thread, and the flags are reset first so
            // isReady stays false until onAdLoaded.
            mActivity.runOnUiThread(() -> {
                Log.d("InterstitialAd load begin. admob posId:" + adPosId);
                loading = true;
                ready = false;
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(mActivity, adPosId, adRequest, new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The ad and its info are dropped, so a later show() returns at its null
                        // check.
                        loading = false;
                        ready = false;
                        interstitialAd = null;
                        responseInfo = null;
                        if (targetListener != null) {
                            targetListener.onAdFailed("InterstitialAd ad is load fail msg : " + loadAdError.getMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        Log.i("InterstitialAd" + " load platform ============================= " + ad.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName());
                        loading = false;
                        ready = true;
                        interstitialAd = ad;
                        responseInfo = interstitialAd.getResponseInfo();
                        if (targetListener != null) {
                            targetListener.onAdReady();
                        }
                    }
                });
            });
        }
    }

    @Override
    public void show() {
        if (SDKManager.getInstance().getPreloadFlag(AdInstType.IntersVideo.getAdInstType())) {
            // A null poll leaves the previously held ad in place.
            InterstitialAd interstitialAd = pollPreferredInterstitialAd();
            if (interstitialAd != null) {
                this.interstitialAd = interstitialAd;
            }
        }
        if (interstitialAd == null) return;
        // Re-read so that getAdInfo and releaseCurrentAd refer to the ad actually being shown.
        responseInfo = interstitialAd.getResponseInfo();
        interstitialAd.setOnPaidEventListener(adValue -> {
            // Micros are converted to currency units, e.g. 2,500,000 micros gives 2.5.
            revenue = adValue.getValueMicros() / 1000000d;
            if (targetListener != null) {
                targetListener.onAdRevenue(adValue, interstitialAd);
            }
            Log.i("InterstitialAd" + " revenue ============================= value:" + String.format("%.10f", revenue) + " code:" + adValue.getCurrencyCode());
        });
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdClicked() {
                if (targetListener != null) {
                    targetListener.onAdClick();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Revenue is zeroed so info requested after closing no longer reports this ad's
                // value.
                revenue = 0;
                ready = false;
                if (targetListener != null) {
                    targetListener.onAdClose();
                }
                releaseCurrentAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show is reported as a close, so the listener sees the same end event as
                // after a dismissal.
                ready = false;
                if (targetListener != null) {
                    targetListener.onAdClose();
                }
                releaseCurrentAd();
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // ready is lowered as soon as the ad is on screen, so direct mode needs a new load
                // before the next show.
                ready = false;
                if (targetListener != null) {
                    targetListener.onAdShow();
                }
            }
        });
        interstitialAd.setOnPaidEventListener(adValue -> {
            revenue = adValue.getValueMicros() / 1000000d;
            if (targetListener != null) {
                targetListener.onAdRevenue(adValue, interstitialAd);
            }
            Log.i("InterstitialAd" + " revenue ============================= value:" + revenue + " code:" + adValue.getCurrencyCode());
        });
        // Shows on mActivity once every callback is attached, so no event from this ad goes
        // unobserved.
        interstitialAd.show(mActivity);
    }

    // Prefers a preloaded ad from an AdMob or Meta source, else takes the next one in the queue
    private InterstitialAd pollPreferredInterstitialAd() {
        // Runs only while intersFirst is on and at least one preferred source was recorded; up to
        // preloadNum ads are polled, and any non-AdMob, non-Meta one is not returned. E.g.
        // preloadNum 3 and a queue of [other, admob]: the first is skipped and the second
        // returned.
        try {
            if (SDKManager.getInstance().isIntersFirst()) {
                if (preloadedInfos != null && !preloadedInfos.isEmpty()) {
                    int preloadNum = SDKManager.getInstance().getPreloadNum(AdInstType.IntersVideo.getAdInstType());
                    for (int i = 0; i < preloadNum; i++) {
                        InterstitialAd interstitialAd = AdmobPreload.getInstance().pollInterstitialAd(adPosId);
                        if (interstitialAd != null) {
                            Log.d("InterstitialAd AM find ============================= index:" + i + ", adSource:" + interstitialAd.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName());
                            if (isAdmobSource(interstitialAd.getResponseInfo()) || isMetaSource(interstitialAd.getResponseInfo())) {
                                return interstitialAd;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Fallback after no match or any exception: takes the next queued ad, which may be null
        // when the queue is empty.
        return AdmobPreload.getInstance().pollInterstitialAd(adPosId);
    }

    /**
     * Runs after a dismissal or a failed show; drops the oldest recorded info when the shown ad is
     * from a preferred source, whichever entry that ad came from.
     */
    private void releaseCurrentAd() {
        try {
            if (SDKManager.getInstance().getPreloadFlag(AdInstType.IntersVideo.getAdInstType())) {
                if (preloadedInfos != null && !preloadedInfos.isEmpty()) {
                    if (responseInfo != null) {
                        // Read before the removal so the log shows the source and list size as
                        // they were.
                        String adSource = responseInfo.getLoadedAdapterResponseInfo().getAdSourceName();
                        Log.d("InterstitialAd AM platform ============================= size:" + preloadedInfos.size() + ", adSource:" + adSource);
                        if (!preloadedInfos.isEmpty() && isAdmobSource(responseInfo) || isMetaSource(responseInfo)) {
                            preloadedInfos.remove(0);
                            Log.d("InterstitialAd AM platform ============================= remove size:" + preloadedInfos.size());
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Cleared on every path, so getAdInfo then reports the first remaining preloaded info or
        // no source keys.
        responseInfo = null;
    }

    private boolean isMetaSource(ResponseInfo responseInfo) {
        // Case-insensitive substring test on the adapter's source name, e.g. "Meta Bidding"
        // lowercases to "meta bidding" and matches; a null response or adapter info gives false.
        return responseInfo != null && responseInfo.getLoadedAdapterResponseInfo() != null && responseInfo.getLoadedAdapterResponseInfo().getAdSourceName().toLowerCase().contains("meta");
    }

    private boolean isAdmobSource(ResponseInfo amResponseInfo) {
        // Same test for "admob", used both when recording preloads and when choosing which polled
        // ad to show.
        return amResponseInfo != null && amResponseInfo.getLoadedAdapterResponseInfo() != null && amResponseInfo.getLoadedAdapterResponseInfo().getAdSourceName().toLowerCase().contains("admob");
    }
}
