package com.selrivo.youpu.view;

import android.app.Activity;
import android.view.View;

import com.galnovex.chaoke.base.esn.vo.FeedLog;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.selrivo.youpu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** A diary row of the feed list, as FeedListAdapter reuses it from one feed to the next. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FeedLogViewTest {

    @Test
    public void aRowReusedAfterADeletedFeedShowsTheNextFeedsAvatar() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ImageLoaderUtil.initImageLoader(activity.getApplication());
        FeedLogView<FeedLog> row = new FeedLogView<>(activity);
        FeedLog deleted = new FeedLog();
        deleted.setId(-1);
        row.setFeed(deleted);
        FeedLog feed = new FeedLog();
        feed.setId(7);
        feed.setUname("Bob Li");
        row.setFeed(feed);
        assertEquals(View.VISIBLE, row.findViewById(R.id.avatar).getVisibility());
    }
}
