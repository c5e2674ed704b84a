/*
 * Lists a topic's documents in a pull-to-refresh list and opens the one tapped. The views,
 * adapter, file type 0, page size 20 and the doc-list request are handed to BaseTopicFileActivity
 * through overridden getters.
 */
package com.selrivo.youpu.app.topic;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.attachment.adapter.FileAdapter;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.MemailFile;

/**
 * 话题所有文档
 */
public class TopicDocsActivity extends BaseTopicFileActivity implements
        AdapterView.OnItemClickListener {
    private PullToRefreshListView docListView;
    private FileAdapter docAdapter;
    private View emptyView;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_topic_docs);
        docListView = (PullToRefreshListView) findViewById(R.id.list);
        docAdapter = new FileAdapter(this);
        docListView.setAdapter(docAdapter);
        docListView.setOnItemClickListener(this);
        // The activity itself is passed as the refresh listener, which compiles only because
        // BaseTopicFileActivity implements that listener type.
        docListView.setOnRefreshListener(this);
        emptyView = findViewById(R.id.empty);
    }

    @Override
    public CommonAdapter getListAdapter() {
        return docAdapter;
    }

    @Override
    public PullToRefreshBase getRefreshView() {
        return docListView;
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public int getFileType() {
        return 0;
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    @Override
    public ESNConstants.RequestInterface getRequestInterface() {
        return ESNConstants.RequestInterface.INVOKE_TOPIC_GET_DOC_LIST;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is read through the inner ListView's adapter, which uses the same position
        // numbering that onItemClick receives.
        ListView mListView = docListView.getRefreshableView();
        MemailFile file = (MemailFile) mListView.getAdapter().getItem(position);
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            // Three paths: a remote file with ext 8 is opened by its URL, any other remote file
            // goes to the doc viewer, and a local path is handed to FileUtil.
            if (file.getFilepath().startsWith("http")) {
                if (file.getExt() == 8) {
                    intent.setData(Uri.parse(file.getFilepath()));
                } else {
                    int source = 0;

                    // The doc viewer gets source 0, the topic's qz_id and the file id, and the
                    // method returns before startActivity.
                    RedirectHelper.startDocView(this, source, qz_id,
                            String.valueOf(file.getId()));
                    return;
                }
            } else {
                intent = FileUtil.openFile(file.getFilepath());
            }
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(this, "文件打开失败");
            e.printStackTrace();
        }
    }
}
