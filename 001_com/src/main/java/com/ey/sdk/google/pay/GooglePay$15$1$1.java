package com.ey.sdk.google.pay;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.ey.sdk.google.pay.billing.callback.BillingConnectionListener;

    class GooglePay$15$1$1 implements AcknowledgePurchaseResponseListener {
        public int i;
        public final GooglePay$15 parent;
        public final AcknowledgePurchaseParams params;

        public GooglePay$15$1$1(GooglePay$15 parent, AcknowledgePurchaseParams params) {
            this.parent = parent;
            this.params = params;
        }

        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                GooglePay.log("handleINAPPPurchase onAcknowledgePurchaseResponse: 购买确认成功");
            } else {
                GooglePay.log("handleINAPPPurchase onAcknowledgePurchaseResponse: responseCode=" + billingResult.getResponseCode() + " ,debugMessage=" + billingResult.getDebugMessage());

                // Reconnect and retry the acknowledgement a limited number of times
                if (this.i < 3) {
                    AcknowledgePurchaseResponseListener listener = this;
                    this.parent.googlePay.checkBillingClient(new BillingConnectionListener() {
                        @Override
                        public void onConnectSuccess(BillingClient billingClient) {
                            try {
                                billingClient.acknowledgePurchase(GooglePay$15$1$1.this.params, listener);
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
