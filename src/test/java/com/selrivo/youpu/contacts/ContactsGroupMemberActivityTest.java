package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A label's members: Project Alpha, tapped in the label list, lists alice and carol only. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ContactsGroupMemberActivityTest {

    @Test
    public void aLabelListsItsMembersOnly() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity tab = Screens.open(ContactsAllActivity.class, new Intent());
        Screens.tap(tab.findViewById(R.id.ll_label));
        Activity labels = Screens.follow(tab);
        Screens.waitFor(() -> Screens.texts(labels).contains("Project Alpha"));
        Screens.click(labels, "Project Alpha");
        Activity members = Screens.follow(labels);
        Screens.waitFor(() -> Screens.texts(members).contains("Carol Zhang"));

        List<String> texts = Screens.texts(members);
        assertTrue(texts.toString(), texts.containsAll(List.of("Alice Wang", "Carol Zhang")));
        assertFalse(texts.toString(), texts.contains("Bob Li"));
    }
}
