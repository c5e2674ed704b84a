package com.galnovex.sns.im.activity.videochat;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.activity.ChatActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The call job: from her chat with bob, alice starts a video call; its screen shows bob while the call service rings him. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class VideoChatActivityTest {

    @Test
    public void aVideoCallFromTheChatRingsBob() throws Exception {
        ImSignedIn.as("alice", "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, "3002");
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "chat");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        chat.findViewById(R.id.chat_extend_btn).performClick();
        ViewPager pages = chat.findViewById(R.id.child_pager);
        ImSignedIn.waitFor(() -> pages.getChildCount() > 0);
        GridView apps = (GridView) pages.getChildAt(0);
        for (int i = 0; i < apps.getCount(); i++) {
            if (chat.getString(R.string.chat_extend_video_chat).equals(((Map<?, ?>) apps.getItemAtPosition(i)).get("chat_extend_name"))) {
                apps.performItemClick(apps.getChildAt(i), i, i);
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.video_chat).performClick();

        VideoChatActivity call = Robolectric.buildActivity(VideoChatActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        ImSignedIn.waitFor(() -> StandIns.imServer().waitingFor("3002").toString().contains("\"invite\""));
        assertFalse(call.isFinishing());
        assertEquals("Bob Li", ((TextView) call.findViewById(R.id.user_name)).getText().toString());
        assertTrue(((TextView) call.findViewById(R.id.tips)).getText().toString().startsWith(call.getString(R.string.im_video_chat_waiting_video_response)));
        assertTrue(StandIns.imServer().waitingFor("3002").toString().contains("\"mediaType\":\"video\""));
    }
}
