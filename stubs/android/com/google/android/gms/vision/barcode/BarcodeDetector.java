/*
 * Each call to detect runs one zxing decode, so the array holds at most one barcode, where the
 * library can return several per frame.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services vision (com.google.android.gms.vision.barcode.BarcodeDetector;
 * play-services-vision is not served by the registry): decodes the frame's bitmap with zxing core
 * (QR codes when setBarcodeFormats(Barcode.QR_CODE) was given, else every format zxing reads) and
 * returns what it found, keyed from 0.
 */
public class BarcodeDetector extends Detector<Barcode> {
    private final int formats;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if ((formats & Barcode.QR_CODE) != 0) {
            List<BarcodeFormat> possible = new ArrayList<>();
            possible.add(BarcodeFormat.QR_CODE);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
        }
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            Barcode barcode = new Barcode();
            // Formats other than QR get 0, not the library's matching constant, and no bounding
            // box or corner points are set.
            barcode.format = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? Barcode.QR_CODE : 0;
            barcode.rawValue = result.getText();
            barcode.displayValue = result.getText();
            found.put(0, barcode);
        } catch (NotFoundException e) {
            // nothing readable in this frame
        }
        return found;
    }

    public static class Builder {
        private int formats = 0;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int format) {
            formats = format;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
