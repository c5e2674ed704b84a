package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.google.gson.JsonObject;
import com.selrivo.youpu.R;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group card job: alice, a member of bob's group, sets her nickname in the group from its settings; the server keeps it and tells the members, and her settings show it. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ChatGroupSetNicknameActivityTest {

    @Test
    public void memberSetsHerNicknameInTheGroup() throws Exception {
        ImSignedIn.as("alice", "alice123");
        String groupId = call(done -> YYIMChatManager.getInstance().createChatGroupAndInvite("", "Site visit", Arrays.asList("3002", "3003"), done));
        // bob owns the group: the owner has no nickname row
        call(done -> YYIMChatManager.getInstance().changeGroupOwner(groupId, "3002", done));
        ImSignedIn.waitFor(() -> YYIMChatManager.getInstance().getChatGroupMembers(groupId, false, -1).stream().anyMatch(m -> "3002".equals(m.getId())));

        ChatGroupInfoActivity info = open(groupId);
        View row = info.findViewById(R.id.ll_chatgroup_set_nickname);
        GridView members = info.findViewById(R.id.chatgroup_info_gridview);
        ImSignedIn.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() > 2);
        assertTrue(row.isShown());
        row.performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(ChatGroupSetNicknameActivity.class.getName(), next.getComponent().getClassName());
        ChatGroupSetNicknameActivity screen = Robolectric.buildActivity(ChatGroupSetNicknameActivity.class, next).setup().get();
        NavBar nav = screen.findViewById(R.id.nav_bar);
        ImSignedIn.waitFor(() -> nav.getRightTv().hasOnClickListeners());
        ((EditText) screen.findViewById(R.id.et_chatgroup_nickname)).setText("Alice (site lead)");
        com.selrivo.youpu.app.Taps.pause();
        com.selrivo.youpu.app.Taps.shown(nav.getRightTv());
        ImSignedIn.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());

        // bob is offline: the server keeps the change for him
        boolean told = false;
        for (JsonObject packet : StandIns.imServer().waitingFor("3002")) {
            told |= packet.has("category") && "setMemberNick".equals(packet.get("category").getAsString())
                    && "Alice (site lead)".equals(packet.getAsJsonObject("attributes").get("nickname").getAsString());
        }
        assertTrue(StandIns.imServer().waitingFor("3002").toString(), told);
        // alice's device heard it too: her group settings show the nickname
        ChatGroupInfoActivity again = open(groupId);
        TextView shown = again.findViewById(R.id.tv_chatgroup_nickname);
        ImSignedIn.waitFor(() -> "Alice (site lead)".contentEquals(shown.getText()));
        assertEquals("Alice (site lead)", shown.getText().toString());
    }

    private static ChatGroupInfoActivity open(String groupId) {
        return Robolectric.buildActivity(ChatGroupInfoActivity.class, new Intent().putExtra(ChatGroupInfoActivity.EXTRA_CHAT_GROUP_ID, groupId)).setup().get();
    }

    /** Runs an IM call and waits for its callback; its result (an error fails the test). */
    private static <T> T call(java.util.function.Consumer<YYIMCallBack> call) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        call.accept(new YYIMCallBack() {
            public void onSuccess(Object o) { result.complete(o); }
            public void onError(int code, String msg) { result.completeExceptionally(new AssertionError(code + " " + msg)); }
            public void onProgress(int progress, String status) { }
        });
        ImSignedIn.waitFor(result::isDone);
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }
}
