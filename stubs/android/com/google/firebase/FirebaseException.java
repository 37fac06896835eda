package com.google.firebase;

/**
 * Stand-in for Firebase (com.google.firebase.FirebaseException; firebase-common is not served by
 * the registry): the base of Firebase's errors.
 */
public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
