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
import static org.junit.Assert.assertFalse;

/** Inviting a number that is already a member's: the refusal is shown and the screen stays. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class InvitePhoneMemberTest {

    @Test
    public void aMembersNumberIsRefusedWithItsReason() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity invite = Screens.open(InvitePhoneActivity.class, new Intent().putExtra("extra_space_id", 1001));
        ((EditText) invite.findViewById(R.id.invite_phone)).setText("13800000003");
        Screens.tap(invite.findViewById(R.id.invite_btn));

        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Carol Zhang 已是该企业成员", ShadowToast.getTextOfLatestToast());
        assertFalse(invite.isFinishing());
    }
}
