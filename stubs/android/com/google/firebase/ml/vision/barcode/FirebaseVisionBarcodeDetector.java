/*
 * Decodes with zxing's MultiFormatReader on one background thread, so each Task's list holds at
 * most one barcode, unlike ML Kit, which can report every barcode it finds in an image. Each
 * barcode carries only a bounding box and raw text, and a buffer shorter than width times height
 * bytes gives an empty list.
 */
package com.google.firebase.ml.vision.barcode;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase ML Kit's FirebaseVisionBarcodeDetector: detectInImage(image) and close().
 * A bitmap image is decoded from its pixels; an NV21 frame is decoded with zxing core on a background thread; the Task gives a list with
 * the decoded barcode, or an empty list when none is found. The bounding box is turned to the
 * image's rotation, like ML Kit's.
 */
public class FirebaseVisionBarcodeDetector implements Closeable {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public FirebaseVisionBarcodeDetector() {
    }

    public Task<List<FirebaseVisionBarcode>> detectInImage(final FirebaseVisionImage image) {
        return Tasks.call(executor, new Callable<List<FirebaseVisionBarcode>>() {
            @Override
            public List<FirebaseVisionBarcode> call() {
                return decode(image);
            }
        });
    }

    private static List<FirebaseVisionBarcode> decode(FirebaseVisionImage image) {
        if (image.getBitmap() != null) {
            return decodeBitmap(image.getBitmap());
        }
        FirebaseVisionImageMetadata metadata = image.getMetadata();
        int width = metadata.getWidth();
        int height = metadata.getHeight();
        ByteBuffer buffer = image.getByteBuffer().duplicate();
        buffer.rewind();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        if (data.length < width * height) {
            return Collections.emptyList();
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return Collections.emptyList();
        }
        List<FirebaseVisionBarcode> barcodes = new ArrayList<>();
        // The box comes from zxing's result points, turned by the metadata's rotation, not from a
        // detector of its own.
        barcodes.add(new FirebaseVisionBarcode(box(result.getResultPoints(), width, height, metadata.getRotation()), result.getText()));
        return barcodes;
    }

    /**
     * An image made with fromBitmap: its ARGB pixels are decoded as they are (no rotation).
     */
    private static List<FirebaseVisionBarcode> decodeBitmap(android.graphics.Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new com.google.zxing.RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return Collections.emptyList();
        }
        List<FirebaseVisionBarcode> barcodes = new ArrayList<>();
        barcodes.add(new FirebaseVisionBarcode(box(result.getResultPoints(), width, height, FirebaseVisionImageMetadata.ROTATION_0), result.getText()));
        return barcodes;
    }

    private static Rect box(ResultPoint[] points, int width, int height, int rotation) {
        if (points == null || points.length == 0) {
            return null;
        }
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (ResultPoint point : points) {
            if (point == null) {
                continue;
            }
            float x = point.getX();
            float y = point.getY();
            float rx, ry;
            switch (rotation) {
                case FirebaseVisionImageMetadata.ROTATION_90:
                    rx = height - y;
                    ry = x;
                    break;
                case FirebaseVisionImageMetadata.ROTATION_180:
                    rx = width - x;
                    ry = height - y;
                    break;
                case FirebaseVisionImageMetadata.ROTATION_270:
                    rx = y;
                    ry = width - x;
                    break;
                default:
                    rx = x;
                    ry = y;
            }
            left = Math.min(left, rx);
            top = Math.min(top, ry);
            right = Math.max(right, rx);
            bottom = Math.max(bottom, ry);
        }
        if (left > right) {
            return null;
        }
        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }

    @Override
    public void close() throws IOException {
        executor.shutdown();
    }
}
