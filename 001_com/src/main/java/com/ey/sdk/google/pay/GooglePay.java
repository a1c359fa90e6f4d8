/*
 * Implements the pay plug-in on Google Play Billing, together with Google sign-in through
 * Credential Manager. init connects billing and loads product details into productDetailsMap,
 * first for the inapp ids and then for the subs ids. pay launches a flow only for a product found
 * there and stores the order in currentOrder. onPurchasesUpdated matches each purchase to
 * currentOrder and confirms it, either directly or after the verification server answers, by
 * consuming or acknowledging it and reporting success to payListener. Every billing call first
 * goes through checkBillingClient, which connects when needed.
 */
package com.ey.sdk.google.pay;

import android.app.Activity;
import android.content.Context;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Google Play pay and Google sign-in. Settings: inapp_product_ids and subs_product_ids (comma
 * separated), auto_consume, verify_url (the verification server's base URL, ending in /; empty: none)
 * and google_client_id.
 */
public class GooglePay extends IBPay implements PurchasesUpdatedListener {

    /**
     * The context handed to init (EasyPlatform passes the Application). It supplies the package
     * name and the purchased-token SharedPreferences.
     */
    public Context context;
    /**
     * Set by onCreate. Both pay and login need it, because the billing flow and the credential
     * request are started from it.
     */
    public Activity activity;
    /**
     * Filled by the product queries, with inapp and subs together, keyed by product id. Entries
     * are added or replaced; nothing here removes them.
     */
    public final Map<String, ProductDetails> productDetailsMap = new HashMap<>();
    /**
     * The order of the last billing flow that launched with OK. onPurchasesUpdated matches
     * purchases against it, and it stays set after the purchase is handled.
     */
    public EasyOrder currentOrder;
    /**
     * Set when a product query answers FEATURE_NOT_SUPPORTED and reset by an OK answer. Other
     * failures leave it as it was.
     */
    public boolean featureNotSupported;
    /**
     * Set after a sign-in limited to authorized accounts found no credential. Each login call
     * resets it.
     */
    public boolean noSavedCredential;
    public boolean autoConsume;
    private JSONObject config;
    private BillingClient billingClient;
    /**
     * Null when verify_url is empty, which sends purchases straight to ConfirmPurchaseListener
     * instead of the server.
     */
    private VerifyService verifyService;
    /**
     * The signal of the sign-in request in progress. It becomes null once that sign-in succeeds or
     * fails.
     */
    private CancellationSignal loginSignal;

    public static void log(String msg) {
        Log.d("google pay ===================== " + msg);
    }

    /**
     * config must not be null, because its options are read right away. The product query started
     * here runs asynchronously and reports through payListener after the inapp query and, if that
     * succeeds, the subs query.
     */
    @Override
    public void init(Context context, JSONObject config) {
        this.context = context;
        this.config = config;
        autoConsume = config.optBoolean("auto_consume");
        String verifyUrl = config.optString("verify_url");
        verifyService = TextUtils.isEmpty(verifyUrl) ? null : new Retrofit.Builder().baseUrl(verifyUrl)
                .addConverterFactory(GsonConverterFactory.create()).build().create(VerifyService.class);
        // This object receives every purchase update. Pending purchases are enabled, and a
        // purchase that is still pending arrives with a non-PURCHASED state, which
        // onPurchasesUpdated only logs.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        fetchProductsInfo("inapp", new InappProductsCallback(this));
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Requires onCreate to have set activity, because the flow is launched on its UI thread. The
     * result comes later through onPurchasesUpdated or notifyPayFailed.
     */
    @Override
    public void pay(EasyOrder order) {
        log("pay:" + order);
        checkBillingClient(new LaunchPurchaseListener(this, order));
    }

    @Override
    public void login() {
        // Clearing the flag lets a new login try the authorized-accounts step again, even after an
        // earlier try found no saved credential.
        noSavedCredential = false;
        googleLogin(true);
    }

    @Override
    public void onDestroy() {
        // Cancelling fires LoginCancelListener, which reports loginFailed. A finished sign-in has
        // already set loginSignal to null, so nothing is reported in that case.
        if (null != loginSignal) {
            loginSignal.cancel();
        }
    }

    /**
     * When the client is ready, the listener runs at once on the calling thread. Otherwise it runs
     * from onBillingSetupFinished, after a new connection attempt.
     */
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

    /**
     * Splits the comma list under <type>_product_ids, trims each id and drops empty ones. For
     * example " a, ,b" gives [a, b], and a missing setting gives an empty list.
     */
    private List<String> productIds(String type) {
        List<String> ids = new ArrayList<>();
        for (String id : config.optString(type + "_product_ids").split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /**
     * type is also the Play product type, inapp or subs, and it is given to every request in the
     * query.
     */
    public void fetchProductsInfo(String type, ProductsInfoCallback callback) {
        ArrayList<ProductRequest> products = new ArrayList<>();
        for (String id : productIds(type)) {
            products.add(new ProductRequest(id, type));
        }
        checkBillingClient(new QueryProductsListener(this, products, callback));
    }

    /**
     * Logs the ids loaded so far and tells payListener, if one is set. A listener set after the
     * query has finished does not get this result.
     */
    static void notifyProductsInfoResult(GooglePay googlePay, boolean success) {
        log("products info result:" + success + " " + googlePay.productDetailsMap.keySet());
        if (null != googlePay.payListener) {
            googlePay.payListener.onProductsInfoResult(success);
        }
    }

    /**
     * Static accessors like this one let the nested static classes reach GooglePay's state through
     * the instance they hold.
     */
    static IBPay.PayListener getPayListener(GooglePay googlePay) {
        return googlePay.payListener;
    }

    /**
     * An id counts as non-consumable only when it is in subs_product_ids; ids listed only under
     * inapp, or nowhere, are consumed. With subs_product_ids "vip" and inapp_product_ids "gem",
     * vip is acknowledged and gem is consumed.
     */
    static boolean isNonConsumable(GooglePay googlePay, String productId) {
        return googlePay.productIds("subs").contains(productId);
    }

    /**
     * Does not check payListener for null, so callers check getPayListener first.
     */
    static void notifyPaySuccess(GooglePay googlePay, EasyOrder order) {
        googlePay.payListener.onPaySuccess(order);
    }

    /**
     * code is the Billing response code as text for Billing failures, and null for the other
     * failures raised in this class.
     */
    public void notifyPayFailed(EasyOrder order, String code, String msg) {
        log("pay failed:" + order + " code:" + code + " msg:" + msg);
        if (null != payListener) {
            payListener.onPayFailed(order, code, msg);
        }
    }

    /**
     * Records the token with the current time in milliseconds. The auto-consume and verified paths
     * skip success for any token already stored here, even across app restarts.
     */
    static void updatePurchasedTokenTable(GooglePay googlePay, String purchaseToken) {
        googlePay.context.getSharedPreferences("EasyGooglePurchasedTokenTable", Context.MODE_PRIVATE).edit()
                .putLong(purchaseToken, System.currentTimeMillis()).apply();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Any code other than OK, or a null list, fails currentOrder with that code. currentOrder
        // may be null if no flow has launched.
        int code = billingResult.getResponseCode();
        log("onPurchasesUpdated code:" + code + " order:" + currentOrder);
        if (code != BillingClient.BillingResponseCode.OK || null == purchases) {
            notifyPayFailed(currentOrder, "" + code, billingResult.getDebugMessage());
            return;
        }
        for (Purchase purchase : purchases) {
            EasyOrder order = currentOrder;
            // A purchase goes on only when it is PURCHASED and lists currentOrder's product. For
            // an order of "gem", a PURCHASED purchase of [gem] is handled, while a PENDING one, or
            // one for another product, is only logged and gets no callback.
            if (null == order || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                    || !purchase.getProducts().contains(order.getProductID())) {
                log("purchase not completed for the order:" + purchase.getPurchaseState() + " " + purchase.getProducts());
            } else if (null == verifyService) {
                checkBillingClient(new ConfirmPurchaseListener(purchase, order, this));
            } else {
                // The server is told the Play product type: subs for ids in subs_product_ids and
                // inapp for the rest.
                String type = isNonConsumable(this, order.getProductID()) ? "subs" : "inapp";
                verifyService.verify(context.getPackageName(), order.getProductID(), purchase.getPurchaseToken(), type)
                        .enqueue(new VerifyPurchaseCallback(purchase, order, this));
            }
        }
    }

    public void googleLogin(boolean filterByAuthorizedAccounts) {
        // After login's authorized-accounts request finds no credential, the all-accounts request
        // runs with this flag already true. If that request also throws NoCredentialException, the
        // next googleLogin call stops here and reports loginFailed.
        if (noSavedCredential) {
            loginFailed();
            return;
        }
        // With filterByAuthorizedAccounts set to true, the choice is limited to accounts that have
        // signed in to this app before; false offers every Google account on the device.
        GetGoogleIdOption option = new GetGoogleIdOption.Builder().setFilterByAuthorizedAccounts(filterByAuthorizedAccounts)
                .setServerClientId(config.optString("google_client_id")).build();
        GetCredentialRequest request = new GetCredentialRequest.Builder().addCredentialOption(option).build();
        // Each request gets its own signal, which replaces the previous one, so onDestroy cancels
        // only the latest request.
        loginSignal = new CancellationSignal();
        loginSignal.setOnCancelListener(new LoginCancelListener(this));
        // Results reach LoginCredentialCallback on the main thread, through the activity's main
        // executor.
        CredentialManager.create(activity).getCredentialAsync(activity, request, loginSignal,
                ContextCompat.getMainExecutor(activity), new LoginCredentialCallback(this));
    }

    /**
     * Only a Google ID token credential counts, and any other type fails the login. On success,
     * payListener gets the credential's id and its ID token.
     */
    static void handleCredentialResponse(GooglePay googlePay, GetCredentialResponse response) {
        Credential credential = response.getCredential();
        if (!GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
            log("google login unexpected credential:" + credential.getType());
            googlePay.loginFailed();
            return;
        }
        GoogleIdTokenCredential idToken = GoogleIdTokenCredential.createFrom(credential.getData());
        log("google login success:" + idToken.getId());
        // Cleared before the listener runs, so a later onDestroy no longer cancels a sign-in that
        // has finished.
        googlePay.loginSignal = null;
        if (null != googlePay.payListener) {
            googlePay.payListener.onLoginSuccess(idToken.getId(), idToken.getIdToken());
        }
    }

    /**
     * Also clears loginSignal, so onDestroy does not report a sign-in that has already failed.
     */
    public void loginFailed() {
        loginSignal = null;
        if (null != payListener) {
            payListener.onLoginFailed();
        }
    }

    /**
     * Starts a Google Play purchase for one EasyOrder once the billing connection is ready. A failed
     * connection ends in notifyPayFailed on that order. So do a product missing from the outer GooglePay's
     * productDetailsMap, a launch that returns a code other than OK, and an exception while
     * building the request. Only a launch returning OK stores the order in currentOrder. The flow
     * request is built on the calling thread, while launchBillingFlow runs on the activity's UI
     * thread.
     */
    static class LaunchPurchaseListener implements BillingConnectionListener {
        public final GooglePay googlePay;
        public final EasyOrder easyOrder;

        public LaunchPurchaseListener(GooglePay pay, EasyOrder easyOrder) {
            this.googlePay = pay;
            this.easyOrder = easyOrder;
        }

        @Override
        public void onConnectFailed() {
            this.googlePay.notifyPayFailed(this.easyOrder, null, "Failed to link to Google Store");
        }

        @Override
        public void onConnectSuccess(final BillingClient billingClient) {
            try {
                // Product details must already be in productDetailsMap under the order's product ID.
                // Nothing is queried here, so a missing entry fails the order in the else branch.
                final ProductDetails productDetails = this.googlePay.productDetailsMap.get(this.easyOrder.getProductID());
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
                    final BillingFlowParams.ProductDetailsParams.Builder detailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
                    if (offerToken != null) {
                        detailsParams.setOfferToken(offerToken);
                    }
                    // The flow always holds exactly one product.
                    final ArrayList list = new ArrayList();
                    list.add(detailsParams.build());
                    final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(list).setIsOfferPersonalized(true).setObfuscatedAccountId(this.easyOrder.getCpOrderID()).setObfuscatedProfileId(this.easyOrder.getCpOrderID()).build();
                    // launchBillingFlow is posted to the UI thread. The surrounding try covers only
                    // reading the details and building the params, since the Runnable runs later,
                    // outside it.
                    this.googlePay.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final BillingResult launchResult = billingClient.launchBillingFlow(googlePay.activity, flowParams);
                            final int responseCode = launchResult.getResponseCode();
                            final String debugMessage = launchResult.getDebugMessage();
                            GooglePay.log("launchBillingFlow: responseCode=" + responseCode + " ,debugMessage=" + debugMessage);
                            // Any code other than OK is reported as a string, e.g. a code of 3
                            // becomes "3", together with the debug message.
                            if (responseCode != BillingClient.BillingResponseCode.OK) {
                                googlePay.notifyPayFailed(easyOrder, "" + responseCode, debugMessage);
                                return;
                            }
                            // Reached only after a successful launch, so a failed launch leaves
                            // currentOrder unchanged.
                            googlePay.currentOrder = easyOrder;
                        }
                    });
                }
                else {
                    GooglePay.log("Unable to obtain Google product details");
                    this.googlePay.notifyPayFailed(this.easyOrder, null, "Unable to obtain Google product details");
                }
            }
            catch (Exception ex) {
                // An exception while reading the details or building the params fails the order with
                // the exception's message, which may be null.
                ex.printStackTrace();
                this.googlePay.notifyPayFailed(this.easyOrder, null, ex.getMessage());
            }
        }
    }

    /**
     * Cancel listener for the Google sign-in that logs the cancellation and reports it through the
     * outer GooglePay's loginFailed.
     */
    static class LoginCancelListener implements CancellationSignal.OnCancelListener {
        public final GooglePay googlePay;

        public LoginCancelListener(GooglePay pay) {
            this.googlePay = pay;
        }

        /**
         * Nothing in this class calls cancel except onDestroy, so this runs only for a sign-in cut
         * short by the activity's destruction.
         */
        @Override
        public void onCancel() {
            GooglePay.log("google login canceled");
            this.googlePay.loginFailed();
        }
    }

    /**
     * Receives the result of the Credential Manager request for Google sign-in. A successful response
     * goes to GooglePay.handleCredentialResponse with the outer instance. A NoCredentialException
     * calls googleLogin(false) and then sets noSavedCredential, while any other error logs and ends in
     * loginFailed.
     */
    static class LoginCredentialCallback implements CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
        public final GooglePay googlePay;

        public LoginCredentialCallback(GooglePay pay) {
            this.googlePay = pay;
        }

        @Override
        public void onError(final GetCredentialException ex) {
            ex.printStackTrace();
            GooglePay.log("google getCredentialAsync failed." + ex.getMessage());
            // Only the no-saved-credential case tries googleLogin again. noSavedCredential is assigned
            // after googleLogin(false) returns, so code run during that call still reads the old
            // value.
            if (ex instanceof NoCredentialException) {
                this.googlePay.googleLogin(false);
                this.googlePay.noSavedCredential = true;
            }
            else {
                GooglePay.log("google login failed." + ex.getMessage());
                this.googlePay.loginFailed();
            }
        }

        @Override
        public void onResult(final GetCredentialResponse getCredentialResponse) {
            GooglePay.log("google getCredentialAsync success.");
            GooglePay.handleCredentialResponse(this.googlePay, getCredentialResponse);
        }
    }

    /**
     * Once connected, asks Play for the details of one list of products, merges the answer into
     * the outer GooglePay's productDetailsMap and reports true or false to its callback. Each of
     * these reports false: an OK answer with an empty list, any other response code, a failed
     * connection and an exception in the response handler.
     */
    static class QueryProductsListener implements BillingConnectionListener {
        public final ArrayList<ProductRequest> products;
        public final ProductsInfoCallback listener;
        public final GooglePay googlePay;

        @Override
        public void onConnectFailed() {
            // A failed connection reports false and leaves the map unchanged.
            GooglePay.log("拉取商品信息失败，链接Google商店失败");
            listener.onFetchProductsInfoResult(false);
        }

        @Override
        public void onConnectSuccess(BillingClient billingClient) {
            try {
                // Each request becomes one Play product with its own id and type;
                // fetchProductsInfo gives them all the same type.
                ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                for (ProductRequest request : products) {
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
                                // Only an OK answer clears the flag. An OK answer with no products
                                // clears it too, and still reports false.
                                googlePay.featureNotSupported = false;
                                if (!productDetails.isEmpty()) {
                                    // Entries are merged by product id, so the later subs query
                                    // adds to the inapp entries instead of replacing them.
                                    for (ProductDetails pd : productDetails) {
                                        googlePay.productDetailsMap.put(pd.getProductId(), pd);
                                    }
                                    listener.onFetchProductsInfoResult(true);
                                } else {
                                    GooglePay.log("获取商品详情成功，但商品不存在");
                                    listener.onFetchProductsInfoResult(false);
                                }
                            } else {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                                    googlePay.featureNotSupported = true;
                                }
                                GooglePay.log("onProductDetailsResponse failed responseCode=" + billingResult.getResponseCode() + " ,debugMessage=" + billingResult.getDebugMessage());
                                listener.onFetchProductsInfoResult(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            GooglePay.log("获取商品详情成功但发送异常。" + e);
                            listener.onFetchProductsInfoResult(false);
                        }
                    }
                });
            } catch (Exception e) {
                // An exception while building or sending the query is only printed. The callback
                // is not called, so payListener gets no products result in that case.
                e.printStackTrace();
            }
        }

        public QueryProductsListener(GooglePay googlePay, ArrayList<ProductRequest> products, ProductsInfoCallback listener) {
            this.googlePay = googlePay;
            this.products = products;
            this.listener = listener;
        }
    }

    /**
     * Chains the two queries started by init. A failed inapp query reports false without querying
     * subs, and after a good inapp query only the subs query's result is reported. For example, if
     * inapp succeeds and subs returns no products, payListener gets false, although the inapp
     * details stay in the map.
     */
    static class InappProductsCallback implements ProductsInfoCallback {
        public final GooglePay googlePay;

        public InappProductsCallback(GooglePay googlePay) {
            this.googlePay = googlePay;
        }

        @Override
        public void onFetchProductsInfoResult(boolean success) {
            if (success) {
                this.googlePay.fetchProductsInfo("subs", new ProductsInfoCallback() {
                    @Override
                    public void onFetchProductsInfoResult(boolean subsSuccess) {
                        GooglePay.notifyProductsInfoResult(googlePay, subsSuccess);
                    }
                });
            } else {
                GooglePay.notifyProductsInfoResult(this.googlePay, false);
            }

        }
    }

    /**
     * Finishes a purchase without a verification server once billing is connected. With
     * auto_consume on, it acknowledges a subs purchase that is not yet acknowledged, or consumes
     * any other purchase, then reports success unless the token is already in the purchased-token
     * table. With auto_consume off, it neither consumes nor acknowledges, and it reports success
     * every time without consulting the table.
     */
    static class ConfirmPurchaseListener implements BillingConnectionListener {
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
                            // The acknowledge and consume calls run asynchronously. Success below
                            // is reported without waiting for them, and their listeners retry on
                            // their own.
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new ConfirmAcknowledgeListener(this, acknowledgePurchaseParams));
                        }
                    } else {
                        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        billingClient.consumeAsync(params, new ConfirmConsumeListener(this, params));
                    }
                    // 本地池子里面不存在才通知成功
                    String purchaseToken = purchase.getPurchaseToken();
                    // The table lives in SharedPreferences, so a token that was reported in an
                    // earlier launch is skipped too.
                    if (googlePay.context.getSharedPreferences("EasyGooglePurchasedTokenTable", Context.MODE_PRIVATE).contains(purchaseToken)) {
                        GooglePay.log("2 handleINAPPPurchase existPurchasedToken is true");
                    } else {
                        GooglePay.log(this + "2 handleINAPPPurchase Pay Success " + GooglePay.getPayListener(googlePay));
                        if (GooglePay.getPayListener(googlePay) != null) {
                            order.setState(true);
                            GooglePay.log("2 handleINAPPPurchase onPaySuccess=" + order);
                            GooglePay.notifyPaySuccess(googlePay, order);
                            // The token is recorded only after success was reported. A purchase
                            // handled while no payListener is set is therefore neither reported
                            // nor recorded, and can be reported on a later update.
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
                // An exception on this path fails the order with its message, even if the consume
                // or acknowledge call was already started.
                e.printStackTrace();
                googlePay.notifyPayFailed(order, null, e.getMessage());
            }

        }

        /**
         * A failed connection fails the order and leaves the purchase neither consumed nor
         * acknowledged.
         */
        @Override
        public void onConnectFailed() {
            GooglePay.log("2 Failed to link to Google Store during consumption execution");
            this.googlePay.notifyPayFailed(this.order, null, "2 Failed to link to Google Store during consumption execution");
        }

        public ConfirmPurchaseListener(Purchase purchase, EasyOrder order, GooglePay googlePay) {
            this.googlePay = googlePay;
            this.purchase = purchase;
            this.order = order;
        }
    }

    /**
     * Retries a failed acknowledgement over a fresh connection. The counter is checked before it
     * grows: failures seen with retries at 0, 1 and 2 each send the request again, and a fourth
     * failure, with retries at 3, only logs. One purchase is therefore acknowledged at most four
     * times, and an OK answer only logs.
     */
    static class ConfirmAcknowledgeListener implements AcknowledgePurchaseResponseListener {
        public int retries;
        public final ConfirmPurchaseListener parent;
        public final AcknowledgePurchaseParams params;

        public ConfirmAcknowledgeListener(ConfirmPurchaseListener parent, AcknowledgePurchaseParams params) {
            this.parent = parent;
            this.params = params;
        }

        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                GooglePay.log("22 handleINAPPPurchase onAcknowledgePurchaseResponse: 购买确认成功");
            } else {
                GooglePay.log("22 handleINAPPPurchase onAcknowledgePurchaseResponse: responseCode=" + billingResult.getResponseCode() + " ,debugMessage=" + billingResult.getDebugMessage());

                // Reconnect and retry the acknowledgement a limited number of times
                if (this.retries < 3) {
                    // The same listener is passed again, so its retries count carries over to the
                    // next answer.
                    AcknowledgePurchaseResponseListener listener = this;
                    this.parent.googlePay.checkBillingClient(new BillingConnectionListener() {
                        @Override
                        public void onConnectSuccess(BillingClient billingClient) {
                            try {
                                billingClient.acknowledgePurchase(params, listener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A failed reconnection ends the retries, because no further answer will
                        // arrive.
                        @Override
                        public void onConnectFailed() {
                        }
                    });
                }

                ++this.retries;
            }

        }
    }

    /**
     * Retries a failed consume call in the same way as ConfirmAcknowledgeListener: up to three
     * repeats, so four calls in all. This listener is reused so retries carries over, and a failed
     * reconnect ends the retries.
     */
    static class ConfirmConsumeListener implements ConsumeResponseListener {
        public int retries;
        public final ConfirmPurchaseListener parent;
        public final ConsumeParams params;

        public ConfirmConsumeListener(ConfirmPurchaseListener parent, ConsumeParams params) {
            this.parent = parent;
            this.params = params;
        }

        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            // The consume result has no effect on the success already reported to the game.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                GooglePay.log("2 handleINAPPPurchase onConsumeResponse: 消费成功 ,purchaseToken=" + purchaseToken);
            } else {
                GooglePay.log("2 handleINAPPPurchase onConsumeResponse: responseCode=" + billingResult.getResponseCode() + " ,debugMessage=" + billingResult.getDebugMessage());

                // Reconnect and retry the consumption a limited number of times
                if (this.retries < 3) {
                    ConsumeResponseListener listener = this;
                    this.parent.googlePay.checkBillingClient(new BillingConnectionListener() {
                        @Override
                        public void onConnectSuccess(BillingClient billingClient) {
                            try {
                                billingClient.consumeAsync(params, listener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConnectFailed() {
                        }
                    });
                }

                ++this.retries;
            }

        }
    }

    /**
     * Handles the verification server's answer for one purchase. A transport failure sends the
     * request again. A valid answer leads, after billing connects, to consuming or acknowledging
     * the purchase and reporting success once per token. Anything else fails the order.
     */
    static class VerifyPurchaseCallback implements Callback<Map<String, Object>> {
        public int retries;
        public final GooglePay googlePay;
        public final Purchase purchase;
        public final EasyOrder order;

        public VerifyPurchaseCallback(Purchase purchase, EasyOrder order, GooglePay googlePay) {
            this.googlePay = googlePay;
            this.purchase = purchase;
            this.order = order;
            this.retries = 0;
        }

        @Override
        public void onFailure(Call<Map<String, Object>> call, Throwable t) {
            try {
                GooglePay.log("handlePurchase getInAppPurchases onFailure=" + t);
                t.printStackTrace();
                // retries counts the failures already handled. At 0 or 1 the call is sent again,
                // and at 2 the order fails, so the server is asked at most three times.
                if (this.retries > 1) {
                    GooglePay.log("handlePurchase getInAppPurchases onFailure 请求服务端校验失败，请检查网络");
                    googlePay.notifyPayFailed(order, null, "Request for server verification failed, please check the network");
                } else {
                    // A Retrofit call runs only once, so a clone carries the same request again,
                    // reusing this callback and its counter.
                    call.clone().enqueue(this);
                }

                ++this.retries;
            } catch (Exception e) {
                e.printStackTrace();
                googlePay.notifyPayFailed(order, null, e.getMessage());
            }

        }

        @Override
        public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
            try {
                Map<String, Object> body = response.body();
                GooglePay.log("getInAppPurchases onResponse=" + body);
                String code = null;
                Map data = null;
                if (body != null) {
                    // code must be the string "200". A number here makes the cast throw, and the
                    // outer catch turns that into a failed order.
                    code = (String) body.get("code");
                    data = (Map)body.get("data");
                }
                if (response.isSuccessful() && code != null && code.equals("200") && data != null) {
                    // Gson parses JSON numbers in an untyped map as Double, hence the casts. A
                    // missing state becomes -1, which matches none of the checks for 0 below.
                    Double purchaseStateValue = (Double)data.get("purchaseState");
                    double purchaseState = purchaseStateValue != null ? purchaseStateValue : -1.0D;
                    Double consumptionStateValue = (Double)data.get("consumptionState");
                    double consumptionState = consumptionStateValue != null ? consumptionStateValue : -1.0D;
                    Double acknowledgementStateValue = (Double)data.get("acknowledgementState");
                    double acknowledgementState = acknowledgementStateValue != null ? acknowledgementStateValue : -1.0D;
                    // 准备工作完成，进行商品消费或者订阅认证进行重连确认一下
                    this.googlePay.checkBillingClient(new BillingConnectionListener() {
                        @Override
                        public void onConnectSuccess(BillingClient billingClient) {
                            try {
                                // Only a purchaseState of 0 is handled as a valid purchase. Any
                                // other value, -1 included, fails the order with "No valid product
                                // found".
                                if (0.0D == purchaseState) {
                                    if (GooglePay.isNonConsumable(googlePay, order.getProductID())) {
                                        // A subs purchase is acknowledged only when the server
                                        // reports an acknowledgementState of 0, and any other
                                        // purchase is consumed only when consumptionState is 0. In
                                        // both cases success is still reported below.
                                        if (0.0D == acknowledgementState) {
                                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new VerifiedAcknowledgeListener(VerifyPurchaseCallback.this, acknowledgePurchaseParams));
                                        }
                                    } else {
                                        if (0.0D == consumptionState) {
                                            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                            billingClient.consumeAsync(params, new VerifiedConsumeListener(VerifyPurchaseCallback.this, params));
                                        }
                                    }
                                    GooglePay.log("handleINAPPPurchase confirmPurchase");
                                    // 本地池子里面不存在才通知成功
                                    String purchaseToken = purchase.getPurchaseToken();
                                    // Uses the same token table as the auto-consume path, so a
                                    // purchase reported once is not reported again here.
                                    if (googlePay.context.getSharedPreferences("EasyGooglePurchasedTokenTable", Context.MODE_PRIVATE).contains(purchaseToken)) {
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
                            // A failed connection fails the order, even though the server had
                            // accepted the purchase.
                            GooglePay.log("Failed to link to Google Store during consumption execution");
                            googlePay.notifyPayFailed(order, null, "Failed to link to Google Store during consumption execution");
                        }
                    });

                } else {
                    // Reached for an HTTP error, a code other than "200" or a missing data object.
                    // The failure message is the HTTP status message.
                    GooglePay.log("handlePurchase getInAppPurchases onResponse is not successful: " + response.message());
                    this.googlePay.notifyPayFailed(this.order, null, response.message());
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.googlePay.notifyPayFailed(this.order, null, e.getMessage());
            }

        }
    }

    /**
     * The acknowledgement retry for the verified path, counting like ConfirmAcknowledgeListener:
     * up to three repeats after the first failure, and a failed reconnect ends them. parent serves
     * only to reach GooglePay.
     */
    static class VerifiedAcknowledgeListener implements AcknowledgePurchaseResponseListener {
        public int retries;
        public final VerifyPurchaseCallback parent;
        public final AcknowledgePurchaseParams params;

        public VerifiedAcknowledgeListener(VerifyPurchaseCallback parent, AcknowledgePurchaseParams params) {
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
                if (this.retries < 3) {
                    AcknowledgePurchaseResponseListener listener = this;
                    this.parent.googlePay.checkBillingClient(new BillingConnectionListener() {
                        @Override
                        public void onConnectSuccess(BillingClient billingClient) {
                            try {
                                billingClient.acknowledgePurchase(params, listener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConnectFailed() {
                        }
                    });
                }

                ++this.retries;
            }

        }
    }

    /**
     * The consume retry for the verified path: up to three repeats, each through
     * checkBillingClient, reusing this listener so retries keeps counting. A failed reconnect ends
     * the retries.
     */
    static class VerifiedConsumeListener implements ConsumeResponseListener {
        public int retries;
        public final VerifyPurchaseCallback parent;
        public final ConsumeParams params;

        public VerifiedConsumeListener(VerifyPurchaseCallback parent, ConsumeParams params) {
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
                if (this.retries < 3) {
                    ConsumeResponseListener listener = this;
                    this.parent.googlePay.checkBillingClient(new BillingConnectionListener() {
                        @Override
                        public void onConnectSuccess(BillingClient billingClient) {
                            try {
                                billingClient.consumeAsync(params, listener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConnectFailed() {
                        }
                    });
                }

                ++this.retries;
            }

        }
    }
}
