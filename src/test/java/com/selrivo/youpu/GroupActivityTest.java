package com.selrivo.youpu;

import android.app.Activity;
import android.content.Intent;

import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The groups list (its cross-space search of the user's groups, group/searchCrossGroupListFor50) shows the groups alice is in. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    @Test
    public void alicesGroupsAreListed() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity groups = Screens.open(GroupActivity.class, new Intent());
        Screens.waitFor(() -> Screens.texts(groups).contains("Reading club"));
        List<String> texts = Screens.texts(groups);
        assertTrue(texts.toString(), texts.containsAll(List.of("Launch team", "Reading club")));
        assertFalse(texts.toString(), texts.contains("Sales weekly"));
    }
}
