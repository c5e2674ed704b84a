package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The work notifications job: the work notification the company's apps sent alice (notify_app, fetched with the start-up batch after the IM login) is listed, title, author and text, under "all" of her unread work notifications; bob's is not. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AppNotifyActivityTest {

    @Test
    public void unreadWorkNotificationIsListed() throws Exception {
        ImSignedIn.as("alice", "alice123");
        AppNotifyActivity screen = Robolectric.buildActivity(AppNotifyActivity.class, new Intent().putExtra(AppNotifyActivity.CHAT_GROUP_ID, "notify_app")).setup().get();
        ImSignedIn.waitFor(() -> texts(screen.findViewById(R.id.listView)).toString().contains("Bob Li"));

        List<String> listed = texts(screen.findViewById(R.id.listView));
        assertTrue(listed.toString(), listed.contains("Quarterly review") && listed.toString().contains("Your review is due on Friday"));
        assertTrue(listed.toString(), listed.toString().contains("Bob Li")); // its author before its text
        assertFalse(listed.toString(), listed.contains("Badge renewal"));
        // the "read" tab leaves it out
        ((ViewGroup) screen.findViewById(R.id.segment_tab_layout)).getChildAt(1).performClick();
        ImSignedIn.waitFor(() -> !texts(screen.findViewById(R.id.listView)).contains("Quarterly review"));
        assertFalse(texts(screen.findViewById(R.id.listView)).contains("Quarterly review"));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row != null) {
                    texts.addAll(texts(row));
                }
            }
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
