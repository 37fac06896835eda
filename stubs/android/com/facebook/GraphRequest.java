package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Facebook SDK's GraphRequest (the served SDK (com.facebook.android:facebook-login 4.38.1) compiles with support library 28, but at run time it needs a registered Facebook app id, its FacebookActivity in the manifest and the network to Facebook, none of which exist here): executeAsync sends
 * the request, on a background thread, to the app's own server instead of graph.facebook.com: the
 * app's "link" setting with "/v1/" replaced by "/graph" (the stub bank server answers
 * GET graph/{uid}/friends). The response reaches the callback on the main thread; a failure gives a
 * response without a body.
 */
public class GraphRequest {
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = send();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }
                });
            }
        }).start();
    }

    private GraphResponse send() {
        try {
            String link = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext()).getString("link", "");
            HttpURLConnection c = (HttpURLConnection) new URL(link.replace("/v1/", "/graph") + graphPath).openConnection();
            c.setRequestMethod(httpMethod.name());
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            String body = out.toString("UTF-8");
            return c.getResponseCode() < 400 ? new GraphResponse(new JSONObject(body), null) : new GraphResponse(null, body);
        } catch (Exception e) {
            return new GraphResponse(null, e.toString());
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
