// Stand-in for the AdMob SDK's PreloadConfiguration: an ad unit id and how many ads to keep ready.
package com.google.android.gms.ads.preload;

public class PreloadConfiguration {
    private final String adUnitId;
    private final int bufferSize;

    private PreloadConfiguration(String adUnitId, int bufferSize) {
        this.adUnitId = adUnitId;
        this.bufferSize = bufferSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * Unlike the AdMob SDK's builder, this stub has no setAdRequest, so no ad request can be
     * attached.
     */
    public static class Builder {
        private final String adUnitId;
        private int bufferSize = 2;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public PreloadConfiguration build() {
            return new PreloadConfiguration(adUnitId, bufferSize);
        }
    }
}
