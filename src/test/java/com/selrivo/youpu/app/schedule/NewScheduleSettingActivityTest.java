package com.selrivo.youpu.app.schedule;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Schedule settings: the show-schedule switch turns on only when the server has kept the setting. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class NewScheduleSettingActivityTest {

    @Test
    public void theShowScheduleSwitchIsKept() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();
        NewScheduleSettingActivity activity = Robolectric.buildActivity(NewScheduleSettingActivity.class).setup().get();
        View showSchedule = activity.findViewById(R.id.iv_contacts);
        Taps.pause();

        showSchedule.performClick();
        SignedIn.waitFor(showSchedule::isSelected);

        assertTrue(showSchedule.isSelected());
        JsonObject setting = JsonParser.parseString(SignedIn.http("/schedule/api/v1/user/setting/list?access_token=" + alice.getAccessToken(), null))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("setting");
        assertEquals(1, setting.get("show_schedule").getAsInt());
    }
}
