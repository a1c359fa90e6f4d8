// Stand-in for androidx.credentials' CredentialManager with Google's sign-in behind it: answers from the device's "com.google" accounts and remembers which signed in to this app.
package androidx.credentials;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.UUID;
import java.util.concurrent.Executor;

public class CredentialManager {

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal, Executor executor,
                                   CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        executor.execute(() -> {
            if (cancellationSignal.isCanceled()) {
                return;
            }
            GetGoogleIdOption option = (GetGoogleIdOption) request.credentialOptions.get(0);
            SharedPreferences signedIn = context.getSharedPreferences("stand_in_google_sign_in", Context.MODE_PRIVATE);
            // No picker is shown, unlike the real manager: the first device Google account passing
            // the filter is returned.
            for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
                if (option.getFilterByAuthorizedAccounts() && !signedIn.contains(account.name)) {
                    continue;
                }
                signedIn.edit().putBoolean(account.name, true).apply();
                Bundle data = new Bundle();
                data.putString("id", account.name);
                // A random UUID, not the signed JWT that the real library returns as the ID token.
                data.putString("id_token", UUID.randomUUID().toString());
                callback.onResult(new GetCredentialResponse(new CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data)));
                return;
            }
            callback.onError(new NoCredentialException("No credentials available"));
        });
    }
}
