/*
 * Runs Firebase ML Kit barcode detection on images and turns each list of results into overlay
 * graphics. One detector is created in the constructor and reused by every detectImage call. stop
 * closes that detector, so it belongs after the last detection. onSuccess and onFailure are the
 * result callbacks overridden from VisionProcessorBase.
 */
package mn.slide.khaanbank.widget;

import android.util.Log;

import java.io.IOException;
import java.util.List;

public class BarcodeScanProcessor extends VisionProcessorBase<List<com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode>> {
    private final com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector detector;

    public BarcodeScanProcessor() {
        this.detector = com.google.firebase.ml.vision.FirebaseVision.getInstance().getVisionBarcodeDetector();
    }

    @Override
    protected com.google.android.gms.tasks.Task<List<com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode>> detectImage(com.google.firebase.ml.vision.common.FirebaseVisionImage image) {
        return this.detector.detectInImage(image);
    }

    @Override
    public void stop() {
        // A failure to close is only logged, so stop never throws.
        try {
            this.detector.close();
        } catch (IOException e) {
            Log.e("BarcodeScanProc", "Exception thrown while trying to close Barcode Detector: " + e);
        }

    }

    @Override
    protected void onFailure(Exception e) {
        Log.e("BarcodeScanProc", "Barcode detection failed " + e);
    }

    @Override
    protected void onSuccess(List<com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode> barcodes, Padding padding, GraphicOverlay graphicOverlay) {
        // Clearing first means the overlay shows only the latest result's barcodes. An empty list
        // leaves it blank, and three barcodes add three BarcodeGraphic instances.
        graphicOverlay.clear();

        for (int i = 0; i < barcodes.size(); ++i) {
            com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode barcode = barcodes.get(i);
            BarcodeGraphic barcodeGraphic = new BarcodeGraphic(graphicOverlay, barcode);
            graphicOverlay.add(barcodeGraphic);
        }

    }
}
