/*
 * Scans QR codes live from the camera and also from a picture picked in the gallery, then opens
 * the bill screen with the decoded text. initViews finds the preview and overlay, then either
 * builds the camera source or asks for camera permission; a granted permission leads back to the
 * same setup. The lifecycle methods then start and stop the camera: onResume starts it, onPause
 * stops the preview and onDestroy stops the source. A gallery pick (request 103) is decoded into a
 * bitmap and handed to DecodeTask, which resizes and rotates it before running barcode detection.
 * The shared scanEnabled flag keeps live frames from opening the bill screen while a gallery image
 * is being decoded. The tab bar switches to the other QPay screens by finishing this one.
 */
package mn.slide.khaanbank.ui.qpay

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.AsyncTask
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bilibili.boxing.Boxing
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.boxing_impl.ui.BoxingActivity
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import java.io.IOException
import kotlin.math.roundToInt
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.R
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.widget.CameraSource
import mn.slide.khaanbank.widget.CameraSourcePreview
import mn.slide.khaanbank.widget.GraphicOverlay
import mn.slide.khaanbank.widget.Padding
import mn.slide.khaanbank.widget.BarcodeScanProcessor

open class QrReaderActivity : BaseActivity() {

    /**
     * Created in initBarcodeDetector. It is set back to null when the preview fails to start, and
     * from then on startCameraSource does nothing.
     */
    private var cameraSource: CameraSource? = null
    private var preview: CameraSourcePreview? = null
    private var graphicOverlay: GraphicOverlay? = null
    /**
     * Used only for the camera permission request. onRequestPermissionsResult does not compare it
     * and simply checks the permission again.
     */
    private val requestCode = 1
    /**
     * Set to false while a gallery image is being decoded and back to true in DecodeTask's success
     * callback. Live frames only navigate while it is true.
     */
    private var scanEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrreader)
    }

    fun initViews() {
        setupToolbarWithBack(getString(R.string.qrread))
        preview = findViewById(AppIds.ViewIds.firePreview)
        graphicOverlay = findViewById(AppIds.ViewIds.fireFaceOverlay)

        if (hasCameraPermission()) {
            initBarcodeDetector()
        } else {
            requestCameraPermission()
        }
        setupTabs()
    }

    /**
     * Opens a single-image picker. Its result comes back through onActivityResult under the same
     * code 103.
     */
    fun pickImageFromGallery() {
        Boxing.of(
            BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
        )
            .withIntent(
                this,
                BoxingActivity::class.java
            ).start(
                this,
                103
            )
    }

    /**
     * Does nothing until initBarcodeDetector has created the source, for example while camera
     * permission is still missing. An IOException from the preview stops and drops the source.
     */
    private fun startCameraSource() {
        if (cameraSource != null) {
            try {
                preview!!.start(cameraSource!!, graphicOverlay!!)
            } catch (e: IOException) {
                cameraSource!!.stop()
                cameraSource = null
            }

        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        if (requestCode == 103 &&
            resultCode == Activity.RESULT_OK &&
            data != null
        ) {
            val baseMediaList: List<BaseMedia>? = Boxing.getResult(data)
            if (baseMediaList != null) {
                // Only the first picked item is used, even if the picker returns more.
                if (baseMediaList.size > 0) {
                    showLoadingOverlay()
                    // Live scanning is paused before decoding starts so the camera cannot open a
                    // second bill screen for a different code.
                    scanEnabled = false
                    val media = baseMediaList[0]
                    val bmMedia = BitmapFactory.decodeFile(media.path)
                    // decodeFile returns null for an unreadable file. In that case the flag and
                    // overlay are restored at once and a toast is shown instead of starting the
                    // task.
                    if (bmMedia != null) {
                        DecodeTask(bmMedia, this).execute()
                    } else {
                        scanEnabled = true
                        hideLoadingOverlay()
                        showToast("QR код олдсонгүй")
                    }
                }
            }
        }
    }

    private fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Setup runs only if the camera is now allowed; a denial leaves cameraSource null, so the
        // camera never starts.
        if (hasCameraPermission()) {
            initBarcodeDetector()
        }
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    /**
     * Builds four tabs from the same qpay_tab layout. The first tab, for QR reading, is tinted
     * with buttonColor and has no click listener. Each of the other three gets a listener that
     * opens its own screen.
     */
    private fun setupTabs() {
        val qrCodeTab =
            LayoutInflater.from(this).inflate(
                R.layout.qpay_tab,
                null
            )

        val tabText: TextView =
            qrCodeTab.findViewById(
                R.id.tab
            )

        val tabImg: ImageView =
            qrCodeTab.findViewById(
                R.id.tabImageView
            )

        tabText.text = getString(
            R.string.qpayQrRead
        )

        tabText.setTextColor(
            resources.getColor(
                R.color.buttonColor
            )
        )

        tabImg.setImageResource(
            R.drawable.ic_qr_reader
        )

        val tabLayout: TabLayout =
            findViewById(
                AppIds.ViewIds.tabLayout
            )

        tabLayout.addTab(
            tabLayout.newTab().setCustomView(
                qrCodeTab
            )
        )

        val payNowTab =
            LayoutInflater.from(this).inflate(
                R.layout.qpay_tab,
                null
            )

        val paynowText: TextView =
            payNowTab.findViewById(
                R.id.tab
            )

        val payNowImg: ImageView =
            payNowTab.findViewById(
                R.id.tabImageView
            )

        paynowText.text = "QPay now"

        payNowImg.setImageResource(
            R.drawable.ic_qpay_now
        )

        tabLayout.addTab(
            tabLayout.newTab().setCustomView(
                payNowTab
            )
        )

        // The listener sits on the custom tab view itself, so it fires on a tap and not through
        // TabLayout selection.
        payNowTab.setOnClickListener(
            PayNowClickListener(
                this
            )
        )

        val historyTab =
            LayoutInflater.from(this)
                .inflate(R.layout.qpay_tab, null)

        val historyTabText: TextView =
            historyTab.findViewById(
                R.id.tab
            )

        val historyTabImg: ImageView =
            historyTab.findViewById(
                R.id.tabImageView
            )

        historyTabText.text =
            getString(R.string.qpayPaymentHistory)

        historyTabImg.setImageResource(
            R.drawable.ic_history_black_24dp
        )

        tabLayout.addTab(
            tabLayout.newTab().setCustomView(
                historyTab
            )
        )

        historyTab.setOnClickListener(
            HistoryClickListener(
                this
            )
        )

        val settingsTab =
            LayoutInflater.from(this)
                .inflate(R.layout.qpay_tab, null)

        val settingsText: TextView =
            settingsTab.findViewById(
                R.id.tab
            )

        val settingsImg: ImageView =
            settingsTab.findViewById(
                R.id.tabImageView
            )

        settingsText.text =
            getString(R.string.settings)

        settingsImg.setImageResource(
            R.drawable.ic_settings_black_24dp
        )

        tabLayout.addTab(
            tabLayout.newTab().setCustomView(
                settingsTab
            )
        )

        settingsTab.setOnClickListener(
            SettingsClickListener(
                this
            )
        )
    }

    /**
     * Opens the QPay now screen and finishes this one. overridePendingTransition(0, 0) removes the
     * animation so the change looks like a tab switch. The other two tab listeners work the same
     * way.
     */
    private class PayNowClickListener(val activity: QrReaderActivity) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            val intent =
                Intent(
                    activity,
                    QpayNowActivity_::class.java
                )
            activity.startActivity(
                intent
            )
            activity.finish()
            activity.overridePendingTransition(
                0,
                0
            )
        }
    }

    private class HistoryClickListener(val activity: QrReaderActivity) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            val intent =
                Intent(
                    activity,
                    QPayHistoryActivity_::class.java
                )
            activity.startActivity(
                intent
            )
            activity.finish()
            activity.overridePendingTransition(
                0,
                0
            )
        }
    }

    private class SettingsClickListener(val activity: QrReaderActivity) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            val intent =
                Intent(
                    activity,
                    QpaySettingsActivity_::class.java
                )
            activity.startActivity(
                intent
            )
            activity.finish()
            activity.overridePendingTransition(
                0,
                0
            )
        }
    }

    /**
     * Returns a rotated, filtered copy and recycles the input, so callers must not use the input
     * bitmap afterwards. For example, rotating a 400×300 bitmap by 90 gives a 300×400 one.
     */
    private fun rotateBitmap(bitmap: Bitmap, rotationAngleDegree: Float): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val matrix = Matrix()
        matrix.postRotate(rotationAngleDegree)
        val newBitmap = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            w,
            h,
            matrix,
            true
        )
        bitmap.recycle()
        return newBitmap

    }

    /**
     * Runs the gallery image through detection off the main thread. It takes ownership of the
     * bitmap and recycles it.
     */
    private class DecodeTask(private val bitmap: Bitmap, private val activity: QrReaderActivity) :
        AsyncTask<Void?, Void?, String>() {

        override fun doInBackground(vararg params: Void?): String? {
            // The smaller ratio fits the image so that its longer side becomes 750. For example,
            // 3000×2000 gives min(0.25, 0.375) = 0.25, so 750×500. A 300×200 image gives ratio 2.5
            // and is scaled up to 750×500.
            val maxSize = 750f
            val ratioBitmap = maxSize / bitmap.width
            val ratioMap = maxSize / bitmap.height
            val ratio = minOf(ratioBitmap, ratioMap)

            val width = (ratio * bitmap.width).roundToInt()
            val height = (ratio * bitmap.height).roundToInt()

            var scaledBitmap = Bitmap.createScaledBitmap(
                bitmap, width,
                height, true
            )

            // The original is no longer needed once a separate scaled copy exists.
            if (scaledBitmap !== bitmap) bitmap.recycle()

            // The on-device detector looks for QR codes only. Here it is used just to choose a
            // rotation.
            val detector: BarcodeDetector? = BarcodeDetector
                .Builder(activity)
                .setBarcodeFormats(Barcode.QR_CODE)
                .build()

            // Keep rotating the image until the on-device detector finds a code
            val baseBitmap = scaledBitmap
            // Each angle is applied to a fresh copy of baseBitmap, so the rotations are absolute
            // and do not add up from one pass to the next.
            for (i in 0..360 step 36) {
                try {
                    println("row: $i")
                    // Each pass rotates a copy of the scaled image by i, with i running 0, 36,
                    // ..., 360. On OutOfMemoryError that angle is skipped and the loop goes on.
                    val rotated = activity.rotateBitmap(baseBitmap.copy(baseBitmap.config, true), i.toFloat())
                    // The previous pass's rotated copy is freed, but baseBitmap is kept for the
                    // next copy.
                    if (scaledBitmap !== baseBitmap) scaledBitmap.recycle()
                    scaledBitmap = rotated
                    val frame = Frame.Builder().setBitmap(scaledBitmap).build()
                    // On a hit the loop stops, and scaledBitmap keeps the rotation that matched.
                    // If no angle matches, it ends as the last rotation that was made.
                    if (detector!!.detect(frame).size() > 0) {
                        break
                    }
                } catch (e: OutOfMemoryError) {
                    println(e.message)
                }
            }
            detector?.release()
            // The unrotated base is freed only when scaledBitmap now points to a separate rotated
            // copy.
            if (scaledBitmap !== baseBitmap) baseBitmap.recycle()

            // The second detector accepts QR, Data Matrix and Aztec codes and runs on the bitmap
            // chosen by the loop.
            val options = FirebaseVisionBarcodeDetectorOptions
                .Builder()
                .setBarcodeFormats(
                    FirebaseVisionBarcode.FORMAT_QR_CODE,
                    FirebaseVisionBarcode.FORMAT_DATA_MATRIX,
                    FirebaseVisionBarcode.FORMAT_AZTEC
                )
                .build()

            // detectInImage works asynchronously. doInBackground returns "" right after
            // registering the listeners, and the listeners later handle the result and navigation.
            FirebaseVision.getInstance()
                .getVisionBarcodeDetector(options)
                .detectInImage(
                    FirebaseVisionImage.fromBitmap(
                        scaledBitmap
                    )
                )
                .addOnSuccessListener(
                    OnSuccessListener<List<FirebaseVisionBarcode>> { barcodes ->
                        activity.scanEnabled = true
                        activity.hideLoadingOverlay()
                        // Only the first barcode is used. If its rawValue is null, a toast is
                        // shown instead of opening the bill screen.
                        if (barcodes.size > 0) {
                            val barcode = barcodes[0]
                            val qrCode = barcode.rawValue
                            if (qrCode != null) {
                                QPayBillActivity.start(
                                    activity,
                                    qrCode
                                )
                            } else {
                                activity.hideLoadingOverlay()
                                activity.showToast(
                                    "Буруу QR код байна"
                                )
                            }
                        } else {
                            activity.hideLoadingOverlay()
                            activity.showToast("QR код олдсонгүй")
                        }
                    })
                .addOnFailureListener(
                    OnFailureListener {
                        activity.hideLoadingOverlay()
                        activity.showToast("QR код олдсонгүй")
                    })
            return ""
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraSource?.stop()
    }

    /**
     * The CameraSource is created only once, but a new frame processor is attached on every call,
     * for example once from initViews and once after permission is granted.
     */
    private fun initBarcodeDetector() {
        if (cameraSource == null)
            cameraSource =
                CameraSource(
                    this,
                    graphicOverlay!!
                )

        cameraSource!!.setMachineLearningFrameProcessor(
            object : BarcodeScanProcessor() {
                override fun onSuccess(barcodes: List<FirebaseVisionBarcode>, frameMetadata: Padding, graphicOverlay: GraphicOverlay) {
                    super.onSuccess(
                        barcodes,
                        frameMetadata,
                        graphicOverlay
                    )

                    // Frames are ignored while a gallery decode is running. When several codes are
                    // found, only the first one is used.
                    if (barcodes.isNotEmpty() && this@QrReaderActivity.scanEnabled) {
                        val barcode = barcodes[0]
                        val qrCode = barcode.rawValue
                        qrCode?.let {
                            // The preview is stopped before navigating, so no more frames are
                            // processed; onResume starts it again when the user comes back.
                            preview!!.stop()
                            val intent =
                                Intent(
                                    this@QrReaderActivity,
                                    QPayBillActivity_::class.java
                                )

                            // The bill screen receives the decoded text under the "qrCode" extra
                            // key.
                            intent.putExtra("qrCode", qrCode)
                            startActivity(intent)
                        }
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // The camera starts on every resume, including after returning from the bill screen or the
        // gallery picker.
        startCameraSource()
    }

    override fun onPause() {
        super.onPause()
        preview?.stop()
    }

    private fun hasCameraPermission(): Boolean {
        val hasCameraPermission =
            hasPermission(
                this,
                Manifest.permission.CAMERA
            )
        return hasCameraPermission != false
    }

    /**
     * Asks only for the camera permission. The request is skipped when the permission is already
     * granted, so the list is never empty when sent.
     */
    private fun requestCameraPermission() {
        val permissions = ArrayList<String>()
        if (!hasPermission(
                this,
                Manifest.permission.CAMERA
            )
        ) {
            permissions.add(
                Manifest.permission.CAMERA
            )
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(
                this,
                permissions.toTypedArray(),
                requestCode
            )
        }
    }

}
