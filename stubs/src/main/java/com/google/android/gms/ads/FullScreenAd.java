// Stand-in internals shared by the AdMob SDK's full-screen ads: main-thread fills, show cycle, paid event.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Function;

public abstract class FullScreenAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private OnPaidEventListener paidListener;
    private FullScreenContentCallback callback;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void pay(OnPaidEventListener listener, long micros) {
        if (null != listener) {
            listener.onPaidEvent(new AdValue(1, "USD", micros));
        }
    }

    /**
     * Calls back on the main thread: an ad from the factory for a non-empty unit id, else a LoadAdError.
     */
    public static <T> void fill(String adUnitId, Function<String, T> factory, AdLoadCallback<T> callback) {
        post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                callback.onAdFailedToLoad(new LoadAdError("No fill: empty ad unit id"));
            } else {
                callback.onAdLoaded(factory.apply(adUnitId));
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The whole show on the main thread: shown, impression, paid event, the reward if any, dismissed.
     */
    protected void showCycle(long micros, Runnable reward) {
        post(() -> {
            FullScreenContentCallback cb = null != callback ? callback : new FullScreenContentCallback() {
            };
            cb.onAdShowedFullScreenContent();
            cb.onAdImpression();
            pay(paidListener, micros);
            if (null != reward) {
                reward.run();
            }
            cb.onAdDismissedFullScreenContent();
        });
    }
}
