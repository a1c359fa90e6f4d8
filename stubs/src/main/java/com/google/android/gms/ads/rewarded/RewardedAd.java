// Stand-in for the AdMob SDK's RewardedAd: loads on the main thread; show runs the cycle with the reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {

    RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        fill(adUnitId, RewardedAd::new, callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showCycle(30000, () -> listener.onUserEarnedReward(new RewardItem()));
    }
}
