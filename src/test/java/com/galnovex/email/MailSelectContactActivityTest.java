package com.galnovex.email;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.email.custom.TagInputLayout;
import com.galnovex.email.db.MailDBHelper;
import com.galnovex.email.utils.EmailContactUtil;
import com.selrivo.youpu.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Picking recipients: the compose screen's add button opens the mail contacts, the ticked ones become its To tags. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MailSelectContactActivityTest {

    @Before
    public void signInAndBind() throws Exception {
        MailSignedIn.as("alice", "alice123");
        MailSignedIn.bind("alice", "alice123");
    }

    @Test
    public void theTickedContactsBecomeTheRecipients() throws Exception {
        // the addresses alice wrote to before, as the compose screen keeps them after sending
        for (String address : new String[] {"bob@example.com", "carol@example.com", "dave@example.com"}) {
            MailDBHelper.getInstance().saveOrUpdateContact(EmailContactUtil.createEmailContact(address, address));
        }
        NewEmailActivity compose = Robolectric.buildActivity(NewEmailActivity.class).setup().get();
        compose.findViewById(R.id.iv_add_addressee).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
        MailSelectContactActivity contacts = Robolectric.buildActivity(MailSelectContactActivity.class, pick.intent).setup().get();
        ListView list = contacts.findViewById(R.id.listview);
        SignedIn.waitFor(() -> list.getAdapter().getCount() == 3);

        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            android.view.View row = rows.getView(i, null, list);
            String address = ((TextView) row.findViewById(R.id.content)).getText().toString();
            if (!address.startsWith("carol")) {
                ((CheckBox) row.findViewById(R.id.checkbox)).performClick();
            }
        }
        assertEquals(contacts.getString(R.string.email_contacts_choose_finish2, 2),
                ((TextView) contacts.findViewById(R.id.btn_ok)).getText().toString());
        contacts.findViewById(R.id.btn_ok).performClick();
        shadowOf(compose).receiveResult(pick.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());

        String[] to = ((TagInputLayout) compose.findViewById(R.id.til_addfresser)).getTagEmailArray();
        Arrays.sort(to);
        assertEquals("[bob@example.com, dave@example.com]", Arrays.toString(to));
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
    }
}
