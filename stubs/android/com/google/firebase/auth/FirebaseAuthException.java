package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuthException; firebase-auth is
 * not served by the registry): an error of the sign-in service, with its error code.
 */
public class FirebaseAuthException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
