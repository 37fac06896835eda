package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth (com.google.firebase.auth.AuthCredential; firebase-auth is not served
 * by the registry): what a user signs in with.
 */
public abstract class AuthCredential {
    public abstract String getProvider();
}
