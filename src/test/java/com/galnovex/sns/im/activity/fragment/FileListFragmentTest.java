package com.galnovex.sns.im.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The group files job: the file tab of team 55's chat lists the folder kept in the team's library (not another team's). */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FileListFragmentTest {

    @Test
    public void teamChatsFileTabListsTheTeamsLibrary() throws Exception {
        LoginInfo me = ImSignedIn.as("alice", "alice123");
        CompletableFuture<Object> created = new CompletableFuture<>();
        YYIMChatManager.getInstance().createChatGroupAndInvite("group_1001_55", "Team 55", Arrays.asList("3002"), new YYIMCallBack() {
            public void onSuccess(Object o) { created.complete(o); }
            public void onError(int code, String msg) { created.complete(code + " " + msg); }
            public void onProgress(int progress, String status) { }
        });
        ImSignedIn.waitFor(created::isDone);
        String groupId = (String) created.get();
        // the team's library (first_type 2: group) holds a folder; another team's holds another
        SignedIn.http("/esn-file/rest/mobile/doc/createDir", "access_token=" + me.getAccessToken() + "&name=Contracts&first_type=2&second_type=55&third_type=0");
        SignedIn.http("/esn-file/rest/mobile/doc/createDir", "access_token=" + me.getAccessToken() + "&name=Invoices&first_type=2&second_type=56&third_type=0");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, groupId).putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "groupchat");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TabHorizontalScrollView tabs = chat.findViewById(R.id.tab_listView);
        tabs.setCurrentItem(1);
        ImSignedIn.waitFor(() -> texts(chat.findViewById(R.id.file_listView)).contains("Contracts"));

        List<String> listed = texts(chat.findViewById(R.id.file_listView));
        assertTrue(listed.toString(), listed.contains("Contracts"));
        assertFalse(listed.toString(), listed.contains("Invoices"));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row != null) {
                    texts.addAll(texts(row));
                }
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
