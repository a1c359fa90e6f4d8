// Stand-in for the AdMob SDK's LoadAdError: why a request got no ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
