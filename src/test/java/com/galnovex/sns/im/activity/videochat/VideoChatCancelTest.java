package com.galnovex.sns.im.activity.videochat;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.activity.ChatActivity;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.start.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 挂断 withdraws alice's ringing call to bob, however soon the call service's "created" comes: bob is told "cancel" and the screen closes; the chat with bob and its row in the Messages tab read 已取消. */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class VideoChatCancelTest {

    @Test
    public void hangingUpWithdrawsTheCall() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ShadowMediaPlayer.setMediaInfoProvider(source -> { // a slow phone: the ring tone loads only after "created" has come
            try {
                for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && shadowOf(RuntimeEnvironment.getApplication())
                        .getBroadcastIntents().stream().noneMatch(i -> "video_chat_created".equals(i.getAction())); ) Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoChatActivity.class);
        intent.putExtra(VideoChatActivity.CHAT_MEDIA_TYPE, VideoChatActivity.TYPE_VIDEO);
        intent.putExtra(VideoChatActivity.CHAT_TYPE, VideoChatActivity.TYPE_SEND);
        intent.putExtra(VideoChatActivity.RECEIVE_ID, "3002");
        intent.putExtra(VideoChatActivity.USER_NAME, "Bob Li");
        ActivityController<VideoChatActivity> screen = Robolectric.buildActivity(VideoChatActivity.class, intent).setup();
        VideoChatActivity call = screen.get();
        ShadowDialog.getLatestDialog().dismiss(); // the WLAN notice's 确定
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // "created" is heard; a frame lays the screen out

        Taps.shown(call.findViewById(R.id.sender_end_call));
        assertTrue(call.isFinishing());
        screen.pause().stop().destroy(); // the finished screen closes, back to the chat
        ImSignedIn.waitFor(() -> StandIns.imServer().waitingFor("3002").toString().contains("\"cancel\""));
        assertTrue(StandIns.imServer().waitingFor("3002").toString().contains("\"cancel\""));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, "3002").putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "chat")).setup().get();
        ImSignedIn.waitFor(() -> prompts(chat).contains("已取消"));
        assertTrue(prompts(chat), prompts(chat).contains("已取消"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the Messages tab: bob's row reads the prompt
        ImSignedIn.waitFor(() -> lastTexts(main).contains("[已取消]"));
        assertTrue(lastTexts(main), lastTexts(main).contains("[已取消]"));
    }

    /** The last messages that the Messages tab's rows show. */
    private static String lastTexts(MainActivity main) {
        ListView list = main.findViewById(R.id.recent_listview);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.recent_chat_content);
            if (content != null) texts.append('[').append(content.getText()).append(']');
        }
        return texts.toString();
    }

    /** The prompt rows' texts, as the chat's list draws them. */
    private static String prompts(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.chat_list);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            TextView prompt = list.getAdapter().getView(i, null, list).findViewById(R.id.chat_item_prompt);
            if (prompt != null) texts.append('[').append(prompt.getText()).append(']');
        }
        return texts.toString();
    }
}
