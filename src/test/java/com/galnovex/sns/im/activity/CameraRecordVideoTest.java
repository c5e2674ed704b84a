package com.galnovex.sns.im.activity;

import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.R;
import com.selrivo.youpu.start.DeviceCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera page's video: a finger held on the shutter (the window gets its touches) records a clip, and its lift opens the clip's preview. */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = {DeviceCamera.class, DeviceCamera.Recorder.class})
@RunWith(RobolectricTestRunner.class)
public class CameraRecordVideoTest {

    @Test
    public void aHeldShutterRecordsAClip() throws Exception {
        ImSignedIn.as("alice", "alice123"); // the IM's start-up gives its storage folders
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // the phone's back camera
        DeviceCamera.camcorder();
        CameraRecordActivity camera = Robolectric.buildActivity(CameraRecordActivity.class).setup().get();
        camera.surfaceCreated(DeviceCamera.holder((SurfaceView) camera.findViewById(R.id.camera_record_surface)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the page out

        View shutter = camera.findViewById(R.id.camera_record_btn);
        assertTrue(shutter.isShown() && shutter.getWidth() > 0);
        int[] at = new int[2];
        shutter.getLocationInWindow(at);
        float x = at[0] + shutter.getWidth() / 2f, y = at[1] + shutter.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        shutter.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // held: a long press, then two seconds of recording
        shutter.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));

        ShadowActivity.IntentForResult preview = shadowOf(camera).getNextStartedActivityForResult();
        assertNotNull(preview);
        assertEquals(CameraRecordPreViewActivity.TYPE_VIDEO, preview.intent.getIntExtra(CameraRecordPreViewActivity.EXTRA_MEDIA_TYPE, -1));
        assertTrue(new File(preview.intent.getStringExtra(CameraRecordPreViewActivity.EXTRA_MEDIA_PATH)).length() > 0);
    }
}
