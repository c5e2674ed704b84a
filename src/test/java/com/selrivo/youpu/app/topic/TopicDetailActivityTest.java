package com.selrivo.youpu.app.topic;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.manager.FileUpLoadApiManager;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.feed.FeedSignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A topic's detail: the feeds that name it, and from their files its pictures and its documents. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    @Test
    public void showsItsFeedsPicturesAndDocuments() throws Exception {
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.http("/rest/addtopic", "access_token=" + me.getAccessToken() + "&name=Gala&desc=Show");
        File photo = new File(app.getFilesDir(), "stage.png");
        File plan = new File(app.getFilesDir(), "plan.txt");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Files.write(plan.toPath(), "18:00 doors".getBytes("UTF-8"));
        FeedSignedIn.post(me.getAccessToken(), "#Gala# the stage is booked", "fids=" + fid(photo, "1") + "," + fid(plan, "2"));
        FeedSignedIn.post(me.getAccessToken(), "Lunch at noon", null);

        TopicActivity home = Robolectric.buildActivity(TopicActivity.class).setup().get();
        ListView topics = ((PullToRefreshListView) home.findViewById(R.id.list_refresh)).getRefreshableView();
        SignedIn.waitFor(() -> topics.getAdapter().getCount() > topics.getHeaderViewsCount());
        topics.performItemClick(null, topics.getHeaderViewsCount(), 0);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView feeds = ((PullToRefreshListView) detail.findViewById(R.id.xListView)).getRefreshableView();
        TextView docsCount = detail.findViewById(R.id.tv_documents_count);
        SignedIn.waitFor(() -> feeds.getAdapter().getCount() > feeds.getHeaderViewsCount() && "1".contentEquals(docsCount.getText()));
        assertEquals(feeds.getHeaderViewsCount() + 1, feeds.getAdapter().getCount() - feeds.getFooterViewsCount());
        assertEquals("#Gala# the stage is booked", ((BaseJob) feeds.getAdapter().getItem(feeds.getHeaderViewsCount())).getContent());
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_feed_count)).getText().toString());

        Taps.pause();
        detail.findViewById(R.id.tv_pic).performClick();
        TopicPicActivity pictures = Robolectric.buildActivity(TopicPicActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        SignedIn.waitFor(() -> pictures.getListAdapter().getCount() == 1);
        assertEquals("stage.png", ((MemailFile) pictures.getListAdapter().getItem(0)).getName());
        Taps.pause();
        detail.findViewById(R.id.ll_docs).performClick();
        TopicDocsActivity documents = Robolectric.buildActivity(TopicDocsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        SignedIn.waitFor(() -> documents.getListAdapter().getCount() == 1);
        assertEquals("plan.txt", ((MemailFile) documents.getListAdapter().getItem(0)).getName());
    }

    /** Uploads the file as the app's posting job does; answers its fid. */
    private static int fid(File file, String type) {
        return ((FileInfo) FileUpLoadApiManager.syncUpLoadFile(file.getPath(), type).getData()).getFid();
    }
}
