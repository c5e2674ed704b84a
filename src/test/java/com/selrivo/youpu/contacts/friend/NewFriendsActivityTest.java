package com.selrivo.youpu.contacts.friend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** New friends: the friends screen's new-friend row opens the friend requests' list in the screen. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class NewFriendsActivityTest {

    @Test
    public void theNewFriendRowOpensTheRequests() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity friends = Screens.open(MyFriendsActivity.class, new Intent());
        Screens.tap(friends.findViewById(R.id.v_new_friend));
        Activity requests = Screens.follow(friends);

        assertEquals(NewFriendsActivity.class, requests.getClass());
        View list = requests.findViewById(R.id.contacts_select_fragment).findViewById(R.id.list);
        assertTrue(list != null && list.isShown());
    }
}
