package com.galnovex.sns.im.activity.fragment;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.SearchValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The recent-contact search job: carol, who has just written to alice, is found by her name as it is written ("Carol"). */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ShareSearchManagerTest {

    @Test
    public void recentContactIsFoundByHerCapitalisedName() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ImSignedIn.textFrom("3003", "3001", "lunch at noon?");
        // her chat is among alice's recent ones, with her name
        ImSignedIn.waitFor(() -> YYIMChatManager.getInstance().getRecentUser("", 30).stream()
                .anyMatch(chat -> chat.getUser() != null && "Carol Zhang".equals(chat.getUser().getName())));

        List<String> found = new ArrayList<>();
        for (SearchValue value : ShareSearchManager.getInstance().getRecentContactsByKey("Carol", -1, SearchResultTypeEnum.RECENT_CONTACTS)) {
            found.add(value.getName());
        }
        assertEquals("[Carol Zhang]", found.toString());
    }
}
