/*
 * Loads an AdMob banner and shows it in a container view that is created on demand. init reads the
 * position and height from config. load creates one AdView lazily, sized by screen orientation,
 * and attaches listeners that update the shared loading, ready, responseInfo and revenue state and
 * forward events to targetListener; it then requests an ad on the UI thread. show builds the
 * container once and attaches the AdView; hide destroys both, so the next load builds a fresh
 * view. The resume, pause and destroy callbacks are passed on to the AdView.
 */
package com.ey.sdk.ad.admob;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.AdUtils;
import com.ey.sdk.base.common.utils.BaseUtils;
import com.ey.sdk.base.plugins.ad.base.IBBaseAd;
import com.ey.sdk.base.service.SDKManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import org.json.JSONObject;

public class AdmobBannerAd extends IBBaseAd {

    /**
     * Defaults to the bottom; config can override it in init, and a non-empty position from
     * SDKManager replaces it when show builds the container.
     */
    private String bannerPos = AdUtils.POS_BOTTOM;
    /**
     * Height in dp; it is the maximum height of the adaptive portrait size and the portrait
     * container height.
     */
    private int bannerHeight = 60;

    private AdView adView;
    private ResponseInfo responseInfo;

    @Override
    public void init(Context context, JSONObject config) {
        // config must not be null here, because it is used without a check.
        if (config.has("banner_pos")) {
            bannerPos = config.optString("banner_pos");
        }
        if (config.has("banner_height")) {
            bannerHeight = config.optInt("banner_height");
        }
    }

    @Override
    public void load(String adPos) {
        // Only one request runs at a time. onAdLoaded, onAdFailedToLoad or hide clears the flag.
        if (loading) {
            Log.w("BannerAd is already loading. ignored");
            return;
        }

        this.adPosId = adPos;

        Log.d("BannerAd load begin. admob posId:" + adPosId);

        // Cleared before the empty-id check, so an empty id leaves the ad not ready while loading
        // stays false.
        ready = false;

        if (TextUtils.isEmpty(adPosId)) {
            Log.w("BannerAd ==================================  posId is empty");
            return;
        }

        loading = true;

        // The AdView is reused across loads, and its unit id is set only here, so later loads keep
        // the first id until hide discards the view.
        if (null == adView) {
            adView = new AdView(mActivity);
            adView.setAdUnitId(adPosId);

            // Landscape uses the fixed 320x50 dp banner. Portrait converts the screen width to dp:
            // 1080 px at density 3 gives 360 dp wide and at most bannerHeight high.
            if (BaseUtils.isLandscape(mActivity)) {
                adView.setAdSize(AdSize.BANNER);
            } else {
                AdSize bannerAdSize = AdSize.getInlineAdaptiveBannerAdSize(BaseUtils.px2dip(mActivity, mActivity.getResources().getDisplayMetrics().widthPixels), bannerHeight);
                Log.d("BannerAd load size :" + bannerAdSize);
                adView.setAdSize(bannerAdSize);
            }

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    loading = false;
                    ready = true;
                    // Saved so getAdInfo can report the ad source that filled this load.
                    responseInfo = adView.getResponseInfo();

                    if (null != targetListener) {
                        targetListener.onAdReady();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    loading = false;
                    ready = false;
                    responseInfo = null;
                    if (null != targetListener) {
                        targetListener.onAdFailed("BannerAd ad is load fail msg : " + adError.getMessage());
                    }
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }

                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                    if (null != targetListener) {
                        targetListener.onAdClick();
                    }
                }

                @Override
                public void onAdClosed() {
                    ready = false;
                    if (null != targetListener) {
                        targetListener.onAdClose();
                    }
                }
            });

            // A paid event counts as the banner being shown: it fires onAdShow and onAdRevenue.
            // Micros divide to currency units, so 25000 becomes 0.025.
            adView.setOnPaidEventListener(adValue -> {
                ready = false;
                responseInfo = adView.getResponseInfo();
                revenue = (double) adValue.getValueMicros() / 1000000;
                Log.d("banner =============== value: " + String.format("%.10f", revenue));
                //广告展示
                if (null != targetListener) {
                    targetListener.onAdShow();
                    targetListener.onAdRevenue(adValue, adView);
                }
            });
        }

        // Cleared so getAdInfo does not report the previous response while the new request is
        // running.
        responseInfo = null;
        // The null check covers hide clearing adView before this posted task runs.
        mActivity.runOnUiThread(() -> {
            if (null != adView) {
                adView.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public void show() {

        // The container is built only once, until hide discards it.
        if (null == mContainer) {

            if (!TextUtils.isEmpty(SDKManager.getInstance().getBannerPos())) {
                bannerPos = SDKManager.getInstance().getBannerPos();
            }

            mContainer = AdUtils.generateBannerViewContainer(mActivity, bannerPos);
            mContainer.setBackgroundColor(Color.WHITE);
            // In landscape the container is sized 320x50 dp to match AdSize.BANNER. In portrait it
            // keeps its width and takes bannerHeight dp.
            if (BaseUtils.isLandscape(mActivity)) {
                ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
                lp.width = BaseUtils.dp2px(mActivity, 320f);
                lp.height = BaseUtils.dp2px(mActivity, 50f);
                mContainer.setLayoutParams(lp);
            } else {
                ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
                lp.height = BaseUtils.dp2px(mActivity, bannerHeight);
                mContainer.setLayoutParams(lp);
            }
        }
        if (null != adView) {

            // Clearing first means a repeated show does not try to add the same AdView to the
            // container a second time.
            mContainer.removeAllViews();

            mContainer.addView(adView);
        }
    }

    @Override
    public String getAdInfo() {
        // adInfoJson is shared between calls, so when responseInfo is null the channel keys from
        // an earlier call remain. An exception is only printed, and the JSON written so far is
        // still returned.
        try {
            adInfoJson.putOpt("ad_plug_name", "admob");
            adInfoJson.putOpt("ad_revenue", revenue);
            adInfoJson.putOpt("ad_idea", adPosId);
            if (null != responseInfo) {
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
    public void onResume() {

        if (null != adView) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {

        if (null != adView) {
            adView.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (null != adView) {
            adView.destroy();
        }
    }

    @Override
    public void hide() {
        // Before the first show there is no container, so nothing is reset and no close event is
        // sent.
        if (null == mContainer) return;
        // 清除数据
        revenue = 0;
        ready = false;
        // The destroyed view never reports an in-flight request, so the next load must not wait for it.
        loading = false;

        if (null != adView) {
            // The view is detached and destroyed, then set to null so the next load creates a new
            // AdView.
            AdUtils.destroySelf(adView);
            adView.destroy();
            adView = null;
        }

        if (null != mContainer) {
            mContainer.removeAllViews();
            AdUtils.destroySelf(mContainer);
            mContainer = null;
        }
        // Reported on each hide that found a container, even if no ad was loaded.
        if (null != targetListener) {
            targetListener.onAdClose();
        }
    }
}
