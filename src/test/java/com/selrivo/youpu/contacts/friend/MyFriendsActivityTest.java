package com.selrivo.youpu.contacts.friend;

import android.app.Activity;
import android.content.Intent;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMRosterManager;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertTrue;

/** My friends: once bob agrees to alice's request, his friend list lists her. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MyFriendsActivityTest {

    @Test
    public void bobsFriendListListsAliceAfterHeAgrees() throws Exception {
        ImSignedIn.as("alice", "alice123");
        CompletableFuture<String> sent = new CompletableFuture<>();
        YYIMRosterManager.getInstance().addRoster("3002", "alice from R&D", callback(sent));
        ImSignedIn.waitFor(() -> sent.isDone() && StandIns.imServer().waitingFor("3002").toString().contains("\"subscribe\""));

        ImSignedIn.as("bob", "bob123");
        ImSignedIn.waitFor(() -> !YYIMRosterManager.getInstance().getInvites().isEmpty());
        CompletableFuture<String> agreed = new CompletableFuture<>();
        YYIMRosterManager.getInstance().acceptRosterInvite("3001", callback(agreed));
        ImSignedIn.waitFor(() -> agreed.isDone() && !YYIMRosterManager.getInstance().getRosters().isEmpty());

        com.selrivo.youpu.manager.InjectionInitializer.init();
        Activity friends = Screens.open(MyFriendsActivity.class, new Intent());
        ImSignedIn.waitFor(() -> Screens.texts(friends).contains("Alice Wang"));
        assertTrue(Screens.texts(friends).toString(), Screens.texts(friends).contains("Alice Wang"));
    }

    private static YYIMCallBack callback(CompletableFuture<String> done) {
        return new YYIMCallBack() {
            public void onSuccess(Object o) { done.complete("ok"); }
            public void onError(int code, String msg) { done.complete(code + " " + msg); }
            public void onProgress(int progress, String status) { }
        };
    }
}
