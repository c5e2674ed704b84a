package com.selrivo.youpu.app.checking3;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.schedule.NewScheduleActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sign reminders, a rule: a reminder switched off on the server arms no alarm; the one still on does. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SignRemindOffTest {

    @Test
    public void aSwitchedOffReminderArmsNoAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the off-duty reminder was switched off (on another device)
        String token = JsonParser.parseString(SignedIn.http("/sign/index/webLogin", "memberId=3001")).getAsJsonObject().get("data").getAsString();
        SignedIn.http("/sign/noticeConfig/set50", "token=" + token + "&type=1&noticeSwitch=0&time=18:05");

        SignMainActivity2 activity = Robolectric.buildActivity(SignMainActivity2.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        SignedIn.waitFor(() -> !alarms.getScheduledAlarms().isEmpty());
        Thread.sleep(500);   // time for a second alarm to be armed, were it on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("com.loonggg.alarm.clock", shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getAction());
    }
}
