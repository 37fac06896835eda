package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (the served SDK (com.facebook.android:facebook-login 4.38.1) compiles with support library 28, but at run time it needs a registered Facebook app id, its FacebookActivity in the manifest and the network to Facebook, none of which exist here): a sign-in opens nothing
 * and talks to nobody; it signs in as the stand-in Facebook user whose id is the system property
 * "facebook.userId" (default 100000000000001), with a token valid for 60 days, and calls onSuccess of
 * the registered callback on the main thread. logOut clears the token.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        FacebookSdk.sdkInitialize(fragment.getContext());
        final AccessToken token = new AccessToken(System.getProperty("facebook.userId", "100000000000001"),
                System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
        AccessToken.setCurrentAccessToken(token);
        final FacebookCallback<LoginResult> current = callback;
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onSuccess(new LoginResult(token));
            }
        });
    }
}
