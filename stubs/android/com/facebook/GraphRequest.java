package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook SDK's GraphRequest (the served SDK (com.facebook.android:facebook-login 4.38.1) compiles with support library 28, but at run time it needs a registered Facebook app id, its FacebookActivity in the manifest and the network to Facebook, none of which exist here): executeAsync sends nothing and
 * hands the callback, on the main thread, a failed response with no body.
 */
public class GraphRequest {
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(new GraphResponse(null, "Facebook is not available here (" + graphPath + ")"));
                }
            }
        });
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
