package com.galnovex.sns.im.manager.chatconfig;

import com.galnovex.sns.im.activity.search.view.SearchFileFilterView;
import com.galnovex.sns.im.manager.chatconfig.handler.ChatGroupFileSearchFilterHandler;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;

/** A chat's settings are the signed-in user's: the file-search filter alice keeps for a group is not what bob, signed in after her on the same phone, finds there. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ChatConfigRepositoryTest {

    @Test
    public void aFilterAliceKeepsIsNotBobs() throws Exception {
        ChatGroupFileSearchFilterHandler filters = ChatConfigRepository.getInstance().chatGroupFileSearchFilterHandler();
        SignedIn.as("alice", "alice123");
        SearchFileFilterView.FileFilter images = new SearchFileFilterView.FileFilter();
        images.setType(SearchFileFilterView.TYPE_IMAGE);
        // off the main thread, as the filter's view model saves and reads it (Room refuses the main thread)
        CompletableFuture.runAsync(() -> filters.save("team1", images)).get();
        assertEquals(SearchFileFilterView.TYPE_IMAGE, CompletableFuture.supplyAsync(() -> filters.getFilter("team1")).get().getType());

        SignedIn.as("bob", "bob123");
        assertEquals(SearchFileFilterView.TYPE_NONE, CompletableFuture.supplyAsync(() -> filters.getFilter("team1")).get().getType());
    }
}
