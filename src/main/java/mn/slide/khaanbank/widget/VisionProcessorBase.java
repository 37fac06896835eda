package mn.slide.khaanbank.widget;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs at most one detection at a time. Both the success and failure paths clear busy, and a
 * detection that never completes leaves every later frame dropped.
 */
public abstract class VisionProcessorBase<T> implements FrameProcessor {

    // Set while a frame is being detected; frames arriving meanwhile are dropped
    private final AtomicBoolean busy = new AtomicBoolean(false);

    private void processImage(com.google.firebase.d.b.c.a_2 image, final Padding padding, final GraphicOverlay overlay) {
        detectImage(image)
                .a((com.google.android.gms.h.e<T>) result -> VisionProcessorBase.this.handleSuccess(padding, overlay, result))
                .a((com.google.android.gms.h.d_2) e -> VisionProcessorBase.this.handleFailure(e));
        busy.set(true);
    }

    /**
     * The result arrives untyped and is cast back to T. busy is released before onSuccess runs, so
     * the next frame is accepted while the results are still being handled.
     */
    private void handleSuccess(Padding padding, GraphicOverlay overlay, Object results) {
        busy.set(false);
        onSuccess((T) results, padding, overlay);
    }

    /**
     * Clearing busy here too keeps one failed detection from stopping all later frames.
     */
    private void handleFailure(Exception e) {
        busy.set(false);
        onFailure(e);
    }

    protected abstract com.google.android.gms.h.g<T> detectImage(com.google.firebase.d.b.c.a_2 image);

    protected abstract void onSuccess(T results, Padding padding, GraphicOverlay overlay);

    protected abstract void onFailure(Exception e);

    /**
     * Nothing to release here. Subclasses may override.
     */
    @Override
    public void stop() {
    }

    @Override
    public void processFrame(ByteBuffer data, Padding padding, GraphicOverlay overlay) {
        if (!busy.get()) {
            // 17 = ImageFormat.NV21
            processImage(com.google.firebase.d.b.c.a_2.a(data, (new com.google.firebase.d.b.c.b_2.a_2()).d(17).a(padding.getLeft()).b(padding.getTop()).c(padding.getRight()).a()), padding, overlay);
        }

    }
}
