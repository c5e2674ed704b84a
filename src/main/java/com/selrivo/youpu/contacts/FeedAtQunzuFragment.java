/*
 * Shows a searchable, paged list of groups for choosing whom a feed mentions, drawn from a copy of
 * the VoteScopeCache groups taken in onCreate. onCreateView wires the pull-up list, the search box
 * and a TaskFilter, then loads the first page. Typed text is queued on the TaskFilter, whose
 * callback calls setSearchData; search-button clicks and pull-up paging call it directly.
 * setSearchData filters and slices on a pool thread, then posts the page to the main handler,
 * where offset 0 replaces the adapter data, a larger offset appends to it, and the empty view is
 * refreshed.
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
import com.selrivo.youpu.contacts.adapter.QunzuAdapter;
import com.selrivo.youpu.contacts.vo.SearchTFModel;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.TaskFilter;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.sns.im.util.PingYinTools;

import java.util.ArrayList;
import java.util.List;

/** 选择Feed提及的人--群组列表 */

public class FeedAtQunzuFragment extends ContactsGroupFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final int REFRESH_TIMEOUT = 10000;
    public static final int REFRESH_MIN_INTERVAL = 1500;
    /**
     * Page size for setSearchData, e.g. with 45 matches offset 0 yields items 0 to 29 and offset
     * 30 yields items 30 to 44.
     */
    private final static int PAGE_COUNT = 30;

    private QunzuAdapter qunzuAdaptar;

    private TaskFilter<SearchTFModel> mTaskFilter;

    /**
     * Private list copied from the cache, so structural changes to the cached list do not change
     * what is searched here.
     */
    private List<QunzuData> groups;

    public static FeedAtQunzuFragment newInstance() {
        return new FeedAtQunzuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null cache becomes an empty list, so groups is never null and every search simply
        // finds nothing.
        List<QunzuData> temp = VoteScopeCache.getGroups() == null ? new ArrayList<QunzuData>()
                : VoteScopeCache.getGroups();
        groups = new ArrayList<QunzuData>();
        groups.addAll(temp);
    }

    private void initTaskFilter() {
        // Typed text reaches setSearchData only through this callback, which receives the queued
        // SearchTFModel.
        mTaskFilter = new TaskFilter<SearchTFModel>(REFRESH_MIN_INTERVAL, REFRESH_TIMEOUT, true,
                new ICallback() {
                    @Override
                    public void onResult(Object result) {
                        onSearch((SearchTFModel) result);
                    }

                    public void onSearch(final SearchTFModel model) {
                        // The fragment may be detached when the callback fires, and getActivity
                        // then returns null.
                        if (getActivity() == null || model == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Offset 0 makes each filtered search replace the list rather than
                                // append to it.
                                setSearchData(0, model.getSearchStr());
                            }
                        });
                    }

                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mEmptyView.setIndicatorVisibility(View.GONE);
        mEmptyView.setActionBtnVisibility(View.GONE);
        mEmptyView.setTipImage(R.drawable.icon_common);
        qunzuAdaptar = new QunzuAdapter(getActivity(), 0, true);
        refreshLv.setAdapter(qunzuAdaptar);
        // Only pulling from the end is enabled, so the list pages forward and onPullDownToRefresh
        // is never needed.
        refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshLv.setOnRefreshListener(this);
        searchView.setVisibility(View.VISIBLE);
        searchView.getEditText().setHint(R.string.search_team);
        initTaskFilter();
        // An empty keyword loads the first page of all groups.
        setSearchData(0, "");
        return view;
    }

    @Override
    public void searchBtnClicked(String key) {
        // Stored so later paging and the empty-view text use the same keyword.
        mSearchStr = key;
        setSearchData(0, key);
    }

    @Override
    public void searchTextChanged(String key) {
        mSearchStr = key;
        if (mTaskFilter != null) {
            SearchTFModel model = new SearchTFModel(key, false);
            mTaskFilter.addTask(model);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The adapter's current count is the offset of the next page; the refresh indicator is
        // closed at once although the page loads asynchronously.
        setSearchData(qunzuAdaptar.getCount(), mSearchStr);
        refreshLv.onRefreshComplete();
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    public void setSearchData(final int offset, final String keyword) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<QunzuData> searchList = new ArrayList<QunzuData>();
                if (TextUtils.isEmpty(keyword)) {
                    searchList.addAll(groups);
                } else {
                    searchList = getListBykey(groups, keyword);
                }
                List<QunzuData> temp = new ArrayList<QunzuData>();
                // An offset at or beyond the match count leaves the page empty, e.g. offset 30
                // with 30 matches adds nothing.
                if (searchList.size() > 0 && offset < searchList.size()) {
                    if (offset + PAGE_COUNT <= searchList.size()) {
                        // subList is a view of searchList, so it is copied into a new list below
                        // before being handed to the main thread.
                        temp = searchList.subList(offset, offset + PAGE_COUNT);
                    } else {
                        temp = searchList.subList(offset, searchList.size());
                    }
                }
                final List<QunzuData> data = new ArrayList<QunzuData>();
                if (temp != null) {
                    data.addAll(temp);
                }
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (qunzuAdaptar != null) {
                            // Offset 0 means a new search or the first load, so existing rows are
                            // replaced; any other offset is a further page.
                            if (offset == 0) {
                                qunzuAdaptar.setData(data);
                            } else {
                                qunzuAdaptar.addData(data);
                            }
                        }
                        updateEmptyView();
                    }
                });
            }
        });
    }

    public void updateEmptyView() {
        if (mEmptyView != null) {
            // The empty view's text depends on whether a search keyword is set.
            if (qunzuAdaptar.getCount() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setTipText(getEmptyText());
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * A group matches if its name contains the key after either LanguageUtil conversion, or if the
     * pinyin of its name contains the unconverted key; null groups and groups with empty names are
     * skipped.
     */
    public List<QunzuData> getListBykey(List<QunzuData> list, String key) {
        String tw = LanguageUtil.textTwToZh(key);
        String zh = LanguageUtil.textZhToTw(key);

        List<QunzuData> newList = new ArrayList<QunzuData>();
        for (int i = 0; i < list.size(); i++) {
            QunzuData group = list.get(i);
            if (group != null && !TextUtils.isEmpty(group.getName())) {
                if (group.getName().contains(tw) || group.getName().contains(zh)
                        || PingYinTools.getPingYin(group.getName()).contains(key)) {
                    newList.add(group);
                }
            }
        }
        return newList;
    }

    private CharSequence getEmptyText() {
        if (TextUtils.isEmpty(mSearchStr)) {
            return ESNBaseApplication.getContext().getString(R.string.search_content);
        } else {
            // the search text is user input, so escape it before it goes into the HTML template
            String str = ESNBaseApplication.getContext().getString(R.string.no_search_content,
                    TextUtils.htmlEncode(mSearchStr));
            // Html.fromHtml renders any markup in the string template, while the escaped keyword
            // shows as plain text.
            return Html.fromHtml(str);
        }
    }

    @Override
    public void onDestroy() {
        if (mTaskFilter != null) {
            // Stopped before super.onDestroy so no queued search outlives the fragment.
            mTaskFilter.stop();
        }
        super.onDestroy();
    }
}
