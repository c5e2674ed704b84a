/*
 * Shows a paged list of public accounts in one of three modes, chosen by the type field. The
 * normal and search modes load the accounts for the group id in qzId. The managing mode loads an
 * operate list, and each row's subscribe button toggles a subscription. The host sets type and
 * qzId before the view is built, and onActivityCreated then creates the adapter and loads page 1.
 * Each load shares the page field with its callbacks: results are parsed into subscribeList and
 * posted to the main thread, where updateAdapter replaces the rows for page 1 or appends them for
 * later pages.
 */
package com.selrivo.youpu.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.SubscribeAdapter;
import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.view.SearchView;
import com.selrivo.youpu.vo.SubscribeBean;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.List;

/**
 * 公共账号列表
 */
public class SubscribeFragment extends ContactsGroupFragment {

    /**
     * Built once and returned again on later onCreateView calls, so listeners and search setup run
     * only for the first inflation.
     */
    private View rootView;

    private SubscribeAdapter adapter;

    /**
     * Group id sent with normal and search loads; it stays 0 unless setQzId is called before
     * loading.
     */
    private int qzId;

    /**
     * 0:正常状态
     */
    public static final int TYPE_NOMAL = 0;

    /**
     * 1:管理状态
     */
    public static final int TYPE_OPERATE = 1;

    /**
     * 2:搜索状态
     */
    public static final int TYPE_SEARCH = 2;

    public static final int OPERATE_TYPE_DELETE = 0;

    public static final int OPERATE_TYPE_ADD = 1;

    /**
     * One of TYPE_NOMAL, TYPE_SEARCH or TYPE_OPERATE. It is read when the view, the adapter and
     * every request are built, so it must be set before the view is created.
     */
    private int type;

    /**
     * Page of the latest request, starting at 1. Pull-up increments it, a failed later page rolls
     * it back, and updateAdapter reads it to choose between replacing and appending rows.
     */
    private int page = 1;

    /**
     * Last list parsed from the server, written in a network callback and read by updateAdapter on
     * the main thread. It may be null, which updateAdapter treats as an empty page 1.
     */
    List<SubscribeBean> subscribeList;

    private boolean isFirst = true;

    public void setSubscribeType(int type) {
        this.type = type;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each handled code restarts at page 1 so the list is rebuilt from scratch; codes not
        // listed are ignored.
        switch(requestCode) {
            case 8:
                page = 1;
                requestPubList(page,qzId);
                break;
            // Code 9 comes back from the chats this fragment opens, so the mode picks which list
            // to fetch again.
            case 9:
                page = 1;
                if (type == TYPE_NOMAL || type == TYPE_SEARCH) {
                    requestPubList(page, qzId);
                } else {
                    getOperateList(page, qzId);
                }
                break;
            // Code 16 comes back from the account info page, which this fragment opens only in the
            // managing mode.
            case 16:
                page = 1;
                getOperateList(page, qzId);
                break;
        }
    }

    /**
     * Attached to row buttons only in the managing mode. It relies on the adapter tagging each
     * subscribe button with its SubscribeBean and asks for the opposite of the current state, so a
     * subscribed account sends 0 and an unsubscribed one sends 1.
     */
    private AntiFastClickListener antiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            if (v.getId() == R.id.tv_subscribe) {
                SubscribeBean bean = (SubscribeBean) v.getTag();
                int subscribe = !bean.isSubscribed() ? 1 : 0;
                subscribeItem(bean.getPubAccId(), subscribe);
            }
        }
    };

    /**
     * Sends a subscribe (1) or unsubscribe (0) request behind a progress dialog; on success the
     * row is updated in place instead of reloading the list.
     */
    private void subscribeItem(final String pubAccId,final int subscribe) {
        final boolean subscribed = subscribe == 1;
        ContactsManager.getInstance().requestSubscribNum(pubAccId, subscribed, new RequestCallback() {
            @Override
            public void onResult(int statusCode, Object response) {
                handleSubscribeResult(statusCode, (BaseRespBean) response);
            }

            @Override
            public void onStart() {
                showProgressDialog("");
            }

            public void handleSubscribeResult(int statusCode,BaseRespBean respBean) {
                // The reply can arrive after the screen has closed, so in that case nothing
                // touches views or starts screens.
                if (!isActivityExist()) {
                    return;
                }
                dismissProgressDialog();
                if (!ResponseHelper.checkStatusAndResponse(getActivity(), statusCode, respBean)) {
                    return;
                }
                adapter.updateSubState(pubAccId,subscribed);
                // A new subscription opens the chat with code 9, so returning from it reloads the
                // list; unsubscribing removes the account's recent chat entry instead.
                if (subscribed) {
                    RedirectHelper.startChatForResult(getActivity(), JUMPHelper.getBareId(pubAccId), "pubaccountchat", 9);
                } else {
                    MessageHandler.getInstance().removeRecentChat(JUMPHelper.getBareId(pubAccId),"pubaccountchat", null);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        // The parent layout supplies refreshLv, mEmptyView and the search container used below.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        searchView = (SearchView) rootView.findViewById(R.id.ll_contacts_search);
        etSearch = searchView.getEditText();
        // The search bar shows and takes focus only in the search and managing modes.
        if (type == TYPE_SEARCH || type == TYPE_OPERATE) {
            searchView.setVisibility(View.VISIBLE);
            searchView.getEditText().requestFocus();
        }
        // Touching the empty view or the list, or scrolling, hides the keyboard; returning false
        // leaves the touch for normal handling.
        mEmptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideInputMethod(getActivity(), v);
                return false;
            }
        });
        refreshLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideInputMethod(getActivity(), v);
                return false;
            }
        });
        refreshLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Util.hideInputMethod(getActivity(), view);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // 无搜索结果
        mEmptyView.setTipTextId(R.string.contacts_no_subscribe_account);
        mEmptyView.setTipImage(R.drawable.icon_common);
        // Only pulling from the end is enabled, so the pull-up callback drives paging; the
        // pull-down branch still resets to page 1 if it is ever reached.
        refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getPubList(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page ++;
                getPubList(page);
            }
        });
        refreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
               // The row id, not the position, indexes the adapter data, so the adapter's ids must
               // equal data indexes.
               clickItem((int) id);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here, after the view, and the first load then uses page, which is
        // still 1 on a new fragment.
        adapter = new SubscribeAdapter(getContext(),R.layout.item_subcribe,type);
        refreshLv.setAdapter(adapter);
        if (type == TYPE_OPERATE) {
            adapter.setOnClickListener(antiFastClickListener);
        }
        getPubList(page);
    }

    private void clickItem(int id) {
        SubscribeBean bean = adapter.getData().get(id);
        switch (type) {
            case TYPE_NOMAL:
            case TYPE_SEARCH:
                RedirectHelper.startChatForResult(getActivity(), JUMPHelper.getBareId( bean.getPubAccId()), "pubaccountchat", 9);
                break;
            case TYPE_OPERATE:
                // In the managing mode, an account that is neither a broadcast account nor
                // subscribed opens its info page with code 16; any other account opens the chat
                // with code 9.
                if (!bean.isBroadcastNum() && !bean.isSubscribed()) {
                    RedirectHelper.startPubAccountInfoForResult(getActivity(), JUMPHelper.getBareId(bean.getPubAccId()), 16);
                } else {
                    RedirectHelper.startChatForResult(getActivity(), JUMPHelper.getBareId( bean.getPubAccId()), "pubaccountchat", 9);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void searchTextChanged(String text) {
        super.searchTextChanged(text);
        // Each text change restarts at page 1 and reloads, even when the text has been cleared.
        page = 1;
        mSearchStr = text;
        getPubList(page);
    }

    @Override
    public void searchBtnClicked(String text) {
        super.searchBtnClicked(text);
        page = 1;
        mSearchStr = text;
        // Unlike a text change, the search button does nothing when the text is empty.
        if (!TextUtils.isEmpty(mSearchStr)) {
            getPubList(1);
        }
    }

    /**
     * 获取公共账号：我订阅
     */
    private void getPubList(int page) {
         // Normal and search modes fetch the group's account list with qzId; any other type
         // fetches the operate list with group id 0.
         MLog.i(getClass().getSimpleName(), "qzid=" + qzId);
        //全部，我订阅的
        if (type != TYPE_NOMAL && type != TYPE_SEARCH) {
             //发布号
            getOperateList(page, 0);
        } else {
            requestPubList(page, qzId);
        }
    }

    private void getOperateList(int page,int groupId) {
              // In the managing mode the group id sent is forced to 0 whatever the caller passes,
              // and no page size is sent, unlike requestPubList. The page used in onError is this
              // call's parameter, not the field.
              ContactsManager.getInstance().requestOperateListByPageByHttp(mSearchStr, type == TYPE_OPERATE ? 0 : groupId, page, new IHttpCallback() {

          @Override
            public void onSuccess(String strResult, Object beanCode) {
                Jmodel<List<SubscribeBean>> jmodel = GsonUtils.getJmodel(strResult, new TypeToken<List<SubscribeBean>>() {
                }.getType());
                subscribeList = jmodel.getData();
                // The list is stored first, and the adapter is updated through the main handler
                // because updateAdapter touches views.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateAdapter();
                    }
                });
            }

            @Override
            public void onError(HttpException error, Object content) {
                handleLoadError(page);
            }
         });
    }

    private void requestPubList(int page,int groupId){
        // Requests 30 items per page for the given group, filtered by the current search text.
        ContactsManager.getInstance().requestPubListByPageByHttp(mSearchStr, groupId, page, 30, new IHttpCallback() {

            @Override
            public void onSuccess(String strResult, Object beanCode) {
                Jmodel<List<SubscribeBean>> jmodel = GsonUtils.getJmodel(strResult, new TypeToken<List<SubscribeBean>>() {
                }.getType());
                subscribeList = jmodel.getData();
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateAdapter();
                    }
                });
            }

            @Override
            public void onError(HttpException error, Object content) {
                handleLoadError(page);
            }
        });
    }

    private void handleLoadError(final int requestPage) {
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Rolls back only a later page that is still current, so the next pull-up asks for
                // it again: a failed page 3 leaves page at 2, and the next pull-up requests 3. A
                // failed page 1 changes nothing.
                if (requestPage > 1 && page == requestPage) {
                    page = requestPage - 1;
                }
                if (refreshLv != null) {
                    refreshLv.onRefreshComplete();
                }
            }
        });
    }

    private void updateAdapter() {
        // The spinner is stopped first so it ends even when no data came back.
        if (refreshLv != null) {
            refreshLv.onRefreshComplete();
        }
        if (subscribeList != null) {
            adapter.setSearchStr(mSearchStr);
            // Uses the page field at update time: page 1 replaces the rows and any other page
            // appends.
            if (page == 1) {
                adapter.setData(subscribeList);
            } else {
                adapter.addData(subscribeList);
            }
            // The empty view replaces the list only on page 1; an empty later page keeps the rows
            // already shown.
            if (page == 1 && (adapter.getData() == null || adapter.getData().size() == 0)) {
                mEmptyView.setVisibility(View.VISIBLE);
                refreshLv.setVisibility(View.GONE);
            } else {
                refreshLv.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }

            if (this.refreshLv != null) {
                refreshLv.onRefreshComplete();
            }
        } else if (page == 1) {
            // A null result on page 1 shows the empty view; on a later page the current rows stay.
            refreshLv.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
