package com.selrivo.youpu.user;

import android.widget.EditText;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;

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
 * The change-password job. The screen encrypts both passwords with the login's key; the backend checks the old
 * one, so a wrong old password is refused and a right one changes the password the next login takes.
 */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UserPasswordActivityTest {

    private static UserPasswordActivity submit(String old, String changed, String confirm) throws Exception {
        MeSignedIn.as("carol", "carol123");
        return fill(old, changed, confirm);
    }

    /** Fills in the form of the signed-in user and taps save, waiting for the answer's toast. */
    private static UserPasswordActivity fill(String old, String changed, String confirm) throws Exception {
        ShadowToast.reset();
        UserPasswordActivity screen = Robolectric.buildActivity(UserPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.old_password_et)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password_et)).setText(changed);
        ((EditText) screen.findViewById(R.id.confirm_et)).setText(confirm);
        Taps.reset();
        Taps.shown(screen.findViewById(R.id.nav_right_tv));
        SignedIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        return screen;
    }

    private static boolean signsIn(String password) throws Exception {
        return SignedIn.http("/rest/unifiedLogin/login", "username=carol&password=" + password).contains("\"error_code\":\"0\"");
    }

    @Test
    public void aRightOldPasswordChangesItAndAWrongOneIsRefused() throws Exception {
        UserPasswordActivity wrong = submit("carol999", "carol456", "carol456");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());

        UserPasswordActivity right = submit("carol123", "carol456", "carol456");
        assertEquals(right.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        assertTrue(right.isFinishing());
        assertTrue(signsIn("carol456"));
        assertFalse(signsIn("carol123"));
    }

    @Test
    public void theConfirmedPasswordIsTheOneSet() throws Exception {
        String before = signsIn("carol123") ? "carol123" : "carol456"; // the tests share the backend
        assertTrue(change(before, "carol789 ", "carol789"));
        assertTrue(signsIn("carol789"));
        assertTrue(change("carol789", before, before));
    }

    private static boolean change(String old, String changed, String confirm) throws Exception {
        MeSignedIn.as("carol", old);
        return fill(old, changed, confirm).getString(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void differentConfirmationIsCaughtOnThePhone() throws Exception {
        UserPasswordActivity screen = submit("carol123", "carol456", "carol789");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pwd_not_same), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
