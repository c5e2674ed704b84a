package com.selrivo.youpu.app.announce;

import android.widget.ListView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The announcements job: the list shows the company's published announcements, newest first, and no drafts. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AnnounceList2ActivityTest {

    @Test
    public void listShowsPublishedAnnouncements() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        SignedIn.http("/rest/affiche/addAffiche", "access_token=" + me.getAccessToken() + "&aid=0&classify_id=2&title=Fire+drill&status=1");
        SignedIn.http("/rest/affiche/addAffiche", "access_token=" + me.getAccessToken() + "&aid=0&classify_id=2&title=Unfinished&status=0");
        AnnounceList2Activity activity = Robolectric.buildActivity(AnnounceList2Activity.class).setup().get();
        List<String> titles = new ArrayList<>();
        SignedIn.waitFor(() -> {
            titles.clear();
            PullToRefreshListView list = activity.findViewById(R.id.app_announcement_lv);
            if (list == null) return false;
            ListView lv = list.getRefreshableView();
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                Object item = lv.getAdapter().getItem(i);
                if (item instanceof com.galnovex.chaoke.base.esn.vo.Affiche) titles.add(((com.galnovex.chaoke.base.esn.vo.Affiche) item).getTitle());
            }
            return titles.contains("Fire drill");
        });
        // newest first; the draft is not listed (the stand-in is shared by the tests of one run)
        assertEquals("Fire drill", titles.get(0));
        assertEquals("欢迎使用Galnovex Demo Co.", titles.get(titles.size() - 1));
        assertFalse(titles.toString(), titles.contains("Unfinished"));
    }
}
