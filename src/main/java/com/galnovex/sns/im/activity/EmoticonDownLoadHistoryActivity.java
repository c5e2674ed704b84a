/*
 * Shows a paged list of the emoticon sets the current user has downloaded, requesting LIMIT
 * entries at a time from EmoticonDataHandler starting at offset mStart. init builds the list and
 * nav bar, shows a progress dialog and asks for the first page. Each pull at the bottom of the
 * list asks for the next one. Every result is handled in a runnable posted to the main handler:
 * the offset is advanced, entries whose album id matches a set in the local database are marked as
 * downloaded, and the page is handed to the adapter. The isLoading flag keeps at most one request
 * in flight.
 */
package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.entity.emoticon.EmoticonSetEntity;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.emoji.data.EmoticonDataHandler;
import com.galnovex.sns.im.ui.emoji.data.intenetbean.DownloadedEmotiocnsResult;
import com.galnovex.sns.im.ui.emoji.emoticonsAdapter.EmoticonsManageAdapter;

import java.util.List;

/**
 * 我下载的历史表情列表
 */
public class EmoticonDownLoadHistoryActivity extends MFragmentActivity2 implements View.OnClickListener,
        PullToRefreshBase.OnPullEventListener, INavBar {
    public PullToRefreshListView mEmoticonList;
    public EmoticonsManageAdapter mAdapter;
    /**
     * Offset of the next page, advanced by the number of albums each response returns, e.g. 0
     * becomes 20 after a full page and then 27 after a page of 7.
     */
    private volatile int mStart = 0;
    private final int LIMIT = 20;
    /**
     * Set before a request and cleared when its result is handled; while it is set, getData
     * returns at once, so repeated pull events never start overlapping requests.
     */
    private volatile boolean isLoading = false;

    private NavBar mNavBar;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_emoticon_downloadhistory);
        mEmoticonList = (PullToRefreshListView) findViewById(R.id.emoticon_list);
        mNavBar = (NavBar) findViewById(R.id.nav_bar);
        mAdapter = new EmoticonsManageAdapter();
        mEmoticonList.setAdapter(mAdapter);
        // Only a pull from the end of the list fires onPullEvent, so the list only pages forward
        // and has no pull-down refresh.
        mEmoticonList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mEmoticonList.setOnPullEventListener(this);
        mNavBar.setTitle(R.string.emoticon_download_history);
        mNavBar.setLeftDrawable(R.drawable.ckp_ic_return);
        mNavBar.setOnClickListener(this);
        mNavBar.getLeftBt().setOnClickListener(this);
        // Dismissed in the result runnable in getData, whether or not data arrived.
        showProgressDialog(R.string.waiting);
        mEmoticonList.getRefreshableView().setSelector(R.drawable.selector_func_bg);
        mEmoticonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are treated as starting at 1, so the adapter item read is
                // position - 1, e.g. position 1 maps to item 0.
                if (position <= mAdapter.getCount()) {
                    EmoticonSetEntity entity = (EmoticonSetEntity) mAdapter.getItem(position - 1);
                    Intent intent = new Intent(mEmoticonList.getContext(),
                            EmoticonDetailActivity.class);
                    // Same extra keys that EmoticonPreviewActivity passes when it opens the detail
                    // screen.
                    intent.putExtra("emoticon_album_id", entity.getAlbumId());
                    intent.putExtra("emoticon_album_name", entity.getName());
                    startActivity(intent);
                }
            }
        });
        getData();
    }

    /**
     * Requests one page of LIMIT entries at the current mStart; the offset only moves once the
     * response is handled, so a failed request repeats the same page on the next pull.
     */
    private void getData() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        YYIMLogger.e("emoticon", "get data start from " + mStart);
        EmoticonDataHandler.getHasDownloadEmoticonList(new ICallback<DownloadedEmotiocnsResult>() {
            @Override
            public void onResult(final DownloadedEmotiocnsResult data) {
                // The view, the adapter and the paging state are updated inside a runnable on the
                // main thread.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (mEmoticonList != null) {
                            mEmoticonList.onRefreshComplete();
                        }
                        // Cleared even when data is null, so a failed load can be retried by
                        // pulling again.
                        isLoading = false;
                        if (data != null && data.emoticonAlbumList != null) {
                            // Both branches add the page size to mStart, e.g. mStart 20 with 15
                            // albums returned becomes 35 whatever total is.
                            if (data.emoticonAlbumList.size() + mStart >= data.total) {
                                mStart = mStart + data.emoticonAlbumList.size();
                            } else {
                                mStart = mStart + data.emoticonAlbumList.size();
                            }
                            //更新状态
                            List<EmoticonSetEntity> mListOld = YYIMChatDBUtil.queryCurrentUserEmoticonSet();
                            List<EmoticonSetEntity> mListNew = data.emoticonAlbumList;
                            // Compares every locally stored set with every entry of the new page
                            // and skips null entries on either side; any match sets the download
                            // flag on the new entry.
                            for (EmoticonSetEntity entityOld : mListOld) {
                                if (entityOld == null) continue;
                                for (EmoticonSetEntity entityNew : mListNew) {
                                    if (entityNew == null) continue;
                                    if (TextUtils.equals(entityOld.getAlbumId(), entityNew.getAlbumId())) {
                                        entityNew.setDownload(true);
                                    }
                                }
                            }
                            // The page is added to the adapter only after the download flags are
                            // set, so the rows show the local state.
                            mAdapter.addData(mListNew, 0);
                        }
                    }
                });
            }
        }, mStart, LIMIT);
    }

    @Override
    public void updateNavTitle(String title) {
        mNavBar.setTitle(title);
    }

    @Override
    public NavBar getNavBar() {
        return mNavBar;
    }

    @Override
    public void onClick(View v) {
        // Either part of the left nav button closes the screen.
        if (v.getId() == R.id.nav_left_bt || v.getId() == R.id.nav_left_bt_tv) {
            finish();
        }
    }

    /**
     * State and direction are ignored, so any pull event calls getData; the isLoading guard stops
     * extra requests while one is pending.
     */
    @Override
    public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
        getData();
    }
}
