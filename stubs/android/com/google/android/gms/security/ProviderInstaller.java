// Stand-in for Play services' ProviderInstaller (com.google.android.gms:play-services-base, not
// served by the registry): only installIfNeeded(Context), which here leaves the platform's
// security provider as it is.
package com.google.android.gms.security;

import android.content.Context;

public class ProviderInstaller {
    public static void installIfNeeded(Context context) {
    }
}
