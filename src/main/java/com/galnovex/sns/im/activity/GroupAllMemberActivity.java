/*
 * Shows a group's members in a pull-to-refresh list, 20 per page, with a keyword search over the
 * members stored locally. Each page is first read from the local database by a GroupMemberLoader
 * started under loader id 0. onLoadFinished then either falls back to the server or refreshes the
 * first page from it through GroupHandler. The needUpdate flag is cleared by either server request
 * when it succeeds, so after that, pages come from the database only. firstPageMemberList keeps
 * the first page, so clearing the search can restore it without a reload, and the adapter takes
 * names and avatars from local contacts when it draws each row.
 */
package com.galnovex.sns.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.ESNContactsInfo;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.task.MAsyncTaskLoader;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.db.GroupMemberInfo;
import com.galnovex.sns.im.entity.GroupMemberList;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.manager.group.GroupHandler;
import com.galnovex.sns.im.ui.widget.SearchBar;

import java.util.List;

import org.jump.util.StringUtils;

/**
 * 全部群成员
 */
public class GroupAllMemberActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener, androidx.loader.app.LoaderManager.LoaderCallbacks<GroupMemberList>,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView mGroupMemberlv;
    private GroupMemberAdapter mGroupUserAdapter;
    /**
     * Starts true and becomes false after the first successful server fetch of either kind. While
     * it is true, every finished database load also starts a server request.
     */
    private boolean needUpdate = true;
    /**
     * Holds -1 when the intent has no group id extra; the value is passed unchanged to every
     * query.
     */
    private int gid;
    /**
     * The last page-0 list given to the adapter, restored when the search box is cleared; null
     * until a first page arrives.
     */
    private List<UserData> firstPageMemberList;
    private EmptyView mEmptyView;
    public static final String EXTAR_GROUP_ID = "group_id";
    /**
     * Used for the paging arithmetic and the update request; the member-list requests pass the
     * literal 20, which matches it.
     */
    public static final int PAGE_SIZE = 20;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_all_member);
        mGroupMemberlv = (PullToRefreshListView) findViewById(R.id.lv_group_users);
        mGroupUserAdapter = new GroupMemberAdapter(this, R.layout.member_item);
        mGroupMemberlv.setAdapter(mGroupUserAdapter);
        mGroupMemberlv.setOnItemClickListener(this);
        mGroupMemberlv.setOnRefreshListener(this);

        mEmptyView = (EmptyView)findViewById(R.id.empty);

        gid = getIntent().getIntExtra(EXTAR_GROUP_ID, -1);

        FrameLayout searchBarLayout = (FrameLayout) findViewById(R.id.search_layout);
        // The search runs as the user types, and an empty query returns early, so the list keeps
        // whatever it last showed.
        SearchBar contactSearchBar = new SearchBar(this) {

            @Override
            public void searchContent(final String content) {
                if (StringUtils.isNullOrEmpty(content)) {
                    return;
                }
                getSearchList(content);
            }

            @Override
            public int setHintContent() {
                return R.string.hint_contact_search_2;
            }

            @Override
            public boolean isCancle() {
                return false;
            }

            @Override
            public void clearClick() {
                // Restores only the cached first page, so any later pages loaded before the search
                // are gone from the adapter until they are pulled again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMemberListView();
                        mGroupUserAdapter.setData(firstPageMemberList);
                    }
                });
            }

            @Override
            public boolean isImmediateSearch() {
                return true;
            }
        };
        searchBarLayout.addView(contactSearchBar, 0);
        // Page 0 is read from the database first; whether the server is asked is decided in
        // onLoadFinished.
        loadGroupMembersByPage(0);
        setProgressCancelable(true);
    }

    private void showMemberListView(){
        mGroupMemberlv.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    private void showEmptyView(String keyword){
        mEmptyView.setVisibility(View.VISIBLE);
        // The tip text is the string resource with the keyword inserted, interpreted as HTML by
        // Html.fromHtml.
        mEmptyView.setTipText(Html.fromHtml(getString(R.string.no_search_content,keyword)));
        mGroupMemberlv.setVisibility(View.GONE);
    }

    private void getSearchList(final String keyword){
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread with an Integer.MAX_VALUE limit, so all matches arrive in
                // one list rather than by page.
                final List<UserData> userList = GroupMemberInfo.queryMemberListByType(String.valueOf(gid), 4,Integer.MAX_VALUE,keyword);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result switches to the empty view that names the
                        // keyword.
                        if(userList!=null && userList.size()!=0){
                            showMemberListView();
                            mGroupUserAdapter.setData(userList);
                        }else{
                            showEmptyView(keyword);
                        }
                    }
                });
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as an index into the adapter's current list, and that element's id is
        // parsed as the user id; a non-numeric id makes Integer.valueOf throw.
        int uid = Integer.valueOf(mGroupUserAdapter.getData().get((int) id).getId());
        RedirectHelper.startUserInfo(this, uid);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Derives the next page from the rows shown: 0 rows gives page 0, 40 rows gives ceil(40 /
        // 20.0) = 2, and 45 rows gives ceil(2.25) = 3.
        int page = (int) Math.ceil(mGroupUserAdapter.getCount() / (float) PAGE_SIZE);
        loadGroupMembersByPage(page);
    }

    private void loadGroupMembersByPage(int page) {
        Bundle bundle = new Bundle();
        bundle.putInt("gid", gid);
        bundle.putInt("page", page);
        startLoader(bundle);
    }

    private void startLoader(Bundle bundle) {
        // Because the loader id is always 0, each call replaces the loader for any earlier page,
        // so only the latest requested page is delivered.
        getSupportLoaderManager().restartLoader(0, bundle, this);
    }

    @Override
    public androidx.loader.content.Loader<GroupMemberList> onCreateLoader(int loaderId, Bundle args) {
        return new GroupMemberLoader(this, args);
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<GroupMemberList> loader) {
        mGroupUserAdapter.setData(null);
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<GroupMemberList> loader, GroupMemberList userList) {
        if (null != mGroupMemberlv) {
            // Stops the pull indicator on every delivery, including one that ends up only starting
            // a server request.
            mGroupMemberlv.onRefreshComplete();
        }
        // The page number is read back from the loader's bundle, so only GroupMemberLoader results
        // can be routed.
        if (!(loader instanceof GroupMemberLoader))
            return;
        int page = ((GroupMemberLoader) loader).getBundle().getInt("page");
        // An empty cache for the first page falls through to the server. Any other non-null result
        // is shown first, then the first page is refreshed from the server while needUpdate is set.
        if (page == 0 && null == userList) {
            if (needUpdate) {
                getGroupMemberListByPage(page);
            }
        } else {
            if (null != userList)
                setMemberAdapterData(userList, page);
            if (needUpdate)
                getGroupUpdateList();
        }
    }

    /**
     * Page 0 replaces the list and becomes the snapshot used when a search is cleared; any other
     * page is appended in the order it arrives.
     */
    private void setMemberAdapterData(GroupMemberList userList, int page) {
        List<UserData> memberList = userList.getAllMemberList();
        if (page == 0) {
            firstPageMemberList = memberList;
            mGroupUserAdapter.setData(memberList);
        } else {
            mGroupUserAdapter.addData(memberList);
        }
    }

    private void getGroupMemberListByPage(final int page) {
        // Used when the database has no first page. onPreExecute shows a progress dialog,
        // onSuccess dismisses it, and errors reach onCallback as a tip.
        GroupHandler.getInstance().getGroupMemberListByPage(gid, page, 20, new YYResultCallBack<GroupMemberList>() {

            @Override
            public void onCallback(Jmodel model) {
                HttpResultUtil.showErrorByTipLevel(GroupAllMemberActivity.this, model);
            }

            @Override
            public void onPreExecute() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        showProgressDialog(getString(R.string.im_progress));
                    }
                });
            }

            @Override
            public void onSuccess(GroupMemberList userList) {
                dismissProgressDialog();
                // Clearing the flag before the list is set means later database loads no longer
                // reach the server.
                needUpdate = false;
                setMemberAdapterData(userList, page);
            }
        });
    }

    private void getGroupUpdateList() {
        // Always asks for page 0, so the server's first page replaces the list even when a later
        // page started the request.
        GroupHandler.getInstance().getGroupUpdateListByPage(gid, 0, PAGE_SIZE, new YYResultCallBack<GroupMemberList>() {

            @Override
            public void onCallback(Jmodel model) {
                HttpResultUtil.showErrorByTipLevel(GroupAllMemberActivity.this, model);
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(GroupMemberList userList) {
                needUpdate = false;
                setMemberAdapterData(userList, 0);
            }
        });
    }

    /**
     * Binds each member row, preferring the name and avatar from the local contacts table when the
     * member's muid is found there.
     */
    private class GroupMemberAdapter extends CommonAdapter<UserData> {
        private AvatarManager avatarManager;

        public GroupMemberAdapter(Context context, int layoutId) {
            super(context, layoutId);
            AvatarBuild avatarBuild = new AvatarBuild(context);
            avatarBuild.setDefaultUserIcon().setAvatarRadius((int) context.getResources().getDimension(R.dimen.item_member_icon_size));
            avatarManager = avatarBuild.build();
        }

        @Override
        public void convert(ViewHolder holder, UserData user, int position) {
            String name = user.getName();
            String url = user.getAvatar();

            UserData contactsInfo = ESNContactsInfo.queryUserById(user.getMuid());
            if (contactsInfo != null) {
                name = contactsInfo.getName();
                url = contactsInfo.getAvatar();
            }
            ((TextView) holder.getView(R.id.member_name)).setText(name);

            // Asks for a larger image: "x.thumb.jpg" becomes "x.middle.jpg" (every "thumb.jpg" is
            // replaced), any other non-empty URL such as "x" becomes "x.middle.jpg", and an empty
            // URL is passed on unchanged.
            if (!TextUtils.isEmpty(url)) {
                if (url.endsWith("thumb.jpg")) {
                    url = url.replace("thumb.jpg", "middle.jpg");
                } else {
                    url = url + ".middle.jpg";
                }
            }
            avatarManager.loadAvatar(name, url, (ImageView) holder.getView(R.id.member_icon));

            // The row layout contains a checkbox that this list does not use, so it is hidden on
            // every bind.
            holder.getView(R.id.checkbox).setVisibility(View.GONE);
        }
    }

    /**
     * Reads one page of 20 members for gid from the local database on a background thread; it
     * keeps the bundle so onLoadFinished can tell which page a result belongs to.
     */
    static class GroupMemberLoader extends MAsyncTaskLoader<GroupMemberList>
    {
        private int gid;
        private int page;
        private Bundle bundle;

        public GroupMemberLoader(Context context, Bundle bundle)
        {
            super(context);
            gid = bundle.getInt("gid");
            page = bundle.getInt("page");
            this.bundle = bundle;
            // Per the androidx Loader contract, onContentChanged forces a load on a started loader
            // and records the change on one not yet started, so each new loader fetches a fresh
            // result.
            onContentChanged();
        }

        @Override
        public GroupMemberList loadInBackground() {
            return GroupHandler.getInstance().getGroupMemberListFromDbByPage(gid, page, 20);
        }

        public Bundle getBundle()
        {
            return bundle;
        }

    }
}
