package mn.slide.khaanbank.widget;

import java.nio.ByteBuffer;

/**
 * Receives frame bytes, together with the padding and overlay used to build and draw results.
 * stop() ends processing.
 */
public interface FrameProcessor {
    void processFrame(ByteBuffer data, Padding padding, GraphicOverlay overlay);

    void stop();
}
