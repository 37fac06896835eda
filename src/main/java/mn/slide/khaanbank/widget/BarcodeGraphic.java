/*
 * Draws one detected barcode on a GraphicOverlay as a white outlined box with its raw value as a
 * label; BarcodeScanProcessor creates one per detected barcode.
 */
package mn.slide.khaanbank.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class BarcodeGraphic extends GraphicOverlay.OverlayGraphic {
    private final Paint boxPaint;
    private final Paint textPaint;
    private final com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode barcode;

    BarcodeGraphic(GraphicOverlay overlay, com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode barcode) {
        super(overlay);
        this.barcode = barcode;
        this.boxPaint = new Paint();
        // The color int -1 is 0xFFFFFFFF, opaque white; the box is a 4-pixel outline.
        this.boxPaint.setColor(-1);
        this.boxPaint.setStyle(Paint.Style.STROKE);
        this.boxPaint.setStrokeWidth(4.0F);
        this.textPaint = new Paint();
        this.textPaint.setColor(-1);
        this.textPaint.setTextSize(54.0F);
        this.postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if(this.barcode == null) {
            throw new IllegalStateException("Attempting to draw a null barcode.");
        } else {
            // The bounding box is copied into a float rect and each edge passed through translateX
            // or translateY. The text baseline is the rect's bottom, so the label sits inside the
            // box along its lower edge.
            RectF rect = new RectF(this.barcode.getBoundingBox());
            rect.left = this.translateX(rect.left);
            rect.top = this.translateY(rect.top);
            rect.right = this.translateX(rect.right);
            rect.bottom = this.translateY(rect.bottom);
            canvas.drawRect(rect, this.boxPaint);
            canvas.drawText(this.barcode.getRawValue(), rect.left, rect.bottom, this.textPaint);
        }
    }
}
