// Stand-in for the AdMob SDK's InterstitialAdPreloader: keeps a buffer of interstitials per ad unit id.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;
import com.google.android.gms.ads.preload.Preloader;

public class InterstitialAdPreloader {
    private static final Preloader<InterstitialAd> PRELOADER = new Preloader<>(InterstitialAd::new);

    public static void start(String preloadId, PreloadConfiguration config, PreloadCallbackV2 callback) {
        PRELOADER.start(preloadId, config, callback);
    }

    public static boolean isAdAvailable(String preloadId) {
        return PRELOADER.isAdAvailable(preloadId);
    }

    public static InterstitialAd pollAd(String preloadId) {
        return PRELOADER.pollAd(preloadId);
    }
}
