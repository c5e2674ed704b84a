package com.galnovex.sns.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.entity.emoticon.EmoticonSetEntity;
import com.galnovex.sns.im.ui.emoji.EmoticonManager;
import com.galnovex.sns.im.ui.emoji.emoticonsAdapter.EmoticonsManageAdapter;
import com.mobeta.android.dslv.DragSortListView;

/**
 * 表情管理：当前用户可用的表情包，可删除；排序模式下长按拖动调整顺序，完成时上传新顺序。
 * 底部入口打开表情下载历史。
 */
public class MyEmoticonActivity extends MFragmentActivity2 implements View.OnClickListener, INavBar {

    /** EmotionListItem 的显示类型：1 带删除按钮，2 带排序把手 */
    private static final int MODE_MANAGE = 1;
    private static final int MODE_SORT = 2;

    private NavBar mNavBar;
    private DragSortListView mEmoticonList;
    private EmoticonsManageAdapter mAdapter;
    private boolean isSorting = false;

    private EmoticonListChange emoticonListChangeReceiver;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_emoticon);
        mNavBar = (NavBar) findViewById(R.id.nav_bar);
        mEmoticonList = (DragSortListView) findViewById(R.id.my_emoticon_list);

        mNavBar.setTitle(R.string.imui_my_emoticon);
        mNavBar.setLeftDrawable(R.drawable.ckp_ic_return);
        mNavBar.setRightMode(NavBar.RightMode.TEXT);
        mNavBar.setRightText(R.string.imui_emoticon_sort);
        mNavBar.setOnClickListener(this);
        mNavBar.getLeftBt().setOnClickListener(this);

        mAdapter = new EmoticonsManageAdapter();
        mEmoticonList.setAdapter(mAdapter);
        mEmoticonList.setDragEnabled(false);
        mEmoticonList.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                mAdapter.changePosition(from, to);
            }
        });
        mEmoticonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isSorting) {
                    return;
                }
                EmoticonSetEntity entity = (EmoticonSetEntity) mAdapter.getItem(position);
                Intent intent = new Intent(MyEmoticonActivity.this, EmoticonDetailActivity.class);
                intent.putExtra(EmoticonDetailActivity.EMOTICON_ALBUM_ID, entity.getAlbumId());
                intent.putExtra(EmoticonDetailActivity.EMOTICON_ALBUM_NAME, entity.getName());
                startActivity(intent);
            }
        });
        findViewById(R.id.my_emoticon_history).setOnClickListener(this);

        loadData();

        emoticonListChangeReceiver = new EmoticonListChange();
        registerReceiver(emoticonListChangeReceiver, new IntentFilter("update_emoticon_list"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(emoticonListChangeReceiver);
    }

    private void loadData() {
        mAdapter.setData(YYIMChatDBUtil.queryCurrentUserEmoticonSet(), isSorting ? MODE_SORT : MODE_MANAGE);
    }

    /**
     * Entering sort mode shows the handles and allows dragging; leaving it uploads the order now
     * shown.
     */
    private void setSorting(boolean sorting) {
        if (isSorting && !sorting) {
            EmoticonManager.getInstance().sortEmotionSet(mAdapter.getData());
        }
        isSorting = sorting;
        mEmoticonList.setDragEnabled(sorting);
        mAdapter.setMode(sorting ? MODE_SORT : MODE_MANAGE);
        mNavBar.setRightText(sorting ? R.string.complete : R.string.imui_emoticon_sort);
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
        if (v.getId() == R.id.nav_left_bt || v.getId() == R.id.nav_left_bt_tv) {
            finish();
        } else if (v.getId() == R.id.nav_right_tv) {
            setSorting(!isSorting);
        } else if (v.getId() == R.id.my_emoticon_history) {
            startActivity(new Intent(this, EmoticonDownLoadHistoryActivity.class));
        }
    }

    /**
     * Downloads (1) and deletions (2) made elsewhere reload the list, unless a sort is under way.
     */
    private class EmoticonListChange extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int reload = intent.getIntExtra("update_emoticon_list", 0);
            if ((reload == 1 || reload == 2) && !isSorting) {
                loadData();
            }
        }
    }
}
