package com.google.firebase.ml.vision.barcode;

/**
 * Stand-in for Firebase ML Kit's FirebaseVisionBarcodeDetectorOptions (firebase-ml-vision is not
 * served by the registry): the barcode formats asked for, built with Builder.setBarcodeFormats.
 */
public class FirebaseVisionBarcodeDetectorOptions {
    private final int formats;

    private FirebaseVisionBarcodeDetectorOptions(int formats) {
        this.formats = formats;
    }

    public int getBarcodeFormats() {
        return formats;
    }

    public static class Builder {
        private int formats;

        public Builder() {
        }

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            formats = format;
            for (int f : moreFormats) {
                formats |= f;
            }
            return this;
        }

        public FirebaseVisionBarcodeDetectorOptions build() {
            return new FirebaseVisionBarcodeDetectorOptions(formats);
        }
    }
}
