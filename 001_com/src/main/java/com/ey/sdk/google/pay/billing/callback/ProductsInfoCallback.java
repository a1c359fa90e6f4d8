/*
 * Callback that reports whether fetching product details succeeded.
 */
package com.ey.sdk.google.pay.billing.callback;

public interface ProductsInfoCallback {

    void onFetchProductsInfoResult(boolean success);
}
