/*
 * Lists chat groups matching a search keyword. Each query runs on a shared thread pool and merges
 * groups found by name with groups found through their members. The merged list is sorted
 * newest-active first, and the adapter and empty view are updated on the UI thread. A request
 * counter makes sure only the latest query's result reaches the screen. Data is loaded once when
 * the view is created, and again on every later resume using the current search text.
 */
package com.selrivo.youpu.contacts;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.ChatGroupAdapter;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYChatGroup;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsGDiscussionFragment extends ContactsGroupFragment {
    private static final String TAG = ContactsGDeptFragment.class.getSimpleName();
    private static final int PAGE_SIZE = 30;
    private List<YYChatGroup> mChaGroupList;

    private ChatGroupAdapter mDisAdaptar;
    private boolean refreshing;
    /**
     * Each request takes the next number; a pool thread compares its number with the latest one to
     * see whether its result is still wanted.
     */
    private volatile int requestSeq;
    private int page;
    private boolean showExtra = false;

    /**
     * Lets onResume skip the first resume, since onCreateView has already started the initial
     * load.
     */
    private boolean first = true;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisAdaptar = new ChatGroupAdapter(getContext(),showExtra);
    }

    public static ContactsGDiscussionFragment newInstance() {
        return new ContactsGDiscussionFragment();
    }

    public void setShowExtra(boolean showExtra){
        this.showExtra = showExtra;
        if(mDisAdaptar != null){
            mDisAdaptar.notifyDataSetChanged();
        }
    }

    @Override
    public void searchTextChanged(String s) {
        requestDiscussions(s);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        refreshLv.setAdapter(mDisAdaptar);
        refreshLv.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        mEmptyView.setTipImage(R.drawable.icon_common);
        // The initial load runs only without preset search text; with preset text, the base
        // class's search path starts the query instead.
        if (TextUtils.isEmpty(mSearchStr)) {
            requestDiscussions(mSearchStr);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!first) {
            requestDiscussions(etSearch.getText().toString());
        }
        first = false;
    }

    private void requestDiscussions(final String keyword) {
        showProgressDialog();
        final int seq = ++requestSeq;
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. loadDissFinished moves the result to the UI thread.
                // Only the result of the most recent request is delivered.
                refreshing = true;
                final List<YYChatGroup> result = getChatGroups(keyword, -1);
                refreshing = false;
                synchronized (ContactsGDiscussionFragment.this) {
                    // Drops a stale result. If request 1 finishes after request 2 has started, 1
                    // != 2 and its list is discarded; only the matching request's result dismisses
                    // the progress dialog.
                    if (seq != requestSeq) {
                        return;
                    }
                    mChaGroupList = result;
                    loadDissFinished(keyword);
                }
            }
        });

    }


    /**
     * 按关键字查询群组，并合并按群成员查询到的群组，结果按活跃时间排序
     */
    public List<YYChatGroup> getChatGroups(String keyword, int gType) {
        // The keyword is expanded into its traditional and simplified Chinese forms, so both
        // spellings are searched.
        List<String> list = LanguageUtil.getTwAndZh(keyword);

        List<YYChatGroup> byKey = YYIMChatManager.getInstance().getChatGroupsByKey(list, -1);
        List<YYChatGroup> byPart = YYIMChatManager.getInstance().getChatGroupMemberAndGroupInfo(list, gType);

        // Where a group appears in both lists, the member-based entry replaces the name-based one
        // and is removed from byPart. The remaining byPart groups are then appended, so each id
        // ends up listed once.
        if (byKey.size() > 0) {
            for (int i = 0; i < byKey.size(); i++) {
                for (int j = byPart.size() - 1; j >= 0; j--) {
                    if (byKey.get(i).getId().equals(byPart.get(j).getId())) {
                        byKey.set(i, byPart.get(j));
                        byPart.remove(j);
                    }
                }
            }
        }

        if (byPart.size() > 0) {
            byKey.addAll(byPart);
        }

        chatGroupSort(byKey);
        return byKey;
    }



    public void chatGroupSort(List<YYChatGroup> list) {
        // Newer activeTs comes first; for example, groups with 5 and 9 sort as 9, 5. Ties return
        // 0, and since Collections.sort is stable they keep their merged order.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                YYChatGroup leftC = (YYChatGroup) lhs;
                YYChatGroup rightC = (YYChatGroup) rhs;
                return compareByActiveTs(leftC, rightC);
            }

            /**
             * compare by activeTs
             */
            public int compareByActiveTs(YYChatGroup l, YYChatGroup r) {
                if (l.getActiveTs() > r.getActiveTs()) {
                    return -1;
                } else if (l.getActiveTs() < r.getActiveTs()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }


    private void loadDissFinished(final String keyword) {
        // Stops if the activity is gone, since getActivity is needed to post to the UI thread.
        if (!isActivityExist()) {
            return;
        }
        // Copies the field into a local variable before posting, so the UI task uses the list this
        // request produced.
        final List<YYChatGroup> groups = mChaGroupList;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                boolean isEmpty = false;
                chatGroupSort(groups);
                if (TextUtils.isEmpty(keyword)) {
                    mDisAdaptar.setSearchStr(keyword);
                    // Page 0 replaces the adapter's data, and any other page appends to it.
                    if (page == 0) {
                        mDisAdaptar.setData(groups);
                    } else {
                        mDisAdaptar.addData(groups);
                    }
                    mEmptyView.setTipTextId(R.string.discuss_none_tip);
                    isEmpty = mDisAdaptar.getData() == null || mDisAdaptar.getData().size() == 0;
                    // With no keyword and no groups, the search box is hidden, because there is
                    // nothing to filter.
                    searchView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                } else {
                    // With a keyword, the search box stays visible so the user can change the
                    // query, and the empty tip shows the keyword.
                    mEmptyView.setTipText(Html.fromHtml(getString(R.string.no_search_content, keyword)));
                    searchView.setVisibility(View.VISIBLE);
                    mDisAdaptar.setSearchStr(keyword);
                    if (page == 0) {
                        mDisAdaptar.setData(groups);
                    } else {
                        mDisAdaptar.addData(groups);
                    }
                    isEmpty = mDisAdaptar.getData() == null || mDisAdaptar.getData().size() == 0;
                }
                refreshLv.onRefreshComplete();
                mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            }
        });
    }


}
