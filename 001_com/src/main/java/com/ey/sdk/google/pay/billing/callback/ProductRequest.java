package com.ey.sdk.google.pay.billing.callback;

/**
 * One product to ask Google Play about; productType is "inapp" or "subs".
 */
public class ProductRequest {

    public final String productId;
    public final String productType;

    public ProductRequest(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
