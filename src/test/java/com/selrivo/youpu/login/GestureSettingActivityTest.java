package com.selrivo.youpu.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.db.GestureInfo;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.selrivo.youpu.FreshStart;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.view.GestureLockView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gesture-password job: a pattern drawn twice on the lock is kept as the user's lock; unlocking takes that
 * pattern and counts down the tries left for another.
 */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class GestureSettingActivityTest {

    @Before
    public void signedIn() throws Exception {
        FreshStart.begin();
        SignedIn.as("carol", "carol123");
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication()); // as the app's start-up (YSApplicationLike) does
    }

    private static GestureSettingActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureSettingActivity.class)
                .putExtra(Consts.Gesture.GESTURE_TYPE, type);
        return Robolectric.buildActivity(GestureSettingActivity.class, intent).setup().get();
    }

    /** A finger drawn over the lock's points (0 to 8 by rows), as the lock view lays them out on its first frame. */
    private static void draw(GestureSettingActivity screen, int... points) throws Exception {
        GestureLockView lock = screen.findViewById(R.id.gestureLockView);
        lock.draw(new Canvas(Bitmap.createBitmap(lock.getWidth(), lock.getHeight(), Bitmap.Config.ARGB_8888)));
        float side = Math.min(lock.getWidth(), lock.getHeight());
        MotionEvent[] touches = new MotionEvent[points.length + 1];
        for (int i = 0; i <= points.length; i++) {
            int p = points[Math.min(i, points.length - 1)];
            touches[i] = MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    (lock.getWidth() - side) / 2 + side % 16 + side * (1 + 3 * (p % 3)) / 8, (lock.getHeight() - side) / 2 + side * (1 + 3 * (p / 3)) / 8, 0);
        }
        SignedIn.waitFor(() -> lock.dispatchTouchEvent(touches[0])); // the lock takes a finger again once it cleared the last one
        for (int i = 1; i <= points.length; i++) lock.dispatchTouchEvent(touches[i]);
    }

    @After
    public void end() throws Exception {
        FreshStart.end();
    }

    @Test
    public void aPatternSetTwiceUnlocksAndAnotherIsCounted() throws Exception {
        GestureSettingActivity set = open(0);
        draw(set, 0, 3, 6, 7, 8);
        assertFalse(set.isFinishing());
        assertEquals(set.getString(R.string.please_input_again), ShadowToast.getTextOfLatestToast());
        draw(set, 0, 3, 6, 7, 8);
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertEquals("03678", GestureInfo.getPassword());
        assertTrue(GestureInfo.getStatus());

        GestureSettingActivity unlock = open(2);
        draw(unlock, 0, 1, 2, 5, 8);
        assertFalse(unlock.isFinishing());
        assertEquals(String.format(unlock.getString(R.string.password_residue_degree), 4), ShadowToast.getTextOfLatestToast());
        draw(unlock, 0, 3, 6, 7, 8);
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }
}
