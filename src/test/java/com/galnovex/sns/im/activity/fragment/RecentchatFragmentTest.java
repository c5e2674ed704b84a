package com.galnovex.sns.im.activity.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The recent-chat list job: a text that bob sent reaches alice's Messages tab as a chat row with one unread message. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class RecentchatFragmentTest {

    @Test
    public void bobsTextShowsAsUnreadChatOnAlicesMessagesTab() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ImSignedIn.textFrom("3002", "3001", "lunch at noon?");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImSignedIn.waitFor(() -> row(main.findViewById(R.id.recent_listview)) != null);

        View row = row(main.findViewById(R.id.recent_listview));
        assertEquals("lunch at noon?", ((TextView) row.findViewById(R.id.recent_chat_content)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.recent_chat_unread)).getText().toString());
    }

    /** The first chat row below the list's header, once there is one. */
    private static View row(ListView list) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.recent_chat_content) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
