package com.galnovex.email;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.email.db.EmailContact;
import com.galnovex.email.db.MailDBHelper;
import com.selrivo.youpu.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mail home's contacts: a contact's card opens from the list, its nickname is edited and kept. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class EmailContactEditActivityTest {

    @Before
    public void signIn() throws Exception {
        MailSignedIn.as("alice", "alice123");
    }

    @Test
    public void anEditedNicknameShowsOnTheCardAndInTheContacts() throws Exception {
        MailSelectContactActivity contacts = MailSignedIn.contactsWithBob();
        ListView list = contacts.findViewById(R.id.listview);

        list.performItemClick(null, 0, 0);
        EmailContactDetailActivity card = Robolectric.buildActivity(EmailContactDetailActivity.class,
                MailSignedIn.started(contacts, EmailContactDetailActivity.class)).setup().get();
        assertEquals("bob@example.com", ((TextView) card.findViewById(R.id.tv_userEmail)).getText().toString());
        card.findViewById(R.id.tv_right).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(card).getNextStartedActivityForResult();
        EmailContactEditActivity editor = Robolectric.buildActivity(EmailContactEditActivity.class, edit.intent).setup().get();
        assertEquals("bob@example.com", ((EditText) editor.findViewById(R.id.et_item2)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_item2)).setText("Bob Li");
        editor.findViewById(R.id.right).performClick();
        shadowOf(card).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        assertEquals("Bob Li", ((TextView) card.findViewById(R.id.tv_userName)).getText().toString());
        SignedIn.waitFor(() -> "Bob Li".equals(((EmailContact) list.getAdapter().getItem(0)).getNickName()));
        assertEquals("Bob Li", ((EmailContact) list.getAdapter().getItem(0)).getNickName());
        assertEquals("Bob Li", MailDBHelper.getInstance().getEmailContactByEmail("bob@example.com").getNickName());
    }
}
