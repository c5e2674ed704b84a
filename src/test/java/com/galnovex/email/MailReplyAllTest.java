package com.galnovex.email;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galnovex.email.bean.MailApp;
import com.galnovex.email.custom.TagInputLayout;
import com.galnovex.email.service.SendEmailService;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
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
import java.util.Arrays;
import java.util.List;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Replying to all from a mail's detail screen: the sender and the other recipients are addressed, the copies copied again. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MailReplyAllTest {

    @Before
    public void signIn() throws Exception {
        SignedIn.as("alice", "alice123");
        x.Ext.init(RuntimeEnvironment.getApplication());
        MailApp.clearCache(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void theReplyGoesToTheSenderAndTheRecipientsWithTheCopies() throws Exception {
        MimeMessage mail = new MimeMessage(Session.getInstance(new java.util.Properties()));
        mail.setFrom(new InternetAddress("bob@example.com"));
        mail.setRecipient(Message.RecipientType.TO, new InternetAddress("alice@example.com"));
        mail.setRecipient(Message.RecipientType.CC, new InternetAddress("carol@example.com"));
        mail.setSubject("Release date");
        mail.setText("Friday or Monday?", "UTF-8");
        mail.saveChanges();
        EmailRoutes.greenMail().getUserManager().getUser("alice@example.com").deliver(mail);
        MailDetailsActivity details = MailDetailsActivityTest.open("Release date");
        SignedIn.waitFor(() -> details.findViewById(R.id.ll_bottombar).getVisibility() == View.VISIBLE);

        Taps.pause();
        details.findViewById(R.id.tv_email_replyall).performClick();
        NewEmailActivity reply = Robolectric.buildActivity(NewEmailActivity.class,
                InBoxMailActivityTest.started(details, NewEmailActivity.class)).setup().get();
        assertEquals("[bob@example.com, alice@example.com]",
                Arrays.toString(((TagInputLayout) reply.findViewById(R.id.til_addfresser)).getTagEmailArray()));
        assertEquals("[carol@example.com]", Arrays.toString(((TagInputLayout) reply.findViewById(R.id.til_copy)).getTagEmailArray()));
        ((EditText) reply.findViewById(R.id.et_mail_body)).setText("Monday.");
        reply.findViewById(R.id.right).performClick();

        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (send != null && !SendEmailService.class.getName().equals(send.getComponent().getClassName())) {
            send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // the mail home's sync service
        }
        Robolectric.buildService(SendEmailService.class, send).create().startCommand(0, 1);
        SignedIn.waitFor(() -> inbox("carol@example.com").size() > 0 && inbox("bob@example.com").size() > 0);

        assertEquals(1, inbox("bob@example.com").size());
        List<MimeMessage> carols = inbox("carol@example.com");
        assertEquals(1, carols.size());
        assertEquals(reply.getString(R.string.email_reply2) + "Release date", carols.get(0).getSubject());
        assertEquals("[bob@example.com, alice@example.com]", Arrays.toString(carols.get(0).getRecipients(Message.RecipientType.TO)));
        assertEquals("[carol@example.com]", Arrays.toString(carols.get(0).getRecipients(Message.RecipientType.CC)));
    }

    /** The mails in the user's inbox on the mail server. */
    private static List<MimeMessage> inbox(String address) {
        GreenMail server = EmailRoutes.greenMail();
        List<MimeMessage> mails = new ArrayList<>();
        try {
            for (StoredMessage message : server.getManagers().getImapHostManager()
                    .getInbox(server.getUserManager().getUser(address)).getMessages()) {
                mails.add(message.getMimeMessage());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return mails;
    }
}
