/*
 * Filters a local copy of person and department lists, taken from VoteScopeCache in onCreate,
 * against the text typed in a SearchView, and shows stored search history while the box is blank.
 * Text events from the SearchView listener store the query in mSearchStr and add SearchTFModel
 * tasks to mTaskFilter. Its callback calls searchData on the UI thread, which filters on a
 * CommonThreadPoolExecutor thread and posts the capped results back through the main handler to
 * the two adapters. Row clicks and clicks on the search view or "more" views are passed on to the
 * host activity, if it implements the listener interfaces.
 */
package com.selrivo.youpu.contacts;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selrivo.youpu.app.vote.VoteScopeCache;
import com.selrivo.youpu.contacts.adapter.FeedAtDeptAdapter;
import com.selrivo.youpu.contacts.adapter.FeedAtMemberAdapter;
import com.selrivo.youpu.contacts.manager.SearchManager;
import com.selrivo.youpu.contacts.vo.SearchTFModel;
import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.RootFragment;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.data.DeptBean;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.TaskFilter;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.MyScrollView;
import com.galnovex.sns.im.util.PingYinTools;

import java.util.ArrayList;
import java.util.List;

public class FeedAtSearchFragment extends RootFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = FeedAtSearchFragment.class.getSimpleName();

    /**
     * Passed as the first two TaskFilter constructor arguments in initTaskFilter; their effect
     * depends on TaskFilter.
     */
    public static final int REFRESH_MIN_INTERVAL = 1500;
    public static final int REFRESH_TIMEOUT = 10000;
    /**
     * Caps each result list shown, e.g. 45 matching people show as the first 30 rows with the
     * contacts "more" view visible.
     */
    private static final int MAX_SIZE = 30;

    private SearchView searchView;
    private FrameLayout flSearchHistory;
    private ListView lvHistory;

    private LinearLayout llContent;

    private LinearLayout llContacts;
    private LinearLayout llDept;
    private ListView lvContacts;
    private ListView lvDept;
    private View tvContactsMore, tvDeptMore;

    private View rootView;
    private HistoryAdapter adapter;
    private SearchManager manager;

    private TaskFilter<SearchTFModel> mTaskFilter; // 搜索任务过滤器
    /**
     * Cleared in onFocusChange so its history-and-keyboard branch runs only on the first focus of
     * the empty edit text.
     */
    private boolean first = true;
    private EmptyView mEmptyView;
    private String mSearchStr;
    /**
     * Guards onResume so the posted focus request is set up only while this is still false.
     */
    private boolean hasShowInputMethod;

    private MyScrollView svContent;
    /**
     * Optional, set through setSelectDatas; when null, clicks skip passing the search text on.
     */
    private ContactsSelectDatas selectDatas;

    private List<ISelectUser> contacts;
    private List<DeptBean> depts;

    private FeedAtMemberAdapter mAtMemberAdapter;
    private FeedAtDeptAdapter mAtDeptAdapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private View.OnClickListener onClickListener;

    public static FeedAtSearchFragment newInstance() {
        return new FeedAtSearchFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity becomes the click target only if it implements the interface;
        // otherwise row and button clicks are not forwarded.
        if (context instanceof AdapterView.OnItemClickListener) {
            this.onItemClickListener = (AdapterView.OnItemClickListener) context;
        }
        if (context instanceof View.OnClickListener) {
            this.onClickListener = (View.OnClickListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = SearchManager.getInstance();
        contacts = new ArrayList<ISelectUser>();
        depts = new ArrayList<DeptBean>();


        // A null cache is replaced by an empty list so addAll below cannot fail; the local depts
        // shadows the field, hence this.depts on the next lines.
        List<ISelectUser> users = VoteScopeCache.getUsers() == null ? new ArrayList<ISelectUser>() : VoteScopeCache.getUsers();
        List<DeptBean> depts = VoteScopeCache.getDepts() == null ? new ArrayList<DeptBean>() : VoteScopeCache.getDepts();
        // addAll copies the entries into this fragment's own lists, so later additions to or
        // removals from the cache lists are not seen by the search.
        contacts.addAll(users);
        this.depts.addAll(depts);

        // Must run here in onCreate, before onCreateView registers the search listener that adds
        // tasks to the filter.
        initTaskFilter();

        // Adapters exist before onCreateView so the list views can be given them when the layout
        // is first inflated.
        mAtDeptAdapter = new FeedAtDeptAdapter(getActivity(),false);
        mAtMemberAdapter = new FeedAtMemberAdapter(getActivity(), false);


    }

    private void initSearch() {
        searchView.setSearchListener(new SearchView.EmptySearchListener() {
            @Override
            public void onEditSearched(String str) {
                // Only the space character is removed, so "zhang san" is searched as "zhangsan";
                // tabs or other whitespace stay.
                str = str.replace(" ", "");
                if (!TextUtils.isEmpty(str)) {
                    manager.saveToHistory(str);
                    mSearchStr = str;
                    if (null != mTaskFilter) {
                        // The explicit-submit path adds a model with false, while onDelaySearch
                        // adds one with true; what the flag changes is decided inside
                        // SearchTFModel and TaskFilter.
                        mTaskFilter.addTask(new SearchTFModel(str, false));
                    }
                    hideHistory();
                    // 软键盘消失
                    Util.hideInputMethod(getActivity());
                }
            }

            @Override
            public void afterTextChanged(String text) {
                // A blank box shows the placeholder tip, hides the result area and, if any history
                // is stored, shows it again.
                if (TextUtils.isEmpty(text.replace(" ", ""))) {
                    searchView.setCancelBtnVisibility(View.VISIBLE);

                    mEmptyView.setTipText(getEmptyText());
                    mEmptyView.setVisibility(View.VISIBLE);
                    llContent.setVisibility(View.GONE);

                    final List<String> lists = manager.getHistorySearch();
                    if (lists != null && lists.size() > 0) {
                        showLocalHistory(lists);
                    }
                } else {
                    hideHistory();
                }


            }

            @Override
            public void btnCancelSearchClicked() {
                // Cancelling leaves through the activity's back handling rather than clearing the
                // text.
                getActivity().onBackPressed();
            }

            @Override
            public void onDelaySearch(String str) {
                str = str.replace(" ", "");
                if (TextUtils.isEmpty(str)) return;
                mSearchStr = str;
                if (null != mTaskFilter) {
                    SearchTFModel model = new SearchTFModel(str, true);
                    mTaskFilter.addTask(model);
                }
            }

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Runs once, only when et_search gains focus while empty; later focus changes do
                // nothing here.
                if (first && view.getId() == R.id.et_search
                        && hasFocus && searchView.getEditText().length() <= 0) {
                    first = false;
                    final List<String> lists = manager.getHistorySearch();
                    if (lists != null && lists.size() != 0) {
                        showLocalHistory(lists);
                    }
                    Util.showInputMethod(getActivity());
                }
            }
        });
    }

    private void initTaskFilter() {
        mTaskFilter = new TaskFilter<SearchTFModel>(REFRESH_MIN_INTERVAL, REFRESH_TIMEOUT,
                true, new ICallback<SearchTFModel>() {

            @Override
            public void onResult(final SearchTFModel result) {
                // A result arriving after the fragment is detached is dropped, since getActivity()
                // is null then.
                if ((getActivity() == null) || (result == null)) return;
                // searchData changes views, so it is run through runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        searchData(result.getSearchStr());
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls, so lookups, adapters and
        // listeners are set up only once per fragment instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.feed_at_search_fragment,
                    container, false);
            searchView = (SearchView) rootView.findViewById(R.id.search_view);
            flSearchHistory = (FrameLayout) rootView.findViewById(R.id.fl_search_history);
            searchView.setCancelBtnVisibility(View.VISIBLE);
            initSearch();

            svContent = (MyScrollView) rootView.findViewById(R.id.sv_content);
            svContent.setOnScrollListener(new MyScrollView.OnScrollListener() {
                @Override
                public void onScroll(int scrollY) {
                    Util.hideInputMethod(getActivity());
                }
            });

            // One AntiFastClickListener serves the search view, the clear view and both "more"
            // views; onValidClick tells them apart by id.
            searchView.setOnClickListener(mAntiFastClickListener);

            lvHistory = (ListView) rootView.findViewById(R.id.lv_history);
            llContent = (LinearLayout) rootView.findViewById(R.id.ll_content);
            llContacts = (LinearLayout) rootView.findViewById(R.id.ll_contacts);
            llDept = (LinearLayout) rootView.findViewById(R.id.ll_dept);
            lvContacts = (ListView) rootView.findViewById(R.id.lv_contacts);
            lvDept = (ListView) rootView.findViewById(R.id.lv_dept);

            tvContactsMore = rootView.findViewById(R.id.tv_contacts_more);
            tvDeptMore = rootView.findViewById(R.id.tv_dept_more);

            mEmptyView = (EmptyView) rootView.findViewById(R.id.empty);
            mEmptyView.setTipImg(R.drawable.icon_common);

            lvContacts.setAdapter(mAtMemberAdapter);
            lvDept.setAdapter(mAtDeptAdapter);

            // Both result lists and the history list share this fragment's onItemClick, which
            // tells them apart by the parent's id.
            lvContacts.setOnItemClickListener(this);
            lvDept.setOnItemClickListener(this);


            rootView.findViewById(R.id.tv_clear).setOnClickListener(mAntiFastClickListener);
            tvContactsMore.setOnClickListener(mAntiFastClickListener);
            tvDeptMore.setOnClickListener(mAntiFastClickListener);


            adapter = new HistoryAdapter(getContext(), R.layout.item_search_history);
            lvHistory.setAdapter(adapter);
            lvHistory.setOnItemClickListener(this);

            // History is shown on first layout only if no query has been submitted yet; data must
            // be non-null here.
            if (TextUtils.isEmpty(mSearchStr)) {
                showLocalHistory(manager.getHistorySearch());
            }
        }
        return rootView;
    }


    private void showLocalHistory(List<String> data) {
        // An empty list returns before any visibility change, so an already hidden panel stays
        // hidden.
        if (data.size() <= 0)
            return;

        flSearchHistory.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        adapter.setData(data);

        if (lvHistory != null) {
            Util.setListViewHeightBasedOnChildren(lvHistory);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasShowInputMethod) {
            // Posting to the edit text delays the focus request until the view has been attached,
            // which can come after onResume returns.
            searchView.getEditText().post(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocus();
                    hasShowInputMethod = !hasShowInputMethod;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // 销毁任务过滤器
        if (null != mTaskFilter) {
            // Stopping the filter here keeps its callback from acting on this fragment after
            // destruction.
            mTaskFilter.stop();
        }
        super.onDestroy();
    }

    /**
     * 搜索数据
     */
    public void searchData(String str) {
        // The empty tip and history are hidden right away, before the background filtering
        // finishes.
        mEmptyView.setVisibility(View.GONE);
        hideHistory();
        // 搜索本地数据
        setSearchDatas(str);
    }


    /**
     * 搜索人员，部门
     */
    public void setSearchDatas(final String keyword) {
        // Filtering runs off the UI thread; it only reads contacts and depts, which are filled
        // once in onCreate.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            public void run() {

                List<ISelectUser> contactsTemp = new ArrayList<ISelectUser>();
                // An empty keyword matches every entry; searchData is reached only with non-empty
                // queries from the listener, but public callers may pass one.
                if (TextUtils.isEmpty(keyword)) {
                    contactsTemp.addAll(contacts);
                } else {
                    contactsTemp = getContactListBykey(contacts, keyword);
                }

                final List<ISelectUser> contactsSearch;
                // subList is a view of contactsTemp, so 31 matches give 30 rows while contactsSize
                // below stays 31.
                if (contactsTemp.size() > MAX_SIZE) {
                    contactsSearch = contactsTemp.subList(0, MAX_SIZE);
                } else {
                    contactsSearch = contactsTemp;
                }

                List<DeptBean> departmentTemp = new ArrayList<DeptBean>();
                if (TextUtils.isEmpty(keyword)) {
                    departmentTemp.addAll(depts);
                } else {
                    departmentTemp = getDeptListBykey(depts, keyword);
                }

                final List<DeptBean> deptSearch;
                if (departmentTemp.size() > MAX_SIZE) {
                    deptSearch = departmentTemp.subList(0, MAX_SIZE);
                } else {
                    deptSearch = departmentTemp;
                }

                // Sizes come from the uncapped lists so the "more" views can tell whether rows
                // were cut: 31 gives 31 > 30 and the view shows, exactly 30 keeps it hidden.
                final int contactsSize = contactsTemp.size();
                final int deptSize = departmentTemp.size();

                // View updates are posted to the main handler because this code runs on a pool
                // thread.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Four cases by which of the two lists has rows; when only one has rows,
                        // the other adapter keeps its old data and its section is just hidden.
                        if (contactsSearch.size() == 0 && deptSearch.size() == 0) {
                            mEmptyView.setTipText(getEmptyText());
                            mEmptyView.setVisibility(View.VISIBLE);
                            llContent.setVisibility(View.GONE);
                        } else if (contactsSearch.size() != 0 && deptSearch.size() == 0) {
                            mEmptyView.setVisibility(View.GONE);
                            llContent.setVisibility(View.VISIBLE);
                            llContacts.setVisibility(View.VISIBLE);
                            llDept.setVisibility(View.GONE);
                            mAtMemberAdapter.setData(contactsSearch);

                            if (contactsSize > MAX_SIZE) {
                                tvContactsMore.setVisibility(View.VISIBLE);
                            } else {
                                tvContactsMore.setVisibility(View.GONE);
                            }
                        } else if (contactsSearch.size() == 0 && deptSearch.size() != 0) {
                            mEmptyView.setVisibility(View.GONE);
                            llContent.setVisibility(View.VISIBLE);
                            llContacts.setVisibility(View.GONE);
                            llDept.setVisibility(View.VISIBLE);
                            mAtDeptAdapter.setData(deptSearch);

                            if (deptSize > MAX_SIZE) {
                                tvDeptMore.setVisibility(View.VISIBLE);
                            } else {
                                tvDeptMore.setVisibility(View.GONE);
                            }
                        } else if (contactsSearch.size() != 0 && deptSearch.size() != 0) {
                            mEmptyView.setVisibility(View.GONE);
                            llContent.setVisibility(View.VISIBLE);
                            llContacts.setVisibility(View.VISIBLE);
                            llDept.setVisibility(View.VISIBLE);
                            mAtMemberAdapter.setData(contactsSearch);
                            mAtDeptAdapter.setData(deptSearch);

                            if (contactsSize > MAX_SIZE) {
                                tvContactsMore.setVisibility(View.VISIBLE);
                            } else {
                                tvContactsMore.setVisibility(View.GONE);
                            }
                            if (deptSize > MAX_SIZE) {
                                tvDeptMore.setVisibility(View.VISIBLE);
                            } else {
                                tvDeptMore.setVisibility(View.GONE);
                            }
                        }

                        // Both lists are re-measured after every search, including the hidden one,
                        // with Util.setListViewHeightBasedOnChildren.
                        if (lvDept != null) {
                            Util.setListViewHeightBasedOnChildren(lvDept);
                        }

                        if (lvContacts != null) {
                            Util.setListViewHeightBasedOnChildren(lvContacts);
                        }
                    }
                });
            }
        });
    }

    /**
     * Matches when the name contains the key after either LanguageUtil conversion, or when
     * PingYinTools.getPingYin of the name contains the raw key; String.contains is case-sensitive,
     * and null users or empty names are skipped. Matches keep their input order.
     */
    public List<ISelectUser> getContactListBykey(List<ISelectUser> contacts, String key) {
        String twToZh = LanguageUtil.textTwToZh(key);
        String zhToTw = LanguageUtil.textZhToTw(key);

        List<ISelectUser> list = new ArrayList<>();

        for (int i = 0; i < contacts.size(); i++) {
            ISelectUser user = contacts.get(i);
            if (user != null && !TextUtils.isEmpty(user.getName())) {
                if (user.getName().contains(twToZh)
                        || user.getName().contains(zhToTw)
                        || PingYinTools.getPingYin(user.getName()).contains(key)) {
                    list.add(user);
                }
            }
        }

        return list;
    }

    /**
     * Same matching as getContactListBykey, applied to getSub_name; the parameter named contacts
     * holds departments.
     */
    public List<DeptBean> getDeptListBykey(List<DeptBean> contacts, String key) {
        String twToZh = LanguageUtil.textTwToZh(key);
        String zhToTw = LanguageUtil.textZhToTw(key);
        List<DeptBean> list = new ArrayList<>();

        for (int i = 0; i < contacts.size(); i++) {
            DeptBean user = contacts.get(i);
            if (user != null && !TextUtils.isEmpty(user.getSub_name())) {
                if (user.getSub_name().contains(twToZh)
                        || user.getSub_name().contains(zhToTw)
                        || PingYinTools.getPingYin(user.getSub_name()).contains(key)) {
                    list.add(user);
                }
            }
        }

        return list;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen hides the history panel and the soft keyboard.
        hideHistory();
        Util.hideInputMethod(getActivity());
    }

    /**
     * 隐藏搜索历史
     */
    private void hideHistory() {
        flSearchHistory.setVisibility(View.GONE);
    }

    private class HistoryAdapter extends CommonAdapter {

        public HistoryAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }


        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            bindHistoryItem(holder, (String) item, position);
        }

        /**
         * 绑定搜索行
         */
        public void bindHistoryItem(ViewHolder holder, String name, int position) {
            holder.setText(R.id.tv_search_history, name);
            // The last row, position count - 1, hides its divider; every other row shows it.
            if (position >= getCount() - 1) {
                holder.setVisibility(R.id.v_divider, View.GONE);
            } else {
                holder.setVisibility(R.id.v_divider, View.VISIBLE);
            }
        }
    }

    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            // Any valid click with non-blank text saves the current text to history; the check
            // trims it but the saved text is untrimmed.
            if (!isSearchTextEmpty()) {
                manager.saveToHistory(searchView.getText().toString());
            }
            // Clears stored history, hides the panel and refreshes the tip text; the empty view's
            // visibility is left unchanged.
            if (v.getId() == R.id.tv_clear) {// 清空搜索历史
                manager.clearHistory();
                hideHistory();
                mEmptyView.setTipText(getEmptyText());

            } else {
                // Every other click id (search view, "more" views) passes the current text to
                // selectDatas, then forwards the click to the host.
                if (selectDatas != null) {
                    selectDatas.setSearchStr(searchView.getText().toString());
                }
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        }
    };

    /**
     * 判断搜索输入框是否为空
     *
     * @return true：为空；false：不为空
     */
    private boolean isSearchTextEmpty() {
        // A box holding only whitespace counts as empty.
        return TextUtils.isEmpty(searchView.getText().toString().trim());
    }

    /**
     * 获取空提示语
     *
     * @return 空提示语
     */
    private CharSequence getEmptyText() {
        // A blank box gets the search_content prompt; otherwise no_search_content is formatted
        // with mSearchStr and parsed as HTML. mSearchStr is the last query stored by the search
        // callbacks, which can differ from the current text.
        return isSearchTextEmpty() ? ESNBaseApplication.getContext()
                .getString(R.string.search_content) : Html.fromHtml(ESNBaseApplication
                .getContext().getString(R.string.no_search_content, mSearchStr));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Util.hideInputMethod(getActivity());
        // Any row click with non-blank text saves it to history first, before the click is
        // handled.
        if (!isSearchTextEmpty()) {
            manager.saveToHistory(searchView.getText().toString());
        }
        if (parent.getId() == R.id.lv_history) {
            // A history row fills the box with its text; no search task is added here directly.
            searchView.setText((String) parent.getAdapter().getItem(position));
            hideHistory();
            Util.hideInputMethod(getActivity());
        } else {

            // Contact and department rows go to the host with the original parent, so the host can
            // tell the lists apart by id and read the row from its adapter.
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        }
    }

    /**
     * Without this call selectDatas stays null and clicks do not pass on the search text.
     */
    protected void setSelectDatas(ContactsSelectDatas selectDatas) {
        this.selectDatas = selectDatas;
    }

}
