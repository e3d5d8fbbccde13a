package com.dorvolor.cas.ui.screen.scan

import android.content.Intent
import android.graphics.ImageFormat
import androidx.camera.core.ImageProxy
import com.dorvolor.cas.R
import com.dorvolor.cas.databinding.ActivityQrcodeScanBinding
import com.dorvolor.cas.utils.PermissionUtil
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.BaseCameraScanActivity
import com.king.camera.scan.CameraScan
import com.king.camera.scan.FrameMetadata
import com.king.camera.scan.analyze.Analyzer

/**
 * 扫码: the camera preview under the viewfinder, with the flashlight toggled on ivFlashlight. The first QR code read
 * goes back to the caller in the extra CameraScan.SCAN_RESULT with RESULT_OK.
 */
class QRCodeScanActivity : BaseCameraScanActivity<String>() {

    override fun isContentView() = false

    /** Shows the binding's views; the base finds the preview and the flashlight by their ids and starts the camera. */
    override fun initUI() {
        setContentView(ActivityQrcodeScanBinding.inflate(layoutInflater).root)
        super.initUI()
    }

    override fun getPreviewViewId() = R.id.previewView

    override fun getFlashlightId() = R.id.ivFlashlight

    override fun startCamera() = PermissionUtil.getCameraLocal(this) { super.startCamera() }

    override fun createAnalyzer(): Analyzer<String> = QRCodeAnalyzer()

    override fun onScanResultCallback(result: AnalyzeResult<String>) {
        setResult(RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, result.result))
        finish()
    }
}

/** Reads a QR code from the luminance plane of a camera frame (ZXing). */
private class QRCodeAnalyzer : Analyzer<String> {
    private val reader = QRCodeReader()

    override fun analyze(image: ImageProxy, listener: Analyzer.OnAnalyzeListener<String>) {
        val plane = image.planes[0]
        val data = ByteArray(plane.buffer.remaining()).also { plane.buffer.get(it) }
        try {
            val source = PlanarYUVLuminanceSource(data, plane.rowStride, image.height, 0, 0, image.width, image.height, false)
            val text = reader.decode(BinaryBitmap(HybridBinarizer(source))).text
            val metadata = FrameMetadata(image.width, image.height, image.imageInfo.rotationDegrees)
            listener.onSuccess(AnalyzeResult(data, ImageFormat.YUV_420_888, metadata, text))
        } catch (e: Exception) {
            listener.onFailure(e)
        } finally {
            reader.reset()
        }
    }
}
