package com.selrivo.youpu.app.schedule;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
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
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Schedule settings, holidays by country: the country picked from the server's list is kept and shown on the settings screen. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ScheduleSelectCountryActivityTest {

    @Test
    public void thePickedCountryIsKeptAndShown() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();
        NewScheduleSettingActivity settings = Robolectric.buildActivity(NewScheduleSettingActivity.class).setup().get();
        Taps.pause();
        settings.findViewById(R.id.setting_country).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ScheduleSelectCountryActivity.class.getName(), asked.intent.getComponent().getClassName());

        ScheduleSelectCountryActivity picker = Robolectric.buildActivity(ScheduleSelectCountryActivity.class, asked.intent).setup().get();
        ListView list = picker.findViewById(R.id.list);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int japan = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name);
            if ("日本".equals(name.getText().toString())) japan = i;
        }
        list.performItemClick(null, japan, japan);
        SignedIn.waitFor(picker::isFinishing);
        Intent picked = shadowOf(picker).getResultIntent();
        shadowOf(settings).receiveResult(asked.intent, shadowOf(picker).getResultCode(), picked);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("日本", ((TextView) settings.findViewById(R.id.tv_country)).getText().toString());
        JsonObject setting = JsonParser.parseString(SignedIn.http("/schedule/api/v1/user/setting/list?access_token=" + alice.getAccessToken(), null))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("setting");
        assertEquals("JP", setting.getAsJsonObject("country_code").get("code").getAsString());
    }
}
