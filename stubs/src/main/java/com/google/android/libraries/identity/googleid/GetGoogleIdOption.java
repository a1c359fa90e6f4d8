// Stand-in for Google ID's GetGoogleIdOption: asks for a Google account's ID token, optionally only from accounts that signed in to this app before.
package com.google.android.libraries.identity.googleid;

import androidx.credentials.CredentialOption;

public class GetGoogleIdOption extends CredentialOption {

    private boolean filterByAuthorizedAccounts;
    private String serverClientId;

    public boolean getFilterByAuthorizedAccounts() {
        return filterByAuthorizedAccounts;
    }

    public static class Builder {
        private final GetGoogleIdOption option = new GetGoogleIdOption();

        public Builder setFilterByAuthorizedAccounts(boolean filterByAuthorizedAccounts) {
            option.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
            return this;
        }

        public Builder setServerClientId(String serverClientId) {
            option.serverClientId = serverClientId;
            return this;
        }

        public GetGoogleIdOption build() {
            return option;
        }
    }
}
