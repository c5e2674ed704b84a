package com.selrivo.youpu.app.schedule;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Schedule settings, what the calendar takes in: the server's sync types are listed, and switching one on is kept. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ScheduleSyncActivityTest {

    @Test
    public void switchingASyncTypeOnIsKept() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();
        ScheduleSyncActivity activity = Robolectric.buildActivity(ScheduleSyncActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.sync_list_view);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View meetings = list.getChildAt(1);
        assertEquals("会议", ((TextView) meetings.findViewById(R.id.tv_sync_title)).getText().toString());

        Taps.pause();
        meetings.findViewById(R.id.iv_sync_select).performClick();
        SignedIn.waitFor(() -> status(alice, 1) == 1);

        assertTrue(meetings.findViewById(R.id.iv_sync_select).isSelected());
        assertEquals(1, status(alice, 1));
        assertEquals(0, status(alice, 0));
    }

    /** the server's status of the user's n-th sync type */
    private static int status(LoginInfo me, int n) {
        try {
            JsonArray types = JsonParser.parseString(SignedIn.http("/schedule/api/v1/sync/type/list?access_token=" + me.getAccessToken(), null))
                    .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("agendaSyncTypeList");
            return ((JsonObject) types.get(n)).get("status").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
