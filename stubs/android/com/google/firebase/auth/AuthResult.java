package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth (com.google.firebase.auth.AuthResult; firebase-auth is not served by
 * the registry): the result of a sign-in (the code reads nothing from it).
 */
public interface AuthResult {
}
