package com.galnovex.email;

import android.app.Dialog;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.email.db.MailDBHelper;
import com.icegreen.greenmail.util.GreenMail;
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

import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Deleting a mail from its detail screen: it moves to the deleted folder on the phone and leaves the mailbox on the
 * server; deleted again from that folder, it leaves the phone.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MailDeleteTest {

    @Before
    public void signIn() throws Exception {
        MailSignedIn.as("alice", "alice123");
    }

    @Test
    public void theDeletedMailLeavesTheInboxAndTheServerThenThePhone() throws Exception {
        GreenMail server = EmailRoutes.greenMail();
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Old newsletter", "last month's news", server.getSmtp().getServerSetup());
        GreenMailUtil.sendTextEmail("alice@example.com", "carol@example.com", "Keep this", "important", server.getSmtp().getServerSetup());
        MailMainActivity home = MailSignedIn.bind("alice", "alice123").get();
        MailDetailsActivity details = MailSignedIn.open(home, "Old newsletter");
        String messageId = details.getIntent().getStringExtra("MESSAGE_ID");

        Taps.pause();
        details.findViewById(R.id.tv_mail_delect).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != null && confirm.isShowing());
        confirm.findViewById(R.id.confirm_btn).performClick();
        SignedIn.waitFor(details::isFinishing);

        assertTrue(details.isFinishing());
        assertEquals(3, MailDBHelper.getInstance().getEmailById(messageId).getType()); // the deleted folder
        assertEquals(1, MailDBHelper.getInstance().getEmailCountByType(1));
        List<String> onServer = new ArrayList<>();
        for (MimeMessage message : MailSignedIn.onServer("alice@example.com")) {
            onServer.add(message.getSubject());
        }
        assertEquals("[Keep this]", onServer.toString());

        // the deleted folder lists it; deleting it there removes it from the phone for good
        home.findViewById(R.id.deleted_view).performClick();
        InBoxMailActivity deleted = Robolectric.buildActivity(InBoxMailActivity.class,
                MailSignedIn.started(home, InBoxMailActivity.class)).setup().get();
        ListView list = deleted.findViewById(R.id.lv_mail_list);
        ListAdapter mails = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        SignedIn.waitFor(() -> mails.getCount() > 0);
        assertEquals(1, mails.getCount());
        list.performItemClick(null, MailSignedIn.row(mails, "Old newsletter"), 0);
        MailDetailsActivity again = Robolectric.buildActivity(MailDetailsActivity.class,
                MailSignedIn.started(deleted, MailDetailsActivity.class)).setup().get();
        Taps.pause();
        again.findViewById(R.id.tv_mail_delect).performClick();
        Dialog forGood = ShadowDialog.getLatestDialog();
        assertEquals(again.getString(R.string.email_delete_email_notify),
                ((TextView) forGood.findViewById(R.id.message)).getText().toString());
        forGood.findViewById(R.id.confirm_btn).performClick();
        assertTrue(again.isFinishing());
        assertNull(MailDBHelper.getInstance().getEmailById(messageId));
    }
}
