package com.galnovex.email;

import android.view.View;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.email.bean.MailApp;
import com.galnovex.email.db.MailDBHelper;
import com.selrivo.youpu.SignedIn;

import org.json.JSONObject;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The company mailbox (GreenMail through the stand-in's mail settings): binding it on the mail home. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MailMainFragmentTest {

    @Before
    public void signIn() throws Exception {
        // carol: no other test saves her mail login on the backend, so her bind page starts empty
        MailSignedIn.as("carol", "carol123");
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneBindsTheMailboxForBothBindScreens() throws Exception {
        MailMainActivity refused = MailSignedIn.bind("carol", "wrong").get();
        assertEquals("@example.com", ((android.widget.TextView) refused.findViewById(R.id.mail_name)).getText().toString());
        assertEquals(refused.getString(R.string.email_email_pwd_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(MailDBHelper.getInstance().getEmailUserInfo());

        MailMainActivity bound = MailSignedIn.bind("carol", "carol123").get();
        assertEquals(View.VISIBLE, bound.findViewById(R.id.rl_parent_mail_main).getVisibility());
        assertEquals("carol123", MailDBHelper.getInstance().getEmailUserInfo().getPassword());
        // the login went to the backend encrypted; the bind screen reads it back and binds by itself
        SignedIn.waitFor(() -> !savedLogin().isEmpty());
        MailApp.clearCache(RuntimeEnvironment.getApplication(), true);
        BindMailActivity again = Robolectric.buildActivity(BindMailActivity.class).setup().get();
        SignedIn.waitFor(again::isFinishing);
        assertTrue(again.isFinishing());
        assertEquals("carol", MailDBHelper.getInstance().getEmailUserInfo().getUserName());
        assertFalse(MailApp.session == null);
    }

    private static String savedLogin() {
        try {
            return new JSONObject(SignedIn.http("/rest/emailConfigure/configure?access_token="
                    + UserInfoManager.getInstance().getAccessToken(), null)).getJSONObject("data").getString("cryptography");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
