package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphResponse (the served SDK (com.facebook.android:facebook-login 4.38.1) compiles with support library 28, but at run time it needs a registered Facebook app id, its FacebookActivity in the manifest and the network to Facebook, none of which exist here): the answer of a Graph request
 * (see GraphRequest): the JSON body, or an error without a body.
 */
public class GraphResponse {
    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /** The body, or null when the request failed. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{Response:  responseCode: 0, graphObject: " + jsonObject + ", error: " + error + "}";
    }
}
