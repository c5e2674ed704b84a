package com.galnovex.email;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.email.bean.Email;
import com.galnovex.email.utils.EmailSharedPreferences;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching mail from the inbox: the search screen reads the mailbox over IMAP and lists the mails whose sender or subject match, each row with its sender. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SearchMailActivityTest {

    @Before
    public void signIn() throws Exception {
        MailSignedIn.as("alice", "alice123");
    }

    @Test
    public void theSearchListsTheMailsWhoseSubjectOrSenderMatch() throws Exception {
        ServerSetup smtp = EmailRoutes.greenMail().getSmtp().getServerSetup();
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Budget 2027", "draft numbers", smtp);
        GreenMailUtil.sendTextEmail("alice@example.com", "carol@example.com", "Team lunch", "on Friday", smtp);
        GreenMailUtil.sendTextEmail("alice@example.com", "carol@example.com", "Budget review", "next week", smtp);
        MailMainActivity home = MailSignedIn.bind("alice", "alice123").get();
        home.findViewById(R.id.inbox_view).performClick();
        InBoxMailActivity inbox = Robolectric.buildActivity(InBoxMailActivity.class,
                MailSignedIn.started(home, InBoxMailActivity.class)).setup().get();
        inbox.findViewById(R.id.search_layout).performClick();
        SearchMailActivity search = Robolectric.buildActivity(SearchMailActivity.class,
                MailSignedIn.started(inbox, SearchMailActivity.class)).setup().get();

        ((TextView) search.findViewById(R.id.app_list_search)).setText("Budget");
        search.findViewById(R.id.ll_search).performClick();
        ListView results = search.findViewById(R.id.lv_result);
        SignedIn.waitFor(() -> results.getVisibility() == View.VISIBLE
                || search.findViewById(R.id.tv_black_data).getVisibility() == View.VISIBLE);

        ListAdapter mails = results.getAdapter();
        List<String> found = new ArrayList<>();
        for (int i = 0; i < mails.getCount(); i++) {
            Email mail = (Email) mails.getItem(i);
            TextView sender = mails.getView(i, null, results).findViewById(R.id.tv_addfresser); // what the row reads
            found.add(mail.getSubject() + " / " + mail.getAddress() + " / " + sender.getText());
        }
        java.util.Collections.sort(found);
        assertEquals("[Budget 2027 / bob@example.com / bob@example.com, Budget review / carol@example.com / carol@example.com]", found.toString());
    }

    @Test
    public void aSearchWithNoMatchSaysSoAndIsKeptInTheHistory() throws Exception {
        MailSignedIn.bind("alice", "alice123");
        SearchMailActivity search = Robolectric.buildActivity(SearchMailActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.app_list_search)).setText("Holiday");
        search.findViewById(R.id.ll_search).performClick();
        View none = search.findViewById(R.id.tv_black_data);
        SignedIn.waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.lv_result).getVisibility());

        // the next time the screen opens, the query is offered again, and a tap searches it
        SearchMailActivity next = Robolectric.buildActivity(SearchMailActivity.class).setup().get();
        ListView history = next.findViewById(R.id.lv_history);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("Holiday", history.getAdapter().getItem(0));
        history.performItemClick(null, 0, 0);
        SignedIn.waitFor(() -> next.findViewById(R.id.tv_black_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, next.findViewById(R.id.tv_black_data).getVisibility());
    }

    @Test
    public void newQueriesGoFirstAndTheOldestOfFiveIsDropped() throws Exception {
        MailSignedIn.bind("alice", "alice123");
        // five earlier searches, the newest first
        EmailSharedPreferences.getSharedPrefs(RuntimeEnvironment.getApplication()).putEmailSearchRecord("Tax,Rent,Bonus,Trip,Loan");
        SearchMailActivity search = Robolectric.buildActivity(SearchMailActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.app_list_search)).setText("Holiday");
        shadowOf(Looper.getMainLooper()).idle(); // the search row shows
        Taps.shown(search.findViewById(R.id.ll_search));
        SignedIn.waitFor(() -> search.findViewById(R.id.tv_black_data).getVisibility() == View.VISIBLE);
        ((TextView) search.findViewById(R.id.app_list_search)).setText("Travel"); // a second search on the same screen
        shadowOf(Looper.getMainLooper()).idle();
        Taps.shown(search.findViewById(R.id.ll_search));
        SignedIn.waitFor(() -> ((TextView) search.findViewById(R.id.tv_black_data)).getText().toString().contains("Travel"));

        ListAdapter history = ((ListView) Robolectric.buildActivity(SearchMailActivity.class).setup().get()
                .findViewById(R.id.lv_history)).getAdapter();
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < history.getCount(); i++) {
            shown.add(history.getItem(i));
        }
        assertEquals("[Travel, Holiday, Tax, Rent, Bonus]", shown.toString());
    }
}
