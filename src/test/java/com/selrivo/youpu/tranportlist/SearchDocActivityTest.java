package com.selrivo.youpu.tranportlist;

import android.view.KeyEvent;
import android.widget.EditText;

import com.galderel.http.download.DownLoadData;
import com.galnovex.chaoke.base.esn.db.TransportInfo;
import com.galnovex.chaoke.base.esn.vo.SearchDoc;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.feed.FeedSignedIn;
import com.selrivo.youpu.tranportlist.adapter.SearchDocAdapter;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Searching my transfer list: a keyword finds the matching downloaded files and recent documents, and no others. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SearchDocActivityTest {

    @Test
    public void aKeywordFindsDownloadsAndRecentDocuments() throws Exception {
        FeedSignedIn.as("alice", "alice123");
        List<DownLoadData> downloads = new ArrayList<>();
        downloads.add(new DownLoadData("Budget final.xlsx", 2048, 2048, "http://127.0.0.1/f/1", 1000L, 100, 1, 0, "r1"));
        downloads.add(new DownLoadData("Team photo.png", 4096, 4096, "http://127.0.0.1/f/2", 2000L, 100, 1, 0, "r2"));
        TransportInfo.saveInfos(downloads);

        SearchDocActivity search = Robolectric.buildActivity(SearchDocActivity.class).setup().get();
        EditText box = search.findViewById(R.id.app_list_search);
        box.setText("budget");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        SearchDocAdapter adapter = (SearchDocAdapter) ((RecyclerView) search.findViewById(R.id.my_doc_lv)).getAdapter();
        List<String> found = new ArrayList<>();
        SignedIn.waitFor(() -> {
            found.clear();
            for (SearchDoc doc : new ArrayList<>(adapter.getSearchDocs())) {
                if (doc.getType() == SearchDoc.TYPE_DOWNLOAD) found.add("downloaded " + doc.getDownload().getFilename());
                if (doc.getType() == SearchDoc.TYPE_DOC) found.add("recent " + doc.getDoc().getFileName());
            }
            return found.size() >= 2;
        });
        assertEquals(List.of("downloaded Budget final.xlsx", "recent Budget draft.xlsx"), found);
    }
}
