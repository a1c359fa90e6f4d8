// Stand-in for androidx.credentials' GetCredentialException: a credential request that failed.
package androidx.credentials.exceptions;

public abstract class GetCredentialException extends Exception {

    protected GetCredentialException(String message) {
        super(message);
    }
}
