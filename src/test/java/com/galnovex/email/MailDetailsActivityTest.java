package com.galnovex.email;

import android.widget.TextView;

import com.galnovex.email.custom.MailAttachmentlistView;
import com.galnovex.email.db.MailDBHelper;
import com.selrivo.youpu.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reading a mail: the detail screen fetches it from the mailbox and shows its subject, body and attachments. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MailDetailsActivityTest {

    @Before
    public void signIn() throws Exception {
        MailSignedIn.as("alice", "alice123");
    }

    @Test
    public void aMailOpensWithItsBodyAndAttachment() throws Exception {
        MimeMessage mail = MailSignedIn.fromBob("Signed contract");
        mail.setContent(MailSignedIn.withFile("Attached, signed by both sides.", "contract.txt", "contract text"));
        MailSignedIn.deliver(mail);

        MailDetailsActivity details = MailSignedIn.open("Signed contract");
        MailAttachmentlistView attachments = details.findViewById(R.id.ll_attachment_list);
        SignedIn.waitFor(() -> !attachments.getAllAttachmentPath().isEmpty());

        assertEquals("Signed contract", ((TextView) details.findViewById(R.id.tv_mail_subject)).getText().toString());
        assertEquals(1, attachments.getAllAttachmentPath().size());
        assertTrue(attachments.getAllAttachmentPath().toString(), attachments.getAllAttachmentPath().get(0).endsWith("contract.txt"));
        String stored = MailDBHelper.getInstance().getEmailById(details.getIntent().getStringExtra("MESSAGE_ID")).getContent();
        assertTrue(stored, stored.contains("signed by both sides"));
    }
}
