/*
 * Shows a paged, searchable list of groups within one space, using one of two backends chosen by
 * UI type and scope. The first backend is the group-list API through MAsyncTask, whose reply
 * arrives in onPostExecute. The second is TeamManager.searchTeam, whose reply arrives in an
 * ExecCallback. Both paths end in processResult, which replaces the adapter data when the request
 * offset is 0, appends otherwise, and turns pull-up loading off after a short page. requestQunzus
 * is the single entry point for creation, search, pull-to-refresh, group broadcasts and activity
 * results. Each request writes mPosition and mSearchStr, and processResult reads them back, so
 * only the latest request's values apply.
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.QunzuAdapter;
import com.selrivo.youpu.contacts.biz.TeamManager;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.core.YYIMDBNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组列表
 * 
 */
public class ContactsGQunzuFragment extends ContactsGroupFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private static final String TAG = "ContactsGQunzuFragment";

    /**
     * Created in onCreate with the select type, so it exists before onCreateView attaches it to
     * the list.
     */
    QunzuAdapter qunzuAdaptar;

    /**
     * Item offset of the request in flight; 0 marks a first page, which makes processResult
     * replace the list instead of appending and allows caching.
     */
    private int mPosition;

    /**
     * One of the UIType values, set through setUIType; left unset it stays 0, which is
     * UIType.VIEW.
     */
    private int mUIType;
    /**
     * Latest group-list API task; its URL is the cache key used by showLocalData and by
     * onPostExecute when saving.
     */
    private MAsyncTask task;
    /**
     * Select type taken from selectDatas: 1 removes the list dividers, 0 allows the feed header.
     */
    private int type = 0;
    private BroadcastReceiver receiver;

    private String from_where;
    private View headerView;
    /**
     * In SEARCH mode, a scope of 2 or 3 sends searches to the group-list API instead of
     * TeamManager.
     */
    private int mScope;
    /**
     * Copied into the adapter only in onCreate, so setLoadTeamAvatar must be called before that to
     * take effect.
     */
    private boolean isLoadTeamAvatar = false;// 是否加载群组头像

    /**
     * Sent as qz_id on every list request; stays 0 until setSpaceId is called.
     */
    private int mSpaceId;// 当前圈子id信息


    public static ContactsGQunzuFragment newInstance() {
        return new ContactsGQunzuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // selectDatas must be set before onCreate, otherwise the defaults above stay in force.
        if (selectDatas != null) {
            mModel = selectDatas.getModel();
            type = selectDatas.getSelectType();
            from_where = selectDatas.getFromWhere();
            mScope = selectDatas.getScope();
        }
        qunzuAdaptar = new QunzuAdapter(getActivity(), type, true);
        qunzuAdaptar.setLoadTeamAvatar(isLoadTeamAvatar);

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
             // 群组修改、退出及成员变化时刷新列表
                if ("intent.action.group.modified".equals(intent.getAction())
                        || "intent.action.group.exit".equals(intent.getAction())
                        ||YYIMDBNotifier.CHAT_GROUP_CHANGE.equals(intent.getAction())
                        || YYIMDBNotifier.MEMBER_CHANGE.equals(intent.getAction())) {
                    // Reloads the first page with an empty search and no progress dialog, so any
                    // active search text is dropped.
                    requestQunzus(0, "", false);
                }

            }
        };
        // The same receiver is registered once per action; the single unregisterReceiver call in
        // onDestroy removes all four registrations.
        getActivity().registerReceiver(receiver, new IntentFilter("intent.action.group.modified"));
        getActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.CHAT_GROUP_CHANGE));
        getActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MEMBER_CHANGE));
        getActivity().registerReceiver(receiver, new IntentFilter("intent.action.group.exit"));

    }
    public void setLoadTeamAvatar(boolean isLoadTeamAvatar) {
        this.isLoadTeamAvatar = isLoadTeamAvatar;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * interface类型回调事件
     */
    @Override
    public void searchBtnClicked(String content) {
        // An explicit search always restarts at offset 0 and may show the progress dialog.
        requestQunzus(0, content, true);
    }

    /**
     * interface类型回调事件
     */
    @Override
    public void searchTextChanged(String text) {
        // Only clearing the box reloads; non-empty text waits for an explicit search.
        if (TextUtils.isEmpty(text)) {
            requestQunzus(0, "", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class returns its cached root view on later calls, so this setup runs again on
        // the same views; the headerView null check keeps a second header from being added.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mEmptyView.setIndicatorVisibility(View.GONE);
        mEmptyView.setActionBtnVisibility(View.GONE);
        mEmptyView.setTipImage(R.drawable.icon_common);
        refreshLv.setAdapter(qunzuAdaptar);
        if (type == 1) {
            refreshLv.getRefreshableView().setDivider(null);
            refreshLv.getRefreshableView().setDividerHeight(0);
        } else if (type == 0) {
            if ("from_feed".equals(from_where) && headerView == null) {
                headerView = inflater.inflate(R.layout.ckp_item_textview, null);
                refreshLv.getRefreshableView().addHeaderView(headerView);
            }
        }
        if (headerView != null) {
            // Tapping the header text returns RESULT_OK to the caller and closes the host
            // activity.
            headerView.findViewById(R.id.textview).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();

                }
            });
        }
        // Both pull directions start enabled; processResult narrows this to PULL_FROM_START once a
        // short page arrives.
        refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLv.setOnRefreshListener(this);

        searchView.getEditText().setHint(R.string.search_team);
        
        // In VIEW mode the browse model hides the search box; SEARCH and ADD always show it.
        switch (mUIType) {
            case UIType.VIEW:
                if (mModel == MODEl_BROWSE) {
                    searchView.setVisibility(View.GONE);
                } else {
                    searchView.setVisibility(View.VISIBLE);
                }
                break;

            case UIType.SEARCH:
            case UIType.ADD:
                searchView.setVisibility(View.VISIBLE);
                break;
        }
        // When a search string came from selectDatas, onActivityCreated runs that search, so the
        // unfiltered load is skipped here.
        if (TextUtils.isEmpty(mSearchStr)) {
            requestQunzus(0, "", true);
        }
        return view;
    }

    /**
     * Routes a request by UI type: VIEW goes to the list API; SEARCH goes to the list API for
     * scope 2 or 3 and to TeamManager otherwise; ADD goes to TeamManager. Any other UI type does
     * nothing.
     */
    public void requestQunzus(int position, String searchStr, boolean showProgress) {
        switch (mUIType) {
            case UIType.VIEW:
                requestQunzuList(position, searchStr, showProgress);
                break;

            case UIType.SEARCH:
                if (mScope == 2 || mScope == 3) {
                    requestQunzuList(position, searchStr, showProgress);
                }else{
                    searchQunzus(position, searchStr, showProgress);
                }
                break;

            case UIType.ADD:
                searchQunzus(position, searchStr, showProgress);
                break;
        }
    }

    private void requestQunzuList(int position, String searchStr, boolean showProgress) {
        // The dialog appears only while the list is empty, so refreshing a filled list does not
        // block it.
        if ((qunzuAdaptar.getCount() <= 0) && showProgress) {
            showProgressDialog();
        }
        this.mPosition = position;
        this.mSearchStr = searchStr;

        Map<String, String> map = new HashMap<String, String>();
        qunzuAdaptar.setSearchStr(mSearchStr);
        if (!TextUtils.isEmpty(mSearchStr)) {
            map.put("keywords", mSearchStr);
            searchView.setText(this.mSearchStr);
            mEmptyView.setTipText(Html.fromHtml(getString(R.string.no_search_content, this.mSearchStr)));
        } else {
            mEmptyView.setTipTextId(R.string.group_none_tip);
        }

        int page_size = 30;
        map.put("page_size", String.valueOf(page_size));
        // Turns the offset into a 1-based page: offset 0 gives ceil(0)+1 = 1, offset 30 gives 2,
        // offset 45 gives ceil(1.5)+1 = 3. The value is a double, so it is sent as "1.0", "2.0"
        // and so on.
        double page = Math.ceil(mPosition / (float) page_size) + 1.0;
        map.put("page", String.valueOf(page));
        map.put("group_type", "0");
        map.put("qz_id", String.valueOf(mSpaceId));

        // The reply comes back asynchronously through onPostExecute, because this fragment is
        // passed as the callback.
        task = MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.GROUP,
                ESNConstants.RequestInterface.INVOKE_USER_GET_GROUP_LIST_IN_QZ2, map, this);
        // Runs after task is assigned, because showLocalData reads that task's URL; only the
        // unfiltered first page is prefilled from cache.
        if (TextUtils.isEmpty(mSearchStr) && this.mPosition == 0) {
            showLocalData();
        }
    }

    private void searchQunzus(int position, String searchStr, boolean showProgress) {
        this.mPosition = position;
        this.mSearchStr = searchStr;
        qunzuAdaptar.setSearchStr(mSearchStr);
        if (!TextUtils.isEmpty(mSearchStr)) {
            searchView.setText(this.mSearchStr);
            mEmptyView.setTipText(Html.fromHtml(getString(R.string.no_search_content, this.mSearchStr)));
        } else {
            mEmptyView.setTipTextId(R.string.group_none_tip);
        }

        int page_size = 30;
        // Same offset-to-page rule as the list API, but as an int, so offset 30 becomes page 2.
        int page = (int) Math.ceil(mPosition / (float) page_size) + 1;

        // ADD mode sends condition 1; SEARCH sends 0.
        int invokeCondition = UIType.ADD == mUIType ? 1 : 0;

        TeamManager.searchTeam(page, page_size, mSearchStr, invokeCondition, new ExecCallback() {
            @Override
            public void onResult(int statusCode, Object returnValue) {
                String retult = (String) returnValue;
                processSearchResult(statusCode, retult);
            }

            public void processSearchResult(int statusCode, String retult) {
                // On a failed status it only dismisses the progress dialog and ends the refresh
                // animation, leaving the list as it was.
                if (!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), statusCode)) {
                    if (!isActivityExist()) {
                        return;
                    }
                    if (null != progressDialog) {
                        progressDialog.dismissProgressDialog();
                    }
                    if (refreshLv != null) {
                        refreshLv.onRefreshComplete();
                    }
                    return;
                }
                // The null URL means TeamManager results are never written to the cache.
                processResult(retult, null);
            }

            @Override
            public void onPreExecute() {
                // Unlike the list path, this shows the dialog whenever it is asked for, even when
                // the list already has items.
                if (showProgress) {
                    showProgressDialog();
                }
            }
        });
    }

    private void showLocalData() {
        // Reads the cached reply for the request just started and returns without changes when the
        // cache is empty or its error_code is not "0".
        String result = getResultByUrl(task.getUrl());
        if (!verifyIsLegal(result)) {
            return;
        }
        try {
            List<QunzuData> datas = new ArrayList<QunzuData>();
            JSONObject jobj = new JSONObject(result);
            JSONArray array = jobj.optJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                // Cached rows are parsed with the one-argument factory, while fresh replies in
                // processResult use the two-argument form with 1.
                datas.add(QunzuData.newInstance(array.optJSONObject(i)));
            }
            // An empty cached list leaves the current adapter content and empty view as they are.
            if (datas.size() > 0) {
                mEmptyView.setVisibility(View.GONE);
                qunzuAdaptar.setData(datas);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts at offset 0 and keeps whatever is in the search box.
        requestQunzus(0, etSearch.getText().toString(), false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up uses the current item count as the offset; for example, 30 loaded items request
        // page 2.
        requestQunzus(qunzuAdaptar.getCount(), etSearch.getText().toString(), false);
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface type) {
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface type, String data) {
        // The cache key is the URL of the most recent task, the one whose first-page reply may be
        // saved.
        processResult(data, task.getUrl());
    }

    private void processResult(String data, String url) {
        // Replies that arrive after the activity is gone are dropped.
        if (!isActivityExist()) {
            return;
        }
        if (null != progressDialog) {
            progressDialog.dismissProgressDialog();
        }
        // An error_code of "0" means success; any other value skips the list update but still
        // reaches showErrorByTipLevel.
        Jmodel jmodel = GsonUtils.getJmodel(data, null);
        String error_code = jmodel.getError_code();
        if ("0".equals(error_code)) {
            try {
                List<QunzuData> datas = new ArrayList<QunzuData>();
                JSONObject jobj = new JSONObject(data);
                JSONArray array = jobj.optJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    datas.add(QunzuData.newInstance(array.optJSONObject(i), 1));
                }
                // An empty first page shows the empty view and hides the header; the search box is
                // hidden only when no search is active, so a search can still be cleared.
                if (mPosition == 0 && datas.size() == 0) {
                    if (TextUtils.isEmpty(mSearchStr)) {
                        searchView.setVisibility(View.GONE);
                    }
                    mEmptyView.setVisibility(View.VISIBLE);
                    if (headerView != null) {
                        headerView.setVisibility(View.GONE);
                    }
                } else {
                    // In VIEW mode the search box keeps the visibility chosen in onCreateView.
                    if (datas.size() != 0 && mUIType != UIType.VIEW)
                        searchView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    if (headerView != null) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                }
                // A first page replaces the data and, when unfiltered and from the list API
                // (non-empty url), is cached for showLocalData.
                if (mPosition == 0) {
                    qunzuAdaptar.setData(datas);
                    if (TextUtils.isEmpty(mSearchStr) && !TextUtils.isEmpty(url))
                        saveResultToLocal(data, url);
                } else {
                    qunzuAdaptar.appendItems(datas);
                }

                // 30 equals the page size, so a shorter page is treated as the last and pull-up is
                // turned off; a full page turns it back on.
                if (datas.size() < 30) {
                    refreshLv.onRefreshComplete();
                    refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } catch (JSONException e) {
                MLog.e(TAG, e.toString());
            }
        }
        // Runs for both success and failure replies.
        HttpResultUtil.showErrorByTipLevel(getActivity(), jmodel);
        if (refreshLv != null) {
            refreshLv.onRefreshComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 0 reloads the first page with the current search text.
        if (requestCode == 0) {
            requestQunzus(0, etSearch.getText().toString(), false);
        }
    }

    /**
     * Values accepted by setUIType.
     */
    public static class UIType {
        public static final int VIEW = 0;
        public static final int SEARCH = 1;
        public static final int ADD = 2;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }

    /**
     * Must be set before a list request, since each request reads it as qz_id.
     */
    public void setSpaceId(int spaceId) {
        this.mSpaceId = spaceId;
    }

    /**
     * Should be set before onCreateView, which uses it for search-box visibility and for routing
     * the first load.
     */
    public void setUIType(int uIType) {
        this.mUIType = uIType;
    }
}
