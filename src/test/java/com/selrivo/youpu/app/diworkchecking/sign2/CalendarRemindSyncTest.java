package com.selrivo.youpu.app.diworkchecking.sign2;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.diworkchecking.SignMainActivity;
import com.selrivo.youpu.app.schedule.NewScheduleActivityTest;
import com.selrivo.youpu.standin.DeviceCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Calendar reminders: the HR sign screen writes the server's sign reminders into the phone's calendar, tomorrow's on-duty one at its time. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CalendarRemindSyncTest {

    @Test
    public void tomorrowsOnDutyReminderIsInThePhonesCalendar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);   // the phone's calendar
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();

        Robolectric.buildActivity(SignMainActivity.class).setup();
        Calendar onDuty = Calendar.getInstance();
        onDuty.add(Calendar.DAY_OF_MONTH, 1);
        onDuty.set(Calendar.HOUR_OF_DAY, 8);
        onDuty.set(Calendar.MINUTE, 50);
        onDuty.set(Calendar.SECOND, 0);
        onDuty.set(Calendar.MILLISECOND, 0);
        SignedIn.waitFor(() -> titleAt(app, onDuty.getTimeInMillis()) != null);

        // the server's on-duty reminder: 08:50, ten minutes before the shift
        assertEquals(String.format(app.getString(R.string.app_diwork_sign_notify_on_duty_format), 10), titleAt(app, onDuty.getTimeInMillis()));
    }

    /** the title of the app's calendar event that starts at the time, or null */
    private static String titleAt(Application app, long start) {
        try (Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.CUSTOM_APP_URI},
                CalendarContract.Events.DTSTART + "=? AND " + CalendarContract.Events.CUSTOM_APP_PACKAGE + "=?",
                new String[]{String.valueOf(start), app.getPackageName()}, null)) {
            return events.moveToFirst() ? events.getString(0) : null;
        }
    }
}
