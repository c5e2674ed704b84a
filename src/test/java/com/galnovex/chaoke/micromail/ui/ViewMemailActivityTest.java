package com.galnovex.chaoke.micromail.ui;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.view.PullRefreshSwipeListView;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.micromail.R;
import com.galnovex.sns.im.core.YYIMChat;
import com.selrivo.youpu.SignedIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Micro-mail: bob taps a mail in his box; it opens with its title and the backend counts it read. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ViewMemailActivityTest {

    @Test
    public void aMailOpenedFromTheBoxShowsItsTitleAndIsRead() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        SignedIn.http("/rest/message/addmessage", "access_token=" + alice.getAccessToken() + "&receiveMids=3002&title="
                + URLEncoder.encode("Offsite agenda", "UTF-8") + "&content=" + URLEncoder.encode("Day one: planning", "UTF-8"));
        LoginInfo bob = SignedIn.as("bob", "bob123");
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        String unread = "/rest/message/foldernum?access_token=" + bob.getAccessToken();
        int unreadBefore = new JSONObject(SignedIn.http(unread, null)).getJSONObject("data").getInt("unReadNum");

        MemailBoxActivity box = Robolectric.buildActivity(MemailBoxActivity.class).setup().get();
        ListView list = ((PullRefreshSwipeListView) box.findViewById(R.id.xListView)).getRefreshableView();
        SignedIn.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        // newest first: the mail alice just sent
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent open = shadowOf(box).getNextStartedActivity();
        while (open != null && !ViewMemailActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(box).getNextStartedActivity(); // screens started before the tap
        }
        ViewMemailActivity view = Robolectric.buildActivity(ViewMemailActivity.class, open).setup().get();
        TextView title = view.findViewById(R.id.title_tv);
        SignedIn.waitFor(() -> title.getText().length() > 0);

        assertEquals("Offsite agenda", title.getText().toString());
        assertEquals(unreadBefore - 1, new JSONObject(SignedIn.http(unread, null)).getJSONObject("data").getInt("unReadNum"));
    }
}
