package com.galnovex.sns.im.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selrivo.youpu.R;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertTrue;

/** The important messages job: a group text of carol's that @-mentions alice is listed on her "@me" tab. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class GradeMessageActivityTest {

    @Test
    public void groupTextMentioningAliceIsListedUnderAtMe() throws Exception {
        ImSignedIn.as("alice", "alice123");
        CompletableFuture<Object> created = new CompletableFuture<>();
        YYIMChatManager.getInstance().createChatGroupAndInvite("", "Release", Arrays.asList("3002", "3003"), new YYIMCallBack() {
            public void onSuccess(Object o) { created.complete(o); }
            public void onError(int code, String msg) { created.complete(code + " " + msg); }
            public void onProgress(int progress, String status) { }
        });
        ImSignedIn.waitFor(created::isDone);
        String groupId = (String) created.get();
        // carol's device sends a group text that @-mentions alice and one that doesn't
        groupTextFromCarol(groupId, "@Alice please sign off the release", "3001");
        groupTextFromCarol(groupId, "release notes are up", null);
        ImSignedIn.waitFor(() -> YYIMChatManager.getInstance().getRecentChat().size() > 0);

        GradeMessageActivity screen = Robolectric.buildActivity(GradeMessageActivity.class).setup().get();
        ImSignedIn.waitFor(() -> texts(screen.findViewById(R.id.at_listView)).toString().contains("@Alice please sign off the release"));

        // a row: the group's name, then the sender and the text
        List<String> listed = texts(screen.findViewById(R.id.at_listView));
        assertTrue(listed.toString(), listed.contains("Release") && listed.toString().contains(": @Alice please sign off the release"));
        assertTrue(listed.toString(), !listed.toString().contains("release notes are up"));
    }

    @Test
    public void reusedRowShowsItsOwnGroupsName() throws Exception {
        ImSignedIn.as("alice", "alice123");
        String release = group("Release");
        String other = group("群组"); // named as the default group text
        groupTextFromCarol(release, "@Alice please sign off the release", "3001");
        groupTextFromCarol(other, "@Alice lunch at noon?", "3001");
        ImSignedIn.waitFor(() -> YYIMChatManager.getInstance().getRecentChat().size() > 1);

        GradeMessageActivity screen = Robolectric.buildActivity(GradeMessageActivity.class).setup().get();
        ImSignedIn.waitFor(() -> texts(screen.findViewById(R.id.at_listView)).toString().contains("@Alice lunch at noon?"));
        ListView list = screen.findViewById(R.id.at_listView);
        assertTrue(String.valueOf(list.getAdapter().getCount()), list.getAdapter().getCount() == 2);

        // the list scrolls: the row of the group "Release" is reused for the other group
        int named = texts(list.getAdapter().getView(0, null, list)).contains("Release") ? 0 : 1;
        View row = list.getAdapter().getView(named, null, list);
        List<String> reused = texts(list.getAdapter().getView(1 - named, row, list));
        assertTrue(reused.toString(), reused.contains("群组") && !reused.contains("Release"));
    }

    private static String group(String name) throws Exception {
        CompletableFuture<Object> created = new CompletableFuture<>();
        YYIMChatManager.getInstance().createChatGroupAndInvite("", name, Arrays.asList("3002", "3003"), new YYIMCallBack() {
            public void onSuccess(Object o) { created.complete(o); }
            public void onError(int code, String msg) { created.complete(code + " " + msg); }
            public void onProgress(int progress, String status) { }
        });
        ImSignedIn.waitFor(created::isDone);
        return (String) created.get();
    }

    private static void groupTextFromCarol(String groupId, String text, String atUser) {
        JsonObject p = new JsonObject();
        p.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        content.addProperty("type", 2);
        if (atUser != null) {
            JsonArray at = new JsonArray();
            at.add(atUser);
            content.add("atUser", at);
        }
        p.addProperty("content", content.toString());
        p.addProperty("contentType", 2);
        p.addProperty("from", JUMPHelper.produceGroupJidFromCustomer(groupId) + "/3003.app.etp");
        p.addProperty("to", "3001.app.etp");
        p.addProperty("type", "groupchat");
        p.addProperty("dateline", System.currentTimeMillis());
        StandIns.imServer().push("3001", 2, 2, p);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                texts.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
