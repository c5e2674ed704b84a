package com.selrivo.youpu.scan;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Arrays;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.call;
import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan-with-a-page job: a page opens the scanner with its own page embedded; a code the camera sees is handed to that page's callback. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class WWCaptureActivityTest {

    @Test
    public void aScannedCodeReachesTheEmbeddedPage() throws Exception {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back); // the device's back camera
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/workbench/h5.notice/index.html");
        String embedded = StandIns.baseUrl() + "/standin/workbench/h5.expense/index.html";
        call(page, "scanQrCode2", "{\"url\":\""
                + embedded + "\",\"callback\":\"onCode\",\"openCamera\":true,\"floatScan\":true}");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(WWCaptureActivity.class.getName(), intent.getComponent().getClassName());
        WWCaptureActivity scanner = Robolectric.buildActivity(WWCaptureActivity.class, intent).setup().get();
        WebBrowserFragment inner = (WebBrowserFragment) scanner.getSupportFragmentManager().findFragmentByTag("capture_with_webview_fragment");
        SignedIn.waitFor(() -> inner.getWebView() != null && shadowOf(inner.getWebView()).getLastLoadedUrl() != null);
        assertEquals(embedded, shadowOf(inner.getWebView()).getLastLoadedUrl());
        inner.getWebView().getWebViewClient().onPageFinished(inner.getWebView(), embedded); // the embedded page has loaded

        android.view.View frameView = scanner.findViewById(R.id.preview_cl);
        SignedIn.waitFor(() -> frameView.getWidth() > 0); // the scan frame is laid out
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = camera(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // the user aims the code into the floating frame
        byte[] frame = frame("ASSET-42", size.width, size.height, scanner.getCameraManager().getScanRectInPreview());
        ShadowWebView web = shadowOf(inner.getWebView());
        SignedIn.waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame); // the preview's next frame
            return String.valueOf(web.getLastEvaluatedJavascript()).contains("onCode");
        });
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script, script.contains("qrString") && script.contains("ASSET-42"));
    }

    private static Camera camera(WWCaptureActivity scanner) throws Exception {
        Field open = com.galnovex.chaoke.zxing.camera.CameraManager.class.getDeclaredField("camera");
        open.setAccessible(true);
        Object opened = open.get(scanner.getCameraManager());
        return (Camera) opened.getClass().getMethod("getCamera").invoke(opened);
    }

    /** A landscape NV21 preview frame showing text as a QR code inside area (in the portrait-rotated frame). */
    private static byte[] frame(String text, int width, int height, android.graphics.Rect area) throws Exception {
        int side = Math.min(area.width(), area.height()) * 4 / 5;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 255);
        Arrays.fill(data, width * height, data.length, (byte) 128);
        int left = area.centerX() - side / 2;
        int top = area.centerY() - side / 2;
        for (int py = 0; py < side; py++) {
            for (int px = 0; px < side; px++) {
                if (code.get(px, py)) {
                    // portrait (px, py) is landscape (x = py, y = height - 1 - px)
                    data[(height - 1 - (left + px)) * width + top + py] = 0;
                }
            }
        }
        return data;
    }
}
