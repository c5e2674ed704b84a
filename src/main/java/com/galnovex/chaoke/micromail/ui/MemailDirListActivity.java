/*
 * Shows the mail folders for qz_id as a pull-to-refresh list, and either opens a tapped folder or,
 * in select mode, returns it to the caller as a result. loadDirs fetches the folders through
 * MessageApi and keeps the full copy in allDirs. It then drops the current folder from the shown
 * list and hands that list to DirListAdapter. When a current folder id is given, the adapter adds
 * a back row at position 0 that maps to a placeholder folder with id -1. The nav-bar right button
 * opens a pop-up menu, built once, for creating or managing folders. Both screens start with
 * request code 1, and any result that is not cancelled triggers loadDirs again.
 */
package com.galnovex.chaoke.micromail.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.SimpleColorFilter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selrivo.youpu.micromail.biz.groupmember.MessageApi;
import com.selrivo.youpu.micromail.biz.groupmember.ResultCallback2;
import com.selrivo.youpu.micromail.biz.data.MemailDir;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.quickaction.ActionItem;
import com.galnovex.chaoke.base.esn.view.quickaction.QuickAction;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.micromail.R;

import java.util.ArrayList;
import java.util.List;

public class MemailDirListActivity extends MemailFolderActivity implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    private ListView listView;
    private NavBar navBar;
    private DirListAdapter adapter;
    private PullToRefreshScrollView refreshScrollView;
    private View bottomLine;
    private QuickAction quickAction;

    /**
     * 当前所在目录
     */
    private int currentDirId;

    /**
     * 完整目录列表（含当前目录），供目录管理使用
     */
    private List<MemailDir> allDirs = new ArrayList<MemailDir>();

    private final int orientation = 1;
    private final int layoutType = 1;

    /**
     * 是否用于选择目录
     */
    private boolean selectMode;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_memail_dir_list);
        bottomLine = findViewById(R.id.bottom_line);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        // Read before the nav bar is set up, because select mode hides the right button and
        // switches the title to the move caption.
        selectMode = getIntent().getBooleanExtra("select_mode", false);
        // 0 is the default when the caller passes no folder, and it also turns off the back row
        // below.
        currentDirId = getIntent().getIntExtra("current_dir_id", 0);
        navBar.getRightBt().setVisibility(selectMode ? View.GONE : View.VISIBLE);
        navBar.setTitle(selectMode ? R.string.app_memail_move : R.string.app_memail_my_dir);
        navBar.setOnClickListener(clickListener);
        listView = (ListView) findViewById(R.id.listview);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        refreshScrollView.setOnRefreshListener(this);
        // A back row is added only when a current folder is known, so a list opened with id 0
        // shows folders alone.
        adapter = new DirListAdapter(this, currentDirId != 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The first load runs here; later loads come from pull-to-refresh and from returning
        // create or manage screens.
        loadDirs();
    }

    /**
     * Fetches the folder list asynchronously, and both callbacks end the pull-to-refresh spinner
     * so a manual refresh never stays stuck.
     */
    private void loadDirs() {
        MessageApi.getDirList(qz_id, new ResultCallback2<List<MemailDir>>() {
            @Override
            public void onFailure(Jmodel failure) {
                refreshScrollView.onRefreshComplete();
                HttpResultUtil.showErrorByTipLevel(MemailDirListActivity.this, failure);
            }

            @Override
            public void onSuccess(List<MemailDir> dirs) {
                refreshScrollView.onRefreshComplete();
                // The full list, with the current folder still in it, is copied before the removal
                // below, because the manager screen receives allDirs. A null response becomes an
                // empty list.
                allDirs = dirs != null ? new ArrayList<MemailDir>(dirs) : new ArrayList<MemailDir>();
                if (dirs != null && dirs.size() > 0) {
                    MemailDir currentDir = null;
                    // Finds the current folder by id: with current id 7 and folders 3, 7, 9, the
                    // shown list becomes 3, 9 while allDirs keeps all three.
                    for (MemailDir dir : dirs) {
                        if (dir.getId() == currentDirId) {
                            currentDir = dir;
                            break;
                        }
                    }
                    if (currentDir != null) {
                        dirs.remove(currentDir);
                    }
                    // The divider depends on the server returning any folder, checked before the
                    // removal.
                    bottomLine.setVisibility(View.VISIBLE);
                } else {
                    bottomLine.setVisibility(View.GONE);
                }
                // dirs may be null here when the server returned none.
                adapter.setData(dirs);
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        loadDirs();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps that come before the first load has filled the adapter.
        if (adapter.getData() == null)
            return;
        DirListAdapter adapter = (DirListAdapter) parent.getAdapter();
        // With a back row, position 0 yields the placeholder folder with id -1 and an empty name,
        // and that placeholder is what gets returned or opened.
        int dirId = adapter.getDirAt(position).getId();
        String dirName = adapter.getDirAt(position).getName();
        if (selectMode) { //选择目录
            Intent intent = new Intent();
            // The caller reads these two extras from the result intent to learn the chosen target
            // folder.
            intent.putExtra("result_dir_id", dirId);
            intent.putExtra("result_dir_name", dirName);
            setResult(RESULT_OK, intent);
            finish();
        } else { //查看目录
            openFolder(dirId, dirName);
        }
    }

    /**
     * Wraps CommonAdapter with an optional synthetic first row, which shifts every real item down
     * by one position.
     */
    class DirListAdapter extends CommonAdapter {

        private boolean showBack;

        public DirListAdapter(Context context, boolean showBack) {
            super(context, R.layout.app_memail_list_item_dir);
            this.showBack = showBack;
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            bindItem(holder, (MemailDir) item, position);
        }

        @Override
        public Object getItem(int position) {
            return getDirAt(position);
        }

        @Override
        public int getCount() {
            // For example, three folders with the back row give four rows.
            return showBack ? super.getCount() + 1 : super.getCount();
        }

        /**
         * Maps a list position to a folder. With the back row, position 0 is a fresh placeholder
         * (id -1, empty name) and position 2 returns stored item 1. Without it, positions map one
         * to one.
         */
        public MemailDir getDirAt(int position) {
            if (showBack) {
                if (position == 0)
                    return new MemailDir(-1, "");
                else
                    return (MemailDir) super.getItem(position - 1);
            } else {
                return (MemailDir) super.getItem(position);
            }
        }

        public void bindItem(ViewHolder holder, final MemailDir dir, int position) {
            // The back row shows the move-back caption rather than the placeholder's empty name.
            String dirName = showBack && position == 0 ? getString(R.string.app_memail_move_back)
                    : dir.getName();
            holder.setText(R.id.name, dirName);
            // The arrow indicator is hidden in select mode, where a tap returns a result instead
            // of opening the folder.
            holder.getView(R.id.indicator).setVisibility(selectMode ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Routes clicks from the nav bar and the menu rows by view id.
     */
    AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            if (v.getId() == R.id.nav_left_bt) {
                MemailDirListActivity.this.onBackPressed();
            } else if (v.getId() == R.id.nav_right_bt) {
                showDirMenu();
            } else if (v.getId() == R.id.new_dir_lt) {
                Intent intent = new Intent(MemailDirListActivity.this, MemailDirCreateActivity.class);
                // Request code 1 is shared with the manage screen, so onActivityResult reloads
                // after either one.
                startActivityForResult(intent, 1);
                quickAction.dismiss();
            } else if (v.getId() == R.id.manage_dir_lt) {
                // Nothing to manage when the adapter has no rows.
                if (adapter.getCount() == 0)
                    return;
                Intent intent = new Intent(MemailDirListActivity.this, MemailDirManagerActivity.class);
                // Passes allDirs, which still includes the current folder, as a fresh copy.
                intent.putParcelableArrayListExtra("extra_dir_list", new ArrayList<MemailDir>(allDirs));
                startActivityForResult(intent, 1);
                quickAction.dismiss();
            }
        }

        /**
         * 目录加号弹出菜单
         */
        private void showDirMenu() {
            // The menu is built on first use and reused on later taps.
            if (quickAction == null) {
                quickAction = new QuickAction(navBar.getContext(), 1);
                quickAction.setBackgroundResource(R.drawable.pop_bg_white);
                Drawable drawable = getResources().getDrawable(R.drawable.app_memail_pop_new_dir);
                drawable.setColorFilter(new SimpleColorFilter(ContextCompat.getColor(MemailDirListActivity.this, R.color.app_memail_bg)));
                // Action id 0 is create, and the pop-up listener below switches on these ids, not
                // on row positions.
                ActionItem privateAction = new ActionItem(0,
                        getString(R.string.app_memail_create_dir),
                        drawable, true);
                privateAction.setTextColor(getResources().getColor(R.color.black_text_color));
                privateAction.setDividerColor(getResources().getColor(R.color.app_memail_bg));
                quickAction.addActionItem(privateAction);
                drawable = getResources().getDrawable(R.drawable.app_memail_pop_manage_dir);
                drawable.setColorFilter(new SimpleColorFilter(ContextCompat.getColor(MemailDirListActivity.this, R.color.app_memail_bg)));
                // Action id 1 is manage.
                ActionItem internalAction = new ActionItem(1,
                        getString(R.string.app_memail_manager_dir),
                        drawable, true);
                internalAction.setTextColor(getResources().getColor(R.color.black_text_color));
                internalAction.setDividerColor(getResources().getColor(R.color.white));
                quickAction.addActionItem(internalAction);
                quickAction.setBgAlphaAnimation(getWindow());
                quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction source, int pos, int actionId) {
                        switch (actionId) {
                            case 0:
                                Intent intent = new Intent(MemailDirListActivity.this, MemailDirCreateActivity.class);
                                startActivityForResult(intent, 1);
                                quickAction.dismiss();
                                break;
                            case 1:
                                // Same empty check as the manage click path above.
                                if (adapter.getCount() == 0)
                                    return;
                                Intent intent2 = new Intent(MemailDirListActivity.this, MemailDirManagerActivity.class);
                                intent2.putParcelableArrayListExtra("extra_dir_list", new ArrayList<MemailDir>(allDirs));
                                startActivityForResult(intent2, 1);
                                quickAction.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                quickAction.setAlign(1);
                quickAction.setOffset(-(int) getResources().getDimension(R.dimen.margin_2));
                quickAction.setAnimStyle(5);
            }
            // Anchors the pop-up to the nav bar's right button.
            quickAction.show(findViewById(R.id.nav_right_bt));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled create or manage screen leaves the list unchanged, so no reload is needed.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Code 1 covers both create and manage launches.
        if (requestCode == 1) {
            loadDirs();
        }
    }
}
