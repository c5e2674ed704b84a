package com.selrivo.youpu.login;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.db.GestureInfo;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.selrivo.youpu.FreshStart;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The gesture lock on return: with the lock on, the app that comes back after five minutes in the background asks for the pattern. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class GestureManagerActivityTest {

    @After
    public void end() throws Exception {
        FreshStart.end();
    }

    @Test
    public void theLockAsksForThePatternWhenTheAppComesBack() throws Exception {
        FreshStart.begin();
        SignedIn.as("carol", "carol123");
        ActivityLifecycleUtils.init(RuntimeEnvironment.getApplication()); // as the app's start-up (YSApplicationLike) does
        GestureInfo.insertOrUpdate("03678"); // the lock carol set (GestureSettingActivityTest)
        GestureInfo.setStatus(true);
        ActivityController<GestureManagerActivity> settings = Robolectric.buildActivity(GestureManagerActivity.class).setup();

        settings.pause().stop(); // the Home key: the app goes to the background
        SignedIn.waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(settings.get()).getBoolean("key_login_is_app_active", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        settings.restart().resume(); // its icon brings it back
        SignedIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GestureSettingActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(2, asked.getIntExtra(Consts.Gesture.GESTURE_TYPE, 0)); // the page that asks for the pattern
    }

    @Test
    public void aShortTripAfterALongStayInTheAppDoesNotAskForThePattern() throws Exception {
        FreshStart.begin();
        SignedIn.as("carol", "carol123");
        java.lang.reflect.Field started = ActivityLifecycleUtils.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        started.setInt(null, 0); // a fresh process: no screen started yet (an earlier test's screen is still counted)
        ActivityLifecycleUtils.init(RuntimeEnvironment.getApplication());
        GestureInfo.insertOrUpdate("03678");
        GestureInfo.setStatus(true);
        ActivityController<GestureManagerActivity> settings = Robolectric.buildActivity(GestureManagerActivity.class).setup();

        settings.pause().stop(); // a minute in the background
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        settings.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // then five minutes in the app
        settings.pause().stop(); // and ten seconds in the background
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settings.restart().resume();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();

        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        settings.pause().stop().destroy();
        assertNull(asked);
    }
}
