package com.galnovex.email;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galnovex.email.bean.Email;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.EmailRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The inbox: the mail home's sync service fetches the mailbox over IMAP and the inbox lists what arrived. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class InBoxMailActivityTest {

    @Before
    public void signIn() throws Exception {
        MailSignedIn.as("alice", "alice123");
    }

    @Test
    public void theInboxListsTheMailsThatArrived() throws Exception {
        ServerSetup smtp = EmailRoutes.greenMail().getSmtp().getServerSetup();
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Lunch on Friday?", "at noon", smtp);
        MailMainActivity home = MailSignedIn.bind("alice", "alice123").get();
        InBoxMailActivity inbox = MailSignedIn.inbox(home);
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
}
