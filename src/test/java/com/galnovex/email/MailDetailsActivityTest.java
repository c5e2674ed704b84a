package com.galnovex.email;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.email.bean.Email;
import com.galnovex.email.bean.MailApp;
import com.galnovex.email.custom.MailAttachmentlistView;
import com.galnovex.email.db.MailDBHelper;
import com.galnovex.email.service.EmailPoolService;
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

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a mail: the detail screen fetches it from the mailbox and shows its subject, body and attachments. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MailDetailsActivityTest {

    @Before
    public void signIn() throws Exception {
        SignedIn.as("alice", "alice123");
        x.Ext.init(RuntimeEnvironment.getApplication());
        MailApp.clearCache(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void aMailOpensWithItsBodyAndAttachment() throws Exception {
        MimeMessage mail = new MimeMessage(Session.getInstance(new java.util.Properties()));
        mail.setFrom(new InternetAddress("bob@example.com"));
        mail.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress("alice@example.com"));
        mail.setSubject("Signed contract");
        MimeBodyPart text = new MimeBodyPart();
        text.setText("Attached, signed by both sides.", "UTF-8");
        MimeBodyPart file = new MimeBodyPart();
        file.setContent("contract text", "text/plain");
        file.setFileName("contract.txt");
        file.setDisposition(MimeBodyPart.ATTACHMENT);
        MimeMultipart parts = new MimeMultipart(text, file);
        mail.setContent(parts);
        mail.saveChanges();
        EmailRoutes.greenMail().getUserManager().getUser("alice@example.com").deliver(mail);

        MailDetailsActivity details = open("Signed contract");
        Intent open = details.getIntent();
        MailAttachmentlistView attachments = details.findViewById(R.id.ll_attachment_list);
        SignedIn.waitFor(() -> !attachments.getAllAttachmentPath().isEmpty());

        assertEquals("Signed contract", ((TextView) details.findViewById(R.id.tv_mail_subject)).getText().toString());
        assertEquals(1, attachments.getAllAttachmentPath().size());
        assertTrue(attachments.getAllAttachmentPath().toString(), attachments.getAllAttachmentPath().get(0).endsWith("contract.txt"));
        String stored = MailDBHelper.getInstance().getEmailById(open.getStringExtra("MESSAGE_ID")).getContent();
        assertTrue(stored, stored.contains("signed by both sides"));
    }

    /** Binds alice's mailbox on the mail home, syncs the inbox and taps the mail of the given subject: its detail screen. */
    static MailDetailsActivity open(String subject) throws Exception {
        return open(MailMainFragmentTest.bind("alice123").get(), subject);
    }

    /** From the bound mail home: syncs the inbox and taps the mail of the given subject. */
    static MailDetailsActivity open(MailMainActivity home, String subject) throws Exception {
        home.findViewById(R.id.inbox_view).performClick();
        // the sync service the mail home started runs as the device would run it, then the inbox opens
        Robolectric.buildService(EmailPoolService.class).create().startCommand(0, 1);
        SignedIn.waitFor(() -> MailDBHelper.getInstance().getEmailCountByType(1) > 0 && !EmailPoolService.isLoading());
        InBoxMailActivity inbox = Robolectric.buildActivity(InBoxMailActivity.class, InBoxMailActivityTest.started(home, InBoxMailActivity.class)).setup().get();
        ListView list = inbox.findViewById(R.id.lv_mail_list);
        ListAdapter mails = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        SignedIn.waitFor(() -> row(mails, subject) >= 0);

        // the user taps the mail (the inbox reads the tapped position as the row of its mail list)
        list.performItemClick(null, row(mails, subject), 0);
        Intent open = InBoxMailActivityTest.started(inbox, MailDetailsActivity.class);
        return Robolectric.buildActivity(MailDetailsActivity.class, open).setup().get();
    }

    static int row(ListAdapter mails, String subject) {
        for (int i = 0; i < mails.getCount(); i++) {
            if (subject.equals(((Email) mails.getItem(i)).getSubject())) {
                return i;
            }
        }
        return -1;
    }
}
