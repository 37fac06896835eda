/*
 * Base for frame detectors that turn a raw buffer into a detection image, run an asynchronous
 * detection task and hand the result or error to subclass hooks. A shared atomic busy flag allows
 * one detection in flight at a time; frames that arrive while it is set are dropped rather than
 * queued. The flag is cleared when the task succeeds or fails, or when building the image throws,
 * so later frames are processed again.
 */
package mn.slide.khaanbank.widget;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class VisionProcessorBase<T> implements FrameProcessor {

    // Set while a frame is being detected; frames arriving meanwhile are dropped
    private final AtomicBoolean busy = new AtomicBoolean(false);

    /**
     * Success and failure both go through handlers that clear the busy flag before calling the
     * subclass hook.
     */
    private void processImage(com.google.firebase.ml.vision.common.FirebaseVisionImage image, final Padding padding, final GraphicOverlay overlay) {
        detectImage(image)
                .addOnSuccessListener((com.google.android.gms.tasks.OnSuccessListener<T>) result -> VisionProcessorBase.this.handleSuccess(padding, overlay, result))
                .addOnFailureListener((com.google.android.gms.tasks.OnFailureListener) e -> VisionProcessorBase.this.handleFailure(e));
    }

    /**
     * The result arrives as Object and is cast unchecked to T before onSuccess.
     */
    private void handleSuccess(Padding padding, GraphicOverlay overlay, Object results) {
        busy.set(false);
        onSuccess((T) results, padding, overlay);
    }

    private void handleFailure(Exception e) {
        busy.set(false);
        onFailure(e);
    }

    protected abstract com.google.android.gms.tasks.Task<T> detectImage(com.google.firebase.ml.vision.common.FirebaseVisionImage image);

    protected abstract void onSuccess(T results, Padding padding, GraphicOverlay overlay);

    protected abstract void onFailure(Exception e);

    @Override
    public void stop() {
    }

    @Override
    public void processFrame(ByteBuffer data, Padding padding, GraphicOverlay overlay) {
        // Only the caller that flips the flag from false to true proceeds, which keeps concurrent
        // frames from starting parallel detections.
        if (busy.compareAndSet(false, true)) {
            try {
                // 17 = ImageFormat.NV21
                processImage(com.google.firebase.ml.vision.common.FirebaseVisionImage.fromByteBuffer(data, (new com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata.Builder()).setFormat(17).setWidth(padding.getLeft()).setHeight(padding.getTop()).setRotation(padding.getRight()).build()), padding, overlay);
            } catch (RuntimeException e) {
                // Without this reset, an exception while building the image would leave the flag
                // set and every later frame would be dropped.
                busy.set(false);
                throw e;
            }
        }

    }
}
