package com.selrivo.youpu.contacts.friend;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMRosterManager;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.view.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My friends: once bob agrees to alice's request, his friend list lists her, under a search bar with its icon and hint, beside an A–Z index with room for each letter. */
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

        EditText search = ((SearchView) friends.findViewById(R.id.search_view)).getEditText();
        assertTrue(search.isShown());
        assertEquals(friends.getString(R.string.contacts_hint_contact_search), String.valueOf(search.getHint()));
        assertTrue(search.getCompoundDrawables()[0].getBounds().width() > 0);
        ListView list = Screens.listShowing(friends, "Alice Wang");
        int letters = ((SectionIndexer) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getSections().length;
        float letter = 11 * friends.getResources().getDisplayMetrics().density;   // the index's text size
        assertTrue(list.getHeight() + " px for " + letters + " letters", list.getHeight() >= letters * letter);
    }

    private static YYIMCallBack callback(CompletableFuture<String> done) {
        return new YYIMCallBack() {
            public void onSuccess(Object o) { done.complete("ok"); }
            public void onError(int code, String msg) { done.complete(code + " " + msg); }
            public void onProgress(int progress, String status) { }
        };
    }
}
