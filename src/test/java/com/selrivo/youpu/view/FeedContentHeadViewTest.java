package com.selrivo.youpu.view;

import android.app.Activity;
import android.view.View;

import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.selrivo.youpu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** A feed's header, as a recommended feed's row reuses it from one feed to the next. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FeedContentHeadViewTest {

    @Test
    public void aHeaderReusedAfterADeletedFeedShowsTheNextFeedsAvatar() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ImageLoaderUtil.initImageLoader(activity.getApplication());
        FeedContentHeadView head = new FeedContentHeadView(activity, null);
        FeedData deleted = new FeedData();
        deleted.setId(-1);
        head.setFeed(deleted);
        FeedData feed = new FeedData();
        feed.setId(7);
        feed.setUname("Bob Li");
        head.setFeed(feed);
        assertEquals(View.VISIBLE, head.findViewById(R.id.avatar).getVisibility());
    }
}
