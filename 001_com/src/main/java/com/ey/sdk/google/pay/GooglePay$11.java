package com.ey.sdk.google.pay;

import com.ey.sdk.google.pay.billing.callback.ProductsInfoCallback;

    class GooglePay$11 implements ProductsInfoCallback {
    public final GooglePay googlePay;

    public GooglePay$11(GooglePay googlePay) {
        this.googlePay = googlePay;
    }

    @Override
    public void onFetchProductsInfoResult(boolean success) {
        if (success) {
            this.googlePay.fetchProductsInfo("subs", new ProductsInfoCallback() {
                @Override
                public void onFetchProductsInfoResult(boolean subsSuccess) {
                    GooglePay.notifyProductsInfoResult(GooglePay$11.this.googlePay, subsSuccess);
                }
            });
        } else {
            GooglePay.notifyProductsInfoResult(this.googlePay, false);
        }

    }
}
