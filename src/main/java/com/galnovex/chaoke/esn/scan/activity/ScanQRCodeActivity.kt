/*
 * Hosts a continuous barcode scanner from the HMS scan kit inside this screen's layout, with a
 * square overlay frame, a torch toggle, a back button and a pick-a-local-picture action. Init
 * inflates the binding, sizes the frame, builds the RemoteView and wires the nav bar, in that
 * order. Each decoded batch pauses scanning and hands the first code, converted to a ZXing Result,
 * to ScanResult. Scanning resumes on a ResumeScanEvent from EventBus or after an activity result.
 * The activity's start, resume, pause, stop, destroy, permission and activity-result callbacks are
 * all forwarded to the RemoteView.
 */
package com.galnovex.chaoke.esn.scan.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import com.huawei.hms.hmsscankit.OnResultCallback
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.galnovex.chaoke.base.esn.MRxFragmentActivity
import com.galnovex.chaoke.base.esn.databinding.ActivityScanQrCodeBinding
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.chaoke.base.esn.util.DensityUtils
import com.galnovex.chaoke.base.esn.util.StatusBarUtil
import com.galnovex.chaoke.esn.scan.ResumeScanEvent
import com.galnovex.chaoke.esn.scan.ScanResult
import com.galnovex.chaoke.esn.scan.view.ScanFrameView
import de.greenrobot.event.EventBus
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.ResultPoint

class ScanQRCodeActivity : MRxFragmentActivity() {

    private lateinit var binding: ActivityScanQrCodeBinding
    private lateinit var remoteView: RemoteView
    /**
     * Square scan window in pixels, computed once in setupFrameView and only passed to the overlay
     * view.
     */
    private lateinit var frameRect: Rect

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        binding = ActivityScanQrCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The frame view is set up before remoteView is assigned; this works because the torch
        // listener reads remoteView only when tapped, after initRemoteView has run.
        setupFrameView()
        initRemoteView(savedInstanceState)
        setupNavBar()
    }

    /**
     * Called by greenrobot EventBus on the main thread while registered (from onStart to onStop),
     * and restarts the continuous scanning that onResult paused.
     */
    fun onEventMainThread(resumeScanEvent: ResumeScanEvent) {
        remoteView.resumeContinuouslyScan()
    }

    private fun setupFrameView() {
        frameRect = computeFrameRect()
        binding.frameView.apply {
            setFrameRect(frameRect)
            setOnTorchToggleListener(object : ScanFrameView.OnTorchToggleListener {
                override fun onTorchToggle(torchOn: Boolean) {
                    remoteView.switchLight()
                }
            })
        }
    }

    private fun initRemoteView(savedInstanceState: Bundle?) {
        remoteView = RemoteView.Builder()
            .setContext(this)
            .setContinuouslyScan(true)
            .build()
            .apply {
            setOnResultCallback(object : OnResultCallback {
                override fun onResult(scans: Array<out HmsScan>?) {
                    // Only the first code of a non-empty batch is used, and scanning is paused
                    // first so continuous mode delivers no more results until resumed.
                    if (!scans.isNullOrEmpty()) {
                        remoteView.pauseContinuouslyScan()
                        ScanResult.INSTANCE.jumpScan(scans[0].convertToZxing(), null, this@ScanQRCodeActivity)
                    }
                }
            })
        }
        remoteView.onCreate(savedInstanceState)
        // Index 0 puts the camera view beneath every other child of flScanContent.
        binding.flScanContent.addView(remoteView, 0)
    }

    private fun setupNavBar() {
        binding.navBar.leftBt.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) = finish()
        })
        binding.navBar.rightTv.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                // Live scanning is paused before the local picture is chosen, and onActivityResult
                // resumes it.
                remoteView.pauseContinuouslyScan()
                remoteView.selectPictureFromLocalFile()
            }
        })
    }

    /**
     * Builds a square centred horizontally: an eighth of the screen width is cut from each side,
     * and the height equals the remaining width. For example, a width of 1080 px gives left 135,
     * right 945 and a side of 810. With a 1920 px screen, a 72 px status bar and a 132 px nav bar,
     * scanAreaHeight is 1716, so top is 1716/9 = 190 and bottom is 1000.
     */
    private fun computeFrameRect(): Rect {
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(this)
        val navBarHeightPx = DensityUtils.dipTopx(this, 44f)
        val screenHeight = DensityUtils.getScreenHeight(this)
        val scanAreaHeight = screenHeight - navBarHeightPx - statusBarHeight
        val sideMargin = DensityUtils.getScreenWidth(this) / 8
        val topGap = scanAreaHeight / 9
        return Rect().apply {
            left = sideMargin
            right = DensityUtils.getScreenWidth(this@ScanQRCodeActivity) - sideMargin
            top = topGap
            bottom = top + (right - left)
        }
    }

    private fun HmsScan.convertToZxing(): Result {
        // This is null when HMS gives no corner points; otherwise each point keeps its x and y as
        // floats.
        val pts = this.cornerPoints?.map { ResultPoint(it.x.toFloat(), it.y.toFloat()) }?.toTypedArray()
        // Maps HMS scan types to ZXing formats: ITF14 becomes ITF, and any unlisted type falls
        // back to QR_CODE.
        val format = when (this.scanType) {
            HmsScan.AZTEC_SCAN_TYPE -> BarcodeFormat.AZTEC
            HmsScan.CODABAR_SCAN_TYPE -> BarcodeFormat.CODABAR
            HmsScan.CODE39_SCAN_TYPE -> BarcodeFormat.CODE_39
            HmsScan.CODE93_SCAN_TYPE -> BarcodeFormat.CODE_93
            HmsScan.CODE128_SCAN_TYPE -> BarcodeFormat.CODE_128
            HmsScan.DATAMATRIX_SCAN_TYPE -> BarcodeFormat.DATA_MATRIX
            HmsScan.EAN8_SCAN_TYPE -> BarcodeFormat.EAN_8
            HmsScan.EAN13_SCAN_TYPE -> BarcodeFormat.EAN_13
            HmsScan.ITF14_SCAN_TYPE -> BarcodeFormat.ITF
            HmsScan.PDF417_SCAN_TYPE -> BarcodeFormat.PDF_417
            HmsScan.UPCCODE_A_SCAN_TYPE -> BarcodeFormat.UPC_A
            HmsScan.UPCCODE_E_SCAN_TYPE -> BarcodeFormat.UPC_E
            HmsScan.QRCODE_SCAN_TYPE -> BarcodeFormat.QR_CODE
            else -> BarcodeFormat.QR_CODE
        }
        // The raw text and bytes pass through unchanged, together with the converted points and
        // format.
        return Result(this.originalValue, this.originValueByte, pts, format)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the RemoteView also receives the permission result.
        remoteView.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Resumes the scan paused by the local-picture action before the result is forwarded.
        remoteView.resumeContinuouslyScan()
        remoteView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        remoteView.onStart()
        // The activity is registered only while started, so a ResumeScanEvent posted while the
        // screen is stopped is not received.
        EventBus.getDefault().register(this@ScanQRCodeActivity)
        super.onStart()
    }

    override fun onResume() {
        remoteView.onResume()
        super.onResume()
    }

    override fun onPause() {
        remoteView.onPause()
        super.onPause()
    }

    override fun onStop() {
        remoteView.onStop()
        EventBus.getDefault().unregister(this@ScanQRCodeActivity)
        super.onStop()
    }

    override fun onDestroy() {
        remoteView.onDestroy()
        super.onDestroy()
    }

}
