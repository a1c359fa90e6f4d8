// Stand-in for the AdMob SDK's AdapterResponseInfo: the ad source that filled a request.
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    private final String adSourceName;

    public AdapterResponseInfo(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public String getAdSourceInstanceId() {
        return "1";
    }

    public String getAdSourceInstanceName() {
        return adSourceName + " (default)";
    }
}
