// Stand-in for the AdMob SDK's InterstitialAd: loads on the main thread; show runs the whole cycle.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        fill(adUnitId, InterstitialAd::new, callback);
    }

    public void show(Activity activity) {
        showCycle(15000, null);
    }
}
