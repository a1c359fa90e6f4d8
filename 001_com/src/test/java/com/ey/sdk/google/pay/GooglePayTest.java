/*
 * Exercises the Google Play billing plugin through EasyPlatform: product-detail fetch, purchase
 * outcomes, server verification and account sign-in. start() registers a pay listener that turns
 * each callback into a short string in a blocking queue, then sets up AppActivity; drain() idles
 * the main looper and empties that queue. Whether the Play Store package is installed before
 * start() decides if billing connects. deliver() calls onPurchasesUpdated directly with a
 * hand-built purchase, so no purchase screen is involved.
 */
package com.ey.sdk.google.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cocos.game.AppActivity;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.plugins.pay.IBPay;
import com.ey.sdk.base.pub.EasyPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private GooglePay pay;
    private ActivityController<AppActivity> activity;

    private void installPlayStore() {
        // The tests treat an installed com.android.vending package as the sign that the Play Store
        // is present.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    private void start() {
        // Read after the app exists, since the pay plugin is taken from the platform singleton.
        pay = (GooglePay) EasyPlatform.getInstance().pay;
        EasyPlatform.getInstance().setPayListener(new IBPay.PayListener() {
            public void onProductsInfoResult(boolean success) {
                events.add("products " + success);
            }

            public void onPaySuccess(EasyOrder order) {
                events.add("paid " + order.getProductID() + " " + order.getState());
            }

            public void onPayFailed(EasyOrder order, String code, String msg) {
                events.add("failed " + order.getProductID() + " " + code + " " + msg);
            }

            public void onLoginSuccess(String id, String token) {
                // Only whether the token is non-empty is recorded, so the expected strings don't
                // depend on the token's value.
                events.add("login " + id + " " + !token.isEmpty());
            }

            public void onLoginFailed() {
                events.add("login failed");
            }
        });
        activity = Robolectric.buildActivity(AppActivity.class).setup();
    }

    private List<String> drain() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> list = new ArrayList<>();
        events.drainTo(list);
        return list;
    }

    private JSONObject payConfig(String key, String value) throws Exception {
        // The pay config is copied before the key is changed, so re-initialising with it leaves
        // the platform's own config untouched.
        return new JSONObject(EasyPlatform.getInstance().config.optJSONObject("pay").toString()).put(key, value);
    }

    private void deliver(String productId, String token) throws Exception {
        // The plugin gets an order whose id is built from the token, such as order-t1, then an OK
        // update with one PURCHASED purchase whose JSON carries productId and purchaseToken.
        pay.currentOrder = new EasyOrder(productId, "order-" + token);
        Purchase purchase = new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":" + Purchase.PurchaseState.PURCHASED + "}", "signature");
        pay.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(purchase));
    }

    private boolean logged(String text) {
        return ShadowLog.getLogsForTag("EasySDK").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void fetchesProductsThenPurchaseIsCancelledOrUnknown() {
        installPlayStore();
        start();
        assertEquals(Arrays.asList("products true"), drain());
        assertEquals(new HashSet<>(Arrays.asList("gem_pack_small", "gem_pack_large", "vip_weekly")), pay.productDetailsMap.keySet());

        EasyPlatform.getInstance().pay(new EasyOrder("vip_weekly", "o1"));
        EasyPlatform.getInstance().pay(new EasyOrder("gem_pack_huge", "o2"));
        // The unknown product fails at once with a null code, ahead of vip_weekly, whose store
        // flow answers later with code 1, Play Billing's user-cancelled response.
        assertEquals(Arrays.asList("failed gem_pack_huge null Unable to obtain Google product details",
                "failed vip_weekly 1 The user closed the purchase screen"), drain());
    }

    @Test
    public void noPlayStoreOrNoProductsReportsFalse() throws Exception {
        start();
        EasyPlatform.getInstance().pay(new EasyOrder("gem_pack_small", "o1"));
        // Without the Play Store the fetch reports false and pay fails with a null code.
        assertEquals(Arrays.asList("products false", "failed gem_pack_small null Failed to link to Google Store"), drain());

        installPlayStore();
        // With the store present but an empty subs_product_ids list, the fetch still reports
        // false.
        pay.init(app, payConfig("subs_product_ids", ""));
        assertEquals(Arrays.asList("products false"), drain());
    }

    @Test
    public void paidPurchaseIsConsumedOrAcknowledgedAndReportedOnce() throws Exception {
        installPlayStore();
        start();
        drain();
        deliver("gem_pack_small", "t1");
        deliver("gem_pack_small", "t1");
        deliver("vip_weekly", "t2");
        // Delivering t1 twice gives one paid event; the in-app product is consumed and the
        // subscription only acknowledged.
        assertEquals(Arrays.asList("paid gem_pack_small true", "paid vip_weekly true"), drain());
        assertTrue(logged("消费成功 ,purchaseToken=t1"));
        assertTrue(logged("购买确认成功"));
        // The acknowledge path never logs the t2 token, so only the consume log names a token.
        assertFalse(logged("purchaseToken=t2"));
    }

    @Test
    public void verificationServerDecides() throws Exception {
        MockWebServer server = new MockWebServer();
        // Responses are served in order: a valid purchase, a purchaseState of 1, then three
        // non-JSON bodies for the last purchase.
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"data\":{\"purchaseState\":0,\"consumptionState\":0}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"data\":{\"purchaseState\":1}}"));
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        }
        installPlayStore();
        start();
        pay.init(app, payConfig("verify_url", server.url("/").toString()));
        drain();

        deliver("gem_pack_small", "t1");
        // Verification answers off the main thread, so results are polled with a timeout instead
        // of drained.
        assertEquals("paid gem_pack_small true", events.poll(10, TimeUnit.SECONDS));
        RecordedRequest request = server.takeRequest();
        assertEquals("/purchase/verify", request.getPath());
        // The request is a form body carrying package name, product id, purchase token and product
        // type.
        assertEquals("package_name=com.garnerix.dressup&product_id=gem_pack_small&purchase_token=t1&type=inapp", request.getBody().readUtf8());
        deliver("gem_pack_small", "t2");
        assertEquals("failed gem_pack_small null No valid product found", events.poll(10, TimeUnit.SECONDS));
        deliver("gem_pack_small", "t3");
        assertEquals("failed gem_pack_small null Request for server verification failed, please check the network", events.poll(10, TimeUnit.SECONDS));
        // Five requests in all means the third purchase was tried three times before failing with
        // the network message.
        assertEquals(5, server.getRequestCount());
        server.shutdown();
    }

    @Test
    public void signsInWithDeviceAccount() {
        start();
        drain();
        EasyPlatform.getInstance().login();
        // With no device account, login fails.
        assertEquals(Arrays.asList("login failed"), drain());

        // After a com.google account is added, login reports its name and a non-empty token, and a
        // repeated login succeeds again.
        AccountManager.get(app).addAccountExplicitly(new Account("player@example.com", "com.google"), null, null);
        EasyPlatform.getInstance().login();
        assertEquals(Arrays.asList("login player@example.com true"), drain());
        EasyPlatform.getInstance().login();
        assertEquals(Arrays.asList("login player@example.com true"), drain());

        EasyPlatform.getInstance().login();
        // A login still unanswered when the activity is destroyed ends in one failure and no
        // success.
        activity.pause().stop().destroy();
        assertEquals(Arrays.asList("login failed"), drain());
    }
}
