package com.selrivo.youpu.app.schedule;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Schedule settings, default reminder: the reminder chosen under settings is the one a new schedule starts with. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class NewScheduleSettingActivityTest {

    @Test
    public void theChosenDefaultReminderIsUsedByANewSchedule() throws Exception {
        SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();
        NewScheduleSettingActivity settings = Robolectric.buildActivity(NewScheduleSettingActivity.class).setup().get();
        NewScheduleActivityTest.pause();
        settings.findViewById(R.id.setting_remind).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(ScheduleRemindActivity.class.getName(), opened.getComponent().getClassName());

        ScheduleRemindActivity remind = Robolectric.buildActivity(ScheduleRemindActivity.class, opened).setup().get();
        ListView options = remind.findViewById(R.id.remind_listView);
        shadowOf(options).performItemClick(2);
        NewScheduleActivityTest.pause();
        remind.findViewById(R.id.nav_right_tv).performClick();

        NewCreateScheduleActivity create = Robolectric.buildActivity(NewCreateScheduleActivity.class).setup().get();
        String chosen = remind.getResources().getStringArray(R.array.schedule_remind_default)[2];
        assertEquals(chosen, ((TextView) create.findViewById(R.id.tv_remind_time)).getText().toString());
    }
}
