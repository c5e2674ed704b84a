package com.selrivo.youpu.app.topic;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topics job: a topic created on the add screen is listed on the topic home, with its host's description. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TopicAddActivityTest {

    @Test
    public void createdTopicIsListed() throws Exception {
        SignedIn.as("alice", "alice123");
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication()); // as the start-up
        Taps.pause();
        TopicAddActivity add = Robolectric.buildActivity(TopicAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_topic_add_name)).setText("年会筹备");
        ((EditText) add.findViewById(R.id.et_topic_add_desc)).setText("节目与场地");
        add.findViewById(R.id.nav_right_tv).performClick();
        SignedIn.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        TopicActivity home = Robolectric.buildActivity(TopicActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.list_refresh)).getRefreshableView();
        // the first topic sits below the list's headers
        SignedIn.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        assertTrue(list.getAdapter().getCount() > list.getHeaderViewsCount());
        TopicInfo topic = (TopicInfo) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("年会筹备", topic.getName());
        assertEquals("节目与场地", topic.getDesc());
    }
}
