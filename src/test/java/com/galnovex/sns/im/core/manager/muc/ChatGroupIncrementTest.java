package com.galnovex.sns.im.core.manager.muc;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;

/** A group that bob makes with alice while she is signed out comes, under its name, among the changes since her last sync when she signs in again. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ChatGroupIncrementTest {

    @Test
    public void aGroupMadeWhileSignedOutIsAmongTheChanges() throws Exception {
        ImSignedIn.as("alice", "alice123");
        // her groups synced by version: the phone keeps the time of that sync
        YYIMChatManager.getInstance().loadChatGroups();
        ImSignedIn.waitFor(() -> YYIMChatManager.getInstance().getYmSettings().getGroupMaxTs(YYIMSessionManager.getInstance().getUserId()) > 0);
        long ts = YYIMChatManager.getInstance().getYmSettings().getGroupMaxTs(YYIMSessionManager.getInstance().getUserId());

        ImSignedIn.as("bob", "bob123");
        CompletableFuture<Object> created = new CompletableFuture<>();
        YYIMChatManager.getInstance().createChatGroupAndInvite("", "Site visit", Arrays.asList("3001"), callback(created));
        ImSignedIn.waitFor(created::isDone);

        ImSignedIn.as("alice", "alice123");
        CompletableFuture<Object> changes = new CompletableFuture<>();
        new ChatGroupRestHandler().getChatGroupListByTs(ts, callback(changes));
        ImSignedIn.waitFor(changes::isDone);
        List<String> names = new ArrayList<>();
        for (YYChatGroupList.RoomItemsBean item : JSON.parseObject((String) changes.get(), YYChatGroupList.class).getRoomItems()) {
            names.add(item.getName());
        }
        // the seed's teams, unchanged since her sync, are not among them
        assertEquals(List.of("Site visit"), names);
    }

    private static YYIMCallBack callback(CompletableFuture<Object> done) {
        return new YYIMCallBack() {
            public void onSuccess(Object o) { done.complete(o); }
            public void onError(int code, String msg) { done.complete(code + " " + msg); }
            public void onProgress(int progress, String status) { }
        };
    }
}
