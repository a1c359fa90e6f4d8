package com.ey.sdk.google.pay;

import android.app.Activity;
import android.content.Context;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.plugins.pay.IBPay;
import com.ey.sdk.google.pay.billing.callback.BillingConnectionListener;
import com.ey.sdk.google.pay.billing.callback.ProductRequest;
import com.ey.sdk.google.pay.billing.callback.ProductsInfoCallback;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Google Play pay and Google sign-in. Settings: inapp_product_ids and subs_product_ids (comma
 * separated), auto_consume, verify_url (the verification server's base URL, ending in /; empty: none)
 * and google_client_id.
 */
public class GooglePay extends IBPay implements PurchasesUpdatedListener {

    public Context context;
    public Activity activity;
    public final Map<String, ProductDetails> productDetailsMap = new HashMap<>();
    public EasyOrder currentOrder;
    public boolean featureNotSupported;
    public boolean noSavedCredential;
    public boolean autoConsume;
    private JSONObject config;
    private BillingClient billingClient;
    private VerifyService verifyService;
    private CancellationSignal loginSignal;

    public static void log(String msg) {
        Log.d("google pay ===================== " + msg);
    }

    @Override
    public void init(Context context, JSONObject config) {
        this.context = context;
        this.config = config;
        autoConsume = config.optBoolean("auto_consume");
        String verifyUrl = config.optString("verify_url");
        verifyService = TextUtils.isEmpty(verifyUrl) ? null : new Retrofit.Builder().baseUrl(verifyUrl)
                .addConverterFactory(GsonConverterFactory.create()).build().create(VerifyService.class);
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        fetchProductsInfo("inapp", new GooglePay$11(this));
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void pay(EasyOrder order) {
        log("pay:" + order);
        checkBillingClient(new GooglePay$7(this, order));
    }

    @Override
    public void login() {
        noSavedCredential = false;
        googleLogin(true);
    }

    @Override
    public void onDestroy() {
        if (null != loginSignal) {
            loginSignal.cancel();
        }
    }

    public void checkBillingClient(BillingConnectionListener listener) {
        if (billingClient.isReady()) {
            listener.onConnectSuccess(billingClient);
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onConnectSuccess(billingClient);
                } else {
                    log("connect failed:" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    listener.onConnectFailed();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                log("billing service disconnected");
            }
        });
    }

    private List<String> productIds(String type) {
        List<String> ids = new ArrayList<>();
        for (String id : config.optString(type + "_product_ids").split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    public void fetchProductsInfo(String type, ProductsInfoCallback callback) {
        ArrayList<ProductRequest> products = new ArrayList<>();
        for (String id : productIds(type)) {
            products.add(new ProductRequest(id, type));
        }
        checkBillingClient(new GooglePay$10(this, products, callback));
    }

    static void notifyProductsInfoResult(GooglePay googlePay, boolean success) {
        log("products info result:" + success + " " + googlePay.productDetailsMap.keySet());
        if (null != googlePay.payListener) {
            googlePay.payListener.onProductsInfoResult(success);
        }
    }

    static IBPay.PayListener getPayListener(GooglePay googlePay) {
        return googlePay.payListener;
    }

    static boolean isNonConsumable(GooglePay googlePay, String productId) {
        return googlePay.productIds("subs").contains(productId);
    }

    static void notifyPaySuccess(GooglePay googlePay, EasyOrder order) {
        googlePay.payListener.onPaySuccess(order);
    }

    public void notifyPayFailed(EasyOrder order, String code, String msg) {
        log("pay failed:" + order + " code:" + code + " msg:" + msg);
        if (null != payListener) {
            payListener.onPayFailed(order, code, msg);
        }
    }

    static void updatePurchasedTokenTable(GooglePay googlePay, String purchaseToken) {
        googlePay.context.getSharedPreferences("EasyGooglePurchasedTokenTable", 0).edit()
                .putLong(purchaseToken, System.currentTimeMillis()).apply();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        log("onPurchasesUpdated code:" + code + " order:" + currentOrder);
        if (code != BillingClient.BillingResponseCode.OK || null == purchases) {
            notifyPayFailed(currentOrder, "" + code, billingResult.getDebugMessage());
            return;
        }
        for (Purchase purchase : purchases) {
            EasyOrder order = currentOrder;
            if (null == order || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                    || !purchase.getProducts().contains(order.getProductID())) {
                log("purchase not completed for the order:" + purchase.getPurchaseState() + " " + purchase.getProducts());
            } else if (null == verifyService) {
                checkBillingClient(new GooglePay$14(purchase, order, this));
            } else {
                String type = isNonConsumable(this, order.getProductID()) ? "subs" : "inapp";
                verifyService.verify(context.getPackageName(), order.getProductID(), purchase.getPurchaseToken(), type)
                        .enqueue(new GooglePay$15(purchase, order, this));
            }
        }
    }

    public void googleLogin(boolean filterByAuthorizedAccounts) {
        if (noSavedCredential) {
            loginFailed();
            return;
        }
        GetGoogleIdOption option = new GetGoogleIdOption.Builder().setFilterByAuthorizedAccounts(filterByAuthorizedAccounts)
                .setServerClientId(config.optString("google_client_id")).build();
        GetCredentialRequest request = new GetCredentialRequest.Builder().addCredentialOption(option).build();
        loginSignal = new CancellationSignal();
        loginSignal.setOnCancelListener(new GooglePay$8(this));
        CredentialManager.create(activity).getCredentialAsync(activity, request, loginSignal,
                ContextCompat.getMainExecutor(activity), new GooglePay$9(this));
    }

    static void handleCredentialResponse(GooglePay googlePay, GetCredentialResponse response) {
        Credential credential = response.getCredential();
        if (!GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
            log("google login unexpected credential:" + credential.getType());
            googlePay.loginFailed();
            return;
        }
        GoogleIdTokenCredential idToken = GoogleIdTokenCredential.createFrom(credential.getData());
        log("google login success:" + idToken.getId());
        googlePay.loginSignal = null;
        if (null != googlePay.payListener) {
            googlePay.payListener.onLoginSuccess(idToken.getId(), idToken.getIdToken());
        }
    }

    public void loginFailed() {
        loginSignal = null;
        if (null != payListener) {
            payListener.onLoginFailed();
        }
    }
}
