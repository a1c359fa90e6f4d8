/*
 * Wraps AdMob rewarded ads behind the SDK's IBBaseAd contract, with two modes chosen by the SDK's
 * reward preload flag: readiness and loading go either to the shared AdmobPreload queue or to a
 * single RewardedAd loaded here on the UI thread. load stores the position id that isReady and
 * show later rely on, so it must run first. The held ad, its response info and the revenue
 * captured while showing feed getAdInfo. AdMob callbacks are forwarded to targetListener as ready,
 * failure, show, click, close, revenue and reward events.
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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.json.JSONObject;

public class AdmobRewardAd extends IBBaseAd {

    /**
     * Set by a direct load or taken from the preload queue in show; it is not cleared after
     * showing, so a later show with nothing new in the queue reuses it.
     */
    RewardedAd rewardedAd;

    /**
     * Kept so getAdInfo can name the serving ad source; cleared only when a direct load fails.
     */
    ResponseInfo responseInfo;

    @Override
    public String getAdInfo() {
        // Any exception from filling the JSON is only logged, so the fields written before it are
        // still returned.
        try {
            if (adInfoJson == null) {
                adInfoJson = new JSONObject();
            }
            adInfoJson.putOpt("ad_plug_name", "admob");
            adInfoJson.putOpt("ad_revenue", revenue);
            adInfoJson.putOpt("ad_idea", adPosId);

            // Ad source fields are added only once an ad has been loaded or shown; before that the
            // result holds only plugin name, revenue and position id.
            if (responseInfo != null) {
                adInfoJson.putOpt("ad_channel", responseInfo.getLoadedAdapterResponseInfo().getAdSourceName());
                adInfoJson.putOpt("ad_channel_idea_pos", responseInfo.getLoadedAdapterResponseInfo().getAdSourceInstanceId());
                adInfoJson.putOpt("ad_display_name", responseInfo.getLoadedAdapterResponseInfo().getAdSourceInstanceName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return adInfoJson.toString();
    }

    @Override
    public boolean isReady() {
        // With preloading on, the local ready flag is ignored and the shared queue answers for
        // this position id.
        if (SDKManager.getInstance().getPreloadFlag(AdInstType.Reward.getAdInstType())) {
            return AdmobPreload.getInstance().isReady(AdFormat.REWARDED, adPosId);
        }
        return ready;
    }

    @Override
    public void load(String posId) {
        adPosId = posId;
        if (SDKManager.getInstance().getPreloadFlag(AdInstType.Reward.getAdInstType())) {
            // Preload mode only queues the id with no callback, so targetListener gets no
            // onAdReady or onAdFailed from this call.
            AdmobPreload.getInstance().pushLoadId(AdFormat.REWARDED, adPosId, null);
        } else {
            mActivity.runOnUiThread(() -> {
                Log.d("RewardAd load begin. admob posId:" + adPosId);

                // Flags are reset before the request so isReady reports false until this load's
                // callback arrives.
                loading = true;
                ready = false;
                AdRequest adRequest = new AdRequest.Builder().build();

                RewardedAd.load(mActivity, adPosId, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        Log.i("RewardedAd load platform ============================= " + rewardedAd.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName());
                        loading = false;
                        ready = true;
                        AdmobRewardAd.this.rewardedAd = rewardedAd;
                        responseInfo = AdmobRewardAd.this.rewardedAd.getResponseInfo();
                        if (targetListener != null) {
                            targetListener.onAdReady();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading = false;
                        ready = false;
                        // Drops any previously loaded ad, so a failed reload leaves show with
                        // nothing to display.
                        rewardedAd = null;
                        responseInfo = null;
                        if (targetListener != null) {
                            targetListener.onAdFailed("RewardAd ad is load fail msg : " + loadAdError.getMessage());
                        }
                    }
                });
            });
        }
    }

    @Override
    public void show() {
        // A queued preloaded ad replaces the held one; if the queue is empty, an ad from an
        // earlier direct load is shown instead.
        if (SDKManager.getInstance().getPreloadFlag(AdInstType.Reward.getAdInstType())) {
            RewardedAd preloadAd = AdmobPreload.getInstance().pollRewardedAd(adPosId);
            if (preloadAd != null) {
                rewardedAd = preloadAd;
            }
        }
        // With no ad available show does nothing and targetListener receives no event at all.
        if (rewardedAd != null) {
            responseInfo = rewardedAd.getResponseInfo();
            rewardedAd.setOnPaidEventListener(value -> {
                // AdMob reports value in micros, so 1500000 micros becomes a revenue of 1.5 in the
                // listed currency.
                revenue = value.getValueMicros() / 1000000.0;
                if (targetListener != null){
                    targetListener.onAdRevenue(value,rewardedAd);
                }
                Log.i("RewardAd revenue ============================= value:" + String.format("%.10f", revenue) + " code:" + value.getCurrencyCode());
            });
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    if (targetListener != null) {
                        targetListener.onAdClick();
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clears readiness so isReady turns false once the ad has been used.
                    ready = false;
                    if (targetListener != null) {
                        targetListener.onAdClose();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A failed show is reported to the listener as a close, the same as a normal
                    // dismissal.
                    ready = false;
                    if (targetListener != null) {
                        targetListener.onAdClose();
                    }

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ready = false;
                    if (targetListener != null) {
                        targetListener.onAdShow();
                    }
                }
            });
            rewardedAd.setOnPaidEventListener(value -> {
                revenue = value.getValueMicros() / 1000000.0;
                if (targetListener != null){
                    targetListener.onAdRevenue(value,rewardedAd);
                }
            });
            // The reward callback is separate from the dismissal callback, so onAdReward and
            // onAdClose arrive as independent events.
            rewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d("The user earned the reward.");
                    if (targetListener != null){
                        targetListener.onAdReward();
                    }
                }
            });
        }
    }
}
