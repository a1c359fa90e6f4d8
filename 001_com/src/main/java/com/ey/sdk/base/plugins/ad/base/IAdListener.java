package com.ey.sdk.base.plugins.ad.base;

/**
 * What one ad instance tells the SDK.
 */
public interface IAdListener {

    void onAdReady();

    void onAdFailed(String msg);

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdReward();

    /**
     * value is the ad network's paid value, ad the object that earned it.
     */
    void onAdRevenue(Object value, Object ad);
}
