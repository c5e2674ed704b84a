package com.galnovex.email;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.email.custom.TagInputLayout;
import com.galnovex.email.db.MailDBHelper;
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

import java.util.Arrays;

import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Replying to a mail from its detail screen: the reply goes to the sender with the subject marked and the original quoted. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MailReplyTest {

    @Before
    public void signIn() throws Exception {
        MailSignedIn.as("alice", "alice123");
    }

    @Test
    public void theReplyReachesTheSenderWithTheOriginalQuoted() throws Exception {
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Offsite agenda",
                "Can you check the agenda?", EmailRoutes.greenMail().getSmtp().getServerSetup());
        MailDetailsActivity details = MailSignedIn.open("Offsite agenda");

        Taps.pause();
        details.findViewById(R.id.tv_email_reply).performClick();
        NewEmailActivity reply = Robolectric.buildActivity(NewEmailActivity.class,
                MailSignedIn.started(details, NewEmailActivity.class)).setup().get();
        assertEquals("[bob@example.com]", Arrays.toString(((TagInputLayout) reply.findViewById(R.id.til_addfresser)).getTagEmailArray()));
        assertEquals(reply.getString(R.string.email_reply2) + "Offsite agenda",
                ((TextView) reply.findViewById(R.id.et_subject_content)).getText().toString());
        ((EditText) reply.findViewById(R.id.et_mail_body)).setText("Looks good to me.");
        reply.findViewById(R.id.right).performClick();

        MailSignedIn.send();
        SignedIn.waitFor(() -> EmailRoutes.greenMail().getReceivedMessagesForDomain("bob@example.com").length > 0);

        MimeMessage[] bobs = EmailRoutes.greenMail().getReceivedMessagesForDomain("bob@example.com");
        assertEquals(1, bobs.length);
        assertEquals(reply.getString(R.string.email_reply2) + "Offsite agenda", bobs[0].getSubject());
        assertEquals("alice@example.com", bobs[0].getFrom()[0].toString());
        String body = GreenMailUtil.getBody(bobs[0]);
        assertTrue(body, body.contains("Looks good to me."));
        assertTrue(body, body.contains("Can you check the agenda?"));
    }

    @Test
    public void aReplySavedAsDraftLeavesTheOriginalInTheInbox() throws Exception {
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Offsite agenda",
                "Can you check the agenda?", EmailRoutes.greenMail().getSmtp().getServerSetup());
        MailDetailsActivity details = MailSignedIn.open("Offsite agenda");
        String messageId = details.getIntent().getStringExtra("MESSAGE_ID");

        Taps.pause();
        details.findViewById(R.id.tv_email_reply).performClick();
        NewEmailActivity reply = Robolectric.buildActivity(NewEmailActivity.class,
                MailSignedIn.started(details, NewEmailActivity.class)).setup().get();
        ((EditText) reply.findViewById(R.id.et_mail_body)).setText("Looks good to me.");
        reply.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog save = ShadowDialog.getLatestDialog(); // save to drafts?
        Taps.shown(save.findViewById(R.id.confirm_btn));

        assertEquals(1, MailDBHelper.getInstance().getEmailById(messageId).getType()); // still in the inbox
        assertEquals(1, MailDBHelper.getInstance().getEmailCountByType(5));
        assertEquals("Looks good to me.", MailDBHelper.getInstance().getEmailByType(5).get(0).getContent());
    }
}
