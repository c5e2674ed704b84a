package com.selrivo.youpu.app.schedule;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.view.View;

import static org.junit.Assert.assertTrue;

/** Pending schedule messages: an invitation the user has not answered is listed. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ScheduleMessageActivityTest {

    @Test
    public void anUnansweredInvitationIsListed() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        long start = System.currentTimeMillis() / 1000 + 600;
        NewScheduleActivityTest.storeSchedule(alice, "{\"title\":\"Quarterly review\",\"startTime\":\"" + start
                + "\",\"endTime\":\"" + (start + 3600) + "\",\"invitedMemberIds\":[3003]}");

        SignedIn.as("carol", "carol123");
        NewScheduleActivityTest.startUp();
        ScheduleMessageActivity activity = Robolectric.buildActivity(ScheduleMessageActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        SignedIn.waitFor(() -> NewScheduleActivityTest.shows(screen, "Quarterly review"));
        assertTrue(NewScheduleActivityTest.shows(screen, "Quarterly review"));
    }
}
