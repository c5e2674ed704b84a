package com.selrivo.youpu;

import android.app.Dialog;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.start.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company-space expiry notice stays in force: the user of a space with no paid time (the stand-in's default) is told so after sign-in and signed out. */
@LazyApplication(LazyLoad.ON)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class MainActivityExpiryTest {

    @Test
    public void expiredSpaceSignsTheUserOut() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandIns.start(); // the company as seeded: its paid time is over
        RuntimeEnvironment.getApplication();
        SignedIn.unpaid("alice", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog notice = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.greeting_tv) != null) notice = shown;
        }
        assertTrue(notice.isShowing());
        assertEquals(main.getString(R.string.expired_alert), ((TextView) notice.findViewById(R.id.greeting_tv)).getText().toString());
        notice.findViewById(R.id.ok_bt).performClick();
        SignedIn.waitFor(main::isFinishing);

        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserInfoManager.getInstance().isLoginInfoValid());
    }
}
