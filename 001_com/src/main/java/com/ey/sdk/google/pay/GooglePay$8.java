/*
 * Cancel listener for the Google sign-in that logs the cancellation and reports it through the
 * outer GooglePay's loginFailed.
 */
package com.ey.sdk.google.pay;

import android.os.CancellationSignal;

class GooglePay$8 implements CancellationSignal.OnCancelListener
{
    public final GooglePay this$0;

    public GooglePay$8(GooglePay pay) {
        this.this$0 = pay;
    }
    
    @Override
    public void onCancel() {
        GooglePay.log("google login canceled");
        this.this$0.loginFailed();
    }
}
