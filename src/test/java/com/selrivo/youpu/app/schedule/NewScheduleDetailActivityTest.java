package com.selrivo.youpu.app.schedule;

import android.content.Intent;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Schedule detail: an invited member sees the schedule and accepts it; the creator's detail then lists them as accepted. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class NewScheduleDetailActivityTest {

    @Test
    public void theInviteeAcceptsAndTheCreatorSeesIt() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        long start = System.currentTimeMillis() / 1000 + 600;
        int sid = NewScheduleActivityTest.storeSchedule(alice, "{\"title\":\"Sprint planning\",\"startTime\":\"" + start
                + "\",\"endTime\":\"" + (start + 3600) + "\",\"invitedMemberIds\":[3002]}");

        SignedIn.as("bob", "bob123");
        NewScheduleActivityTest.startUp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewScheduleDetailActivity.class)
                .putExtra("schedule_id", sid).putExtra("curr_member_id", 3002);
        NewScheduleDetailActivity activity = Robolectric.buildActivity(NewScheduleDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.schedule_title);
        SignedIn.waitFor(() -> title.getText().length() > 0);
        assertEquals("Sprint planning", title.getText().toString());

        Taps.pause();
        activity.findViewById(R.id.tv_accept).performClick();
        String detail = "/schedule/api/v1/view/schedule/" + sid + "?access_token=" + alice.getAccessToken();
        SignedIn.waitFor(() -> {
            try { return SignedIn.http(detail, null).contains("\"wait\":[]"); } catch (Exception e) { return false; }
        });
        String seen = SignedIn.http(detail, null);
        assertTrue(seen, seen.contains("\"wait\":[]") && seen.contains("{\"memberId\":3002,\"userName\":\"Bob Li\",\"avatar\":\"\",\"status\":1"));
    }
}
