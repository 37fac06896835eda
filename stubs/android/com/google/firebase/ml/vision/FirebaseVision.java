package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;

/**
 * Stand-in for Firebase ML Kit vision (com.google.firebase:firebase-ml-vision, not served by the
 * registry): only getInstance().getVisionBarcodeDetector() (with or without options). The detector decodes with zxing core.
 */
public class FirebaseVision {
    private static final FirebaseVision INSTANCE = new FirebaseVision();

    private FirebaseVision() {
    }

    public static FirebaseVision getInstance() {
        return INSTANCE;
    }

    public FirebaseVisionBarcodeDetector getVisionBarcodeDetector() {
        return new FirebaseVisionBarcodeDetector();
    }

    /**
     * The options are taken as given; the detector reads every format zxing core reads.
     */
    public FirebaseVisionBarcodeDetector getVisionBarcodeDetector(com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions options) {
        return new FirebaseVisionBarcodeDetector();
    }
}
