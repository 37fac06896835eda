package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth; firebase-auth is not served
 * by the registry, and the sign-in service can't be reached here). Phone sign-in is unavailable:
 * no verification id is ever issued (see PhoneAuthProvider), so signing in with a phone credential
 * fails with FirebaseAuthInvalidCredentialsException.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                "The verification ID used to create the phone auth credential is invalid."));
    }
}
