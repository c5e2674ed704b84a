package com.galnovex.email;

import android.app.Dialog;
import android.view.View;

import com.galnovex.email.bean.MailApp;
import com.galnovex.email.db.MailDBHelper;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.standin.EmailRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Deleting a mail from its detail screen: it moves to the deleted folder on the phone and leaves the mailbox on the server. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MailDeleteTest {

    @Before
    public void signIn() throws Exception {
        SignedIn.as("alice", "alice123");
        x.Ext.init(RuntimeEnvironment.getApplication());
        MailApp.clearCache(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void theDeletedMailLeavesTheInboxAndTheServer() throws Exception {
        GreenMail server = EmailRoutes.greenMail();
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Old newsletter", "last month's news", server.getSmtp().getServerSetup());
        GreenMailUtil.sendTextEmail("alice@example.com", "carol@example.com", "Keep this", "important", server.getSmtp().getServerSetup());
        MailDetailsActivity details = MailDetailsActivityTest.open("Old newsletter");
        SignedIn.waitFor(() -> details.findViewById(R.id.ll_bottombar).getVisibility() == View.VISIBLE);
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
        for (StoredMessage message : server.getManagers().getImapHostManager()
                .getInbox(server.getUserManager().getUser("alice@example.com")).getMessages()) {
            onServer.add(message.getMimeMessage().getSubject());
        }
        assertEquals("[Keep this]", onServer.toString());
    }
}
