package com.ixtavik.screenshare;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float window of a running share: started with the share, shown over other apps, dragged, taken down. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerTest {

    private static List<View> windows(Application app) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }

    @Test
    public void theFloatWindowShowsOverOtherAppsAndFollowsTheFinger() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenShareManager share = ScreenShareManager.getInstance();
        share.startScreenFloat(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenFloatWindowService.class.getName(), started.getComponent().getClassName());
        // the device runs the service the share started
        Robolectric.buildService(ScreenFloatWindowService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows(app).isEmpty());

        share.showFloatWindow();
        List<View> shown = windows(app);
        assertEquals(1, shown.size());
        View floating = shown.get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floating.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);

        long t = SystemClock.uptimeMillis();
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 105, 305, 0));
        // the grabbed point stays under the finger
        assertEquals(100, params.x);

        share.hideFloatWindow();
        assertTrue(windows(app).isEmpty());
        share.stopScreenFloat(app);
        assertEquals(ScreenFloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}

