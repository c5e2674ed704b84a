package com.selrivo.youpu.contacts.follow;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.contacts.FollowGroupManagerActivity;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A follow group's page: opened from the manager's row, given the two colleagues picked, renamed to a name with a space, listed so. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ContactsGFollowSettingActivityTest {

    @Test
    public void aGroupIsGivenMembersAndRenamed() throws Exception {
        String token = Screens.signIn("alice", "alice123").getAccessToken();
        SignedIn.http("/rest/user/addFollowGroup?access_token=" + token, "name=Partners");
        Activity manager = Screens.open(FollowGroupManagerActivity.class, new Intent());
        Screens.waitFor(() -> Screens.texts(manager).contains("Partners"));
        Screens.click(manager, "Partners");
        Intent open = shadowOf(manager).peekNextStartedActivityForResult().intent;
        Activity group = Screens.follow(manager);

        android.widget.GridView members = group.findViewById(R.id.members_eg);
        members.performItemClick(members.getChildAt(0), 0, 0);   // the add cell; the colleagues picked come back as ids
        Intent pick = shadowOf(group).peekNextStartedActivityForResult().intent;
        shadowOf(group).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", "3002,3003,"));
        Screens.waitFor(() -> Screens.texts(group).contains("Carol Zhang"));
        assertTrue(Screens.texts(group).toString(), Screens.texts(group).contains("Bob Li"));

        Screens.tap(group.findViewById(R.id.modify_name_rt));
        Intent rename = shadowOf(group).peekNextStartedActivityForResult().intent;
        Activity naming = Screens.follow(group);
        ((EditText) naming.findViewById(R.id.name_et)).setText("Key clients");
        Screens.tap(naming.findViewById(R.id.nav_right_tv));
        Screens.waitFor(naming::isFinishing);
        shadowOf(group).receiveResult(rename, shadowOf(naming).getResultCode(), shadowOf(naming).getResultIntent());
        shadowOf(manager).receiveResult(open, shadowOf(group).getResultCode(), null);
        Screens.waitFor(() -> Screens.texts(manager).contains("Key clients"));
        assertTrue(Screens.texts(manager).toString(), Screens.texts(manager).contains("Key clients"));
    }
}
