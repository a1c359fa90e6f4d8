package com.ey.sdk.google.pay;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.google.pay.billing.callback.BillingConnectionListener;

    class GooglePay$14 implements BillingConnectionListener {
        public final EasyOrder order;
        public final Purchase purchase;
        public final GooglePay googlePay;

        @Override
        public void onConnectSuccess(BillingClient billingClient) {
            try {
                if (googlePay.autoConsume) {
                    if (GooglePay.isNonConsumable(googlePay, order.getProductID())) {
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new GooglePay$14$1(this, acknowledgePurchaseParams));
                        }
                    } else {
                        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        billingClient.consumeAsync(params, new GooglePay$14$2(this, params));
                    }
                    // 本地池子里面不存在才通知成功
                    String purchaseToken = purchase.getPurchaseToken();
                    if (googlePay.context.getSharedPreferences("EasyGooglePurchasedTokenTable", 0).contains(purchaseToken)) {
                        GooglePay.log("2 handleINAPPPurchase existPurchasedToken is true");
                    } else {
                        GooglePay.log(this + "2 handleINAPPPurchase Pay Success " + GooglePay.getPayListener(googlePay));
                        if (GooglePay.getPayListener(googlePay) != null) {
                            order.setState(true);
                            GooglePay.log("2 handleINAPPPurchase onPaySuccess=" + order);
                            GooglePay.notifyPaySuccess(googlePay, order);
                            GooglePay.updatePurchasedTokenTable(googlePay, purchase.getPurchaseToken());
                        }
                    }
                } else {
                    GooglePay.log("3 handleINAPPPurchase Pay Success " + GooglePay.getPayListener(googlePay));
                    if (GooglePay.getPayListener(googlePay) != null) {
                        order.setState(true);
                        GooglePay.log("3 handleINAPPPurchase onPaySuccess=" + order);
                        GooglePay.notifyPaySuccess(googlePay, order);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                googlePay.notifyPayFailed(order, null, e.getMessage());
            }

        }

        @Override
        public void onConnectFailed() {
            GooglePay.log("2 Failed to link to Google Store during consumption execution");
            this.googlePay.notifyPayFailed(this.order, null, "2 Failed to link to Google Store during consumption execution");
        }

        public GooglePay$14(Purchase purchase, EasyOrder order, GooglePay googlePay) {
            this.googlePay = googlePay;
            this.purchase = purchase;
            this.order = order;
        }
    }
