package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth (com.google.firebase.auth.PhoneAuthCredential; firebase-auth is not
 * served by the registry): a phone verification id with the SMS code the user typed.
 */
public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    public String getProvider() {
        return PhoneAuthProvider.PROVIDER_ID;
    }

    public String getSmsCode() {
        return smsCode;
    }

    String getVerificationId() {
        return verificationId;
    }
}
