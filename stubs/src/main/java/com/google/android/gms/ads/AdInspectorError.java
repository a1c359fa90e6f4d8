// Stand-in for the AdMob SDK's AdInspectorError: why the ad inspector failed.
package com.google.android.gms.ads;

public class AdInspectorError extends AdError {
    public AdInspectorError(String message) {
        super(message);
    }
}
