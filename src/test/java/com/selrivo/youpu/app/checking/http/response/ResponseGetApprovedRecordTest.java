package com.selrivo.youpu.app.checking.http.response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Approved absence records: an entry the server sends without a step (not yet in any approval step) is still listed. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ResponseGetApprovedRecordTest {

    @Test
    public void anEntryWithoutAStepIsListed() throws Exception {
        JSONObject reply = new JSONObject().put("status", "1").put("message",
                "{\"flag\":0,\"response\":{\"maxsize\":2,\"list\":["
                        + "{\"data\":\"2017-06-01\",\"gap\":\"1\",\"reasonCode\":\"02\",\"resonName\":\"事假\",\"step\":\"2\"},"
                        + "{\"data\":\"2017-06-02\",\"gap\":\"1\",\"reasonCode\":\"02\",\"resonName\":\"事假\",\"step\":\"\"}]}}");

        ResponseGetApprovedRecord record = new ResponseGetApprovedRecord(reply);

        assertEquals(2, record.getSignUsers().size());
        assertEquals(2, record.getSignUsers().get(0).getStep());
        assertEquals("2017-06-02", record.getSignUsers().get(1).getDate());
    }
}
