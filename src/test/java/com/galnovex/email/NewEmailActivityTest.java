package com.galnovex.email;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galnovex.email.custom.TagInputLayout;
import com.galnovex.email.service.SendEmailService;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.EmailRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Composing a mail with an attachment: SendEmailService sends it through the SMTP server to bob's mailbox. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class NewEmailActivityTest {

    @Before
    public void signInAndBind() throws Exception {
        MailSignedIn.as("alice", "alice123");
        MailSignedIn.bind("alice", "alice123");
    }

    @Test
    public void aMailWithAnAttachmentReachesBobsInbox() throws Exception {
        File report = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        Files.write(report.toPath(), "quarterly numbers".getBytes("UTF-8"));
        NewEmailActivity compose = Robolectric.buildActivity(NewEmailActivity.class).setup().get();
        TagInputLayout to = compose.findViewById(R.id.til_addfresser);
        to.mInputView.setText("bob@example.com");
        to.mInputView.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ((EditText) compose.findViewById(R.id.et_subject_content)).setText("Q3 report");
        ((EditText) compose.findViewById(R.id.et_mail_body)).setText("see the attachment");
        // the attachment menu's "file" row, then the file picker answers with the chosen file
        compose.SelectItemListener(3);
        shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(report)));
        compose.findViewById(R.id.right).performClick();

        MailSignedIn.send();
        SignedIn.waitFor(() -> EmailRoutes.greenMail().getReceivedMessagesForDomain("bob@example.com").length > 0);

        MimeMessage[] bobs = EmailRoutes.greenMail().getReceivedMessagesForDomain("bob@example.com");
        assertEquals(1, bobs.length);
        assertEquals("Q3 report", bobs[0].getSubject());
        assertEquals("alice@example.com", bobs[0].getFrom()[0].toString());
        assertTrue(Arrays.toString(bobs[0].getRecipients(Message.RecipientType.TO)).contains("bob@example.com"));
        Multipart parts = (Multipart) bobs[0].getContent();
        assertTrue(GreenMailUtil.getBody(parts.getBodyPart(0)).contains("see the attachment"));
        assertEquals("report.txt", parts.getBodyPart(1).getFileName());
        assertEquals("quarterly numbers", GreenMailUtil.getBody(parts.getBodyPart(1)));
    }
}
