package com.selrivo.youpu.user;

import android.widget.EditText;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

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

/**
 * The change-password job. The screen encrypts both passwords with its own built-in public key,
 * which is no valid RSA key: the encryption fails, no password is sent, and the backend refuses
 * the change, which the screen shows; the password stays as it was.
 */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UserPasswordActivityTest {

    private static UserPasswordActivity submit(String old, String changed, String confirm) throws Exception {
        MeSignedIn.as("carol", "carol123");
        UserPasswordActivity screen = Robolectric.buildActivity(UserPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.old_password_et)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password_et)).setText(changed);
        ((EditText) screen.findViewById(R.id.confirm_et)).setText(confirm);
        screen.findViewById(R.id.nav_right_tv).performClick();
        SignedIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        return screen;
    }

    @Test
    public void changeIsRefusedByTheBackendWithoutThePasswords() throws Exception {
        UserPasswordActivity screen = submit("carol123", "carol456", "carol456");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(SignedIn.http("/rest/unifiedLogin/login", "username=carol&password=carol123").contains("\"error_code\":\"0\""));
    }

    @Test
    public void differentConfirmationIsCaughtOnThePhone() throws Exception {
        UserPasswordActivity screen = submit("carol123", "carol456", "carol789");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pwd_not_same), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
