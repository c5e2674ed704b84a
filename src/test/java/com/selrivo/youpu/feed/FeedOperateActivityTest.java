package com.selrivo.youpu.feed;

import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.view.EditWithAttachmentView;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Compose: a new feed written in the composer that the stream's write button opens is posted to the space. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FeedOperateActivityTest {

    @Test
    public void aWrittenFeedIsPostedToTheSpace() throws Exception {
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        JobManagerWrapper.getInstance().configureJobManager(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        com.selrivo.youpu.FeedActivity stream = Robolectric.buildActivity(com.selrivo.youpu.FeedActivity.class).setup().get();
        Taps.shown(stream.findViewById(R.id.nav_right_bt)); // the stream's write button
        FeedOperateActivity compose = Robolectric.buildActivity(FeedOperateActivity.class,
                shadowOf(stream).getNextStartedActivity()).setup().get();
        ((EditWithAttachmentView) compose.findViewById(R.id.content_with_attachment)).getEditText().setText("Kick-off at 10 in room 3");
        Taps.shown(compose.findViewById(R.id.nav_right_tv));

        JSONArray[] feeds = new JSONArray[1];
        SignedIn.waitFor(() -> {
            try {
                feeds[0] = new JSONObject(SignedIn.http("/rest/aggregation/getFeedListInQZ24?access_token=" + me.getAccessToken()
                        + "&category=totalMe&categoryId=0&crossSpaceId=1001", null)).getJSONArray("data");
            } catch (Exception e) { throw new RuntimeException(e); }
            return feeds[0].length() > 0;
        });
        assertEquals(1, feeds[0].length());
        assertEquals("Kick-off at 10 in room 3", feeds[0].getJSONObject(0).getString("content"));
        assertEquals(3001, feeds[0].getJSONObject(0).getInt("muid"));
    }
}
