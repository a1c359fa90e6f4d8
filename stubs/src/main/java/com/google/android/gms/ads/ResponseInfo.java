// Stand-in for the AdMob SDK's ResponseInfo: a fill names its source, "AdMob Network" unless the
// system property ads.stub.source names another.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final AdapterResponseInfo loaded = new AdapterResponseInfo(System.getProperty("ads.stub.source", "AdMob Network"));

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loaded;
    }
}
