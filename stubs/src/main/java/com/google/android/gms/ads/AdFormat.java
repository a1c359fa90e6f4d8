// Stand-in for the AdMob SDK's AdFormat: the ad formats the preloader is told about.
package com.google.android.gms.ads;

public enum AdFormat {
    INTERSTITIAL, REWARDED, NATIVE
}
