package com.galnovex.email;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.galnovex.email.bean.MailApp;
import com.galnovex.email.custom.MailAttachmentlistView;
import com.galnovex.email.custom.TagInputLayout;
import com.galnovex.email.service.SendEmailService;
import com.icegreen.greenmail.util.GreenMailUtil;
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
import org.robolectric.shadows.ShadowDialog;
import org.xutils.x;

import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forwarding a mail from its detail screen: the forward carries the original's attachment to the new recipient. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MailForwardTest {

    @Before
    public void signIn() throws Exception {
        SignedIn.as("alice", "alice123");
        x.Ext.init(RuntimeEnvironment.getApplication());
        MailApp.clearCache(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void theForwardReachesCarolWithTheAttachment() throws Exception {
        MimeMessage mail = new MimeMessage(Session.getInstance(new java.util.Properties()));
        mail.setFrom(new InternetAddress("bob@example.com"));
        mail.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress("alice@example.com"));
        mail.setSubject("Floor plan");
        MimeBodyPart text = new MimeBodyPart();
        text.setText("The new floor plan.", "UTF-8");
        MimeBodyPart file = new MimeBodyPart();
        file.setContent("room 4 is the quiet room", "text/plain");
        file.setFileName("plan.txt");
        file.setDisposition(MimeBodyPart.ATTACHMENT);
        mail.setContent(new MimeMultipart(text, file));
        mail.saveChanges();
        EmailRoutes.greenMail().getUserManager().getUser("alice@example.com").deliver(mail);
        MailDetailsActivity details = MailDetailsActivityTest.open("Floor plan");
        MailAttachmentlistView attachments = details.findViewById(R.id.ll_attachment_list);
        SignedIn.waitFor(() -> details.findViewById(R.id.ll_bottombar).getVisibility() == View.VISIBLE
                && !attachments.getAllAttachmentPath().isEmpty());

        Taps.pause();
        details.findViewById(R.id.tv_mail_retransmission).performClick();
        Dialog download = ShadowDialog.getLatestDialog(); // the attachment is not on the phone yet: download it first
        assertTrue(download != null && download.isShowing());
        download.findViewById(R.id.confirm_btn).performClick();
        SignedIn.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        NewEmailActivity forward = Robolectric.buildActivity(NewEmailActivity.class,
                InBoxMailActivityTest.started(details, NewEmailActivity.class)).setup().get();
        assertEquals(forward.getString(R.string.email_forward2) + "Floor plan",
                ((TextView) forward.findViewById(R.id.et_subject_content)).getText().toString());
        TagInputLayout to = forward.findViewById(R.id.til_addfresser);
        to.mInputView.setText("carol@example.com");
        to.mInputView.onEditorAction(EditorInfo.IME_ACTION_DONE);
        forward.findViewById(R.id.right).performClick();

        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (send != null && !SendEmailService.class.getName().equals(send.getComponent().getClassName())) {
            send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // the mail home's sync service
        }
        Robolectric.buildService(SendEmailService.class, send).create().startCommand(0, 1);
        SignedIn.waitFor(() -> EmailRoutes.greenMail().getReceivedMessagesForDomain("carol@example.com").length > 0);

        MimeMessage[] carols = EmailRoutes.greenMail().getReceivedMessagesForDomain("carol@example.com");
        assertEquals(1, carols.length);
        assertEquals(forward.getString(R.string.email_forward2) + "Floor plan", carols[0].getSubject());
        Multipart parts = (Multipart) carols[0].getContent();
        assertTrue(GreenMailUtil.getBody(parts.getBodyPart(0)).contains("The new floor plan."));
        assertEquals(2, parts.getCount());
        assertEquals("plan.txt", parts.getBodyPart(1).getFileName());
        assertEquals("room 4 is the quiet room", GreenMailUtil.getBody(parts.getBodyPart(1)));
    }
}
