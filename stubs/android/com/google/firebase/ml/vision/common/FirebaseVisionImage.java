package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Stand-in for Firebase ML Kit's FirebaseVisionImage: only fromByteBuffer(buffer, metadata),
 * which keeps a copy of the frame bytes and their metadata for the barcode detector stand-in, and
 * fromBitmap(bitmap), which keeps the bitmap.
 */
public class FirebaseVisionImage {
    private final ByteBuffer byteBuffer;
    private final FirebaseVisionImageMetadata metadata;
    private Bitmap bitmap;

    private FirebaseVisionImage(ByteBuffer byteBuffer, FirebaseVisionImageMetadata metadata) {
        this.byteBuffer = byteBuffer;
        this.metadata = metadata;
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        FirebaseVisionImage image = new FirebaseVisionImage(null, null);
        image.bitmap = bitmap;
        return image;
    }

    /**
     * The bitmap given to fromBitmap, or null for an image made from a byte buffer.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The bytes are copied at once, so the caller may reuse its buffer (the camera does).
     */
    public static FirebaseVisionImage fromByteBuffer(ByteBuffer byteBuffer, FirebaseVisionImageMetadata metadata) {
        ByteBuffer source = byteBuffer.duplicate();
        source.rewind();
        ByteBuffer copy = ByteBuffer.allocate(source.remaining());
        copy.put(source);
        copy.rewind();
        return new FirebaseVisionImage(copy, metadata);
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public FirebaseVisionImageMetadata getMetadata() {
        return metadata;
    }
}
