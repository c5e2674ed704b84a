package com.selrivo.youpu.app.checking3.sign;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.selrivo.youpu.SignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign reminder: a reminder set for 08:30 rings at 08:30 on the phone's own clock, wherever the phone is. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AlarmUtilTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void aReminderRingsAtItsHourOutsideChina() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        AlarmUtil.scheduleShiftAlarm(app, 1, "com.selrivo.youpu.sign.remind.on", 0, "{\"workShift\":{}}", "08:30");
        SignedIn.waitFor(() -> !alarms.getScheduledAlarms().isEmpty());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no alarm was set", alarm);
        Calendar rings = Calendar.getInstance();
        rings.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, rings.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, rings.get(Calendar.MINUTE));
    }
}
