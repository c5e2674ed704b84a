package com.selrivo.youpu.zhumu;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.util.CommonConstants;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;
import com.suirui.zhumu.ZHUMUSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.call;
import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The video meeting job: a page joins a meeting by number; the meeting SDK refuses the app's empty key and secret (blanked in ZhumuMeetingManager), so the user is told the service isn't ready and no meeting is entered. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ZhumuMeetingManagerTest {

    @Test
    public void theSdkRefusesTheEmptyAppKey() throws Exception {
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication()); // as the start-up does
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/workbench/h5.notice/index.html");
        assertEquals("0", call(page, "meetingPassword", "{\"meetingId\":\"987654321\",\"password\":\"1234\"}").optString("error_code", "0"));

        String refused = RuntimeEnvironment.getApplication().getString(R.string.zm_sdk_no_initialized);
        SignedIn.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertFalse(ZHUMUSdk.getInstance().isInitialized());
        assertFalse(CommonConstants.IN_MEETING_STATUS);
    }
}
