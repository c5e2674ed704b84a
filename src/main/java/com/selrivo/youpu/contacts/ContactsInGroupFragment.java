/*
 * Shows a paged list of the current user's groups in one space, loaded 30 at a time, and lets the
 * user switch to a paged keyword search over the same groups. getInGroup and searchInGroup post
 * requests and pass successful replies to perseResult or perseSearchResult on the main thread.
 * Each parser stamps mInType on the items, replaces the list on page 1 or appends on later pages,
 * advances its own page counter and turns pull-up loading off once a page comes back short.
 * mSearchStr decides which mode is active: the pull gestures, late replies and the empty-view text
 * all check it, and clearing a search refills the list from the cached groups without a new
 * request. Row clicks go to an outside listener, and selection changes arrive as EventBus events.
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.selrivo.youpu.contacts.adapter.InGroupAdapter;
import com.selrivo.youpu.contacts.base.BaseContactsSelectFragment;
import com.selrivo.youpu.contacts.vo.ContactsSelectDeleteEvent;
import com.selrivo.youpu.util.WatermarkUtil;
import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.InGroupData;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.PullRefreshIndexableListView;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.netlibrary.HttpParam;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ContactsInGroupFragment extends BaseContactsSelectFragment
        implements AdapterView.OnItemClickListener,
        OnRefreshListener2<ListView> {

    private static final String TAG = "ContactsPersonalGroupFragment";
    /**
     * Page size sent as count by both the browse and the search request; a reply with fewer items
     * than this is taken as the last page.
     */
    private static final int maxCount = 30;
    private PullRefreshIndexableListView refreshLv;
    private EmptyView mEmptyView;
    /**
     * Browse list loaded so far across all pages; used to refill the adapter when a search is
     * cleared.
     */
    private List<InGroupData> groups;
    /**
     * Non-empty while a search is active; the pull handlers, the reply callbacks and the empty
     * view all branch on it.
     */
    protected String mSearchStr;
    protected View rootView;
    private OnItemClickListener mListener;
    private InGroupAdapter mAdapter;
    /**
     * Handed to the adapter in onCreate, so setSelectDatas has to be called before the fragment is
     * created for the adapter to be built with it.
     */
    private ContactsSelectDatas selectDatas;
    private ProgressDialog mDialog;
    private int mSpaceId;
    /**
     * Sent as the type parameter and stamped on every returned item; set it before onCreateView
     * starts the first request.
     */
    private int mInType = 1;
    private SearchView searchView;
    /**
     * Next page to request for browse and for search; each parser increments its own counter only
     * after a non-empty page, so a pull-up asks for the page after the last one shown.
     */
    private int page = 1;
    private int searchPage = 1;

    public void setmInType(int mInType) {
        this.mInType = mInType;
    }

    public static ContactsInGroupFragment newInstance() {
        return new ContactsInGroupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new InGroupAdapter(getActivity(), selectDatas);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that implements the click interface becomes the listener;
        // setOnItemClickListener can replace it later.
        if (activity instanceof OnItemClickListener)
            mListener = (OnItemClickListener) activity;
    }

    /**
     * Called on the main thread by EventBus when a selection is deleted elsewhere; it takes the
     * new selection holder when one is given and redraws the rows either way.
     */
    public void onEventMainThread(ContactsSelectDeleteEvent event) {
        if (event != null && event.getSelectDatas() != null) {
            setSelectDatas(event.getSelectDatas());
        }
        //刷新当前界面
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and the first load started only once; later calls return the same root
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.contacts_group_fragment, container, false);
            mEmptyView = (EmptyView) rootView.findViewById(R.id.empty);
            mEmptyView.setTipText(getString(R.string.address_no_data));
            mEmptyView.setTipImage(R.drawable.icon_common);
            mEmptyView.setIndicatorVisibility(View.GONE);
            mEmptyView.setActionBtnVisibility(View.GONE);
            searchView = (SearchView) rootView.findViewById(R.id.ll_contacts_search);
            searchView.setVisibility(View.VISIBLE);
            searchView.getEditText().setHint(R.string.search_for_group);
            initSearch();
            refreshLv = (PullRefreshIndexableListView) rootView.findViewById(R.id.contats_all_lv);
            refreshLv.setAdapter(mAdapter);

            // BOTH lets pull-down reload page 1 and pull-up load the next page; the parsers narrow
            // this to PULL_FROM_START when no more pages remain.
            refreshLv.setMode(Mode.BOTH);
            refreshLv.setOnRefreshListener(this);
            refreshLv.setOnItemClickListener(this);
            refreshLv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    // Any scroll state change hides the keyboard left open by the search box.
                    InputMethodUtil.hideInputMethod(getActivity());
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });
            // While a search is active the browse list is not fetched here.
            if (TextUtils.isEmpty(mSearchStr)) {
                getInGroup();
            }
            handleWaterMark();
            // Registered together with the one-time view setup and unregistered in onDestroy.
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void handleWaterMark() {
        // The watermark is drawn only when the space cache allows it for mSpaceId.
        if (QzCacheManager.getInstance().isShowWaterMark(mSpaceId, 0))
            WatermarkUtil.setUserWatermark((RotateTextView) rootView.findViewById(R.id.v_water_mark));
    }

    private void initSearch() {
        searchView.setSearchListener(new SearchView.EmptySearchListener() {
            @Override
            public void onEditSearched(String text) {
                Util.hideInputMethod(getActivity());
                // A new submission restarts search paging at page 1 and turns pull-up back on, in
                // case an earlier search reached its last page.
                searchPage = 1;
                searchGroups = null;
                refreshLv.setMode(Mode.BOTH);
                if (!TextUtils.isEmpty(text)) {
                    mSearchStr = text;
                    searchInGroup(text);
                } else {
                    mSearchStr = "";
                    // An empty submission leaves search mode and shows the cached browse list
                    // without a new request.
                    mAdapter.setData(groups);
                    upadeEmptyView();
                }
            }

            @Override
            public void afterTextChanged(String text) {
                // Clearing the box by editing has the same effect as cancelling; non-empty edits
                // do nothing until the search is submitted.
                if (TextUtils.isEmpty(text)) {
                    searchPage = 1;
                    searchGroups = null;
                    refreshLv.setMode(Mode.BOTH);
                    mSearchStr = "";
                    mAdapter.setData(groups);
                    upadeEmptyView();
                }
            }

            @Override
            public void btnCancelSearchClicked() {
                mSearchStr = "";
                searchPage = 1;
                searchGroups = null;
                refreshLv.setMode(Mode.BOTH);
                mAdapter.setData(groups);
                upadeEmptyView();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新
        if (!TextUtils.isEmpty(mSearchStr)) {
            // Pull-down resets the active mode's counter to 1, so its parser replaces the list
            // instead of appending to it.
            searchPage = 1;
            searchInGroup(mSearchStr);
        } else {
            page = 1;
            getInGroup();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up reuses the current counter, which already points past the last page loaded.
        if (!TextUtils.isEmpty(mSearchStr)) {
            searchInGroup(mSearchStr);
        } else {
            getInGroup();
        }
    }

    /**
     * Requests one page of the user's groups in space mSpaceId; perseResult parses the reply on
     * the main thread.
     */
    public void getInGroup() {
        HashMap<String, String> param = new HashMap<>();
        param.put("access_token", UserInfoManager.getInstance().getAccessToken());
        param.put("qz_id", String.valueOf(mSpaceId));
        param.put("member_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        param.put("type", String.valueOf(mInType));
        param.put("page", String.valueOf(page));
        param.put("count", String.valueOf(maxCount));
        HttpManager.doPost(new HttpParam(UrlConsts.GET_INGROUPS_LIST, param, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(final HttpResult result) {
                // A reply that arrives after a search has started is dropped, so it cannot
                // overwrite the search results.
                if (!TextUtils.isEmpty(mSearchStr)) {
                    return;
                }
                ESNBaseApplication.getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        perseResult(result);
                    }
                });
            }

            @Override
            public void onError(HttpExceptionResult result) {
                // On failure the list is left as it is; only the empty view and the pull indicator
                // are updated.
                ESNBaseApplication.getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        upadeEmptyView();
                        if (refreshLv != null)
                            refreshLv.onRefreshComplete();
                    }
                });
            }
        });
    }

    /**
     * Parses a browse reply and merges it into the adapter. Example: page 1 with 30 items replaces
     * the list, page becomes 2 and both pull directions stay on; page 2 with 12 items is appended,
     * page becomes 3 and pull-up is turned off.
     */
    public void perseResult(HttpResult result) {
        List<InGroupData> groups = null;
        try {
            JSONObject root = new JSONObject(result.getResult());
            // A missing error_code reads as -1, so only an explicit 0 counts as success; on any
            // other code the rows and page stay unchanged.
            int errorCode = root.optInt("error_code", -1);
            if (errorCode != 0) {
                if (refreshLv != null) {
                    refreshLv.onRefreshComplete();
                }
                return;
            }
            String dataStr = root.optString("data");
            Type type = new TypeToken<List<InGroupData>>() {
            }.getType();
            groups = GsonUtils.toObject(dataStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null list, from bad JSON or a failed conversion, skips the merge: the rows, page and
        // mode stay as they were, and only the empty view and the indicator are refreshed.
        if (groups != null) {
            if (groups.size() > 0) {
                for (InGroupData groupData : groups) {
                    groupData.setType(mInType);
                }
                if (page == 1) {
                    this.groups = groups;
                    mAdapter.setData(groups);
                } else {
                    mAdapter.addData(groups);
                    // After an append the field points at the adapter's full list, so it holds
                    // every page loaded.
                    this.groups = mAdapter.getData();
                }
                page++;
            } else {
                // An empty first page clears the adapter; an empty later page keeps the rows
                // already shown.
                if (page == 1) {
                    mAdapter.setData(null);
                }
            }

            if (groups.size() < maxCount) {
                if (refreshLv != null) {
                    refreshLv.onRefreshComplete();
                    // A short page means there is no more data, so only pull-down stays enabled
                    // until something sets the mode back to BOTH.
                    refreshLv.setMode(Mode.PULL_FROM_START);
                }
            } else {
                if (refreshLv != null) {
                    refreshLv.setMode(Mode.BOTH);
                }
            }
        }
        upadeEmptyView();
        if (refreshLv != null) {
            refreshLv.onRefreshComplete();
        }
    }

    /**
     * Search results loaded so far; set back to null whenever a search is restarted or cleared.
     */
    private List<InGroupData> searchGroups;

    /**
     * The same paged request as getInGroup with a keyword added; it runs under a progress dialog
     * that is closed on either outcome.
     */
    public void searchInGroup(String keyword) {
        showProgressDialog(getString(R.string.doc_loading));
        HashMap<String, String> param = new HashMap<>();
        param.put("access_token", UserInfoManager.getInstance().getAccessToken());
        param.put("qz_id", String.valueOf(mSpaceId));
        param.put("member_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        param.put("keyword", keyword);
        param.put("type", String.valueOf(mInType));
        param.put("page", String.valueOf(searchPage));
        param.put("count", String.valueOf(maxCount));
        HttpManager.doPost(new HttpParam(UrlConsts.GET_INGROUPS_SEARCH, param, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(final HttpResult result) {
                dismissProgressDialog();
                // The reply is used only if a search is still active; if the search was cleared in
                // the meantime, only the pull indicator is stopped.
                if (!TextUtils.isEmpty(mSearchStr)) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            perseSearchResult(result);
                        }
                    });

                } else {
                    if (refreshLv != null)
                        refreshLv.onRefreshComplete();
                }
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                dismissProgressDialog();
                ESNBaseApplication.getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        upadeEmptyView();
                        if (refreshLv != null)
                            refreshLv.onRefreshComplete();
                    }
                });
            }
        });
    }

    /**
     * Works like perseResult but advances searchPage and fills searchGroups, leaving the browse
     * list in groups untouched.
     */
    public void perseSearchResult(HttpResult result) {
        List<InGroupData> groups = null;
        try {
            JSONObject root = new JSONObject(result.getResult());
            int errorCode = root.optInt("error_code", -1);
            if (errorCode != 0) {
                if (refreshLv != null) {
                    refreshLv.onRefreshComplete();
                }
                return;
            }
            String dataStr = root.optString("data");
            Type type = new TypeToken<List<InGroupData>>() {
            }.getType();
            groups = GsonUtils.toObject(dataStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (groups != null) {
            if (groups.size() > 0) {
                for (InGroupData groupData : groups) {
                    groupData.setType(mInType);
                }
                if (searchPage == 1) {
                    searchGroups = groups;
                    mAdapter.setData(groups);
                } else {
                    mAdapter.addData(groups);
                    searchGroups = mAdapter.getData();
                }
                searchPage++;
            } else {
                if (searchPage == 1) {
                    mAdapter.setData(null);
                }
            }

            if (groups.size() < maxCount) {
                if (refreshLv != null) {
                    refreshLv.onRefreshComplete();
                    refreshLv.setMode(Mode.PULL_FROM_START);
                }
            } else {
                if (refreshLv != null) {
                    refreshLv.setMode(Mode.BOTH);
                }
            }
        }
        if (refreshLv != null) {
            refreshLv.onRefreshComplete();
        }
        upadeEmptyView();
    }

    /**
     * Shows the empty view whenever the adapter has no rows; does nothing once the fragment has no
     * activity.
     */
    public void upadeEmptyView() {
        if (getActivity() == null)
            return;
        if (mAdapter != null) {
            if (mAdapter.getCount() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    // During a search the tip names the keyword, formatted as HTML from the string
                    // resource; otherwise the plain no-data text is used.
                    if (!TextUtils.isEmpty(mSearchStr))
                        mEmptyView.setTipText(Html.fromHtml(getString(R.string.no_search_content, mSearchStr)));
                    else
                        mEmptyView.setTipText(getString(R.string.address_no_data));
                }
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    public void setSelectDatas(ContactsSelectDatas selectDatas) {
        this.selectDatas = selectDatas;
    }

    public void setSpaceId(int spaceId) {
        this.mSpaceId = spaceId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Clicks are forwarded only while the fragment is attached and a listener is set.
        if (getActivity() != null) {
            if (mListener != null) {
                mListener.onItemClick(parent, view, position, id);
            }
        }
    }

    public void showProgressDialog(String msg) {
        // The dialog is created once and reused for later searches; the back key can dismiss it,
        // but outside touches cannot.
        if (mDialog == null) {
            mDialog = new ProgressDialog(this.getContext(), R.style.ckp_FullScreenDialog);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
        // The custom layout is set after show(), replacing the dialog's default content, so its
        // text view can only be looked up after this call.
        mDialog.setContentView(R.layout.galnovex_progress_dialog);
        TextView textView = (TextView) mDialog.findViewById(R.id.dialog_text);
        if (textView != null) {
            if (!TextUtils.isEmpty(msg)) {
                textView.setText(msg);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    public void dismissProgressDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.hideInputMethod(getActivity());
        // Leaving the screen hides the keyboard and closes any loading dialog that is still
        // showing.
        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null)
            mDialog = null;
        // Balances the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
