package com.ey.sdk.google.pay;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.google.pay.billing.callback.BillingConnectionListener;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

    class GooglePay$15 implements Callback<Map<String, Object>> {
        public int i;
        public final GooglePay googlePay;
        public final Purchase purchase;
        public final EasyOrder order;

        public GooglePay$15(Purchase purchase, EasyOrder order, GooglePay googlePay) {
            this.googlePay = googlePay;
            this.purchase = purchase;
            this.order = order;
            this.i = 0;
        }

        @Override
        public void onFailure(Call<Map<String, Object>> call, Throwable t) {
            try {
                GooglePay.log("handlePurchase getInAppPurchases onFailure=" + t);
                t.printStackTrace();
                if (this.i > 1) {
                    GooglePay.log("handlePurchase getInAppPurchases onFailure 请求服务端校验失败，请检查网络");
                    googlePay.notifyPayFailed(order, null, "Request for server verification failed, please check the network");
                } else {
                    call.clone().enqueue(this);
                }

                ++this.i;
            } catch (Exception e) {
                e.printStackTrace();
                googlePay.notifyPayFailed(order, null, e.getMessage());
            }

        }

        @Override
        public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
            try {
                Map<String, Object> body = (Map)response.body();
                GooglePay.log("getInAppPurchases onResponse=" + body);
                String code = null;
                Map data = null;
                if (body != null) {
                    code = (String) body.get("code");
                    data = (Map)body.get("data");
                }
                if (response.isSuccessful() && code != null && code.equals("200") && data != null) {
                    Double purchaseStateValue = (Double)data.get("purchaseState");
                    double purchaseState;
                    if (purchaseStateValue != null) {
                        purchaseState = purchaseStateValue;
                    } else {
                        purchaseState = -1.0D;
                    }
                    Double consumptionStateValue = (Double)data.get("consumptionState");
                    double consumptionState;
                    if (consumptionStateValue != null) {
                        consumptionState = consumptionStateValue;
                    } else {
                        consumptionState = -1.0D;
                    }
                    Double acknowledgementStateValue = (Double)data.get("acknowledgementState");
                    double acknowledgementState;
                    if (acknowledgementStateValue != null) {
                        acknowledgementState = acknowledgementStateValue;
                    } else {
                        acknowledgementState = -1.0D;
                    }
                    // 准备工作完成，进行商品消费或者订阅认证进行重连确认一下
                    double finalPurchaseState = purchaseState;
                    double finalAcknowledgementState = acknowledgementState;
                    double finalConsumptionState = consumptionState;
                    this.googlePay.checkBillingClient(new BillingConnectionListener() {
                        @Override
                        public void onConnectSuccess(BillingClient billingClient) {
                            try {
                                if (0.0D == finalPurchaseState) {
                                    if (GooglePay.isNonConsumable(googlePay, order.getProductID())) {
                                        if (0.0D == finalAcknowledgementState) {
                                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new GooglePay$15$1$1(GooglePay$15.this, acknowledgePurchaseParams));
                                        }
                                    } else {
                                        if (0.0D == finalConsumptionState) {
                                            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                            billingClient.consumeAsync(params, new GooglePay$15$1$2(GooglePay$15.this, params));
                                        }
                                    }
                                    GooglePay.log("handleINAPPPurchase confirmPurchase");
                                    // 本地池子里面不存在才通知成功
                                    String purchaseToken = purchase.getPurchaseToken();
                                    if (googlePay.context.getSharedPreferences("EasyGooglePurchasedTokenTable", 0).contains(purchaseToken)) {
                                        GooglePay.log("handleINAPPPurchase existPurchasedToken is true");
                                    } else {
                                        GooglePay.log(this + "handleINAPPPurchase Pay Success " + GooglePay.getPayListener(googlePay));
                                        if (GooglePay.getPayListener(googlePay) != null) {
                                            order.setState(true);
                                            GooglePay.log("handleINAPPPurchase onPaySuccess=" + order);
                                            GooglePay.notifyPaySuccess(googlePay, order);
                                            GooglePay.updatePurchasedTokenTable(googlePay, purchase.getPurchaseToken());
                                        }
                                    }
                                } else {// 支付商品无效
                                    GooglePay.log("No valid product found");
                                    googlePay.notifyPayFailed(order, null, "No valid product found");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                googlePay.notifyPayFailed(order, null, e.getMessage());
                            }
                        }

                        @Override
                        public void onConnectFailed() {
                            GooglePay.log("Failed to link to Google Store during consumption execution");
                            googlePay.notifyPayFailed(order, null, "Failed to link to Google Store during consumption execution");
                        }
                    });

                } else {
                    GooglePay.log("handlePurchase getInAppPurchases onResponse is not successful: " + response.message());
                    this.googlePay.notifyPayFailed(this.order, null, response.message());
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.googlePay.notifyPayFailed(this.order, null, e.getMessage());
            }

        }
    }
