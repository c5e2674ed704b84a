package com.selrivo.youpu.app.talk;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.TalkMember;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The call record detail job: a record of the list opens its detail, which shows the cached record's members and the call log the backend keeps for them. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TalkRecordInfoActivityTest {

    @Test
    public void recordShowsItsMembersAndLog() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication()); // as the start-up: the avatars
        // two calls to bob placed earlier (the call screen's request)
        for (int i = 0; i < 2; i++) {
            SignedIn.http("/rest/talk/call?access_token=" + me.getAccessToken(), "members%5B3002%5D=13800000002");
        }

        TalkActivity talk = Robolectric.buildActivity(TalkActivity.class).setup().get();
        TabHost tabs = talk.findViewById(android.R.id.tabhost);
        View recent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(tabs).getCurrentTabSpec())).getContentView();
        PullToRefreshListView pull = recent.findViewById(R.id.list);
        ListView list = pull.getRefreshableView();
        // the screen lists the records (its loader's refresh) and caches them with their members
        SignedIn.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() && cachedMembers() == 2);

        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        Taps.pause();
        row.findViewById(R.id.call).performClick();
        Intent toInfo = shadowOf(talk).getNextStartedActivity();
        assertEquals(TalkRecordInfoActivity.class.getName(), toInfo.getComponent().getClassName());

        TalkRecordInfoActivity info = Robolectric.buildActivity(TalkRecordInfoActivity.class, toInfo).setup().get();
        assertEquals("Bob Li ", ((TextView) info.findViewById(R.id.name_tv)).getText().toString());
        ExpandableListView log = ((PullToRefreshExpandableListView) info.findViewById(R.id.group_lv)).getRefreshableView();
        SignedIn.waitFor(() -> log.getExpandableListAdapter().getGroupCount() > 0);
        // both calls with bob, on one day
        assertEquals(1, log.getExpandableListAdapter().getGroupCount());
        assertEquals(2, log.getExpandableListAdapter().getChildrenCount(0));
    }

    private static long cachedMembers() {
        try {
            return MailDb.getInstance().getDao(TalkMember.class).countOf();
        } catch (java.sql.SQLException e) {
            return -1;
        }
    }
}
