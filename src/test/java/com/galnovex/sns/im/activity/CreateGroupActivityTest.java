package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.sns.im.ImSignedIn;
import com.google.gson.JsonObject;
import com.selrivo.youpu.R;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group creation job: alice names a group of the members she picked; the IM server creates it and tells them, and its chat opens on the prompt naming whom she invited. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {

    @Test
    public void namedGroupOfPickedMembersIsCreatedAndItsChatOpens() throws Exception {
        ImSignedIn.as("alice", "alice123");
        // what the contact picker hands to the group screen
        List<ISelectUser> picked = new ArrayList<>();
        for (String[] u : new String[][]{{"3002", "Bob Li"}, {"3003", "Carol Zhang"}}) {
            SelectBean.UserBean user = new SelectBean.UserBean();
            user.setId(u[0]);
            user.setName(u[1]);
            picked.add(user);
        }
        GroupCreateSelectPresenter.mergeSelectUser(picked);
        CreateGroupActivity screen = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_group_name)).setText("Launch team");
        ImSignedIn.waitFor(() -> screen.findViewById(R.id.next_step).isEnabled());
        screen.findViewById(R.id.next_step).performClick();
        ImSignedIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("groupchat", chat.getStringExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE));
        // bob is offline: the server keeps the new group's detail for him
        JsonObject detail = null;
        for (JsonObject packet : StandIns.imServer().waitingFor("3002")) {
            if (packet.has("naturalLanguageName") && "Launch team".equals(packet.get("naturalLanguageName").getAsString())) {
                detail = packet;
            }
        }
        assertTrue(StandIns.imServer().waitingFor("3002").toString(), detail != null);
        assertEquals(3, detail.get("numberOfMembers").getAsInt());
        assertTrue(detail.get("from").getAsString().startsWith(chat.getStringExtra(ChatActivity.EXTRA_CHAT_GROUP_ID)));

        // the chat opens on its prompt, naming whom alice invited
        ChatActivity opened = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        ImSignedIn.waitFor(() -> prompts(opened).contains("邀请Bob Li、Carol Zhang加入群聊"));
        assertTrue(prompts(opened), prompts(opened).contains("邀请Bob Li、Carol Zhang加入群聊"));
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
