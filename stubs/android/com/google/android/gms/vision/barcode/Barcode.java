package com.google.android.gms.vision.barcode;

/**
 * Stand-in for Google Play services vision (com.google.android.gms.vision.barcode.Barcode;
 * play-services-vision is not served by the registry): a barcode found in a frame, with its format
 * and text.
 */
public class Barcode {
    public static final int QR_CODE = 256;

    public int format;
    public String rawValue;
    public String displayValue;

    public Barcode() {
    }
}
