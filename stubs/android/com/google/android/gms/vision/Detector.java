package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Stand-in for Google Play services vision (com.google.android.gms.vision.Detector;
 * play-services-vision is not served by the registry): finds items of type T in a Frame.
 */
public abstract class Detector<T> {
    public abstract SparseArray<T> detect(Frame frame);

    public boolean isOperational() {
        return true;
    }

    public void release() {
    }
}
