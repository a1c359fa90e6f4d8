// Stand-in for the AdMob SDK's ResponseInfo: its source is "AdMob Network" or the property ads.stub.source.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final AdapterResponseInfo loaded = new AdapterResponseInfo(System.getProperty("ads.stub.source", "AdMob Network"));

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loaded;
    }
}
