package com.ey.sdk.base.plugins.ad.cons;

public enum AdInstType {
    Banner("banner"),
    IntersVideo("inters"),
    Reward("reward"),
    Native("native"),
    NativeInters("native_inters");

    private final String adInstType;

    AdInstType(String adInstType) {
        this.adInstType = adInstType;
    }

    /**
     * The key of this ad type in the settings (its ad unit, preload flag and preload number).
     */
    public String getAdInstType() {
        return adInstType;
    }
}
