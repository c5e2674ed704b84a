package com.selrivo.youpu.app.schedule;

import android.widget.EditText;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** Create a schedule: the title and place typed on the create screen are stored by the server and listed back. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class NewCreateScheduleActivityTest {

    @Test
    public void aSavedScheduleIsStoredWithItsTitleAndPlace() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();
        NewCreateScheduleActivity activity = Robolectric.buildActivity(NewCreateScheduleActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_title)).setText("Budget meeting");
        ((EditText) activity.findViewById(R.id.et_address)).setText("Room 7");
        NewScheduleActivityTest.pause();
        activity.findViewById(R.id.nav_right_tv).performClick();
        String url = "/schedule/api/v1/view/timeRange/schedule?access_token=" + alice.getAccessToken()
                + "&startTimestamp=0&endTimestamp=4102444800";
        SignedIn.waitFor(() -> {
            try { return SignedIn.http(url, null).contains("Budget meeting"); } catch (Exception e) { return false; }
        });
        String listed = SignedIn.http(url, null);
        assertTrue(listed, listed.contains("\"title\":\"Budget meeting\"") && listed.contains("\"address\":\"Room 7\""));
    }
}
