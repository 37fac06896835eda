package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (the served SDK needs a registered Facebook app id and
 * the network to Facebook): only keeps the application context, set when the stand-in sign-in runs,
 * so the Graph stand-in can read the app's "link" setting.
 */
public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
