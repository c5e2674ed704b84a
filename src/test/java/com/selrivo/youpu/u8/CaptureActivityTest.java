package com.selrivo.youpu.u8;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product-scan job: a page opens the U8 scanner, the camera's frame is decoded, the page is asked for the product and the screen lists it. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void aScannedProductIsLookedUpByThePageAndListed() throws Exception {
        ShadowChoreographer.setPaused(true); // frames come as time passes: the crop view re-lays itself out on each
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back); // the device's back camera
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/workbench/h5.notice/index.html");
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"capture\",\"data\":{},\"callbackId\":\"cb_1\"}]");
        Intent intent = shadowOf(page).getNextStartedActivity();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.capture_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }

        // the camera shows a product's code
        Camera camera = camera(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("P-10086", size.width, size.height));
        ShadowWebView web = shadowOf(page.getFragment().getWebView());
        SignedIn.waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("u8GetProductInfo"));
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script, script.contains("P-10086"));

        // the page answers the product
        Matcher id = Pattern.compile("callbackId\\\\\"\\s*:\\s*\\\\\"([^\\\\\"]+)").matcher(script);
        assertTrue(script, id.find());
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage("[{\"responseId\":\"" + id.group(1)
                + "\",\"responseData\":{\"count\":\"1\",\"allIsum\":\"25.50\",\"content\":[{\"id\":\"cinvcode\",\"name\":\"Code\",\"value\":\"P-10086\"}]}}]");
        TextView total = scanner.findViewById(R.id.tv_product_sum);
        SignedIn.waitFor(() -> total.getText().toString().contains("25.50"));
        assertEquals("共 1 件，合计 25.50 元", total.getText().toString());
    }

    @Test
    public void aClearedQuantityIsAskedAgainOnPlus() throws Exception {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/workbench/h5.notice/index.html");
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"capture\",\"data\":{},\"callbackId\":\"cb_1\"}]");
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, shadowOf(page).getNextStartedActivity())
                .setup().visible().get();
        SurfaceView preview = scanner.findViewById(R.id.capture_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = camera(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("P-10086", size.width, size.height));
        ShadowWebView web = shadowOf(page.getFragment().getWebView());
        SignedIn.waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("u8GetProductInfo"));
        Matcher id = Pattern.compile("callbackId\\\\\"\\s*:\\s*\\\\\"([^\\\\\"]+)").matcher(web.getLastEvaluatedJavascript());
        assertTrue(id.find());
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage("[{\"responseId\":\"" + id.group(1)
                + "\",\"responseData\":{\"count\":\"2\",\"allIsum\":\"51.00\",\"content\":[{\"id\":\"iquantity\",\"name\":\"Quantity\",\"value\":\"2\"}]}}]");
        RecyclerView rows = scanner.findViewById(R.id.rv_attachment);
        SignedIn.waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).getWidth() > 0);
        Taps.pause();

        // the user opens the quantity, clears it and taps plus
        Taps.shown(rows.getChildAt(0).findViewById(R.id.tv_item_value));
        Dialog edit = ShadowDialog.getLatestDialog();
        SignedIn.waitFor(() -> edit.findViewById(R.id.tv_add).getWidth() > 0);
        EditText value = edit.findViewById(R.id.et_dialog_value);
        value.setText("");
        Taps.shown(edit.findViewById(R.id.tv_add));

        assertTrue(edit.isShowing());
        assertEquals("", value.getText().toString());
        assertEquals("请输入正确的数量", ShadowToast.getTextOfLatestToast());
    }

    private static Camera camera(CaptureActivity scanner) throws Exception {
        Field manager = CaptureActivity.class.getDeclaredField("cameraManager");
        manager.setAccessible(true);
        Object cameraManager = manager.get(scanner);
        Field open = com.galnovex.chaoke.zxing.camera.CameraManager.class.getDeclaredField("camera");
        open.setAccessible(true);
        Object opened = open.get(cameraManager);
        return (Camera) opened.getClass().getMethod("getCamera").invoke(opened);
    }

    /** An NV21 preview frame showing text as a QR code in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 255);
        Arrays.fill(data, width * height, data.length, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    data[(top + y) * width + left + x] = 0;
                }
            }
        }
        return data;
    }
}
