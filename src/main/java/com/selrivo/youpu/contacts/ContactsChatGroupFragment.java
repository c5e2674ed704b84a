/*
 * Lists chat groups with search and paging; the groups are read from ChatGroupHandler on a shared
 * thread pool. Page 0 holds every active group plus the first PAGE_SIZE inactive ones, and each
 * later page adds the next slice of inactive groups. Searching, pulling up and the
 * CHAT_GROUP_CHANGE broadcast all call getChatGroupListData. That method shares page, refreshing
 * and loadSeq with the UI callbacks so that only the newest result reaches updateView. The
 * receiver is registered in onCreateView and unregistered in onDestroy. Long-press options exist
 * only when the host intent's type extra is 2.
 */
package com.selrivo.youpu.contacts;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.ChatGroupNewAdapter;
import com.selrivo.youpu.view.PullRefreshPinnedHeaderListView;
import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.sns.im.adapter.OPDialogAdapter;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsChatGroupFragment extends ContactsGroupFragment {

    private static final String TAG = ContactsGDeptFragment.class.getSimpleName();
    private Dialog opDialog;
    /**
     * Inactive groups are read at offset page * PAGE_SIZE, so page 2 starts at offset 60.
     */
    private static final int PAGE_SIZE = 30;
    private ChatGroupChangeReceiver receiver = new ChatGroupChangeReceiver();
    /**
     * Current page index; set to 0 by a new search or a broadcast, and incremented by each
     * pull-up.
     */
    private int page;
    /**
     * True from the start of a load until the latest load's result is applied; pull-ups are
     * ignored while it is set.
     */
    private boolean refreshing;
    /**
     * Counts loads started on the UI thread. Only the result of the latest load is applied.
     */
    private int loadSeq;
    private PullRefreshPinnedHeaderListView refreshLv2;
    private ChatGroupNewAdapter mDisAdaptar;
    private List<YYChatGroup> activeChatGroups;
    private List<YYChatGroup> unActiveChatGroups;
    private List<YYChatGroup> mChaGroupList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance, and onCreateView reuses rootView when
        // present, so recreated views keep the same data.
        mDisAdaptar = new ChatGroupNewAdapter(getContext());
    }

    public static ContactsChatGroupFragment newInstance() {
        return new ContactsChatGroupFragment();
    }

    @Override
    public void searchTextChanged(String text) {
        // A new query restarts at page 0, so updateView replaces the data instead of appending to
        // it.
        page = 0;
        getChatGroupListData(text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.contacts_chatgroup_fragment, container, false);
        }
        if (getActivity() instanceof MFragmentActivity) {
            MFragmentActivity activity = (MFragmentActivity) getActivity();
            // When the host is an MFragmentActivity, its progress dialog is made cancelable.
            activity.setProgressCancelable(true);
        }
        searchView = (SearchView) rootView.findViewById(R.id.ll_contacts_search);
        etSearch = searchView.getEditText();
        mEmptyView = (EmptyView) rootView.findViewById(R.id.empty);
        mEmptyView.setIndicatorVisibility(View.GONE);
        mEmptyView.setActionBtnVisibility(View.GONE);
        mEmptyView.setTipImage(R.drawable.icon_common);
        etSearch.setHint(R.string.search_normal_group);
        initList(rootView);
        // An initial unfiltered load only happens when mSearchStr is empty.
        if (TextUtils.isEmpty(mSearchStr)) {
            getChatGroupListData(mSearchStr);
        }

        // Touching the root hides the keyboard; returning false lets the touch continue to other
        // handlers.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideInputMethod(getActivity(), searchView);
                return false;
            }
        });

        try {
            if (getActivity() != null) {
                // Any exception from registering is swallowed; the receiver reloads page 0
                // whenever chat groups change.
                getActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.CHAT_GROUP_CHANGE));
            }
        } catch (Exception e) {
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering pairs with the registration in onCreateView; any exception, such as a
            // receiver that was never registered, is ignored.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void initList(View rootView) {
        refreshLv2 = (PullRefreshPinnedHeaderListView) rootView
                .findViewById(R.id.contats_all_lv);
        refreshLv2.setAdapter(mDisAdaptar);
        // Only pulling from the end is enabled, so the refresh gesture always means loading the
        // next page.
        refreshLv2.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshLv2.setOnItemClickListener(this);
        refreshLv2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // While a load is running, a pull-up just ends the pull animation so the page does
                // not advance twice.
                if (refreshing) {
                    refreshLv2.onRefreshComplete();
                    return;
                }
                page++;
                getChatGroupListData(etSearch.getText().toString());
            }

        });

        // The type extra defaults to -1, so long-press only exists when the launching intent sets
        // it to 2.
        if (getActivity() != null && getActivity().getIntent().getIntExtra("type", -1) == 2) {
            refreshLv2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The item comes from the list's own adapter; the instanceof check skips
                        // any row that is not a YYChatGroup, and returning true consumes the long
                        // press.
                        Object obj = adapterView.getAdapter().getItem(i);
                        if (obj instanceof YYChatGroup) {
                            YYChatGroup chatGroup = (YYChatGroup) obj;
                            initshowDialog(chatGroup.getId());
                        }
                    } catch (Exception e) {
                    }
                    return true;
                }
            });
        }
        refreshLv2.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change hides the keyboard.
                Util.hideInputMethod(getActivity(), view);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    private void initshowDialog(final String chatGroupId) {
        opDialog = new Dialog(getActivity(), R.style.DialogStyle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_photo_view_op,
                null, false);
        ListView opDialogList = (ListView) dialogView.findViewById(R.id.dialog_list);
        final List<String> options = new ArrayList<String>();
        options.add(getString(R.string.chat_group_setting));
        OPDialogAdapter adapter = new OPDialogAdapter(options, getActivity());
        opDialogList.setAdapter(adapter);
        opDialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                opDialog.dismiss();
                String option = options.get(position);
                // The tapped option is matched by its text against the chat group setting string.
                if (option.equals(getString(R.string.chat_group_setting))) {
                    openChatGroupInfoPage(chatGroupId);
                }
            }
        });
        opDialog.setContentView(dialogView);
        Window dialogWindow = opDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        int width = DensityUtils.getScreenWidth(getActivity());
        // The dialog width is 70% of the screen, so a 1080-pixel screen gives 756 pixels.
        dialogWindow.getAttributes().width = (int) (width * 0.7);
        opDialog.setCanceledOnTouchOutside(true);
        opDialog.show();
    }

    private void openChatGroupInfoPage(String chatGroupId) {
        RedirectHelper.openChatGroupInfoPage(getActivity(), chatGroupId);
    }

    private void getChatGroupListData(final String str) {
        // The progress dialog is shown on the caller's thread, the query runs on the pool, and
        // the result is posted back to the UI thread, where only the latest load is applied.
        showProgressDialog();
        refreshing = true;
        // The page is captured at call time, so later changes to the field cannot move this load's
        // offset.
        final int loadPage = page;
        // Each call bumps loadSeq. If a search for "a" gets seq 1 and "ab" gets seq 2, the "a"
        // result is discarded on arrival, and refreshing stays true until the "ab" result lands.
        final int seq = ++loadSeq;
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<YYChatGroup> result;
                // On page 0 the active groups are read unpaged, followed by the inactive ones from
                // offset 0.
                if (loadPage == 0) {
                    List<YYChatGroup> active = ChatGroupHandler.getInstance().getActiveChatGroups(str);
                    List<YYChatGroup> unActive = ChatGroupHandler.getInstance().getUnActiveChatGroups(str, loadPage * PAGE_SIZE, PAGE_SIZE);
                    result = new ArrayList<>();
                    result.addAll(active);
                    result.addAll(unActive);
                } else {
                    // On later pages the result holds only the new slice, which updateView
                    // appends.
                    result = ChatGroupHandler.getInstance().getUnActiveChatGroups(str, loadPage * PAGE_SIZE, PAGE_SIZE);
                }
                // The result is dropped when the activity no longer exists.
                if (!isActivityExist()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != loadSeq) {
                            return;
                        }
                        // refreshing is cleared only for the latest load, since older ones
                        // returned above.
                        refreshing = false;
                        mChaGroupList = result;
                        updateView(str);
                    }
                });
            }


        });
    }

    /**
     * Replace or append is chosen from the current page field: 0 replaces the adapter's data, any
     * other value appends mChaGroupList.
     */
    private void updateView(final String str) {
        if (!isActivityExist()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();

                // With no query, the search bar is hidden when there are no groups at all. With a
                // query, the empty tip shows the query as HTML and the search bar stays visible so
                // it can be edited.
                if (TextUtils.isEmpty(str)) {
                    mDisAdaptar.setSearchStr(str);
                    if (page == 0) {
                        mDisAdaptar.setData(mChaGroupList);
                    } else {
                        mDisAdaptar.addData(mChaGroupList);
                    }
                    mEmptyView.setTipTextId(R.string.discuss_none_tip);
                    searchView.setVisibility(mDisAdaptar.isEmpty() ? View.GONE : View.VISIBLE);
                } else {
                    mEmptyView.setTipText(Html.fromHtml(getString(R.string.no_search_content, str)));
                    searchView.setVisibility(View.VISIBLE);
                    mDisAdaptar.setSearchStr(str);
                    if (page == 0) {
                        mDisAdaptar.setData(mChaGroupList);
                    } else {
                        mDisAdaptar.addData(mChaGroupList);
                    }
                }
                // The pull animation always ends, and the empty view shows exactly when the
                // adapter has no items.
                refreshLv2.onRefreshComplete();
                mEmptyView.setVisibility(mDisAdaptar.isEmpty() ? View.VISIBLE : View.GONE);

            }
        });
    }

    private class ChatGroupChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A group change reloads from page 0 with the current search text, dropping any
            // appended pages.
            page = 0;
            getChatGroupListData(etSearch.getText().toString());
        }
    }
}
