package com.selrivo.youpu.app.schedule;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.provider.CalendarContract;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.standin.DeviceCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Schedule settings, phone-calendar sync: once switched on, the schedule screen shows the events of the phone's calendar beside the user's schedules. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PhoneCalendarSyncTest {

    @Test
    public void switchedOnThePhonesEventsAreShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);   // the phone's calendar
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        long start = System.currentTimeMillis() + 600_000;
        ContentValues dentist = new ContentValues();
        dentist.put(CalendarContract.Events.CALENDAR_ID, 1);
        dentist.put(CalendarContract.Events.TITLE, "Dentist");
        dentist.put(CalendarContract.Events.DTSTART, start);
        dentist.put(CalendarContract.Events.DTEND, start + 1_800_000);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, dentist);
        SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();

        ScheduleSyncActivity sync = Robolectric.buildActivity(ScheduleSyncActivity.class).setup().get();
        Taps.pause();
        sync.findViewById(R.id.iv_sync_select).performClick();
        assertTrue(sync.findViewById(R.id.iv_sync_select).isSelected());

        NewScheduleActivity schedules = Robolectric.buildActivity(NewScheduleActivity.class).setup().get();
        View screen = schedules.getWindow().getDecorView();
        SignedIn.waitFor(() -> NewScheduleActivityTest.shows(screen, "Dentist"));
        assertTrue(NewScheduleActivityTest.shows(screen, "Dentist"));
    }
}
