package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager (the served SDK (com.facebook.android:facebook-login 4.38.1) compiles with support library 28, but at run time it needs a registered Facebook app id, its FacebookActivity in the manifest and the network to Facebook, none of which exist here): the screen passes its
 * activity results here. No Facebook screen is ever started here, so no result is Facebook's.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
