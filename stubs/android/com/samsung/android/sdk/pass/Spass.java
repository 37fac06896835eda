package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.SsdkVendorCheck;

/**
 * Stand-in for Samsung Pass (com.samsung.android.sdk.pass.Spass, a device SDK no registry serves):
 * it answers as a phone without Samsung Pass. initialize() throws SsdkUnsupportedException
 * (VENDOR_NOT_SUPPORTED on other makers, DEVICE_NOT_SUPPORTED on Samsung devices, since the Pass
 * service is not here), and isFeatureEnabled() is false for every feature.
 */
public class Spass {
    public static final int DEVICE_FINGERPRINT = 0;

    public Spass() {
    }

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (!SsdkVendorCheck.isSamsungDevice()) {
            throw new SsdkUnsupportedException("This device is not a Samsung device.", SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
        }
        throw new SsdkUnsupportedException("Samsung Pass is not supported on this device.", SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
    }

    public boolean isFeatureEnabled(int type) {
        return false;
    }
}
