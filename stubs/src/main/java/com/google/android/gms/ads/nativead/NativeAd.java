// Stand-in for the AdMob SDK's NativeAd: one plain app-install ad that pays on impression.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private final ResponseInfo responseInfo = new ResponseInfo();
    private final MediaContent mediaContent = new MediaContent();
    private final Image icon = new Image(new ColorDrawable(Color.rgb(26, 115, 232)));
    private AdListener adListener;
    private OnPaidEventListener paidListener;

    /**
     * The SDK's NativeAd is abstract and comes from an ad loader, but this one is built directly
     * around its listener.
     */
    public NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public Image getIcon() {
        return icon;
    }

    /**
     * These text and rating getters return fixed values, where the SDK returns the served ad's
     * assets.
     */
    public String getHeadline() {
        return "Sample App";
    }

    public String getBody() {
        return "A sample app to try for free.";
    }

    public String getCallToAction() {
        return "Install";
    }

    public Double getStarRating() {
        return 4.5;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void destroy() {
        adListener = new AdListener() {
        };
        paidListener = null;
    }

    void recordImpression() {
        FullScreenAd.post(() -> FullScreenAd.pay(paidListener, 5000));
    }

    void recordClick() {
        adListener.onAdClicked();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
