package com.ey.sdk.google.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.ey.sdk.google.pay.billing.callback.BillingConnectionListener;

    class GooglePay$15$1$2 implements ConsumeResponseListener {
        public int i;
        public final GooglePay$15 parent;
        public final ConsumeParams params;

        public GooglePay$15$1$2(GooglePay$15 parent, ConsumeParams params) {
            this.parent = parent;
            this.params = params;
        }

        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                GooglePay.log("handleINAPPPurchase onConsumeResponse: 消费成功 ,purchaseToken=" + purchaseToken);
            } else {
                GooglePay.log("handleINAPPPurchase onConsumeResponse: responseCode=" + billingResult.getResponseCode() + " ,debugMessage=" + billingResult.getDebugMessage());

                // Reconnect and retry the consumption a limited number of times
                if (this.i < 3) {
                    ConsumeResponseListener listener = this;
                    this.parent.googlePay.checkBillingClient(new BillingConnectionListener() {
                        @Override
                        public void onConnectSuccess(BillingClient billingClient) {
                            try {
                                billingClient.consumeAsync(GooglePay$15$1$2.this.params, listener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConnectFailed() {
                        }
                    });
                }

                ++this.i;
            }

        }
    }
