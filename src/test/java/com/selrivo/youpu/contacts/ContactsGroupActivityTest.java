package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Intent;

import com.selrivo.youpu.contacts.vo.ContactRefreshEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertTrue;

/** Labels on the contacts tab: its label row lists the company's labels with their member counts. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ContactsGroupActivityTest {

    @Test
    public void labelsAreListed() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity tab = Screens.open(ContactsAllActivity.class, new Intent());
        Screens.tap(tab.findViewById(R.id.ll_label));   // the contacts tab's label row
        Activity labels = Screens.follow(tab);
        Screens.waitFor(() -> Screens.texts(labels).contains("Night shift"));
        List<String> texts = Screens.texts(labels);
        assertTrue(texts.toString(), texts.contains("Project Alpha"));
        // each label with its member count after it
        assertTrue(texts.toString(), texts.get(texts.indexOf("Project Alpha") + 1).equals("2"));
        assertTrue(texts.toString(), texts.get(texts.indexOf("Night shift") + 1).equals("1"));
    }

    @Test
    public void labelsShowAgainAfterARefresh() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity tab = Screens.open(ContactsAllActivity.class, new Intent());
        Screens.tap(tab.findViewById(R.id.ll_label));
        Activity labels = Screens.follow(tab);
        Screens.waitFor(() -> Screens.texts(labels).contains("Night shift"));
        // as ContactsGroupMemberActivity posts it after members were added to a group
        EventBus.getDefault().post(new ContactRefreshEvent(true));
        Screens.waitFor(() -> Screens.texts(labels).contains("Night shift"));
        assertTrue(Screens.texts(labels).toString(), Screens.texts(labels).contains("Project Alpha"));
    }
}
