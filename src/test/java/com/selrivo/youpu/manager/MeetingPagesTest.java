package com.selrivo.youpu.manager;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.xy.im.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The meeting pages that need an app code: the assistant's meeting card 确认 opens the server's booking page with the
 * card's subject and a code issued to alice; a team chat's 会议 opens the space's meeting app with a code for the team.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MeetingPagesTest {

    @Test
    public void theMeetingCardsConfirmOpensTheBookingPageWithACode() throws Exception {
        ImSignedIn.as("alice", "alice123");
        XYManager.getInstance().init(); // as at the app's start
        XYAIChatActivityNew chat = Robolectric.buildActivity(XYAIChatActivityNew.class).setup().get();
        ImSignedIn.waitFor(() -> chat.getChatController().getItemCount() > 0);
        chat.findViewById(R.id.rl_to_input).performClick();
        EditText input = chat.findViewById(R.id.et_speech_text);
        input.setText("帮我约Bob明天下午3点在302会议室开关于预算的会议");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        View list = chat.findViewById(R.id.xiaoyou_list);
        ImSignedIn.waitFor(() -> list.findViewById(R.id.bt_positive) != null && list.findViewById(R.id.bt_positive).isShown());

        Taps.shown(list.findViewById(R.id.bt_positive));
        String url = browsed(chat);
        assertTrue(url, url.startsWith(UrlConsts.BOOK_MEETING_ROOM) && url.contains("&code="));
        String shown = SignedIn.http(new URI(url).toASCIIString().substring(StandIns.baseUrl().length()), null);
        assertTrue(shown, shown.contains("subject: 预算") && shown.contains("address: 302会议室") && shown.contains("user: Alice"));
    }

    @Test
    public void aTeamChatsMeetingOpensTheMeetingAppWithACode() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ImSignedIn.waitFor(() -> YYIMChatManager.getInstance().getChatGroupById("group_1001_9001") != null); // the team is synced
        Intent team = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, "group_1001_9001").putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "groupchat");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, team).setup().get();
        ImSignedIn.waitFor(() -> chat.findViewById(com.selrivo.youpu.R.id.chat_extend_btn) != null
                && chat.findViewById(com.selrivo.youpu.R.id.chat_extend_btn).getWidth() > 0); // laid out with the next frame
        View extend = chat.findViewById(com.selrivo.youpu.R.id.chat_extend_btn);
        Taps.shown(extend);
        ViewPager pages = chat.findViewById(com.selrivo.youpu.R.id.child_pager);
        ImSignedIn.waitFor(() -> meeting(pages) != null); // offered once the space's chat apps are in
        GridView grid = meeting(pages);
        int at = Screens.texts(grid).indexOf("会议");
        View cell = grid.getChildAt(at);
        assertTrue(cell.isShown() && cell.getWidth() > 0);
        grid.performItemClick(cell, at, at);

        String url = browsed(chat);
        assertTrue(url, url.startsWith(StandIns.baseUrl() + "/meeting/xy/group_meeting") && url.contains("targetMucId=group_1001_9001"));
        String shown = SignedIn.http(url.substring(StandIns.baseUrl().length()), null);
        assertTrue(shown, shown.contains("user: Alice") && shown.contains("(space 1001)"));
    }

    /** The address the in-app browser was opened at from the page. */
    private static String browsed(android.app.Activity from) throws InterruptedException {
        Intent[] page = new Intent[1];
        ImSignedIn.waitFor(() -> {
            for (Intent next; page[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                page[0] = next.getComponent() != null && next.getComponent().getClassName().equals(WebBrowserActivity.class.getName()) ? next : null;
            }
            return page[0] != null;
        });
        assertTrue("no page opened", page[0] != null);
        return page[0].getStringExtra("url");
    }

    /** The extend panel's page that offers 会议, or null. */
    private static GridView meeting(ViewPager pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (Screens.texts(pages.getChildAt(i)).contains("会议")) {
                return (GridView) pages.getChildAt(i);
            }
        }
        return null;
    }
}
