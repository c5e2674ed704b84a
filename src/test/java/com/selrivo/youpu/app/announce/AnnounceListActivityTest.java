package com.selrivo.youpu.app.announce;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.data.AnnounceData;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older announcement list: the company's published announcements, newest first; a category picked in the title's menu narrows them, and so does a searched title. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AnnounceListActivityTest {

    @Test
    public void listsTheAnnouncementsByCategory() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        SignedIn.http("/rest/affiche/addAffiche", "access_token=" + me.getAccessToken() + "&aid=0&classify_id=2&title=Fire+drill&status=1");
        AnnounceListActivity activity = Robolectric.buildActivity(AnnounceListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.app_announcement_lv)).getRefreshableView();
        SignedIn.waitFor(() -> titles(rows).size() == 2);
        assertEquals(List.of("Fire drill", "欢迎使用Galnovex Demo Co."), titles(rows));

        Taps.pause();
        activity.findViewById(R.id.nav_tv).performClick();
        ListView categories = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        categories.performItemClick(categories.getAdapter().getView(2, null, categories), 2, 1); // below "all": 公司公告, 部门通知
        SignedIn.waitFor(() -> titles(rows).size() == 1);
        assertEquals(List.of("Fire drill"), titles(rows));
    }

    @Test
    public void theSearchKeyFindsTheAnnouncementsByTitle() throws Exception {
        SignedIn.as("alice", "alice123");
        AnnounceListActivity activity = Robolectric.buildActivity(AnnounceListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.app_announcement_lv)).getRefreshableView();
        SignedIn.waitFor(() -> !titles(rows).isEmpty());

        EditText search = activity.findViewById(R.id.announce_search_et);
        search.requestFocus();
        shadowOf(activity).setCurrentFocus(search); // the window's focus, as the device reports it
        search.setText("年会");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        SignedIn.waitFor(() -> titles(rows).isEmpty());
        assertEquals(List.of(), titles(rows));
        search.setText("欢迎");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SignedIn.waitFor(() -> titles(rows).size() == 1);
        assertEquals(List.of("欢迎使用Galnovex Demo Co."), titles(rows)); // not the other announcements (listsTheAnnouncementsByCategory's "Fire drill")
    }

    private static List<String> titles(ListView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof AnnounceData) titles.add(((AnnounceData) rows.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }
}
