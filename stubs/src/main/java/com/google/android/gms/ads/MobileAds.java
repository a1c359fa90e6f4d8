// Stand-in for the AdMob SDK's MobileAds: init reports one ready adapter; the inspector closes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        FullScreenAd.post(() -> listener.onInitializationComplete(() ->
                Collections.singletonMap("com.google.android.gms.ads.MobileAds", new AdapterStatus("Ready", 0))));
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        FullScreenAd.post(() -> listener.onAdInspectorClosed(null));
    }
}
