package com.selrivo.youpu.tranportlist;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galderel.http.download.DownLoadData;
import com.galnovex.chaoke.base.esn.db.TransportInfo;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.feed.FeedSignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My transfer list: the downloaded tab lists the finished downloads; multi-select, select all and delete removes them from the list and the phone's record. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TransportListActivityTest {

    @Test
    public void downloadedFilesAreListedAndDeletedBySelection() throws Exception {
        FeedSignedIn.as("alice", "alice123");
        List<DownLoadData> downloads = new ArrayList<>();
        downloads.add(new DownLoadData("budget.xlsx", 2048, 2048, "http://127.0.0.1/f/1", 1000L, 100, 1, 0, "r1"));
        downloads.add(new DownLoadData("minutes.docx", 4096, 4096, "http://127.0.0.1/f/2", 2000L, 100, 1, 0, "r2"));
        TransportInfo.saveInfos(downloads);

        TransportListActivity transfers = Robolectric.buildActivity(TransportListActivity.class).setup().get();
        TabHorizontalScrollView tabs = transfers.findViewById(R.id.tab_listView);
        tabs.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        DownloadListFragment downloaded = (DownloadListFragment) tabs.getItem(1);
        ListView list = downloaded.getView().findViewById(R.id.list);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("minutes.docx", ((DownLoadData) list.getAdapter().getItem(0)).getFilename());
        assertEquals("budget.xlsx", ((DownLoadData) list.getAdapter().getItem(1)).getFilename());

        transfers.findViewById(R.id.nav_right_tv).performClick(); // multi-select
        shadowOf(Looper.getMainLooper()).idle();
        downloaded.getView().findViewById(R.id.confirm_view).findViewById(R.id.checked).performClick(); // select all
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        downloaded.getView().findViewById(R.id.delete_btn).performClick();
        SignedIn.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, TransportInfo.getInfos(1).size());
    }
}
