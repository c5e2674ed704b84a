package com.galnovex.sns.im.activity.videochat;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfoList;
import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** alice rings bob; bob's phone rejects the call (拒绝): alice's call screen reads that he rejected it, and closes. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class VideoChatRejectTest {

    @Test
    public void bobsRejectReachesTheCaller() throws Exception {
        StandIns.start();
        String bobToken = GsonUtils.getJmodel(SignedIn.http("/rest/unifiedLogin/login", "username=bob&password=bob123"),
                LoginInfoList.class).getData().getUser().getAccessToken(); // bob's phone
        long alice = ImSignedIn.as("alice", "alice123").getMuid();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoChatActivity.class);
        intent.putExtra(VideoChatActivity.CHAT_MEDIA_TYPE, VideoChatActivity.TYPE_VIDEO);
        intent.putExtra(VideoChatActivity.CHAT_TYPE, VideoChatActivity.TYPE_SEND);
        intent.putExtra(VideoChatActivity.RECEIVE_ID, "3002");
        intent.putExtra(VideoChatActivity.USER_NAME, "Bob Li");
        VideoChatActivity call = Robolectric.buildActivity(VideoChatActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().dismiss(); // the WLAN notice's 确定
        ImSignedIn.waitFor(() -> StandIns.imServer().waitingFor("3002").toString().contains("\"invite\""));
        Matcher meeting = Pattern.compile("\"meetingId\":\"(\\d+)\"").matcher(StandIns.imServer().waitingFor("3002").toString());
        assertTrue(meeting.find());

        // bob's phone taps 拒绝, as VideoChatPresenter.rejectChat sends it
        SignedIn.http("/upesnlive/rest/v1/client/video/call/3002/reject/" + alice + "?meetingId=" + meeting.group(1)
                + "&senderType=personal&accessToken=" + bobToken, "");
        TextView status = call.findViewById(R.id.status_tips);
        ImSignedIn.waitFor(() -> call.getString(R.string.im_videochat_reject_request).contentEquals(status.getText()));
        assertEquals(call.getString(R.string.im_videochat_reject_request), status.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(call.isFinishing());
    }
}
