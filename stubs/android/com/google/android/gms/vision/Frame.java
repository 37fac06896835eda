package com.google.android.gms.vision;

import android.graphics.Bitmap;

/**
 * Stand-in for Google Play services vision (com.google.android.gms.vision.Frame; play-services-vision
 * is not served by the registry): an image handed to a Detector, built from a Bitmap.
 */
public class Frame {
    private Bitmap bitmap;

    private Frame() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap image) {
            frame.bitmap = image;
            return this;
        }

        public Frame build() {
            if (frame.bitmap == null) {
                throw new IllegalStateException("Missing image data.  Call either setBitmap or setImageData to specify the image");
            }
            return frame;
        }
    }
}
