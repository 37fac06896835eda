package com.google.firebase.ml.vision.barcode;

import android.graphics.Rect;

/**
 * Stand-in for Firebase ML Kit's FirebaseVisionBarcode: one detected barcode, with only the
 * bounding box (in image coordinates) and the raw value.
 */
public class FirebaseVisionBarcode {
    public static final int FORMAT_AZTEC = 4096;
    public static final int FORMAT_DATA_MATRIX = 16;
    public static final int FORMAT_QR_CODE = 256;

    private final Rect boundingBox;
    private final String rawValue;

    public FirebaseVisionBarcode(Rect boundingBox, String rawValue) {
        this.boundingBox = boundingBox;
        this.rawValue = rawValue;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public String getRawValue() {
        return rawValue;
    }
}
