/*
 * Runs the back camera and feeds its preview frames to a replaceable frame processor on a thread
 * of its own. start opens and configures the camera, which also sets previewSize and rotation,
 * then starts the preview and the processing thread. The camera fills one of four preallocated
 * buffers per frame, and the preview callback hands that buffer to FrameProcessingRunnable. The
 * runnable keeps only the newest frame, and after processing it returns the buffer to the camera.
 * stop joins the thread before it releases the camera.
 */
package mn.slide.khaanbank.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the back camera, shows its preview and hands the newest NV21 frame to the frame processor
 * on a background thread, together with its size, rotation and facing (as a Padding) and the
 * overlay. Frames that arrive while one is being processed are dropped.
 */
public class CameraSource {
    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private static final String TAG = "CameraSource";
    private static final int REQUESTED_WIDTH = 1280;
    private static final int REQUESTED_HEIGHT = 960;

    private final Activity activity;
    private final GraphicOverlay graphicOverlay;
    /**
     * Fixed to the back camera; getIdForFacing takes the first camera that faces this way.
     */
    private final int facing = CAMERA_FACING_BACK;
    private final Object processorLock = new Object();
    /**
     * Keyed by the array object itself, which is the object the camera passes back in
     * onPreviewFrame.
     */
    private final Map<byte[], ByteBuffer> bytesToByteBuffer = new IdentityHashMap<>();
    /**
     * One runnable for the life of this object; start reuses it after stop by setting it active
     * again.
     */
    private final FrameProcessingRunnable processingRunnable = new FrameProcessingRunnable();

    private Camera camera;
    // Rotation of the image as ML Kit numbers it: 0..3 for 0, 90, 180, 270 degrees
    private int rotation;
    private Camera.Size previewSize;
    private Thread processingThread;
    private FrameProcessor frameProcessor;

    public CameraSource(Activity activity, GraphicOverlay overlay) {
        this.activity = activity;
        this.graphicOverlay = overlay;
        graphicOverlay.clear();
    }

    /**
     * Replaces the frame processor; the previous one is stopped.
     */
    public void setMachineLearningFrameProcessor(FrameProcessor processor) {
        synchronized (processorLock) {
            if (frameProcessor != null) {
                frameProcessor.stop();
            }
            frameProcessor = processor;
        }
    }

    /**
     * Synchronized with stop. A second start while the camera is open returns at once, even when
     * it is given another holder.
     */
    public synchronized CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        if (camera != null) {
            return this;
        }
        // createCamera sets previewSize and rotation, which the processing thread reads, so it has
        // to run before that thread starts.
        camera = createCamera();
        camera.setPreviewDisplay(surfaceHolder);
        camera.startPreview();
        processingThread = new Thread(processingRunnable);
        // Set before the thread starts, because an earlier stop left it false and run would
        // otherwise return at once.
        processingRunnable.setActive(true);
        processingThread.start();
        return this;
    }

    /**
     * Stops the preview and the processing thread and releases the camera. The frame processor is
     * kept, so start can be called again.
     */
    public synchronized void stop() {
        // Wakes the thread if it is waiting; a frame already being processed finishes first, and
        // only then does join return.
        processingRunnable.setActive(false);
        if (processingThread != null) {
            try {
                processingThread.join();
            } catch (InterruptedException e) {
                Log.d(TAG, "Frame processing thread interrupted on stop.");
            }
            processingThread = null;
        }
        // The camera is released only after the join, so the thread's finally block never returns
        // a buffer to a released camera.
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallbackWithBuffer(null);
            try {
                camera.setPreviewDisplay(null);
            } catch (Exception e) {
                Log.e(TAG, "Failed to clear camera preview: " + e);
            }
            camera.release();
            camera = null;
        }
        // The buffers belonged to the released camera; the next start allocates and registers new
        // ones.
        bytesToByteBuffer.clear();
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraFacing() {
        return facing;
    }

    private Camera createCamera() throws IOException {
        int cameraId = getIdForFacing(facing);
        // No camera faces this way; start passes the IOException on and camera stays null.
        if (cameraId == -1) {
            throw new IOException("Could not find requested camera.");
        }
        Camera camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // The rotation goes into parameters, so it must be set before setParameters applies them.
        setRotation(camera, parameters, cameraId);
        camera.setParameters(parameters);

        camera.setPreviewCallbackWithBuffer(new CameraPreviewCallback());
        // With setPreviewCallbackWithBuffer the camera writes frames only into buffers that were
        // added. One buffer can be pending and one in processing while the others fill; when none
        // is free, the camera skips frames.
        for (int i = 0; i < 4; i++) {
            camera.addCallbackBuffer(createPreviewBuffer(previewSize));
        }
        return camera;
    }

    private static int getIdForFacing(int facing) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The supported size closest to the requested one.
     */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        // The distance is the sum of the width and height differences. For 1280x720 it is 0 + 240
        // = 240, and for 1024x768 it is 256 + 192 = 448, so 1280x720 wins. Because of the strict
        // less-than, a tie keeps the earlier size, and an empty list throws at get(0).
        Camera.Size best = sizes.get(0);
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - REQUESTED_WIDTH) + Math.abs(size.height - REQUESTED_HEIGHT);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private void setRotation(Camera camera, Camera.Parameters parameters, int cameraId) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int angle;
        int displayAngle;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: with orientation 270 and display at 0 degrees, angle is 270 and
            // displayAngle is (360 - 270) % 360 = 90, which offsets the front camera's mirroring.
            angle = (cameraInfo.orientation + degrees) % 360;
            displayAngle = (360 - angle) % 360;
        } else {
            // Back camera: with orientation 90 and display at 0 degrees, angle is (90 - 0 + 360) %
            // 360 = 90, so rotation becomes 1 and the preview turns 90 degrees.
            angle = (cameraInfo.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }
        this.rotation = angle / 90;
        camera.setDisplayOrientation(displayAngle);
        parameters.setRotation(angle);
    }

    private byte[] createPreviewBuffer(Camera.Size size) {
        int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        // NV21 uses 12 bits per pixel, so 1280x960 gives 14,745,600 bits, which is 1,843,200
        // bytes, plus one byte. Computing in long keeps the product from overflowing int.
        long sizeInBits = (long) size.height * size.width * bitsPerPixel;
        int bufferSize = (int) Math.ceil(sizeInBits / 8.0d) + 1;
        byte[] byteArray = new byte[bufferSize];
        ByteBuffer buffer = ByteBuffer.wrap(byteArray);
        // Registered so that setNextFrame can find the wrapper for the array the camera hands
        // back.
        bytesToByteBuffer.put(byteArray, buffer);
        return byteArray;
    }

    private class CameraPreviewCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Only hands the frame over, so the camera callback returns quickly; all processing
            // happens on the processing thread.
            processingRunnable.setNextFrame(data, camera);
        }
    }

    /**
     * Processes the newest pending frame; older pending frames go straight back to the camera.
     */
    private class FrameProcessingRunnable implements Runnable {
        private final Object lock = new Object();
        private boolean active = true;
        private ByteBuffer pendingFrameData;

        void setActive(boolean active) {
            synchronized (lock) {
                this.active = active;
                lock.notifyAll();
            }
        }

        void setNextFrame(byte[] data, Camera camera) {
            synchronized (lock) {
                // This pending frame was never processed. Its buffer goes straight back to the
                // camera so the camera keeps free buffers, and that is how older frames are
                // dropped.
                if (pendingFrameData != null) {
                    camera.addCallbackBuffer(pendingFrameData.array());
                    pendingFrameData = null;
                }
                // An array that is not registered, for example one arriving after stop cleared the
                // map, is not kept and is not returned to the camera.
                if (!bytesToByteBuffer.containsKey(data)) {
                    Log.d(TAG, "Skipping frame. Could not find ByteBuffer associated with the image data from the camera.");
                    return;
                }
                pendingFrameData = bytesToByteBuffer.get(data);
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            ByteBuffer data;
            while (true) {
                synchronized (lock) {
                    // The loop waits again after a wakeup that brought no frame, and it leaves as
                    // soon as the runnable is inactive.
                    while (active && (pendingFrameData == null)) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (!active) {
                        return;
                    }
                    // The frame is taken and pending is cleared under the lock, so setNextFrame
                    // cannot recycle the buffer that is now being processed.
                    data = pendingFrameData;
                    pendingFrameData = null;
                }
                try {
                    // Holding processorLock while processing makes
                    // setMachineLearningFrameProcessor wait until the current frame is done before
                    // it stops the old processor.
                    synchronized (processorLock) {
                        if (frameProcessor != null) {
                            // Padding carries width, height, rotation and facing (see VisionProcessorBase)
                            Padding padding = new Padding.Builder()
                                    .setLeft(previewSize.width)
                                    .setTop(previewSize.height)
                                    .setRight(rotation)
                                    .setBottom(facing)
                                    .build();
                            // The processor must be done with data when this call returns, because
                            // the finally block gives the buffer back to the camera and the next
                            // frame overwrites it.
                            frameProcessor.processFrame(data, padding, graphicOverlay);
                        }
                    }
                } catch (Exception t) {
                    // Any exception from the processor is logged, and the loop goes on with the
                    // next frame.
                    Log.e(TAG, "Exception thrown from receiver.", t);
                } finally {
                    synchronized (lock) {
                        if (camera != null) {
                            // Hands the buffer back to the camera only while camera is set.
                            camera.addCallbackBuffer(data.array());
                        }
                    }
                }
            }
        }
    }
}
