package com.selrivo.youpu.contacts.invite;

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

/** The invite page: its entry rows show with their labels, and the phone row opens the invitation by phone. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    @Test
    public void thePhoneRowOpensTheInvitationByPhone() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity invite = Screens.open(InviteActivity.class, new Intent().putExtra("extra_space_id", 1001));
        assertTrue(Screens.texts(invite).toString(), Screens.texts(invite).contains(invite.getString(R.string.contacts_invite_by_phone)));
        View phone = invite.findViewById(R.id.ll_invite_phone);
        assertTrue(phone.isShown() && phone.getHeight() > 0);
        Screens.tap(phone);
        assertEquals(InvitePhoneActivity.class, Screens.follow(invite).getClass());
    }
}
