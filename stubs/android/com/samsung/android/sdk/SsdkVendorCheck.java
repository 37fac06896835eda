package com.samsung.android.sdk;

import android.os.Build;

/**
 * Stand-in for the Samsung SDK's SsdkVendorCheck (Samsung Pass SDK, a device library no registry
 * serves): tells whether the device is made by Samsung, from the build's brand and manufacturer.
 */
public class SsdkVendorCheck {
    private SsdkVendorCheck() {
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.BRAND) || "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
