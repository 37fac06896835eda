package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Firebase Auth (com.google.firebase.auth.PhoneAuthProvider; firebase-auth is not
 * served by the registry, and the SMS sign-in service can't be reached here): verifyPhoneNumber
 * sends no SMS and reports onVerificationFailed on the main thread.
 */
public class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbacks.onVerificationFailed(new FirebaseException("Phone sign-in is not available here."));
            }
        });
    }

    /** Given back with onCodeSent, to ask for the code again. */
    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);
    }
}
