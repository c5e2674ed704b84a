package com.selrivo.youpu.contacts.invite;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Invite colleagues by phone: the server takes the invitation for the company and the screen closes. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class InvitePhoneActivityTest {

    @Test
    public void invitationIsTaken() throws Exception {
        Screens.signIn("alice", "alice123");
        Intent open = new Intent();
        open.putExtra("extra_space_id", 1001);
        Activity invite = Screens.open(InvitePhoneActivity.class, open);
        ((EditText) invite.findViewById(R.id.invite_phone)).setText("13900000009");
        Screens.tap(invite.findViewById(R.id.invite_btn));

        Screens.waitFor(invite::isFinishing);
        assertTrue(invite.isFinishing());
        assertEquals(invite.getString(R.string.im_invite_success), ShadowToast.getTextOfLatestToast());
    }
}
