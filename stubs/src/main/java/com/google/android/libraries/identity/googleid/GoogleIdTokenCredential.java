// Stand-in for Google ID's GoogleIdTokenCredential: a signed-in account's id and ID token.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

public class GoogleIdTokenCredential {

    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";

    private final String id;
    private final String idToken;

    private GoogleIdTokenCredential(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    /**
     * Missing keys give null fields here, where the library throws GoogleIdTokenParsingException
     * instead.
     */
    public static GoogleIdTokenCredential createFrom(Bundle data) {
        return new GoogleIdTokenCredential(data.getString("id"), data.getString("id_token"));
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
