package mn.slide.khaanbank.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * View drawn over the camera preview. It holds the graphics of the latest detection result and
 * maps image coordinates to view coordinates, mirroring them for the front camera.
 */
public class GraphicOverlay extends View {
    private final Object lock = new Object();
    private final List<OverlayGraphic> graphics = new ArrayList<>();
    private int previewWidth;
    private int previewHeight;
    private int facing = CameraSource.CAMERA_FACING_BACK;
    // 1 until the preview size is known, so image coordinates are drawn as they are
    private float widthScaleFactor = 1.0f;
    private float heightScaleFactor = 1.0f;

    public GraphicOverlay(Context context) {
        super(context);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraphicOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(OverlayGraphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    /**
     * Size of the camera image (as seen upright) and which camera it comes from.
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            if (previewWidth != 0 && previewHeight != 0) {
                widthScaleFactor = (float) getWidth() / (float) previewWidth;
                heightScaleFactor = (float) getHeight() / (float) previewHeight;
            }
            for (OverlayGraphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }

    /**
     * One item drawn on the overlay. Subclasses draw in view coordinates, using translateX and
     * translateY on image coordinates.
     */
    public abstract static class OverlayGraphic {
        private final GraphicOverlay overlay;

        public OverlayGraphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float translateX(float x) {
            float scaled = x * overlay.widthScaleFactor;
            if (overlay.facing == CameraSource.CAMERA_FACING_FRONT) {
                return overlay.getWidth() - scaled;
            }
            return scaled;
        }

        public float translateY(float y) {
            return y * overlay.heightScaleFactor;
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }
}
