package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.contacts.biz.ContactsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 发起群聊: the contact picker draws its avatars as bitmaps, picks bob and carol, and the group form opens with the three. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ChatCreateActivityTest {

    @Test
    public void bobAndCarolPickedForANewGroup() throws Exception {
        Screens.signIn("alice", "alice123");
        ContactsManager.getInstance().requestMyFirstQz(); // as MainActivity does after login
        ChatCreateActivity create = Screens.open(ChatCreateActivity.class, new Intent());
        Screens.tap(create.findViewById(R.id.rl_create_group));
        Activity picker = Screens.follow(create);
        Screens.waitFor(() -> Screens.texts(picker).contains("Galnovex Demo Co."));
        Screens.click((android.widget.ListView) picker.findViewById(R.id.elv_space), "Galnovex Demo Co.");
        Screens.waitFor(() -> Screens.texts(picker).contains("Carol Zhang"));
        Screens.click(picker, "Bob Li");
        Screens.click(picker, "Carol Zhang");
        Screens.tap(picker.findViewById(R.id.select_ok));
        Screens.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);

        assertEquals(CreateGroupActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        List<String> members = new ArrayList<>();
        for (ISelectUser user : GroupCreateSelectPresenter.getSelectUserList()) {
            members.add(user.getId());
        }
        assertEquals("[3001, 3002, 3003]", members.toString());
    }

    @Test
    public void bobPickedForADiscussionOpensHisChat() throws Exception {
        Screens.signIn("alice", "alice123");
        ContactsManager.getInstance().requestMyFirstQz(); // as MainActivity does after login
        ChatCreateActivity create = Screens.open(ChatCreateActivity.class, new Intent());
        Screens.tap(create.findViewById(R.id.rl_create_discussion));
        Activity picker = Screens.follow(create);
        Screens.waitFor(() -> Screens.texts(picker).contains("Galnovex Demo Co."));
        Screens.click((android.widget.ListView) picker.findViewById(R.id.elv_space), "Galnovex Demo Co.");
        Screens.waitFor(() -> Screens.texts(picker).contains("Bob Li"));
        Screens.click(picker, "Bob Li");
        Screens.tap(picker.findViewById(R.id.select_ok));
        Screens.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);

        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("3002", chat.getStringExtra(ChatActivity.EXTRA_CHAT_GROUP_ID));
        assertEquals("chat", chat.getStringExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE));
    }
}
