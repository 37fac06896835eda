package com.facebook;

/** Stand-in for the Facebook SDK's FacebookCallback (the served SDK (com.facebook.android:facebook-login 4.38.1) compiles with support library 28, but at run time it needs a registered Facebook app id, its FacebookActivity in the manifest and the network to Facebook, none of which exist here): how a sign-in ended. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
