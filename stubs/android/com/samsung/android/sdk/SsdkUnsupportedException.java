package com.samsung.android.sdk;

/**
 * Stand-in for the Samsung SDK's SsdkUnsupportedException (Samsung Pass SDK, a device library no
 * registry serves): thrown when the device or the installed software lacks what the SDK needs.
 */
public class SsdkUnsupportedException extends Exception {
    public static final int VENDOR_NOT_SUPPORTED = 0;
    public static final int DEVICE_NOT_SUPPORTED = 1;

    private final int type;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
