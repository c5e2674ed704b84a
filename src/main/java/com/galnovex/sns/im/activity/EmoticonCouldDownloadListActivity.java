/*
 * Shows a paged list of emoticon albums fetched through EmoticonDataHandler, marks the albums that
 * also appear in the current user's local emoticon sets as downloaded, and opens
 * EmoticonDetailActivity when a row is tapped. Pages load once in init and again on each pull
 * event at the list end. mStart holds the offset of the next page, isLoading keeps requests from
 * overlapping, and mGeneration lets a reset discard replies to requests made before it. An
 * "update_emoticon_list" broadcast whose extra is 1 or 2 starts the list over from offset zero.
 */
package com.galnovex.sns.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.galnovex.sns.im.ui.emoji.data.EmoticonDataHandler;
import com.galnovex.sns.im.ui.emoji.data.intenetbean.DownloadedEmotiocnsResult;
import com.galnovex.sns.im.ui.emoji.emoticonsAdapter.EmoticonsManageAdapter;

import java.util.List;

public class EmoticonCouldDownloadListActivity extends MFragmentActivity2
        implements View.OnClickListener, PullToRefreshBase.OnPullEventListener, INavBar {


    public EmoticonsManageAdapter mAdapter;
    public PullToRefreshListView mEmoticonList;
    private NavBar mNavBar;
    /**
     * Offset sent as the start of the next request; each accepted reply advances it by the number
     * of albums that reply returned.
     */
    private volatile int mStart = 0;
    /**
     * Raised before a request is sent and lowered on the main thread when its reply is accepted,
     * so only one page request is outstanding at a time.
     */
    private volatile boolean isLoading = false;
    /**
     * Incremented on every reset; each request captures the value it started with, and its reply
     * is dropped if the value has changed since.
     */
    private int mGeneration = 0;

    private final int LIMIT = 20;

    @Override protected void init(Bundle saveInstanceState) {
        setContentView(R.layout.activity_emoticon_could_download);
        mEmoticonList = (PullToRefreshListView) findViewById(R.id.emoticon_list);
        mNavBar = (NavBar) findViewById(R.id.nav_bar);

        mAdapter = new EmoticonsManageAdapter();
        mEmoticonList.setAdapter(mAdapter);
        // Only a pull past the bottom of the list triggers a refresh, so pulling works as "load
        // more" rather than reload.
        mEmoticonList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mEmoticonList.setOnPullEventListener(this);
        mEmoticonList.getRefreshableView()
                .setDivider(getResources().getDrawable(R.drawable.recent_chat_divide_line));

        mEmoticonList.getRefreshableView().setSelector(R.drawable.selector_func_bg);

        mNavBar.setTitle(R.string.im_emoticon);
        mNavBar.setOnClickListener(this);
        mNavBar.setLeftDrawable(R.drawable.icon_close_web);
        mNavBar.setRightDrawable(R.drawable.emotion_manage);
        mNavBar.getLeftBt().setOnClickListener(this);

        mEmoticonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one ahead of adapter indexes, so position 1 opens item 0; the
                // bound keeps a position past the last item (count 3, position 4) from reaching
                // getItem.
                if (position <= mAdapter.getCount()) {
                    EmoticonSetEntity emoticonSetEntity = (EmoticonSetEntity) mAdapter.getItem(position - 1);
                    Intent intent = new Intent(mEmoticonList.getContext(), EmoticonDetailActivity.class);
                    intent.putExtra(EmoticonDetailActivity.EMOTICON_ALBUM_ID, emoticonSetEntity.getAlbumId());
                    intent.putExtra(EmoticonDetailActivity.EMOTICON_ALBUM_NAME, emoticonSetEntity.getName());
                    startActivity(intent);
                }
            }
        });

        // The dialog is dismissed inside the reply handler in getData, once a reply for the
        // current generation arrives.
        showProgressDialog(R.string.waiting);
        getData();

        emoticonListChangeReceiver = new EmoticonListChange();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(emoticonListChangeReceiver, new IntentFilter(
                "update_emoticon_list"));
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(emoticonListChangeReceiver);
    }

    private void getData() {
        // Repeated pull events while a page is still loading are ignored here instead of sending
        // duplicate requests.
        if (isLoading) {
            return;
        }

        this.isLoading = true;
        final int requestGeneration = mGeneration;

        EmoticonDataHandler.getCouldDwonloadEmoticonList(new ICallback<DownloadedEmotiocnsResult>() {
            @Override public void onResult(final DownloadedEmotiocnsResult data) {
                // The reply is posted to the main handler so the views, the adapter and the paging
                // fields are only touched on the main thread.
                ESNBaseApplication.getMainHandler().post(new Runnable() {

                    @Override public void run() {
                        // A reply to a request made before the last reset is discarded; the reset
                        // already cleared isLoading and sent a new request.
                        if (requestGeneration != mGeneration) {
                            return;
                        }
                        dismissProgressDialog();
                        if (mEmoticonList != null) {
                            mEmoticonList.onRefreshComplete();
                        }
                        // Cleared before the null check so an empty or failed reply still lets the
                        // next pull send a request.
                        isLoading = false;

                        if (data == null || data.emoticonAlbumList == null) {
                            return;
                        }

                        // Either way the offset grows by the page size, e.g. mStart 20 plus a page
                        // of 20 albums gives 40 for the next request.
                        if (data.total > data.emoticonAlbumList.size() + mStart) {
                            mStart = mStart + data.emoticonAlbumList.size();

                        } else {
                            mStart = mStart + data.emoticonAlbumList.size();
                        }

                        List<EmoticonSetEntity> localDownloadedEmoticonAlbums =
                                YYIMChatDBUtil.queryCurrentUserEmoticonSet();
                        List<EmoticonSetEntity> emoticonAlbumList = data.emoticonAlbumList;
                        // For each local set, the first album in the page with the same album id
                        // is flagged as downloaded; null entries on either side are skipped.
                        for (EmoticonSetEntity localEntity : localDownloadedEmoticonAlbums) {
                            if (localEntity == null) {
                                continue;
                            }
                            for (EmoticonSetEntity entity : emoticonAlbumList) {
                                if (entity == null) {
                                    continue;
                                }
                                if (TextUtils.equals(localEntity.getAlbumId(), entity.getAlbumId())) {
                                    entity.setDownload(true);
                                    break;
                                }
                            }
                        }

                        // Appends the flagged page after the rows already loaded; the list is only
                        // emptied by the broadcast reset.
                        mAdapter.addData(emoticonAlbumList, 3);
                    }
                });
            }


        }, mStart, LIMIT, null);
    }

    @Override public void updateNavTitle(String title) {

        mNavBar.setTitle(title);
    }

    @Override public NavBar getNavBar() {

        return mNavBar;
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.nav_left_bt || v.getId() == R.id.nav_left_bt_tv) {
            finish();
        } else if (v.getId() == R.id.nav_right_bt) {
            // 表情管理
            startActivity(new Intent(this, MyEmoticonActivity.class));
        }
    }

    /**
     * Every pull event, whatever its state, asks for the next page; the isLoading guard in getData
     * turns the repeats into no-ops.
     */
    @Override public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state,
            PullToRefreshBase.Mode direction) {
        getData();
    }

    private EmoticonListChange emoticonListChangeReceiver;

    private class EmoticonListChange extends
            BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            // The extra defaults to 0, so a broadcast without it never triggers a reload.
            int reload = intent.getIntExtra("update_emoticon_list", 0);

            if (TextUtils.equals("update_emoticon_list", intent.getAction()) &&
                    (reload == 1 || reload == 2)) {
                    if (!isVisible()) {
                        // Offset and rows are reset first, then the generation is bumped so an
                        // outstanding reply is ignored, and isLoading is cleared so getData is not
                        // blocked by that abandoned request.
                        mStart = 0;
                        mAdapter.clearData();
                        mGeneration++;
                        isLoading = false;
                        getData();
                    }
            }
        }
    }
}
