package com.selrivo.youpu.pedometer;

import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.call;
import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;

/** The step counter's JS bridge: a web app's page asks for the last days' steps and is answered with what the phone counted. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PedometerBridgeTest {

    @Test
    public void aPageAskingForTodaysStepsGetsTheCount() throws Exception {
        PedometerManagerTest.countedSteps(); // 300 steps today
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.notice/index.html");

        JSONObject answer = call(page, "pedometer", "{\"days\":1}");
        JSONObject today = new JSONArray(answer.getString("data")).getJSONObject(0);
        assertEquals(DateUtil.getToday() / 1000, today.getLong("date"));
        assertEquals(300, today.getInt("stepCount"));
    }
}
