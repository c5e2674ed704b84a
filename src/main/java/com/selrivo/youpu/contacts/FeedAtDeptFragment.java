/*
 * Searches a local copy of the department list taken from VoteScopeCache in onCreate and shows the
 * matches page by page, 30 at a time. Typing queues SearchTFModel tasks in a TaskFilter, whose
 * callback reruns the search from offset 0 on the UI thread. The search button does the same
 * directly, and pulling up loads the next page starting at the adapter's count. setSearchData
 * filters and slices on a CommonThreadPoolExecutor thread, then posts to the main handler, where
 * offset 0 replaces the adapter and any other offset appends. mSearchStr is the query shared by
 * all these paths.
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
import com.selrivo.youpu.contacts.adapter.FeedAtDeptAdapter;
import com.selrivo.youpu.contacts.vo.SearchTFModel;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.DeptBean;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.TaskFilter;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.sns.im.util.PingYinTools;

import java.util.ArrayList;
import java.util.List;

public class FeedAtDeptFragment extends ContactsGroupFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final int PAGE_COUNT = 30;
    public static final int REFRESH_MIN_INTERVAL = 1500;
    public static final int REFRESH_TIMEOUT = 10000;
    private TaskFilter<SearchTFModel> mTaskFilter;
    private FeedAtDeptAdapter mAtDeptAdapter;

    private List<DeptBean> depts; // 全部分组列表
    
    public static FeedAtDeptFragment newInstance() {
        return new FeedAtDeptFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null cache becomes an empty list, so searches find nothing instead of failing on a
        // null list.
        List<DeptBean> list = VoteScopeCache.getDepts();
        if(null == list){
            list = new ArrayList<DeptBean>();
        }
        depts = new ArrayList<DeptBean>();
        depts.addAll(list);
    }

    private void initTaskFilter() {
        // The filter is built with REFRESH_MIN_INTERVAL and REFRESH_TIMEOUT, delivers its results
        // through the callback below, and is stopped in onDestroy.
        mTaskFilter = new TaskFilter<SearchTFModel>(
                REFRESH_MIN_INTERVAL, REFRESH_TIMEOUT, true,
                new ICallback() {
                    @Override
                    public void onResult(Object result) {
                        handleSearchResult((SearchTFModel) result);
                    }

                    public void handleSearchResult(final SearchTFModel model) {
                        // The filter can deliver a result after the fragment is detached; without
                        // an activity there is no UI thread to post to, so the result is dropped.
                        if (getActivity() == null || model == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // mSearchStr is rechecked because the text may have been cleared
                                // after the task was queued, but the search itself uses the query
                                // stored in the model.
                                if (!TextUtils.isEmpty(mSearchStr)) {
                                	int offset = 0;
                                    setSearchData(offset, model.getSearchStr());
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        mEmptyView.setIndicatorVisibility(View.GONE);
        mEmptyView.setActionBtnVisibility(View.GONE);

        mEmptyView.setTipImage(R.drawable.icon_common);
        
        mAtDeptAdapter = new FeedAtDeptAdapter(getActivity(), false);
        refreshLv.setAdapter(mAtDeptAdapter);
        // Only pull-from-end is enabled, which is why onPullDownToRefresh has no body.
        refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshLv.setOnRefreshListener(this);
        searchView.setVisibility(View.VISIBLE);
        searchView.getEditText().setHint(R.string.search_team);
        // The filter exists only after the view is built; searchTextChanged skips queuing while it
        // is still null.
        initTaskFilter();

        return v;
    }

    @Override
    public void searchBtnClicked(String searchText) {
        mSearchStr = searchText;
        if (!TextUtils.isEmpty(mSearchStr)) {
            int offset = 0;
            setSearchData(offset, mSearchStr);
        }
    }

    @Override
    public void searchTextChanged(String searchStr) {
        mSearchStr = searchStr;
        if (TextUtils.isEmpty(mSearchStr)) {
        	// Clearing the text empties the list immediately and shows the prompt instead of
        	// running a search.
        	mAtDeptAdapter.setData(new ArrayList<DeptBean>());
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setTipText(getEmptyText());
        } else {
            if (mTaskFilter != null) {
                SearchTFModel model = new SearchTFModel(searchStr, false);
                mTaskFilter.addTask(model);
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
    	// The next page starts at the number of rows shown: with 30 rows, offset 30 loads matches
    	// 30 to 59.
    	int offset = mAtDeptAdapter.getCount();
        setSearchData(offset, mSearchStr);
        // The refresh indicator is completed right away, before the background search has
        // finished.
        refreshLv.onRefreshComplete();

    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    public void setSearchData(final int offset, final String Str) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            public void run() {
                List<DeptBean> search = new ArrayList<DeptBean>();
                if (!TextUtils.isEmpty(Str)) {
                    search = getListBykey(depts, Str);
                }
                List<DeptBean> searchList = new ArrayList<DeptBean>();
                // An offset at or past the match count yields an empty page, and appending it
                // leaves the list unchanged. For example, with 45 matches and offset 30,
                // subList(30, 45) returns 15 rows.
                if(search.size() > 0 && offset < search.size()) {
                	if(offset + PAGE_COUNT <= search.size()) {
                		searchList = search.subList(offset, offset + PAGE_COUNT);
                	} else {
                		searchList = search.subList(offset, search.size());
                	}
                }
                // subList returns a view over search, so the slice is copied into its own list
                // before being posted to the main thread.
                final List<DeptBean> resultL = new ArrayList<DeptBean>();
                if(null != searchList){
                    resultL.addAll(searchList);
                }
                ESNBaseApplication.getMainHandler().post(new Runnable() {

                    public void run() {
                    	if (mAtDeptAdapter != null ) {
                            if (offset == 0) {
                            	mAtDeptAdapter.setData(resultL);
                            } else {
                            	mAtDeptAdapter.addData(resultL);
                            }
                    	}
                    	// The empty view is updated even when the adapter is gone, using whatever
                    	// the adapter now holds.
                    	updateEmptyView();
                    }
                });
            }
        });
    }

    public void updateEmptyView() {
        if (mEmptyView != null) {
            if (mAtDeptAdapter.getCount() ==0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setTipText(getEmptyText());
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * The key is converted to both simplified and traditional forms. A department matches if its
     * sub_name contains either form, or if the pinyin of its name contains the raw key.
     * Departments with an empty sub_name are excluded even when the pinyin would match, and the
     * original order is kept.
     */
    public List<DeptBean> getListBykey(List<DeptBean> deptlist, String key) {
        String zhKey = LanguageUtil.textTwToZh(key);
        String value = LanguageUtil.textZhToTw(key);

        List<DeptBean> search = new ArrayList<DeptBean>();
        for (int i = 0; i < deptlist.size(); i++) {
        	DeptBean bean = deptlist.get(i);
            if (bean != null && !TextUtils.isEmpty(bean.getSub_name()) && (bean.getSub_name().contains(zhKey) || bean
                    .getSub_name().contains(value) || PingYinTools.getPingYin(bean.getName()).contains(key))) {
                search.add(bean);
            }
        }
        return search;
    }

    /**
     * An empty query shows the search prompt. Otherwise the no-results message is built with the
     * query HTML-escaped, so Html.fromHtml shows any markup in it as plain text.
     */
    private CharSequence getEmptyText() {
        if (TextUtils.isEmpty(mSearchStr)) {
            return ESNBaseApplication.getContext().getString(
                    R.string.search_content);
        } else {
            CharSequence desc = Html.fromHtml(ESNBaseApplication.getContext().getString(
                            R.string.no_search_content, TextUtils.htmlEncode(mSearchStr)));
            return desc;
        }
    }

    @Override
    public void onDestroy() {
        // The filter is stopped before the parent's teardown, so queued searches do not keep
        // running for a destroyed fragment.
        if (mTaskFilter != null) {
            mTaskFilter.stop();
        }
        super.onDestroy();
    }

    /**
     * Only stores the query; no search is started until one of the search paths runs.
     */
    public void setSearchStr(String str) {
        this.mSearchStr = str;
    }
}
