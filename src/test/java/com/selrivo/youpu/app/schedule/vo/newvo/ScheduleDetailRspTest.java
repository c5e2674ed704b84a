package com.selrivo.youpu.app.schedule.vo.newvo;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** A schedule's detail: a participant's response time, in milliseconds, is read whole. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailRspTest {

    @Test
    public void aParticipantsResponseTimeIsRead() {
        ScheduleDetailRsp detail = new Gson().fromJson(
                "{\"part\":{\"accept\":[{\"memberId\":3002,\"status\":1,\"responseTime\":1766218800000}]}}", ScheduleDetailRsp.class);
        assertEquals(1766218800000L, detail.getPart().getAccept().get(0).getResponseTime());
    }
}
