package com.galnovex.email;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.email.db.EmailContact;
import com.selrivo.youpu.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Adding a mail contact from the mail home's contacts: an address is needed, one already kept is refused. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class EmailContactAddTest {

    @Before
    public void signIn() throws Exception {
        MailSignedIn.as("alice", "alice123");
    }

    @Test
    public void aNewContactNeedsAnAddressThatIsNotTakenYet() throws Exception {
        MailSelectContactActivity contacts = MailSignedIn.contactsWithBob();
        ListView list = contacts.findViewById(R.id.listview);
        contacts.findViewById(R.id.iv_right).performClick();
        Intent add = MailSignedIn.started(contacts, EmailContactEditActivity.class);

        EmailContactEditActivity noAddress = Robolectric.buildActivity(EmailContactEditActivity.class, add).setup().get();
        ((EditText) noAddress.findViewById(R.id.et_item2)).setText("Dave");
        noAddress.findViewById(R.id.right).performClick();
        assertEquals(noAddress.getString(R.string.email_input_email2),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertFalse(noAddress.isFinishing());

        EmailContactEditActivity taken = Robolectric.buildActivity(EmailContactEditActivity.class, add).setup().get();
        ((EditText) taken.findViewById(R.id.et_item1)).setText("bob@example.com");
        taken.findViewById(R.id.right).performClick();
        assertEquals(taken.getString(R.string.email_contact_already_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(taken.isFinishing());

        EmailContactEditActivity dave = Robolectric.buildActivity(EmailContactEditActivity.class, add).setup().get();
        ((EditText) dave.findViewById(R.id.et_item1)).setText("dave@example.com");
        ((EditText) dave.findViewById(R.id.et_item2)).setText("Dave");
        dave.findViewById(R.id.right).performClick();
        assertTrue(dave.isFinishing());
        SignedIn.waitFor(() -> list.getAdapter().getCount() == 2);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            EmailContact contact = (EmailContact) list.getAdapter().getItem(i);
            shown.add(contact.getNickName() + " <" + contact.getEmail() + ">");
        }
        assertEquals("[bob@example.com <bob@example.com>, Dave <dave@example.com>]", shown.toString());
    }
}
