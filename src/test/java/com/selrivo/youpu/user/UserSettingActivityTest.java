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
import com.selrivo.youpu.applet.data.db.GzipResourceForDB;
import com.selrivo.youpu.applet.data.repository.AppletCacheUtil;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings jobs: each row shows and opens its screen; clearing the cache empties the applets' resource cache and the
 * app goes on; logging out from the settings ends the session on the backend and on the phone.
 */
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
        assertEquals("V6.0.0(13002)", ((TextView) settings.findViewById(R.id.tv_version_name)).getText().toString());
        for (int id : new int[]{R.id.user_mamager_rl, R.id.user_new_message_remind, R.id.rl_mult_lan_row, R.id.font_size_row,
                R.id.rl_call_identify, R.id.about, R.id.user_feed_back, R.id.user_recommend}) {
            View row = settings.findViewById(id);
            assertTrue(row.getHeight() > 0);
            Taps.pause();
            row.performClick();
            assertNotNull(shadowOf(settings).getNextStartedActivity());
        }
    }

    /** A call of the applets' cache database off the main thread, as the app makes it (Room refuses the main thread). */
    private static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void clearCacheEmptiesTheAppletCache() throws Exception {
        MeSignedIn.as("carol", "carol123");
        GzipResourceForDB cached = new GzipResourceForDB();
        cached.setResourceId("1402");
        cached.setZipId("z1");
        cached.setZipPath("/applet/1402/z1");
        offMain(() -> {
            AppletCacheUtil.INSTANCE.saveGzipResourceToDb(cached);
            return null;
        });
        assertEquals("/applet/1402/z1", offMain(() -> AppletCacheUtil.INSTANCE.getGzipResource("1402", "z1")).getZipPath());

        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        Taps.pause();
        Taps.shown(settings.findViewById(R.id.user_clear_cache));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Callable<GzipResourceForDB> row = () -> offMain(() -> AppletCacheUtil.INSTANCE.getGzipResource("1402", "z1"));
        SignedIn.waitFor(() -> {
            try {
                return row.call() == null;
            } catch (Exception e) {
                return false;
            }
        });
        assertNull(row.call());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void clearCacheAsksWithARedConfirm() throws Exception {
        MeSignedIn.as("carol", "carol123");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        Taps.pause();
        Taps.shown(settings.findViewById(R.id.user_clear_cache));
        TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn);
        assertEquals(0xFFFA4F52, confirm.getCurrentTextColor()); // color_fa4f52, as the screen asks
    }

    @Test
    public void logoutFromSettingsEndsTheSession() throws Exception {
        LoginInfo me = MeSignedIn.as("bob", "bob123");
        assertEquals(200, status(me.getAccessToken()));
        MeActivity meScreen = Robolectric.buildActivity(MeActivity.class).setup().get();
        Taps.pause();
        meScreen.findViewById(R.id.setting).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(meScreen).getNextStartedActivityForResult();
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, asked.intent).setup().get();
        Taps.pause();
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

        // back on the Me screen, the result takes the user to the login screen
        shadowOf(meScreen).receiveResult(asked.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(com.selrivo.youpu.LoginActivity.class.getName(), shadowOf(meScreen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(meScreen.isFinishing());
    }
}
