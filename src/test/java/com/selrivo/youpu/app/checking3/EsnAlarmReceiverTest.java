package com.selrivo.youpu.app.checking3;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.schedule.NewScheduleActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign reminders: the sign screen arms the server's reminders as alarms; when the off-duty one is due and the user has not signed, a reminder is posted. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class EsnAlarmReceiverTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theDueOffDutyAlarmPostsAReminder() throws Exception {
        // the phone's zone: the reminders take the shift's times and work dates as China time
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();
        // location granted, but no position fix: the screen does not sign by itself
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the main screen's receiver of the sign alarms (MainActivity registers it so)
        EsnAlarmReceiver receiver = new EsnAlarmReceiver();
        app.registerReceiver(receiver, new IntentFilter("com.loonggg.alarm.clock"));
        app.registerReceiver(receiver, new IntentFilter("com.offduty.alarm.clock"));

        SignMainActivity2 activity = Robolectric.buildActivity(SignMainActivity2.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        SignedIn.waitFor(() -> alarms.getScheduledAlarms().size() == 2);
        List<ShadowAlarmManager.ScheduledAlarm> armed = alarms.getScheduledAlarms();
        assertEquals(2, armed.size());

        ShadowAlarmManager.ScheduledAlarm offDuty = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : armed) {
            if ("com.offduty.alarm.clock".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) offDuty = alarm;
        }
        assertNotNull(offDuty);
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(offDuty.getTriggerAtMs());
        assertEquals("18:05", String.format(Locale.ROOT, "%02d:%02d", due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE)));
        alarms.fireAlarm(offDuty);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SignedIn.waitFor(() -> shadowOf(notifications).getNotification(20014) != null);

        Notification shown = shadowOf(notifications).getNotification(20014);
        assertNotNull(shown);
        // the off-duty reminder (18:05) comes after the shift's end (18:00): the plain off-duty text
        assertEquals(app.getString(R.string.app_sign_notify_off_duty), shadowOf(shown).getContentText().toString());
    }
}
