/*
 * Searches the members copied from VoteScopeCache by name and shows the matches in a
 * pull-to-refresh list, thirty per page. Typed text is queued into a TaskFilter, whose callback
 * comes back on the UI thread and starts setSearchData from index 0. A press of the search button
 * calls setSearchData directly. setSearchData filters and slices on a pool thread, then posts the
 * page to the main handler, where start 0 replaces the adapter data and any other start appends.
 * Pulling up requests the next page from the adapter's current count, and updateEmptyView shows a
 * prompt or a no-results message whenever the adapter is empty.
 */
package com.selrivo.youpu.contacts;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.app.vote.VoteScopeCache;
import com.selrivo.youpu.contacts.adapter.FeedAtMemberAdapter;
import com.selrivo.youpu.contacts.vo.SearchTFModel;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.TaskFilter;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.sns.im.util.PingYinTools;

import java.util.ArrayList;
import java.util.List;

public class FeedAtMemberFragment extends ContactsGroupFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final static int PAGE_COUNT = 30;  //页大小
    /**
     * Passed with REFRESH_TIMEOUT into the TaskFilter built in initTaskFilter; they are not used
     * anywhere else in this class.
     */
    public static final int REFRESH_MIN_INTERVAL = 1500;
    public static final int REFRESH_TIMEOUT = 10000;

    /**
     * Copied once in onCreate and later read from pool threads by setSearchData; a null cache
     * value becomes an empty list, so searches then find nothing.
     */
    private List<ISelectUser> contacts;
    private FeedAtMemberAdapter mAtMemberAdapter;
    private TaskFilter<SearchTFModel> mTaskFilter;


    public FeedAtMemberFragment() {

    }

    /**
     * Returns a new instance of this fragment.
     */
    public static FeedAtMemberFragment newInstance() {
        return new FeedAtMemberFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<ISelectUser> tempUsers = VoteScopeCache.getUsers() == null ? new ArrayList<ISelectUser>() : VoteScopeCache.getUsers();
        contacts = new ArrayList<ISelectUser>();
        contacts.addAll(tempUsers);
    }

    private void initTaskFilter() {
        // Created in onCreateView, so searchTextChanged queues nothing before the view exists;
        // onDestroy stops it.
        mTaskFilter = new TaskFilter<SearchTFModel>(REFRESH_MIN_INTERVAL, REFRESH_TIMEOUT, true,
                new ICallback() {
                    @Override
                    public void onResult(Object arg) {
                        handleSearch((SearchTFModel) arg);
                    }

                    public void handleSearch(final SearchTFModel result) {
                        // onResult作为子线程回调
                        if (getActivity() == null || result == null)
                            return;

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checks the current search text, not the text the task was queued
                                // with, so a result that arrives after the field was cleared does
                                // not refill the list.
                                if (!TextUtils.isEmpty(mSearchStr)) {
                                    setSearchData(0, result.getSearchStr());
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mEmptyView.setIndicatorVisibility(View.GONE);
        mEmptyView.setActionBtnVisibility(View.GONE);
        mEmptyView.setTipImage(R.drawable.icon_common);

        mAtMemberAdapter = new FeedAtMemberAdapter(getActivity(), false);
        refreshLv.setAdapter(mAtMemberAdapter);
        // Only pulling from the end is enabled, which makes onPullUpToRefresh the paging trigger;
        // onPullDownToRefresh is left empty.
        refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshLv.setOnRefreshListener(this);
        searchView.setVisibility(View.VISIBLE);
        searchView.getEditText().setHint(R.string.search_team);
        initTaskFilter();
        return rootView;
    }

    @Override
    public void searchBtnClicked(String key) {
        // Unlike typing, the button searches at once without going through the TaskFilter; an
        // empty key is stored but starts no search.
        mSearchStr = key;
        if (!TextUtils.isEmpty(key)) {
            setSearchData(0, key);
        }
    }

    @Override
    public void searchTextChanged(String key) {
        mSearchStr = key;
        // Clearing the text empties the list right away and shows the prompt returned by
        // getEmptyText for empty search text.
        if (TextUtils.isEmpty(mSearchStr)) {
            mAtMemberAdapter.setData(new ArrayList<ISelectUser>());
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setTipText(getEmptyText());
        } else {
            if (mTaskFilter != null) {
                mTaskFilter.addTask(new SearchTFModel(key, false));
            }
        }
    }

    @Override
    public void searchBtnCancelClicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 请求数据
        int start = mAtMemberAdapter.getCount();
        setSearchData(start, mSearchStr);
        // Called at once, before the background search posts its page, so the pull indicator
        // closes without waiting for the new rows.
        refreshLv.onRefreshComplete();
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Reruns the full name filter for every page, then slices it. With 45 matches and start 30,
     * end 60 is past the size, so subList(30, 45) gives 15 users. A start at or past the match
     * count gives an empty page, which appends nothing.
     */
    public void setSearchData(final int start, final String key) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<ISelectUser> tempSearchList = new ArrayList<ISelectUser>();
                if (!TextUtils.isEmpty(key)) {
                    tempSearchList = getListBykey(contacts, key);
                }

                List<ISelectUser> subMembers = new ArrayList<ISelectUser>();
                if (tempSearchList.size() > 0 && start < tempSearchList.size()) {
                    int end = start + PAGE_COUNT;
                    if (end <= tempSearchList.size()) {
                        subMembers = tempSearchList.subList(start, end);
                    } else {
                        subMembers = tempSearchList.subList(start, tempSearchList.size());
                    }
                }

                // The page is copied into a new list before it is posted, so the main thread gets
                // its own list rather than a subList view of tempSearchList.
                final List<ISelectUser> finalSubMembers = new ArrayList<ISelectUser>();
                if (subMembers != null) {
                    finalSubMembers.addAll(subMembers);
                }

                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAtMemberAdapter != null) {
                            // Start 0 means a new search, so it replaces the previous results; any
                            // other start is a further page and is appended.
                            if (start == 0) {
                                mAtMemberAdapter.setData(finalSubMembers);
                            } else {
                                mAtMemberAdapter.addData(finalSubMembers);
                            }
                        }
                        updateEmptyView();
                    }
                });
            }
        });
    }

    /**
     * Does nothing before the base view has created mEmptyView; otherwise it shows the empty view
     * exactly when the adapter has no rows.
     */
    public void updateEmptyView() {
        if (mEmptyView != null) {
            if (mAtMemberAdapter.getCount() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setTipText(getEmptyText());
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the list order and skips null users and users with empty names. A user matches when
     * the name contains either of the two forms of key produced by LanguageUtil, or when
     * PingYinTools.getPingYin of the name contains the raw key. Matching uses String.contains, so
     * it is case-sensitive.
     */
    public List<ISelectUser> getListBykey(List<ISelectUser> list, String key) {
        String tempTw = LanguageUtil.textTwToZh(key);
        String tempCh = LanguageUtil.textZhToTw(key);

        List<ISelectUser> result = new ArrayList<ISelectUser>();
        for (int i = 0; i < list.size(); i++) {
            ISelectUser user = list.get(i);
            if (user != null && !TextUtils.isEmpty(user.getName())) {
                if (user.getName().contains(tempTw) || user.getName().contains(tempCh) || PingYinTools.getPingYin(user.getName()).contains(key)) {
                    result.add(user);
                }
            }
        }
        return result;
    }

    /**
     * With no search text this returns the prompt. Otherwise it returns the no-results message,
     * read as HTML, with the search text shown as plain text.
     */
    private CharSequence getEmptyText() {
        return TextUtils.isEmpty(mSearchStr) ? ESNBaseApplication.getContext().getString(R.string.search_content)
                : Html.fromHtml(ESNBaseApplication.getContext().getString(R.string.no_search_content, TextUtils.htmlEncode(mSearchStr)));
    }

    @Override
    public void onDestroy() {
        // Stopping the filter here keeps its callback from starting new searches after the
        // fragment is gone.
        if (mTaskFilter != null) {
            mTaskFilter.stop();
        }
        super.onDestroy();
    }

    /**
     * Only stores the text; no search runs until setSearchData is called or the search view
     * reports a change.
     */
    public void setSearchStr(String searchStr) {
        mSearchStr = searchStr;
    }
}
