package com.selrivo.youpu;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.selrivo.youpu.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The auto-login job: after a login, the next start of the login screen goes straight to the main screen on the saved credentials. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Before
    public void freshStart() throws Exception {
        FreshStart.begin();
        StandIns.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void end() throws Exception {
        FreshStart.end();
    }

    @Test
    public void theSavedLoginOpensTheMainScreenWithoutTheForm() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) first.findViewById(R.id.username)).setText("13800000002");
        ((EditText) first.findViewById(R.id.password)).setText("bob123");
        first.findViewById(R.id.login_btn).performClick();
        SignedIn.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get(); // the app started anew
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(LoginActivity.EXTRA_STATUS_JUST_AUTO_LOGIN, false));
        assertTrue(again.isFinishing());
        assertEquals(3002, UserInfoManager.getInstance().getMuserId());

        UserInfoManager.getInstance().logout(); // signed out: the form again
        LoginActivity afterLogout = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(afterLogout).getNextStartedActivity());
    }
}
