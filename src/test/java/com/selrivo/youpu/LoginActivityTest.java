package com.selrivo.youpu;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.manager.LoginSPManager;
import com.selrivo.youpu.reg.CreateOrJoinCompanyActivity;
import com.selrivo.youpu.reg.Registered;
import com.selrivo.youpu.reg.VerifyCompanyListActivity;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The password login job: the backend checks the password the app encrypted; a right one opens the main screen, a wrong one is refused. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void openLogin() throws Exception {
        StandIns.start();
        // each test is a fresh start of the app, with no tap before it (Robolectric keeps statics, not the clock)
        Taps.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps closer than that are ignored
    }

    private Intent login(String account, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.username)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        SignedIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void passwordLoginOpensTheMainScreen() throws Exception {
        Intent next = login("13800000001", "alice123");
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3001, UserInfoManager.getInstance().getMuserId());
        assertNotNull(UserInfoManager.getInstance().getAccessToken());
        assertTrue(LoginSPManager.getInstance().isPasswordLogin());
        assertTrue(LoginSPManager.getInstance().isCurrentUsername("alice123")); // checks the saved password
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        assertNull(login("13800000001", "wrongpw9"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.login_btn).isClickable());
    }

    @Test
    public void anAccountRegisteredInTheAppSignsInWithItsPassword() throws Exception {
        String token = Registered.as("13900000061", "Ivy", "ivy12345").getAccessToken();
        assertEquals(CreateOrJoinCompanyActivity.class.getName(), login("13900000061", "ivy12345").getComponent().getClassName());

        // once its application to the company waits, it is no longer without a company: the verifying list opens
        SignedIn.http("/rest/NLUser/joinCompany", "companyId=1001&token=" + token);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(VerifyCompanyListActivity.class.getName(), login("13900000061", "ivy12345").getComponent().getClassName());
        assertEquals(1001, UserInfoManager.getInstance().getQzId());
    }
}
