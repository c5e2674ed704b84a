package com.selrivo.youpu.zhumu;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.util.CommonConstants;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;
import com.suirui.zhumu.ZHUMUSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.call;
import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The video meeting job: a page joins a meeting by number; the meeting SDK is started and the user enters the meeting under their name. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ZhumuMeetingManagerTest {

    @Test
    public void aPageJoinsAMeetingByNumber() throws Exception {
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication()); // as the start-up does
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/workbench/h5.notice/index.html");
        assertEquals("0", call(page, "meetingPassword", "{\"meetingId\":\"987654321\",\"password\":\"1234\"}").optString("error_code", "0"));

        SignedIn.waitFor(() -> CommonConstants.IN_MEETING_STATUS);
        assertTrue(ZHUMUSdk.getInstance().isInitialized());
        assertEquals(987654321L, ZHUMUSdk.getInstance().getInMeetingService().getCurrentMeetingNumber());
        assertEquals("Alice Wang", ZHUMUSdk.getInstance().getInMeetingService().getMyUserName());
    }
}
