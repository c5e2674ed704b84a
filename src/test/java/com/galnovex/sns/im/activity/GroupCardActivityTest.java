package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.os.Looper;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The group card: alice opens the card of a group she is not in and taps its join button as it shows, before the group's info has come. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class GroupCardActivityTest {

    @Test
    public void joinTappedBeforeTheInfoHasComeLeavesTheCardOpen() throws Exception {
        Screens.signIn("alice", "alice123");
        GroupCardActivity card = Screens.open(GroupCardActivity.class,
                new Intent().putExtra("gid", "9003").putExtra("qz_id", 1001));
        Taps.reset();
        Taps.shown(card.findViewById(R.id.btn_apply_join));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(card.isFinishing());
        assertNull(shadowOf(card).getNextStartedActivity());
    }
}
