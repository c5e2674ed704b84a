// Stand-in for Huawei HMS Scan Kit: the scanning view. There is no camera preview here (the view
// stays empty): the host or a test plays the camera and hands a frame in with showToCamera, which
// the view on screen decodes with ZXing while it scans; a picture picked from local files with
// selectPictureFromLocalFile is decoded the same way. Results go to the result callback.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;

import java.io.IOException;
import java.io.InputStream;

public class RemoteView extends FrameLayout {

    public static final int REQUEST_CODE_PHOTO = 4371;

    public static class Builder {
        private Activity context;
        private boolean continuouslyScan = true;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, continuouslyScan);
        }
    }

    private final Activity activity;
    private final boolean continuouslyScan;
    private OnResultCallback callback;
    private boolean scanning;
    private boolean lightOn;

    /** The view that has the camera (resumed), or null. */
    private static RemoteView onScreen;

    /** The camera sees frame: the scanning view on screen decodes it; true when a code was reported. */
    public static boolean showToCamera(Bitmap frame) {
        RemoteView view = onScreen;
        if (view == null || !view.scanning || view.callback == null) {
            return false;
        }
        HmsScan scan = decode(frame);
        if (scan == null) {
            return false;
        }
        view.callback.onResult(new HmsScan[]{scan});
        return true;
    }

    private RemoteView(Activity activity, boolean continuouslyScan) {
        super(activity);
        this.activity = activity;
        this.continuouslyScan = continuouslyScan;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        scanning = true;
        onScreen = this;
    }

    public void onPause() {
        scanning = false;
        if (onScreen == this) {
            onScreen = null;
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        callback = null;
    }

    public void pauseContinuouslyScan() {
        scanning = false;
    }

    public void resumeContinuouslyScan() {
        scanning = true;
    }

    public boolean isScanning() {
        return scanning;
    }

    /** There is no camera torch here; the state is only remembered. */
    public boolean switchLight() {
        lightOn = !lightOn;
        return lightOn;
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public void selectPictureFromLocalFile() {
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("image/*");
        activity.startActivityForResult(pick, REQUEST_CODE_PHOTO);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PHOTO || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || callback == null) {
            return;
        }
        HmsScan scan = decode(data.getData());
        callback.onResult(scan == null ? new HmsScan[0] : new HmsScan[]{scan});
    }

    private HmsScan decode(Uri uri) {
        Bitmap bitmap;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
        return decode(bitmap);
    }

    private static HmsScan decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        Result result;
        try {
            result = new MultiFormatReader().decode(binary);
        } catch (NotFoundException e) {
            return null;
        }
        ResultPoint[] resultPoints = result.getResultPoints();
        Point[] corners = null;
        if (resultPoints != null) {
            corners = new Point[resultPoints.length];
            for (int i = 0; i < resultPoints.length; i++) {
                corners[i] = new Point((int) resultPoints[i].getX(), (int) resultPoints[i].getY());
            }
        }
        return new HmsScan(result.getText(), result.getRawBytes(), corners, scanType(result.getBarcodeFormat()));
    }

    private static int scanType(BarcodeFormat format) {
        switch (format) {
            case QR_CODE: return HmsScan.QRCODE_SCAN_TYPE;
            case AZTEC: return HmsScan.AZTEC_SCAN_TYPE;
            case DATA_MATRIX: return HmsScan.DATAMATRIX_SCAN_TYPE;
            case PDF_417: return HmsScan.PDF417_SCAN_TYPE;
            case CODE_39: return HmsScan.CODE39_SCAN_TYPE;
            case CODE_93: return HmsScan.CODE93_SCAN_TYPE;
            case CODE_128: return HmsScan.CODE128_SCAN_TYPE;
            case EAN_13: return HmsScan.EAN13_SCAN_TYPE;
            case EAN_8: return HmsScan.EAN8_SCAN_TYPE;
            case ITF: return HmsScan.ITF14_SCAN_TYPE;
            case UPC_A: return HmsScan.UPCCODE_A_SCAN_TYPE;
            case UPC_E: return HmsScan.UPCCODE_E_SCAN_TYPE;
            case CODABAR: return HmsScan.CODABAR_SCAN_TYPE;
            default: return HmsScan.OTHER_FORM;
        }
    }
}
