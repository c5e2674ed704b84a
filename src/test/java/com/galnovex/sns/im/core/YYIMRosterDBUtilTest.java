package com.galnovex.sns.im.core;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The contacts kept on the phone: a name with an apostrophe is found by it, and a contact deleted on one account stays with the other. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class YYIMRosterDBUtilTest {

    @Test
    public void anApostropheFindsTheContactAndBobsDeleteLeavesAlicesCopy() throws Exception {
        ImSignedIn.as("alice", "alice123");
        YYIMRosterDBUtil.bulkUpdateRosters(Collections.singletonList(friend("3901", "Dan O'Neil")));
        assertEquals(List.of("3901"), ids(YYIMRosterManager.getInstance().getRostersByKey("O'Neil")));
        assertEquals(List.of("3901"), ids(YYIMRosterManager.getInstance().getFriendsByKeys(List.of("O'Neil"))));

        // bob has Dan among his contacts on the same phone too, and deletes him
        ImSignedIn.as("bob", "bob123");
        YYIMRosterDBUtil.bulkUpdateRosters(Collections.singletonList(friend("3901", "Dan O'Neil")));
        YYIMRosterDBUtil.deleteRosters(List.of("3901"));
        assertEquals(List.of(), ids(YYIMRosterManager.getInstance().getRostersByKey("Dan")));

        ImSignedIn.as("alice", "alice123");
        assertEquals(List.of("3901"), ids(YYIMRosterManager.getInstance().getRostersByKey("Dan")));
    }

    /** A friend of the signed-in user, as the IM server's roster hands it over. */
    private static YYRoster friend(String id, String name) {
        RosterItem item = new RosterItem();
        item.setJid(id);
        item.setName(name);
        item.setSubscription(String.valueOf(RosterItem.Subscription.both));
        return new YYRoster(item);
    }

    private static List<String> ids(List<YYRoster> rosters) {
        List<String> ids = new ArrayList<>();
        for (YYRoster r : rosters) {
            ids.add(r.getRosterId());
        }
        return ids;
    }
}
