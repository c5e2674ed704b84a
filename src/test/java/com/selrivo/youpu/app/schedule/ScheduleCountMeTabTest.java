package com.selrivo.youpu.app.schedule;

import android.widget.TextView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.user.MeActivity;
import com.selrivo.youpu.user.MeSignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The Me tab's schedule count: the number of schedules the user sees. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ScheduleCountMeTabTest {

    @Test
    public void theMeTabCountsTheSchedules() throws Exception {
        LoginInfo bob = MeSignedIn.as("bob", "bob123");
        long start = System.currentTimeMillis() / 1000 + 600;
        for (String title : new String[] {"Dentist", "Team lunch"}) {
            NewScheduleActivityTest.storeSchedule(bob, "{\"title\":\"" + title + "\",\"startTime\":\"" + start + "\",\"endTime\":\"" + (start + 1800) + "\"}");
        }
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        TextView count = me.findViewById(R.id.tv_schedule_count);
        SignedIn.waitFor(() -> "2".equals(count.getText().toString()));
        assertEquals("2", count.getText().toString());
    }
}
