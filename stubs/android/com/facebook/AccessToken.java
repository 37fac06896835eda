package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken (the served SDK (com.facebook.android:facebook-login 4.38.1) compiles with support library 28, but at run time it needs a registered Facebook app id, its FacebookActivity in the manifest and the network to Facebook, none of which exist here): the token of
 * the stand-in sign-in (see login/LoginManager), kept in memory only; null until someone signs in.
 */
public final class AccessToken {
    private static AccessToken current;
    private final String userId;
    private final long expires;

    public AccessToken(String userId, long expires) {
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
