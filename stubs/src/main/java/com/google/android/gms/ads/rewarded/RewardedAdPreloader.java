// Stand-in for the AdMob SDK's RewardedAdPreloader: keeps a buffer of rewarded ads per ad unit id.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;
import com.google.android.gms.ads.preload.Preloader;

public class RewardedAdPreloader {
    private static final Preloader<RewardedAd> PRELOADER = new Preloader<>(RewardedAd::new);

    public static void start(String preloadId, PreloadConfiguration config, PreloadCallbackV2 callback) {
        PRELOADER.start(preloadId, config, callback);
    }

    public static boolean isAdAvailable(String preloadId) {
        return PRELOADER.isAdAvailable(preloadId);
    }

    public static RewardedAd pollAd(String preloadId) {
        return PRELOADER.pollAd(preloadId);
    }
}
