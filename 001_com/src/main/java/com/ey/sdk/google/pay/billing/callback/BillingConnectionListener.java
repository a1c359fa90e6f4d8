package com.ey.sdk.google.pay.billing.callback;

import com.android.billingclient.api.BillingClient;

/**
 * Told when GooglePay's billing client is ready for a call, or could not connect.
 */
public interface BillingConnectionListener {

    void onConnectSuccess(BillingClient billingClient);

    void onConnectFailed();
}
