package com.galnovex.email;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galnovex.email.bean.Email;
import com.galnovex.email.bean.MailApp;
import com.galnovex.email.db.MailDBHelper;
import com.galnovex.email.service.EmailPoolService;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.EmailRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The inbox: the mail home's sync service fetches the mailbox over IMAP and the inbox lists what arrived. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class InBoxMailActivityTest {

    @Before
    public void signIn() throws Exception {
        SignedIn.as("alice", "alice123");
        x.Ext.init(RuntimeEnvironment.getApplication());
        MailApp.clearCache(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void theInboxListsTheMailsThatArrived() throws Exception {
        ServerSetup smtp = EmailRoutes.greenMail().getSmtp().getServerSetup();
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Lunch on Friday?", "at noon", smtp);
        MailMainActivity home = MailMainFragmentTest.bind("alice123").get();
        home.findViewById(R.id.inbox_view).performClick();
        Intent open = started(home, InBoxMailActivity.class);
        // the sync service the mail home started runs as the device would run it, then the inbox opens
        Robolectric.buildService(EmailPoolService.class).create().startCommand(0, 1);
        SignedIn.waitFor(() -> MailDBHelper.getInstance().getEmailCountByType(1) > 0 && !EmailPoolService.isLoading());
        InBoxMailActivity inbox = Robolectric.buildActivity(InBoxMailActivity.class, open).setup().get();
        ListView list = inbox.findViewById(R.id.lv_mail_list);
        ListAdapter mails = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        SignedIn.waitFor(() -> mails.getCount() > 0);

        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < mails.getCount(); i++) {
            Email mail = (Email) mails.getItem(i);
            subjects.add(mail.getSubject() + " / " + mail.getAddress());
        }
        assertEquals("[Lunch on Friday? / bob@example.com]", subjects.toString());
    }

    /** The screen of the given class that the activity started last (earlier starts of other screens skipped). */
    static Intent started(android.app.Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !screen.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }
}
