package com.selrivo.youpu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The continuous shooting job: a page asks for photos; each shutter tap saves the camera's picture, and done hands their files back. */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = ContinuousShootingActivityTest.DeviceCamera.class)
@RunWith(RobolectricTestRunner.class)
public class ContinuousShootingActivityTest {

    /** The device's camera: a shot is a small JPEG picture. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            if (jpeg != null) {
                jpeg.onPictureTaken(out.toByteArray(), null);
            }
        }
    }

    /** The view's holder as the device hands it over once its surface exists. */
    private static SurfaceHolder deviceSurface(SurfaceHolder holder) {
        Surface surface = new Surface(new SurfaceTexture(0));
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> "getSurface".equals(method.getName()) ? surface : method.invoke(holder, args));
    }

    @Test
    public void shotsAreSavedAndHandedBack() throws Exception {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        com.galnovex.sns.im.core.YYIMChat.getInstance().init(app); // as the start-up does (the IM library's storage folders)
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/workbench/h5.notice/index.html");
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"continuousShoot2\",\"data\":{\"count\":3},\"callbackId\":\"cb_1\"}]");
        SignedIn.waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        ContinuousShootingActivity camera = Robolectric.buildActivity(ContinuousShootingActivity.class, intent).setup().get();
        SurfaceView preview = camera.findViewById(R.id.mVideoView);
        SurfaceHolder holder = deviceSurface(preview.getHolder());
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        TextView count = camera.findViewById(R.id.tv_count);
        camera.findViewById(R.id.button_capture).performClick();
        SignedIn.waitFor(() -> "1".contentEquals(count.getText()));
        camera.findViewById(R.id.button_capture).performClick();
        SignedIn.waitFor(() -> "2".contentEquals(count.getText()));
        assertEquals("2", count.getText().toString());
        camera.findViewById(R.id.tv_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String[] paths = shadowOf(camera).getResultIntent().getStringArrayExtra("all_path");
        assertEquals(2, paths.length);
        for (String path : paths) {
            assertTrue(path, new File(path).length() > 0);
        }
    }

    @Test
    public void quickTapsTakeNoMorePhotosThanAsked() throws Exception {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        com.galnovex.sns.im.core.YYIMChat.getInstance().init(app);
        SignedIn.as("alice", "alice123");
        Intent intent = new Intent(app, ContinuousShootingActivity.class).putExtra("extra_photo_count", 2).putExtra("op_type", 1);
        ContinuousShootingActivity camera = Robolectric.buildActivity(ContinuousShootingActivity.class, intent).setup().get();
        SurfaceView preview = camera.findViewById(R.id.mVideoView);
        SurfaceHolder holder = deviceSurface(preview.getHolder());
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        TextView count = camera.findViewById(R.id.tv_count);
        for (int i = 0; i < 3; i++) {
            camera.findViewById(R.id.button_capture).performClick(); // faster than a shot is saved
        }
        SignedIn.waitFor(() -> "2".contentEquals(count.getText()));
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2", count.getText().toString());
    }
}
