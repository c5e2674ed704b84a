package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** A contact row (a label's members) shows its avatar as a picture beside the name, as the org tree's member row does. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ContactsListItemTest {

    @Test
    public void theAvatarSitsBesideTheName() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity tab = Screens.open(ContactsAllActivity.class, new Intent());
        Screens.tap(tab.findViewById(R.id.ll_label));
        Activity labels = Screens.follow(tab);
        Screens.waitFor(() -> Screens.texts(labels).contains("Project Alpha"));
        Screens.click(labels, "Project Alpha");
        Activity members = Screens.follow(labels);
        Screens.waitFor(() -> Screens.texts(members).contains("Carol Zhang"));

        ListView list = Screens.listShowing(members, "Carol Zhang");
        View row = list.getChildAt(Screens.rowShowing(list, "Carol Zhang") - list.getFirstVisiblePosition());
        View avatar = row.findViewById(R.id.avatar);
        View name = row.findViewById(R.id.user_name);
        assertTrue(avatar.getWidth() + "x" + avatar.getHeight(), avatar.getWidth() > 0 && avatar.getWidth() == avatar.getHeight());
        int[] a = new int[2];
        int[] n = new int[2];
        avatar.getLocationInWindow(a);
        name.getLocationInWindow(n);
        // on the same line, the name to the avatar's right
        assertTrue(a[0] + "," + a[1] + " " + n[0] + "," + n[1], a[0] + avatar.getWidth() <= n[0] && n[1] < a[1] + avatar.getHeight());
    }
}
