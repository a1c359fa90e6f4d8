/*
 * Starts a Google Play purchase for one EasyOrder once the billing connection is ready. A failed
 * connection ends in notifyPayFailed on that order. So do a product missing from the outer GooglePay's
 * productDetailsMap, a launch that returns a nonzero response code, and an exception while
 * building the request. Only a launch returning 0 stores the order in currentOrder. The flow
 * request is built on the calling thread, while launchBillingFlow runs on the activity's UI
 * thread.
 */
package com.ey.sdk.google.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.google.pay.billing.callback.BillingConnectionListener;

import java.util.ArrayList;

class GooglePay$7 implements BillingConnectionListener
{
    public final GooglePay this$0;
    public final EasyOrder val$easyOrder;

    public GooglePay$7(GooglePay pay, EasyOrder easyOrder) {
        this.this$0 = pay;
        this.val$easyOrder = easyOrder;
    }
    
    @Override
    public void onConnectFailed() {
        this.this$0.notifyPayFailed(this.val$easyOrder, (String)null, "Failed to link to Google Store");
    }
    
    @Override
    public void onConnectSuccess(final BillingClient billingClient) {
        try {
            // Product details must already be in productDetailsMap under the order's product ID.
            // Nothing is queried here, so a missing entry fails the order in the else branch.
            final ProductDetails productDetails = (ProductDetails) this.this$0.productDetailsMap.get(this.val$easyOrder.getProductID());
            final EasyOrder easyOrder;
            final GooglePay googlePay;
            if (productDetails != null) {
                String offerToken;
                // Only subscription products carry offer details, and the first offer's token is
                // used. Other products leave offerToken null, so no token is set on the params.
                if (productDetails.getSubscriptionOfferDetails() != null && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
                    offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                }
                else {
                    offerToken = null;
                }
                final BillingFlowParams.ProductDetailsParams.Builder setProductDetails = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
                if (offerToken != null) {
                    setProductDetails.setOfferToken(offerToken);
                }
                // The flow always holds exactly one product.
                final ArrayList list = new ArrayList();
                list.add(setProductDetails.build());
                final BillingFlowParams build = BillingFlowParams.newBuilder().setProductDetailsParamsList(list).setIsOfferPersonalized(true).setObfuscatedAccountId(this.val$easyOrder.getCpOrderID()).setObfuscatedProfileId(this.val$easyOrder.getCpOrderID()).build();
                // launchBillingFlow is posted to the UI thread. The surrounding try covers only
                // reading the details and building the params, since the Runnable runs later,
                // outside it.
                this.this$0.activity.runOnUiThread((Runnable)new Runnable() {
                    @Override
                    public void run() {
                        final BillingResult launchBillingFlow = billingClient.launchBillingFlow(GooglePay$7.this.this$0.activity, build);
                        final int responseCode = launchBillingFlow.getResponseCode();
                        final String debugMessage = launchBillingFlow.getDebugMessage();
                        final StringBuilder sb = new StringBuilder();
                        sb.append("launchBillingFlow: responseCode=");
                        sb.append(responseCode);
                        sb.append(" ,debugMessage=");
                        sb.append(debugMessage);
                        GooglePay.log(sb.toString());
                        // 0 is the Billing library's OK code. Any other code is reported as a
                        // string, e.g. a code of 3 becomes "3", together with the debug message.
                        if (responseCode != 0) {
                            GooglePay$7.this.this$0.notifyPayFailed(GooglePay$7.this.val$easyOrder, "" + responseCode, debugMessage);
                            return;
                        }
                        // Reached only after a successful launch, so a failed launch leaves
                        // currentOrder unchanged.
                        GooglePay$7.this.this$0.currentOrder = GooglePay$7.this.val$easyOrder;
                    }
                });
            }
            else {
                googlePay = this.this$0;
                GooglePay.log("Unable to obtain Google product details");
                easyOrder = this.val$easyOrder;
                googlePay.notifyPayFailed(easyOrder, null, "Unable to obtain Google product details");
                return;
            }
        }
        catch (Exception ex) {
            // An exception while reading the details or building the params fails the order with
            // the exception's message, which may be null.
            ex.printStackTrace();
            final GooglePay this$3 = this.this$0;
            this$3.notifyPayFailed(this.val$easyOrder, null, ex.getMessage());
        }
    }
}
