package com.ey.sdk.ad.admob;

import com.google.android.gms.ads.ResponseInfo;

/**
 * Stands for a native ad in revenue reports: its ad unit and the response that filled it.
 */
public class AdmobRevenue {

    private String adUnitId;
    private ResponseInfo responseInfo;

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }
}
