// Stand-in for the AdMob SDK's NativeAdView: binding counts the impression; the call to action clicks.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View callToActionView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView view) {
    }

    public void setIconView(View view) {
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setStarRatingView(View view) {
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    /**
     * This counts the impression at binding, where the SDK waits until the ad view is shown on
     * screen.
     */
    public void setNativeAd(NativeAd ad) {
        ad.recordImpression();
        if (null != callToActionView) {
            callToActionView.setOnClickListener(v -> ad.recordClick());
        }
    }
}
