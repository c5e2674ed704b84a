package com.selrivo.youpu.login;

import android.app.Activity;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.db.GestureInfo;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.selrivo.youpu.FreshStart;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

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
 * The gesture-password job: a pattern drawn twice is kept as the user's lock; unlocking takes that pattern and
 * counts down the tries left for another. (The lock view hands a finished pattern to its OnCompleteListener,
 * the screen; the patterns here are handed on the same way.)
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

    @After
    public void end() throws Exception {
        FreshStart.end();
    }

    @Test
    public void aPatternSetTwiceUnlocksAndAnotherIsCounted() {
        GestureSettingActivity set = open(0);
        set.onComplete("03678");
        assertFalse(set.isFinishing());
        assertEquals(set.getString(R.string.please_input_again), ShadowToast.getTextOfLatestToast());
        set.onComplete("03678");
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertEquals("03678", GestureInfo.getPassword());
        assertTrue(GestureInfo.getStatus());

        GestureSettingActivity unlock = open(2);
        unlock.onComplete("012");
        assertFalse(unlock.isFinishing());
        assertEquals(String.format(unlock.getString(R.string.password_residue_degree), 4), ShadowToast.getTextOfLatestToast());
        unlock.onComplete("03678");
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }
}
