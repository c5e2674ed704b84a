package com.galnovex.sns.im.activity.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.start.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The recent-chat list job: a text that carol sent reaches alice's Messages tab (the first of the server's configured
 * bottom bar, which replaces the default tabs once the main screen shows) as a chat row with one unread message.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class RecentchatFragmentTest {

    @Test
    public void carolsTextShowsAsUnreadChatOnAlicesMessagesTab() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ImSignedIn.textFrom("3003", "3001", "lunch at noon?");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImSignedIn.waitFor(() -> row(main.findViewById(R.id.recent_listview), "lunch at noon?") != null);

        View row = row(main.findViewById(R.id.recent_listview), "lunch at noon?");
        assertNotNull(row);
        assertEquals("1", ((TextView) row.findViewById(R.id.recent_chat_unread)).getText().toString());
    }

    /** The chat row of the list that shows the text as its last message, once there is one. */
    private static View row(ListView list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View content = list.getChildAt(i).findViewById(R.id.recent_chat_content);
            if (content instanceof TextView && text.contentEquals(((TextView) content).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
