package com.galnovex.email;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.galnovex.email.custom.MailAttachmentlistView;
import com.galnovex.email.custom.TagInputLayout;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.standin.EmailRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forwarding a mail from its detail screen: the forward carries the original's attachment to the new recipient. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MailForwardTest {

    @Before
    public void signIn() throws Exception {
        MailSignedIn.as("alice", "alice123");
    }

    @Test
    public void theForwardReachesCarolWithTheAttachment() throws Exception {
        MimeMessage mail = MailSignedIn.fromBob("Floor plan");
        mail.setContent(MailSignedIn.withFile("The new floor plan.", "plan.txt", "room 4 is the quiet room"));
        MailSignedIn.deliver(mail);
        MailDetailsActivity details = MailSignedIn.open("Floor plan");
        MailAttachmentlistView attachments = details.findViewById(R.id.ll_attachment_list);
        SignedIn.waitFor(() -> !attachments.getAllAttachmentPath().isEmpty());

        Taps.pause();
        details.findViewById(R.id.tv_mail_retransmission).performClick();
        Dialog download = ShadowDialog.getLatestDialog(); // the attachment is not on the phone yet: download it first
        assertTrue(download != null && download.isShowing());
        download.findViewById(R.id.confirm_btn).performClick();
        SignedIn.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        NewEmailActivity forward = Robolectric.buildActivity(NewEmailActivity.class,
                MailSignedIn.started(details, NewEmailActivity.class)).setup().get();
        assertEquals(forward.getString(R.string.email_forward2) + "Floor plan",
                ((TextView) forward.findViewById(R.id.et_subject_content)).getText().toString());
        TagInputLayout to = forward.findViewById(R.id.til_addfresser);
        to.mInputView.setText("carol@example.com");
        to.mInputView.onEditorAction(EditorInfo.IME_ACTION_DONE);
        forward.findViewById(R.id.right).performClick();

        MailSignedIn.send();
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
