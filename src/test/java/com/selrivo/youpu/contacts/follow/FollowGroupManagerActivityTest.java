package com.selrivo.youpu.contacts.follow;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selrivo.youpu.contacts.FollowGroupManagerActivity;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Follow groups: the manager's add button opens the group creation; each created group is listed when the manager comes back. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FollowGroupManagerActivityTest {

    @Test
    public void createdGroupsAreListed() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity manager = Screens.open(FollowGroupManagerActivity.class, new Intent());
        for (String name : new String[] {"Partners", "Suppliers"}) {   // the second one too (the list kept its first height)
            Screens.tap(manager.findViewById(R.id.nav_right_bt));
            Intent create = shadowOf(manager).peekNextStartedActivityForResult().intent;
            Activity creation = Screens.follow(manager);
            ((EditText) creation.findViewById(R.id.name_et)).setText(name);
            Screens.tap(creation.findViewById(R.id.nav_right_tv));
            Screens.waitFor(creation::isFinishing);
            shadowOf(manager).receiveResult(create, shadowOf(creation).getResultCode(), shadowOf(creation).getResultIntent());
            Screens.waitFor(() -> Screens.texts(manager).contains(name));
        }
        assertTrue(Screens.texts(manager).toString(), Screens.texts(manager).containsAll(java.util.List.of("Partners", "Suppliers")));
    }
}
