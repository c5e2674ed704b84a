package com.selrivo.youpu.app.topic;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.TopicInfo;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Topic search: the topic home's search button finds a topic by a part of its name. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TopicSearchResultActivityTest {

    @Test
    public void aTopicIsFoundByPartOfItsName() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication()); // as the start-up
        SignedIn.http("/rest/addtopic", "name=Roadmap2027&access_token=" + me.getAccessToken());
        TopicActivity home = Robolectric.buildActivity(TopicActivity.class).setup().get();
        Taps.pause();
        Taps.shown(home.findViewById(R.id.nav_right_bt));
        TopicSearchResultActivity search = Robolectric.buildActivity(TopicSearchResultActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        EditText field = search.findViewById(R.id.topic_search_result_txt);
        field.setText("Road");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ListView list = ((PullToRefreshListView) search.findViewById(R.id.topic_search_result_listView)).getRefreshableView();
        SignedIn.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("Roadmap2027", ((TopicInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getName());
    }

    @Test
    public void theDoneKeyKeepsTheScreenOpen() throws Exception {
        SignedIn.as("alice", "alice123");
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication()); // as the start-up
        TopicSearchResultActivity search = Robolectric.buildActivity(TopicSearchResultActivity.class).setup().get();
        EditText field = search.findViewById(R.id.topic_search_result_txt);
        field.setText("Road");
        // a key other than search comes with no key event
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(search.isFinishing());
    }
}
