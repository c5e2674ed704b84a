package com.galnovex.chaoke.base.esn.util;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.widget.EditText;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.schedule.NewCreateScheduleActivity;
import com.selrivo.youpu.app.schedule.NewScheduleActivityTest;
import com.selrivo.youpu.app.schedule.calendar.ScheduleSyncPrefs;
import com.selrivo.youpu.standin.DeviceCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone calendar job: with "sync to phone" on, a schedule the user creates is written into the device's calendar with a reminder. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CalenderUtilTest {

    private static int count(String table, String selection) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.net.Uri.parse("content://com.android.calendar/" + table), null, selection, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void createdScheduleIsWrittenToThePhoneCalendar() throws Exception {
        SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ScheduleSyncPrefs.saveSyncPhone(true);

        NewCreateScheduleActivity screen = Robolectric.buildActivity(NewCreateScheduleActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_title)).setText("Budget talk");
        ((EditText) screen.findViewById(R.id.et_address)).setText("Room 7");
        screen.findViewById(R.id.nav_right_tv).performClick();

        SignedIn.waitFor(() -> count("events", "title = 'Budget talk'") > 0);
        try (Cursor event = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, "title = ?",
                new String[]{"Budget talk"}, null)) {
            assertEquals(1, event.getCount());
            event.moveToFirst();
            assertEquals("Room 7", event.getString(event.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)));
            assertTrue(event.getLong(event.getColumnIndex(CalendarContract.Events.DTEND))
                    > event.getLong(event.getColumnIndex(CalendarContract.Events.DTSTART)));
            String sid = event.getString(event.getColumnIndex(CalendarContract.Events.ORIGINAL_ID));
            assertTrue(sid, Long.parseLong(sid) > 0); // the id the backend gave the schedule
            assertEquals(1, count("reminders", "event_id = " + event.getLong(event.getColumnIndex("_id")) + " AND minutes = 60"));
        }
    }
}
