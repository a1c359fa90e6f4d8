// Stand-in internals of the AdMob SDK's preloaders: a buffer per id, refilled on the main thread.
package com.google.android.gms.ads.preload;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class Preloader<T extends FullScreenAd> {
    private final Function<String, T> factory;
    private final Map<String, Slot> slots = new HashMap<>();

    public Preloader(Function<String, T> factory) {
        this.factory = factory;
    }

    /**
     * A new start for an id drops what was buffered for it.
     */
    public void start(String preloadId, PreloadConfiguration config, PreloadCallbackV2 callback) {
        Slot slot = new Slot(preloadId, config.getAdUnitId(), callback);
        slots.put(preloadId, slot);
        for (int i = 0; i < config.getBufferSize(); i++) {
            slot.refill();
        }
    }

    public boolean isAdAvailable(String preloadId) {
        return slots.containsKey(preloadId) && !slots.get(preloadId).ads.isEmpty();
    }

    public T pollAd(String preloadId) {
        Slot slot = slots.get(preloadId);
        T ad = null != slot ? slot.ads.poll() : null;
        if (null != ad) {
            if (slot.ads.isEmpty()) {
                FullScreenAd.post(() -> slot.callback.onAdsExhausted(preloadId));
            }
            slot.refill();
        }
        return ad;
    }

    private class Slot extends AdLoadCallback<T> {
        final ArrayDeque<T> ads = new ArrayDeque<>();
        final String preloadId;
        final String adUnitId;
        final PreloadCallbackV2 callback;

        Slot(String preloadId, String adUnitId, PreloadCallbackV2 callback) {
            this.preloadId = preloadId;
            this.adUnitId = adUnitId;
            this.callback = callback;
        }

        void refill() {
            FullScreenAd.fill(adUnitId, factory, this);
        }

        @Override
        public void onAdLoaded(T ad) {
            if (this == slots.get(preloadId)) {
                ads.add(ad);
                callback.onAdPreloaded(preloadId, ad.getResponseInfo());
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            callback.onAdFailedToPreload(preloadId, error);
        }
    }
}
