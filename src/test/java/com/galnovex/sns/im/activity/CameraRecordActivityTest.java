package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.R;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.start.DeviceCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera page's photo: a tap on the shutter takes a picture, whose preview's confirm hands the photo back to the page that opened the camera. */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = DeviceCamera.class)
@RunWith(RobolectricTestRunner.class)
public class CameraRecordActivityTest {

    @Test
    public void aTappedPhotoGoesBackToTheCaller() throws Exception {
        ImSignedIn.as("alice", "alice123"); // the IM's start-up gives its storage folders
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // the phone's back camera
        CameraRecordActivity camera = Robolectric.buildActivity(CameraRecordActivity.class).setup().get();
        camera.surfaceCreated(DeviceCamera.holder((SurfaceView) camera.findViewById(R.id.camera_record_surface))); // the preview's surface comes

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the page out
        View shutter = camera.findViewById(R.id.camera_record_btn);
        assertTrue(shutter.isShown() && shutter.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a single tap, not a double one
        ImSignedIn.waitFor(() -> shadowOf(camera).peekNextStartedActivityForResult() != null); // the photo is saved, then previewed
        ShadowActivity.IntentForResult preview = shadowOf(camera).getNextStartedActivityForResult();
        CameraRecordPreViewActivity page = Robolectric.buildActivity(CameraRecordPreViewActivity.class, preview.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Taps.shown(page.findViewById(R.id.confirm_btn));
        shadowOf(camera).receiveResult(preview.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent photo = shadowOf(camera).getResultIntent();
        assertEquals(2, photo.getIntExtra("media_type", 0));
        assertNotNull(BitmapFactory.decodeFile(photo.getStringExtra("media_path")));
        assertTrue(camera.isFinishing());
    }
}
