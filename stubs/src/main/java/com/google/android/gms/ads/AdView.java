// Stand-in for the AdMob SDK's AdView: a banner that pays once it is loaded and attached to a window.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener = new AdListener() {
    };
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private boolean unpaid;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        FullScreenAd.post(() -> {
            // The real AdView throws IllegalStateException when the ad size or unit id is unset;
            // here an empty id fails through the listener and a null size passes.
            if (TextUtils.isEmpty(adUnitId)) {
                responseInfo = null;
                adListener.onAdFailedToLoad(new LoadAdError("No fill: empty ad unit id"));
                return;
            }
            responseInfo = new ResponseInfo();
            if (0 == getChildCount()) {
                TextView label = new TextView(getContext());
                label.setText("Sample ad " + adSize);
                label.setTextColor(Color.DKGRAY);
                label.setGravity(Gravity.CENTER);
                addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            unpaid = true;
            adListener.onAdLoaded();
            payIfShown();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        payIfShown();
    }

    private void payIfShown() {
        if (unpaid && isAttachedToWindow()) {
            unpaid = false;
            FullScreenAd.post(() -> FullScreenAd.pay(paidListener, 2000));
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        adListener = new AdListener() {
        };
        paidListener = null;
        unpaid = false;
    }
}
