package com.galnovex.sns.im.core;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.entity.YYOrgStruct;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.YYSearchEntity;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The directory job: alice searches for bob, reads the organisation's structure and asks bob to be her contact, all through the IM server; bob agrees. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class YYIMDirectoryTest {

    @Test
    public void aliceFindsBobReadsTheOrgAndAddsBobAsContact() throws Exception {
        ImSignedIn.as("alice", "alice123");

        List<YYSearchEntity> found = answer(cb -> YYIMChatManager.getInstance().searchUserByKey("bob", cb));
        assertEquals("Bob Li", found.get(0).getName());
        assertTrue(found.get(0).getJid(), found.get(0).getJid().startsWith("3002"));
        assertEquals(1, found.size());

        // the head office's departments, then R&D's people
        List<YYOrgStruct> office = answer(cb -> YYIMChatManager.getInstance().getOrgStruct("2001", cb));
        assertTrue(names(office).toString(), names(office).containsAll(List.of("R&D", "Sales")));
        List<YYOrgStruct> rnd = answer(cb -> YYIMChatManager.getInstance().getOrgStruct("2002", cb));
        assertTrue(names(rnd).toString(), names(rnd).containsAll(List.of("Alice Wang", "Carol Zhang")));
        assertTrue(names(rnd).toString(), !names(rnd).contains("Bob Li"));

        // the request goes to bob through the IM server and waits for him: bob is not yet alice's friend
        CompletableFuture<String> sent = new CompletableFuture<>();
        YYIMRosterManager.getInstance().addRoster("3002", "alice from R&D", callback(sent));
        ImSignedIn.waitFor(() -> sent.isDone() && StandIns.imServer().waitingFor("3002").toString().contains("\"subscribe\""));
        assertEquals("ok", sent.get());
        assertFalse(ids(YYIMRosterManager.getInstance().getRosters()).contains("3002"));

        // bob's device: the request is among his new friends; once he agrees, they are friends
        ImSignedIn.as("bob", "bob123");
        ImSignedIn.waitFor(() -> ids(YYIMRosterManager.getInstance().getInvites()).contains("3001"));
        CompletableFuture<String> agreed = new CompletableFuture<>();
        YYIMRosterManager.getInstance().acceptRosterInvite("3001", callback(agreed));
        ImSignedIn.waitFor(() -> agreed.isDone() && ids(YYIMRosterManager.getInstance().getRosters()).contains("3001"));
        assertEquals("ok", agreed.get());
        assertTrue(ids(YYIMRosterManager.getInstance().getRosters()).contains("3001"));
        assertTrue(StandIns.imServer().waitingFor("3001").toString().contains("\"subscribed\""));
    }

    private static List<String> ids(List<YYRoster> rosters) {
        List<String> ids = new ArrayList<>();
        for (YYRoster r : rosters) {
            ids.add(r.getRosterId());
        }
        return ids;
    }

    private static List<String> names(List<YYOrgStruct> structs) {
        return structs.stream().map(YYOrgStruct::getName).collect(Collectors.toList());
    }

    /** Calls the manager and waits for its callback's answer. */
    @SuppressWarnings("unchecked")
    private static <T> T answer(java.util.function.Consumer<YYIMCallBack> call) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        call.accept(new YYIMCallBack() {
            public void onSuccess(Object o) { result.complete(o); }
            public void onError(int code, String msg) { result.complete(new AssertionError(code + " " + msg)); }
            public void onProgress(int progress, String status) { }
        });
        ImSignedIn.waitFor(result::isDone);
        Object o = result.get();
        if (o instanceof AssertionError) {
            throw (AssertionError) o;
        }
        return (T) o;
    }

    private static YYIMCallBack callback(CompletableFuture<String> done) {
        return new YYIMCallBack() {
            public void onSuccess(Object o) { done.complete("ok"); }
            public void onError(int code, String msg) { done.complete(code + " " + msg); }
            public void onProgress(int progress, String status) { }
        };
    }
}
