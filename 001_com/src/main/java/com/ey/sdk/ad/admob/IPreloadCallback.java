/*
 * Callback reporting whether a preload succeeded, with its response details.
 */
package com.ey.sdk.ad.admob;

import com.google.android.gms.ads.ResponseInfo;

public interface IPreloadCallback {

    void onResult(boolean success, ResponseInfo responseInfo);
}
