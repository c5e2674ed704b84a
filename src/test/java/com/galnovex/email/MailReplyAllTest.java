package com.galnovex.email;

import android.widget.EditText;

import com.galnovex.email.custom.TagInputLayout;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;

/** Replying to all from a mail's detail screen: the sender and the other recipients are addressed, the copies copied again. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MailReplyAllTest {

    @Before
    public void signIn() throws Exception {
        MailSignedIn.as("alice", "alice123");
    }

    @Test
    public void theReplyGoesToTheSenderAndTheRecipientsWithTheCopies() throws Exception {
        MimeMessage mail = MailSignedIn.fromBob("Release date");
        mail.setRecipient(Message.RecipientType.CC, new InternetAddress("carol@example.com"));
        mail.setText("Friday or Monday?", "UTF-8");
        MailSignedIn.deliver(mail);
        MailDetailsActivity details = MailSignedIn.open("Release date");

        Taps.pause();
        details.findViewById(R.id.tv_email_replyall).performClick();
        NewEmailActivity reply = Robolectric.buildActivity(NewEmailActivity.class,
                MailSignedIn.started(details, NewEmailActivity.class)).setup().get();
        assertEquals("[bob@example.com, alice@example.com]",
                Arrays.toString(((TagInputLayout) reply.findViewById(R.id.til_addfresser)).getTagEmailArray()));
        assertEquals("[carol@example.com]", Arrays.toString(((TagInputLayout) reply.findViewById(R.id.til_copy)).getTagEmailArray()));
        ((EditText) reply.findViewById(R.id.et_mail_body)).setText("Monday.");
        reply.findViewById(R.id.right).performClick();

        MailSignedIn.send();
        SignedIn.waitFor(() -> MailSignedIn.onServer("carol@example.com").size() > 0 && MailSignedIn.onServer("bob@example.com").size() > 0);

        assertEquals(1, MailSignedIn.onServer("bob@example.com").size());
        List<MimeMessage> carols = MailSignedIn.onServer("carol@example.com");
        assertEquals(1, carols.size());
        assertEquals(reply.getString(R.string.email_reply2) + "Release date", carols.get(0).getSubject());
        assertEquals("[bob@example.com, alice@example.com]", Arrays.toString(carols.get(0).getRecipients(Message.RecipientType.TO)));
        assertEquals("[carol@example.com]", Arrays.toString(carols.get(0).getRecipients(Message.RecipientType.CC)));
    }
}
