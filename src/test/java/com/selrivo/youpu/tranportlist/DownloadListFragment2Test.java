package com.selrivo.youpu.tranportlist;

import android.os.Looper;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My transfer list's uploaded tab: the files the user uploaded, and not the downloads. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class DownloadListFragment2Test {

    @Test
    public void theUploadedTabListsUploads() throws Exception {
        FeedSignedIn.as("alice", "alice123");
        List<DownLoadData> records = new ArrayList<>();
        records.add(new DownLoadData("site survey.jpg", 5000, 5000, "http://127.0.0.1/f/7", 1000L, 100, 2, 0, "u1"));
        records.add(new DownLoadData("handbook.pdf", 9000, 9000, "http://127.0.0.1/f/8", 2000L, 100, 1, 0, "d1"));
        TransportInfo.saveInfos(records);

        TransportListActivity transfers = Robolectric.buildActivity(TransportListActivity.class).setup().get();
        TabHorizontalScrollView tabs = transfers.findViewById(R.id.tab_listView);
        tabs.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((DownloadListFragment2) tabs.getItem(2)).getView().findViewById(R.id.list);
        List<String> shown = new ArrayList<>();
        SignedIn.waitFor(() -> {
            shown.clear();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) shown.add(((DownLoadData) list.getAdapter().getItem(i)).getFilename());
            return !shown.isEmpty();
        });
        assertEquals(List.of("site survey.jpg"), shown);
    }
}
