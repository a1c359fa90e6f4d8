/*
 * Receives the result of the Credential Manager request for Google sign-in. A successful response
 * goes to GooglePay.handleCredentialResponse with the outer instance. A NoCredentialException
 * calls googleLogin(false) and then sets noSavedCredential, while any other error logs and ends in
 * loginFailed.
 */
package com.ey.sdk.google.pay;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

class GooglePay$9 implements CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
{
    public final GooglePay this$0;

    public GooglePay$9(GooglePay pay) {
        this.this$0 = pay;
    }
    
    @Override
    public void onError(final GetCredentialException ex) {
        ex.printStackTrace();
        final StringBuilder sb = new StringBuilder();
        sb.append("google getCredentialAsync failed.");
        sb.append(ex.getMessage());
        GooglePay.log(sb.toString());
        // Only the no-saved-credential case tries googleLogin again. noSavedCredential is assigned
        // after googleLogin(false) returns, so code run during that call still reads the old
        // value.
        if (ex instanceof NoCredentialException) {
            this.this$0.googleLogin(false);
            this.this$0.noSavedCredential = true;
        }
        else {
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("google login failed.");
            sb2.append(ex.getMessage());
            GooglePay.log(sb2.toString());
            this.this$0.loginFailed();
        }
    }
    
    @Override
    public void onResult(final GetCredentialResponse getCredentialResponse) {
        GooglePay.log("google getCredentialAsync success.");
        GooglePay.handleCredentialResponse(this.this$0, getCredentialResponse);
    }
}
