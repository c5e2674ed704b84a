package com.galnovex.sns.im.core;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.entity.YYOrgStruct;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.YYSearchEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The directory job: alice searches for bob, reads the organisation's structure and adds bob as a contact, all through the IM server. */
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

        // the request goes to bob through the IM server; its answer brings bob into alice's roster
        CompletableFuture<String> sent = new CompletableFuture<>();
        YYIMRosterManager.getInstance().addRoster("3002", "alice from R&D", callback(sent));
        ImSignedIn.waitFor(() -> sent.isDone() && rosterIds().contains("3002"));
        assertEquals("ok", sent.get());
        assertTrue(rosterIds().toString(), rosterIds().contains("3002"));
    }

    private static List<String> rosterIds() {
        List<String> ids = new ArrayList<>();
        for (YYRoster r : YYIMRosterManager.getInstance().getRosters()) {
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
