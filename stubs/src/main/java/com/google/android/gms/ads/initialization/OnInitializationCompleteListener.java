// Stand-in for the AdMob SDK's OnInitializationCompleteListener: told when init is done.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
