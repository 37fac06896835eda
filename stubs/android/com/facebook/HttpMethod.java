package com.facebook;

/** Stand-in for the Facebook SDK's HttpMethod (the served SDK (com.facebook.android:facebook-login 4.38.1) compiles with support library 28, but at run time it needs a registered Facebook app id, its FacebookActivity in the manifest and the network to Facebook, none of which exist here). */
public enum HttpMethod {
    GET, POST, DELETE
}
