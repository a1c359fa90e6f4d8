package com.ey.sdk.google.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.ey.sdk.google.pay.billing.callback.BillingConnectionListener;
import com.ey.sdk.google.pay.billing.callback.ProductRequest;
import com.ey.sdk.google.pay.billing.callback.ProductsInfoCallback;

import java.util.ArrayList;
import java.util.List;

    class GooglePay$10  implements BillingConnectionListener {
        public final ArrayList products;
        public final ProductsInfoCallback listener;
        public final GooglePay googlePay;

        @Override
        public void onConnectFailed() {
            GooglePay.log("拉取商品信息失败，链接Google商店失败");
            listener.onFetchProductsInfoResult(false);
        }

        @Override
        public void onConnectSuccess(BillingClient billingClient) {
            try {
                ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                ArrayList<ProductRequest> productIds = products;
                for (ProductRequest request : productIds) {
                    QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(request.productId).setProductType(request.productType).build();
                    productList.add(product);
                }
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                GooglePay.log("请求谷歌商品详情~~");
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
                        try {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                GooglePay.log("onProductDetailsResponse success");
                                GooglePay$10.this.googlePay.featureNotSupported = false;
                                if (!productDetails.isEmpty()) {
                                    for (ProductDetails pd : productDetails) {
                                        GooglePay$10.this.googlePay.productDetailsMap.put(pd.getProductId(), pd);
                                    }
                                    GooglePay$10.this.listener.onFetchProductsInfoResult(true);
                                } else {
                                    GooglePay.log("获取商品详情成功，但商品不存在");
                                    GooglePay$10.this.listener.onFetchProductsInfoResult(false);
                                }
                            } else {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                                    GooglePay$10.this.googlePay.featureNotSupported = true;
                                }
                                GooglePay.log("onProductDetailsResponse failed responseCode=" + billingResult.getResponseCode() + " ,debugMessage=" + billingResult.getDebugMessage());
                                GooglePay$10.this.listener.onFetchProductsInfoResult(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            GooglePay.log("获取商品详情成功但发送异常。" + e);
                            GooglePay$10.this.listener.onFetchProductsInfoResult(false);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public GooglePay$10(GooglePay googlePay, ArrayList products, ProductsInfoCallback listener) {
            this.googlePay = googlePay;
            this.products = products;
            this.listener = listener;
        }
    }
