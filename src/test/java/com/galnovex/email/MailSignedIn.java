package com.galnovex.email;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.email.bean.Email;
import com.galnovex.email.bean.MailApp;
import com.galnovex.email.db.MailDBHelper;
import com.galnovex.email.service.EmailPoolService;
import com.galnovex.email.service.SendEmailService;
import com.galnovex.email.utils.EmailContactUtil;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.EmailRoutes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mail screens' tests' helper: signs in, binds the company mailbox on the mail home, puts mails in it and opens them. */
public final class MailSignedIn {
    private MailSignedIn() {
    }

    /** SignedIn.as, then YSApplicationLike's start-up step that the mail screens use, with no mail on the phone yet. */
    public static void as(String account, String password) throws Exception {
        SignedIn.as(account, password);
        x.Ext.init(RuntimeEnvironment.getApplication());
        MailApp.clearCache(RuntimeEnvironment.getApplication(), true);
    }

    /** Opens the mail home and binds the account's mailbox with the given password on its bind page. */
    static ActivityController<MailMainActivity> bind(String account, String password) throws Exception {
        ActivityController<MailMainActivity> home = Robolectric.buildActivity(MailMainActivity.class).setup();
        MailMainActivity activity = home.get();
        SignedIn.waitFor(() -> ((TextView) activity.findViewById(R.id.mail_name)).getText().length() > 1);
        ((EditText) activity.findViewById(R.id.mail_account)).setText(account);
        ((EditText) activity.findViewById(R.id.mail_password)).setText(password);
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.bind_button).performClick();
        SignedIn.waitFor(() -> ShadowToast.shownToastCount() > toasts
                || activity.findViewById(R.id.rl_parent_mail_main).getVisibility() == View.VISIBLE);
        return home;
    }

    /** A mail from bob to alice, for deliver. */
    static MimeMessage fromBob(String subject) throws Exception {
        MimeMessage mail = new MimeMessage(Session.getInstance(new java.util.Properties()));
        mail.setFrom(new InternetAddress("bob@example.com"));
        mail.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress("alice@example.com"));
        mail.setSubject(subject);
        return mail;
    }

    /** A mail's body: its text, and a text file attached. */
    static MimeMultipart withFile(String text, String fileName, String fileText) throws Exception {
        MimeBodyPart body = new MimeBodyPart();
        body.setText(text, "UTF-8");
        MimeBodyPart file = new MimeBodyPart();
        file.setContent(fileText, "text/plain");
        file.setFileName(fileName);
        file.setDisposition(MimeBodyPart.ATTACHMENT);
        return new MimeMultipart(body, file);
    }

    /** Puts the mail in alice's mailbox on the mail server. */
    static void deliver(MimeMessage mail) throws Exception {
        mail.saveChanges();
        EmailRoutes.greenMail().getUserManager().getUser("alice@example.com").deliver(mail);
    }

    /** Binds alice's mailbox on the mail home, syncs the inbox and taps the mail of the given subject: its detail screen. */
    static MailDetailsActivity open(String subject) throws Exception {
        return open(bind("alice", "alice123").get(), subject);
    }

    /** From the bound mail home: syncs the inbox and taps the mail of the given subject, its detail screen once it shows the mail. */
    static MailDetailsActivity open(MailMainActivity home, String subject) throws Exception {
        InBoxMailActivity inbox = inbox(home);
        ListView list = inbox.findViewById(R.id.lv_mail_list);
        ListAdapter mails = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        SignedIn.waitFor(() -> row(mails, subject) >= 0);

        // the user taps the mail (the inbox reads the tapped position as the row of its mail list)
        list.performItemClick(null, row(mails, subject), 0);
        MailDetailsActivity details = Robolectric.buildActivity(MailDetailsActivity.class, started(inbox, MailDetailsActivity.class)).setup().get();
        SignedIn.waitFor(() -> details.findViewById(R.id.ll_bottombar).getVisibility() == View.VISIBLE);
        return details;
    }

    /** From the bound mail home: the inbox, once the sync service that the mail home started has fetched the mailbox. */
    static InBoxMailActivity inbox(MailMainActivity home) throws Exception {
        home.findViewById(R.id.inbox_view).performClick();
        // the sync service runs as the device would run it, then the inbox opens
        Robolectric.buildService(EmailPoolService.class).create().startCommand(0, 1);
        SignedIn.waitFor(() -> MailDBHelper.getInstance().getEmailCountByType(1) > 0 && !EmailPoolService.isLoading());
        return Robolectric.buildActivity(InBoxMailActivity.class, started(home, InBoxMailActivity.class)).setup().get();
    }

    /** Binds alice's mailbox and opens the mail home's contacts, listing bob's address as the compose screen keeps it after sending. */
    static MailSelectContactActivity contactsWithBob() throws Exception {
        MailMainActivity home = bind("alice", "alice123").get();
        MailDBHelper.getInstance().saveOrUpdateContact(EmailContactUtil.createEmailContact("bob@example.com", "bob@example.com"));
        home.findViewById(R.id.contact_view).performClick();
        MailSelectContactActivity contacts = Robolectric.buildActivity(MailSelectContactActivity.class,
                started(home, MailSelectContactActivity.class)).setup().get();
        ListView list = contacts.findViewById(R.id.listview);
        SignedIn.waitFor(() -> list.getAdapter().getCount() == 1);
        return contacts;
    }

    static int row(ListAdapter mails, String subject) {
        for (int i = 0; i < mails.getCount(); i++) {
            if (subject.equals(((Email) mails.getItem(i)).getSubject())) {
                return i;
            }
        }
        return -1;
    }

    /** The screen of the given class that the activity started last (earlier starts of other screens skipped). */
    static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !screen.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Runs the SendEmailService that the compose screen started, as the device would run it. */
    static void send() {
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (send != null && !SendEmailService.class.getName().equals(send.getComponent().getClassName())) {
            send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // the mail home's sync service
        }
        Robolectric.buildService(SendEmailService.class, send).create().startCommand(0, 1);
    }

    /** The mails in the user's inbox on the mail server. */
    static List<MimeMessage> onServer(String address) {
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
