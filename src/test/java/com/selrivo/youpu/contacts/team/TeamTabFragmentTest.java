package com.selrivo.youpu.contacts.team;

import android.app.Activity;
import android.content.Intent;

import com.selrivo.youpu.contacts.ContactsAllActivity;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My team: the contacts tab's team row lists the groups alice is in, in the company's tab, and not the others. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TeamTabFragmentTest {

    @Test
    public void theCompanysGroupsAreListed() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity tab = Screens.open(ContactsAllActivity.class, new Intent());
        Screens.tap(tab.findViewById(R.id.ll_group));
        Activity teams = Screens.follow(tab);
        Screens.waitFor(() -> Screens.texts(teams).contains("Reading club"));
        List<String> texts = Screens.texts(teams);
        assertTrue(texts.toString(), texts.contains("Launch team"));
        assertFalse(texts.toString(), texts.contains("Sales weekly"));
    }
}
