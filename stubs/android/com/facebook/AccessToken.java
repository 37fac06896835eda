package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken (the served SDK (com.facebook.android:facebook-login 4.38.1) compiles with support library 28, but at run time it needs a registered Facebook app id, its FacebookActivity in the manifest and the network to Facebook, none of which exist here): nobody is ever signed in to
 * Facebook here, so there is no current token.
 */
public final class AccessToken {
    private final String userId;
    private final long expires;

    private AccessToken(String userId, long expires) {
        this.userId = userId;
        this.expires = expires;
    }

    /** Always null: Facebook sign-in is unavailable here. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
