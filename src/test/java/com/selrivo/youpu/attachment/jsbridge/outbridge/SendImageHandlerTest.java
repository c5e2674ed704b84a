package com.selrivo.youpu.attachment.jsbridge.outbridge;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.call;
import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;

/** A page's sendImageMessages: a call without image paths is answered with an error. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SendImageHandlerTest {

    @Test
    public void aCallWithoutFilePathsIsAnsweredWithAnError() throws Exception {
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/apps/h5.notice/index.html");
        assertEquals("-1", call(page, "sendImageMessages", "{\"chatId\":\"3001\",\"chatType\":\"chat\"}").getString("error_code"));
    }
}
