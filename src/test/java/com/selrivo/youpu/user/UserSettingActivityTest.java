package com.selrivo.youpu.user;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings jobs: each row shows and opens its screen; logging out from the settings ends the session on the backend and on the phone. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

    private static int status(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.baseUrl() + "/rest/user/getUserInfoInQz?access_token=" + token).openConnection();
        return c.getResponseCode();
    }

    @Test
    public void eachRowShowsAndOpensItsScreen() throws Exception {
        MeSignedIn.as("alice", "alice123");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertTrue(((TextView) settings.findViewById(R.id.tv_version_name)).getText().toString().startsWith("V6.0.0(13002)"));
        for (int id : new int[]{R.id.user_mamager_rl, R.id.user_new_message_remind, R.id.rl_mult_lan_row, R.id.font_size_row,
                R.id.rl_call_identify, R.id.about, R.id.user_feed_back, R.id.user_recommend}) {
            View row = settings.findViewById(id);
            assertTrue(row.getHeight() > 0);
            Taps.pause();
            row.performClick();
            assertNotNull(shadowOf(settings).getNextStartedActivity());
        }
    }

    @Test
    public void logoutFromSettingsEndsTheSession() throws Exception {
        LoginInfo me = MeSignedIn.as("bob", "bob123");
        assertEquals(200, status(me.getAccessToken()));
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.user_logout_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_btn).performClick();
        SignedIn.waitFor(() -> {
            try {
                return status(me.getAccessToken()) == 401;
            } catch (Exception e) {
                return false;
            }
        });

        assertEquals(401, status(me.getAccessToken()));
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getContext()).getBoolean("islogin", true));
    }
}
