package com.ey.sdk.base.plugins.pay;

import android.app.Activity;
import android.content.Context;

import com.ey.sdk.base.model.EasyOrder;

import org.json.JSONObject;

/**
 * A pay plug-in: products, purchases and the store account's sign-in. Results go to payListener,
 * which the game hands in through EasyPlatform.
 */
public abstract class IBPay {

    public PayListener payListener;

    public abstract void init(Context context, JSONObject config);

    public abstract void onCreate(Activity activity);

    public abstract void pay(EasyOrder order);

    public abstract void login();

    /**
     * The activity handed to onCreate is being destroyed.
     */
    public void onDestroy() {
    }

    public interface PayListener {
        void onProductsInfoResult(boolean success);

        void onPaySuccess(EasyOrder order);

        void onPayFailed(EasyOrder order, String code, String msg);

        void onLoginSuccess(String id, String token);

        void onLoginFailed();
    }
}
