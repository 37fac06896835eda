package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
 * firebase-auth is not served by the registry): the credential given is wrong, e.g. a phone
 * verification id that was never issued or a wrong code.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
