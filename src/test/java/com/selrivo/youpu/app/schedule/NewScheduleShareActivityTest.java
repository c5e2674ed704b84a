package com.selrivo.youpu.app.schedule;

import android.content.Intent;
import android.widget.GridView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Schedule settings, sharing: a colleague who shares the calendar with the user is listed under "shared to me", and a tap opens that calendar. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class NewScheduleShareActivityTest {

    @Test
    public void aCalendarSharedToMeIsListedAndOpens() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        // alice shares her calendar with carol, as her share screen's '+' does
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.baseUrl() + "/schedule/api/v1/share/add/users").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("accessToken", alice.getAccessToken());
        try (OutputStream out = c.getOutputStream()) { out.write("{\"inviteIds\":[3003]}".getBytes(StandardCharsets.UTF_8)); }
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":200"));

        SignedIn.as("carol", "carol123");
        NewScheduleActivityTest.startUp();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewScheduleShareActivity.class).putExtra("curr_member_id", 3003);
        NewScheduleShareActivity share = Robolectric.buildActivity(NewScheduleShareActivity.class, open).setup().get();
        GridView grid = share.findViewById(R.id.gv_share);
        SignedIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);   // '+', '-' and Alice
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertTrue(NewScheduleActivityTest.shows(grid.getChildAt(2), "Alice Wang"));

        Taps.pause();
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent opened = shadowOf(share).getNextStartedActivity();
        assertEquals(NewScheduleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3001, opened.getIntExtra("other_member_id", 0));
    }
}
