package com.galnovex.email;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.email.bean.Email;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.EmailRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mail home once bound: its folders in place of the bind page; the home's sync service fetches the mailbox over IMAP and the inbox lists what arrived. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class InBoxMailActivityTest {

    @Before
    public void signIn() throws Exception {
        MailSignedIn.as("alice", "alice123");
    }

    @After
    public void emptyTheMailbox() throws Exception {
        EmailRoutes.greenMail().purgeEmailFromAllMailboxes();
    }

    @Test
    public void afterBindingTheHomeShowsItsFoldersAndTheInboxListsTheMails() throws Exception {
        ServerSetup smtp = EmailRoutes.greenMail().getSmtp().getServerSetup();
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Lunch on Friday?", "at noon", smtp);
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Budget 2027", "draft numbers", smtp);
        MailMainActivity home = MailSignedIn.bind("alice", "alice123").get();
        assertFalse(home.findViewById(R.id.bind_button).isShown());
        View inboxRow = home.findViewById(R.id.inbox_view);
        assertTrue(inboxRow.isShown());
        assertEquals("收件箱", ((TextView) ((ViewGroup) inboxRow).getChildAt(0)).getText().toString());

        InBoxMailActivity inbox = MailSignedIn.inbox(home);
        ListView list = inbox.findViewById(R.id.lv_mail_list);
        ListAdapter mails = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        SignedIn.waitFor(() -> mails.getCount() == 2);

        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < mails.getCount(); i++) {
            Email mail = (Email) mails.getItem(i);
            subjects.add(mail.getSubject() + " / " + mail.getAddress());
        }
        assertEquals("[Budget 2027 / bob@example.com, Lunch on Friday? / bob@example.com]", subjects.toString());
    }

    @Test
    public void eachPullListsTheMailThatCameSinceTheLast() throws Exception {
        ServerSetup smtp = EmailRoutes.greenMail().getSmtp().getServerSetup();
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Lunch on Friday?", "at noon", smtp);
        InBoxMailActivity inbox = MailSignedIn.inbox(MailSignedIn.bind("alice", "alice123").get());
        ListView list = inbox.findViewById(R.id.lv_mail_list);
        ListAdapter mails = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        SignedIn.waitFor(() -> mails.getCount() == 1);

        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Budget 2027", "draft numbers", smtp);
        inbox.onRefresh(); // the user pulls the list down
        SignedIn.waitFor(() -> mails.getCount() == 2);
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Team dinner", "on Monday", smtp);
        inbox.onRefresh(); // and again
        SignedIn.waitFor(() -> mails.getCount() == 3);

        assertEquals(3, mails.getCount());
        assertTrue(MailSignedIn.row(mails, "Team dinner") >= 0);
    }
}
