/*
 * Shows one paged list of people inside a contact picker and keeps it in step with the search box,
 * pull-to-refresh and the shared selection in selectDatas. onCreate reads the picker settings,
 * maps mType to a request type and picks the adapter, and onCreateView builds the header rows and
 * runs the first load. After that, searches and refreshes go to one of several loaders: the
 * on-device index (showLocalSearch), a friend lookup merged ahead of results, paged server queries
 * (requestContacts with showResult), three external-user endpoints, or discussion members. Each
 * loader writes into the same adapter, using mPage to choose between replacing and appending.
 * mSearchStr lets late callbacks see that the keyword has changed. Single pick (mode 0) opens a
 * profile or returns a chat user; other modes sync the select-all view with selectDatas.
 */
package com.selrivo.youpu.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.ContactsAdapter;
import com.selrivo.youpu.contacts.adapter.ContactsSimpleAdapter;
import com.selrivo.youpu.contacts.adapter.DeptNavAdapter;
import com.selrivo.youpu.contacts.adapter.UserSelectableAdapter;
import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.contacts.biz.FriendManager;
import com.selrivo.youpu.contacts.controller.NavController;
import com.selrivo.youpu.contacts.manager.ContactsLocalHelper;
import com.selrivo.youpu.contacts.manager.ContactsLocalManager;
import com.selrivo.youpu.contacts.vo.ContactsSelectDeleteEvent;
import com.selrivo.youpu.contacts.vo.DeptList3RespBean;
import com.selrivo.youpu.contacts.vo.UserListByKeywordRespBean;
import com.selrivo.youpu.user.UserInfoActivity;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.util.WatermarkUtil;
import com.selrivo.youpu.vo.GroupAdmin;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.ContactsFilterCondition;
import com.galnovex.chaoke.base.esn.data.MGroupType;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.data.SelectGroupData;
import com.galnovex.chaoke.base.esn.data.SimpleSelectUser;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.events.NavTabSelectEvent;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactSelectManager;
import com.galnovex.chaoke.base.esn.manager.ContactSelectOutput;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.HorizontalListView;
import com.galnovex.chaoke.base.esn.view.InfoRowView;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.chaoke.base.esn.view.SegmentTitleView;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.ExternalUserBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.OutManageBean;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Much of the state used here is inherited rather than declared in this class: selectDatas, mMode,
 * mSearchStr, listView, searchView, selectAllView, searchBar, searchBarInTitle, task and the click
 * listeners. onCreate must read selectDatas before onCreateView uses any of it.
 */
public class ContactsFragment extends BaseContactsFragment {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_NO_DEPT = "no_dept";

    /**
     * Request types are the decimal strings "0" to "7". requestContacts parses them back to ints
     * for the server type, unless a filter condition forces 8 or a team space forces 0.
     */
    private static final String REQUEST_TYPE_CONTACTS = String.valueOf(0);
    private static final String REQUEST_TYPE_QUNZU = String.valueOf(1);
    private static final String REQUEST_TYPE_DISCUSSION = String.valueOf(2);
    private static final String REQUEST_TYPE_FOLLOW = String.valueOf(3);
    private static final String REQUEST_TYPE_DEPT = String.valueOf(4);
    private static final String REQUEST_TYPE_LABEL = String.valueOf(5);

    private static final String REQUEST_TYPE_PERSONAL = String.valueOf(6);
    private static final String REQUEST_TYPE_PUBLIC = String.valueOf(7);

    /**
     * Page size passed with mPage to every paged local and server query. mPage starts at 1, new
     * searches and pull-down set it back to 1, and pull-up raises it by one.
     */
    private static final int PAGE_COUNT = 30;

    /**
     * Holds the last list fetched for discussion members or from an external-user endpoint. For
     * type 2, searchTextChanged filters this copy in memory instead of the adapter's rows.
     */
    private List<UserData> mUserDatas;
    /**
     * Shared page cursor that async callbacks read when they finish. A value of 1 makes them call
     * setData; any higher value makes them call addData, so a new search must reset it before it
     * starts.
     */
    private int mPage = 1;
    /**
     * Set once in onCreate from mType. It stays null for types with no case, such as 0, 10 or 22,
     * so every check against REQUEST_TYPE_CONTACTS or REQUEST_TYPE_DEPT fails for them. Checks
     * using == only match because onCreate assigns the constant object itself.
     */
    private String mRequestType;
    private ContactsSelectDatas.Target target;
    private ContactsAdapter<UserData> adapter;
    /**
     * Copied in onCreate from the selector input stored under mSelectorId. initAtAll and the
     * group-admin request in onCreateView both return early unless it is true.
     */
    private boolean isAtAll;// 是否顶部展示全体分组
    private InfoRowView irvAtAll;
    /**
     * isShowSelectAll keeps select-all hidden while this is 0. For type 4, showResult fills it
     * from the adapter count after the first successful load, so select-all can appear once
     * members arrive.
     */
    private int groupCount;
    /**
     * Id of the group, department or label being listed. Empty or "0" hides select-all and the
     * department "all members" row. atGroup also uses it as the selected item's id.
     */
    private String mId;
    private HorizontalListView mHlvDeptNav;
    private LinearLayout mLLNavDept;
    private ContactsFragment.ContactsEventCallback mEventCallback;
    /**
     * Only scopes 2 and 3 make isSelectEntry true. The scope also tells NavController whether to
     * put the root organisation in front of the breadcrumbs.
     */
    private int mScope;
    private boolean mIsEntry;//分组数据点击的来源是否是条目

    /**
     * Friend matches for the current keyword, filled on an io thread. When non-empty they go ahead
     * of the page-1 results and are removed from the results below them. Null turns the merge off,
     * so branches that skip the lookup set it to null to drop matches from an earlier keyword.
     */
    private List<UserData> friendsUsers;

    /**
     * Here 0 means the user's own space. Server calls then fall back to UserInfoManager's qz id,
     * and only at 0 do the friend merge and the type-12 keyword endpoint apply. It must be set
     * through setSpaceId before onCreateView, which reads it for the title, the admin checks and
     * the watermark.
     */
    private int mSpaceId;
    private int mSpaceType;
    /**
     * Picker type from selectDatas, and the main switch in nearly every method. The code's own
     * comments mark 12 as the customer directory and 22 to 24 as the three external-colleague
     * sources.
     */
    private int mType;
    private String mDisId;
    private List<UserData> mSelectableContacts;
    private ContactsSelectActivity mActivity;
    private boolean showUserDeptName;
    private String mFilterCondition;
    private ContactsFilterCondition mFilter;
    /**
     * Last keyword from either search callback. onItemClick adds it to the search history when the
     * search bar sits in the title.
     */
    private String searchKey;
    // 是否从全文检索过来
    private boolean mSearchState;
    // 本地查询是否有结果
    private boolean mHaveLocalResult;

    public String externalUserType;//外部同事类型
    public String externalCatId;//外部同事分类id

    /**
     * 用户信息变化时接收通知
     */
    private BroadcastReceiver loadUserReceiver = new ContactsFragment.UserChangeReceiver();
    /**
     * Holds only the latest friend-lookup subscription. Each new search overwrites it, and
     * onDestroy disposes just this one.
     */
    private Disposable mDisposable;
    private ContactSelectManager contactSelectManager;
    private String mSelectorId;//查缓存用
    private AvatarManager mAvatarManager;

    /**
     * One click handler for the select-all view, the "all members" row, the three entry rows and
     * the global search view. The matching branch runs first, and then the inherited
     * onClickListener gets the same view, so the host sees every click except the ones that mode 0
     * drops.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View view) {
            int viewId = view.getId();
            // Mode 0 ignores the select-all and "all members" clicks, including forwarding to onClickListener.
            if (mMode == 0 && (viewId == R.id.sav_select_all || viewId == R.id.irv_at_all)) {
                return;
            }
            if (viewId == R.id.sav_select_all) {
                clickSelectAll();
            } else if (viewId == R.id.irv_at_all) {
                // Records the whole group as the picked item in the selector output. Finishing the
                // pick is left to whatever onClickListener does next.
                atGroup();
            } else if (viewId == R.id.irv_my_team) {
                // The entry callbacks are optional. With no callback set, these clicks only reach
                // onClickListener.
                if (mEventCallback != null) {
                    mEventCallback.onMyTeamClick();
                }
            } else if (viewId == R.id.irv_my_groups) {
                if (mEventCallback != null) {
                    mEventCallback.onMyGroupsClick();
                }
            } else if (viewId == R.id.irv_external_contact) {
                if (mEventCallback != null) {
                    mEventCallback.onExternalContactClick();
                }
            } else if (viewId == R.id.v_global_search && mEventCallback != null) {
                mEventCallback.onGlobalSearchClick();
            }
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        }
    };

    /**
     * Takes no arguments: the fragment reads its settings from the inherited selectDatas and from
     * the setters, which must be called before the view is created.
     */
    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ContactsSelectActivity) {
            mActivity = (ContactsSelectActivity) activity;
        }
    }

    @Override
    public void onResume() {
        // Posts NavTabSelectEvent(0, false) on the EventBus each time this fragment comes back to
        // the foreground.
        super.onResume();
        EventBus.getDefault().post(new NavTabSelectEvent(0, false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (selectDatas != null) {
            mMode = selectDatas.getModel();
            mType = selectDatas.getSelectType();
            mDisId = selectDatas.getDiscussId();
            mSearchState = selectDatas.isSearchState();
            mSelectableContacts = selectDatas.getSelectableDatas();
            mId = selectDatas.getGroupId();
            mSelectorId = selectDatas.getSelectorId();
            setEventCallback(selectDatas.getContactCallback());
            contactSelectManager = ContactSelectManager.getInstance();
            target = selectDatas.getTarget();
            // With no stored input for this selector id, isAtAll stays false and no "all members"
            // row is shown.
            if (contactSelectManager.getInput(mSelectorId) != null)
                isAtAll = contactSelectManager.getInput(mSelectorId).isAtAll;
            mScope = selectDatas.getScope();
            groupCount = selectDatas.getGroupCount();
            mFilterCondition = selectDatas.getFilterCondition();
            // A null filter counts as defaults everywhere it is read: not partial data,
            // internal-group and my-group rows shown.
            mFilter = GsonUtils.toObject(mFilterCondition, ContactsFilterCondition.class);
        }

        // Mode 0 gets the plain adapter and every other mode gets UserSelectableAdapter. This is
        // why the casts to UserSelectableAdapter are guarded by mMode != 0.
        adapter = (mMode == 0) ? new ContactsSimpleAdapter<UserData>(getActivity(), selectDatas) : new UserSelectableAdapter(getActivity(), selectDatas, 2);// 根据mode来添加adapter，多选和单独选择共用
        // Maps picker type to server request type. For example, type 11 becomes "5" and type 12
        // becomes "0"; any type without a case leaves mRequestType null.
        switch (mType) {
            case 12:
                mRequestType = REQUEST_TYPE_CONTACTS;
                break;

            case 1:

                mRequestType = REQUEST_TYPE_QUNZU;
                break;

            case 2:

                mRequestType = REQUEST_TYPE_DISCUSSION;
                break;

            case 3:

                mRequestType = REQUEST_TYPE_FOLLOW;
                break;

            case 4:

                mRequestType = REQUEST_TYPE_DEPT;
                break;

            case 11:

                mRequestType = REQUEST_TYPE_LABEL;
                break;

            case 19:

                mRequestType = REQUEST_TYPE_PERSONAL;
                break;

            case 20:

                mRequestType = REQUEST_TYPE_PUBLIC;
                break;

            default:
                break;
        }
        // Listens for the user-change broadcast under the action key that UserChangeReceiver
        // checks again. onDestroy removes it, so the two calls must stay paired.
        getActivity().registerReceiver(loadUserReceiver, new IntentFilter(IMInjectManager.getInstance().getUserChangeBroadcastKey()));
        // Built here because onCreateView needs it to load the entry-row icons.
        mAvatarManager = new AvatarBuild(getContext()).build();
    }

    @Override
    protected void searchBtnClicked(final String keyword) {
        this.isShowSelectAll(keyword);
        searchKey = keyword;
        // Discussion members are filtered on each keystroke in searchTextChanged, so submitting
        // does nothing more.
        if (2 == mType) {
            return;
        } else if (mType == 22) {// 外部同事，查询
            requestExternalData(searchKey);
        } else if (mType == 23) {//会话跨企业外部同事搜索
            requestOutCrossSearch(searchKey);
        } else if (mType == 24) {//员工管理外部同事列表搜索
            requestOutManageSearch(searchKey);
        } else {
            // A submitted search always starts again from the first page.
            mPage = 1;
            // Partial data from the filter turns off the local index for type 12, and the search
            // falls through to the server branches below.
            boolean partData = mFilter == null ? false : mFilter.isPartData();// 当前数据是部分数据
            if (12 == mType && ContactsLocalHelper.getInstance().canLocalSearch() && !partData) {
                // Friend lookup runs only for a non-empty keyword, in single-pick mode, with the
                // contacts request type and in the user's own space. These are the same conditions
                // that updateLocalUser and requestContacts check before merging.
                if (!TextUtils.isEmpty(keyword) && mMode == 0 && mRequestType == REQUEST_TYPE_CONTACTS && mSpaceId == 0) {
                    // just("") only starts the chain: the friend query and the work-status lookup
                    // run in map on an io thread, and the consumer gets the list on the main
                    // thread.
                    mDisposable = Observable.just("").subscribeOn(Schedulers.io()).map(new Function<Object, List<UserData>>() {
                        @Override
                        public List<UserData> apply(Object o) throws Exception {
                            List<UserData> friends = FriendManager.getInstance().queryMyFriends(keyword);
                            if (friends != null && friends.size() > 0) { // 好友检索并查询工作状态
                                // Statuses are keyed by the friend's muid as a string, so muid 305
                                // reads key "305". A friend with no entry is given a null status.
                                Map<String, String> workStatusMap = ContactsLocalManager.newInstance().queryWorkStatus(friends);
                                if (workStatusMap != null) {
                                    for (int i = 0; i < friends.size(); i++) {
                                        String status = workStatusMap.get(String.valueOf(friends.get(i).getMuid()));
                                        friends.get(i).setWorkStatus(status);
                                    }
                                }
                            }
                            // An empty list stands in for a null query result, so the consumer
                            // never stores null here.
                            return friends == null ? new ArrayList<UserData>() : friends;
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<UserData>>() {
                        @Override
                        public void accept(List<UserData> friends) throws Exception {
                            // friendsUsers must be set before showLocalSearch, because
                            // updateLocalUser reads it when page 1 arrives.
                            friendsUsers = friends;// 存friends数据
                            showLocalSearch(mPage, keyword);
                        }
                    });
                } else {
                    // Cleared so that matches from an earlier keyword are not merged into this
                    // search.
                    friendsUsers = null;
                    showLocalSearch(mPage, keyword);
                }
            } else if (mMode == 1 && mType == 1) { // 本地搜索群组情况下
                // 选择群组分组不支持分页,所有不能像其他情况那样调用requestContacts(keyword);方法
                List<UserData> datas = adapter.getData();
                if (datas == null) {
                    return;
                }
                List<UserData> searchDatas = new ArrayList<UserData>();
                for (UserData userData : datas) {
                    // Match is a case-sensitive substring test: "Li" matches "Lisa" but not
                    // "lisa". Because the list is filtered in memory, no page request is made.
                    if (userData.getName().indexOf(keyword) >= 0) {
                        searchDatas.add(userData);
                    }
                }
                setEmptyViewVisibility(searchDatas, mPage, keyword);
                adapter.setSearchStr(keyword);
                adapter.setData(searchDatas);
                updateAllSelectView();
            } else if (!TextUtils.isEmpty(keyword) && mMode == 0 && mRequestType == REQUEST_TYPE_CONTACTS && mSpaceId == 0) {
                mDisposable = Observable.just("").subscribeOn(Schedulers.io()).map(new Function<Object, List<UserData>>() {
                    @Override
                    public List<UserData> apply(Object o) throws Exception {
                        List<UserData> friends = FriendManager.getInstance().queryMyFriends(keyword);
                        if (friends != null && friends.size() > 0) { // 好友检索并查询工作状态
                            Map<String, String> workStatusMap = ContactsLocalManager.newInstance().queryWorkStatus(friends);
                            if (workStatusMap != null) {
                                for (int i = 0; i < friends.size(); i++) {
                                    String status = workStatusMap.get(String.valueOf(friends.get(i).getMuid()));
                                    friends.get(i).setWorkStatus(status);
                                }
                            }
                        }

                        return friends == null ? new ArrayList<UserData>() : friends;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<UserData>>() {
                    @Override
                    public void accept(List<UserData> result) throws Exception {
                        friendsUsers = result;// 存friends数据
                        // requestContacts runs only after the friend list is stored, so its page-1
                        // merge can see the friends.
                        requestContacts(keyword);
                    }
                });
            } else {
                friendsUsers = null;
                requestContacts(keyword);
            }
        }
    }

    @Override
    protected void searchTextChanged(final String keyword) {
        mPage = 1;
        this.searchKey = keyword;
        // Discussion members are filtered from mUserDatas using the same case-sensitive substring
        // rule; the server is never asked again.
        if (mType == 2) {
            List<UserData> datas = new ArrayList<UserData>();
            if (mUserDatas != null) {
                for (UserData userData : mUserDatas) {
                    if (userData.getName().indexOf(keyword) >= 0) {
                        datas.add(userData);
                    }
                }
            }
            setEmptyViewVisibility(datas, mPage, keyword);
            adapter.setSearchStr(keyword);
            adapter.setData(datas);
            updateAllSelectView();
        } else if (mType == 22) {// 外部同事，查询
            requestExternalData(searchKey);
        } else if (mType == 23) {//会话跨企业外部同事搜索
            requestOutCrossSearch(searchKey);
        } else if (mType == 24) {//员工管理外部同事列表搜索
            requestOutManageSearch(keyword);
        } else if (mType == 12) {// 客户通讯录走本地查询
            // For type 12, friend lookup applies under the usual conditions. After that the local
            // index is used when it is available, and the server otherwise.
            if (!TextUtils.isEmpty(keyword) && mMode == 0 && mRequestType == REQUEST_TYPE_CONTACTS && mSpaceId == 0) {

                mDisposable = Observable.just("").subscribeOn(Schedulers.io()).map(new Function<Object, List<UserData>>() {
                    @Override
                    public List<UserData> apply(Object o) throws Exception {
                        List<UserData> friends = FriendManager.getInstance().queryMyFriends(keyword);
                        if (friends != null && friends.size() > 0) { // 好友检索并查询工作状态
                            Map<String, String> workStatusMap = ContactsLocalManager.newInstance().queryWorkStatus(friends);
                            if (workStatusMap != null) {
                                for (int i = 0; i < friends.size(); i++) {
                                    String status = workStatusMap.get(String.valueOf(friends.get(i).getMuid()));
                                    friends.get(i).setWorkStatus(status);
                                }
                            }
                        }

                        return friends == null ? new ArrayList<UserData>() : friends;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<UserData>>() {
                    @Override
                    public void accept(List<UserData> result) throws Exception {
                        friendsUsers = result;// 存friends数据
                        if (ContactsLocalHelper.getInstance().canLocalSearch()) {
                            showLocalSearch(mPage, keyword);
                        } else {
                            requestContacts(keyword);// 本地检索不可用时走接口
                        }
                    }
                });
            } else {
                friendsUsers = null;
                // 如果关键字为空 adapter设置null
                if (TextUtils.isEmpty(keyword)) {
                    setEmptyViewVisibility(null, 1, null);
                    adapter.setSearchStr("");
                    adapter.setData(null);
                } else {
                    if (ContactsLocalHelper.getInstance().canLocalSearch()) {
                        showLocalSearch(mPage, keyword);
                    } else {
                        requestContacts(keyword);// 本地检索不可用时走接口
                    }
                }
            }
        } else if (mType == 1 && !TextUtils.isEmpty(keyword)) { // 本地搜索群组情况下
            if (mMode == 1) {
                // 选择群组分组不支持分页,所有不能像其他情况那样调用requestContacts(keyword);方法
                List<UserData> datas = adapter.getData();
                if (datas == null) {
                    return;
                }
                List<UserData> searchDatas = new ArrayList<UserData>();
                for (UserData userData : datas) {
                    if (userData.getName().indexOf(keyword) >= 0) {
                        searchDatas.add(userData);
                    }
                }
                setEmptyViewVisibility(searchDatas, mPage, keyword);
                adapter.setSearchStr(keyword);
                adapter.setData(searchDatas);
                updateAllSelectView();
            }
        } else {// 联系人空查询逻辑
            if (TextUtils.isEmpty(keyword)) {
                isShowSelectAll(keyword);
                requestContacts(keyword);
            }
        }
    }

    /**
     * Request code 20 asks for audio recording. The result goes on to the search bar's callback.
     */
    @Override
    protected void reqPermission(final PermissionCallBack callBack) {
        ((MFragmentActivity) getActivity()).requestPermission(20,
                new String[]{Manifest.permission.RECORD_AUDIO},
                new PermissionCallBack() {

                    // The granted and ungranted arrays pass straight through to the search bar's
                    // callback; nothing here acts on a denial.
                    @Override
                    public void permissionResult(String[] grantedPermission, String[] ungrantedPermission) {
                        callBack.permissionResult(grantedPermission, ungrantedPermission);
                    }
                });

    }

    /**
     * Queries the on-device index on the shared thread pool and hands the result to the UI thread.
     * mSearchStr is set first so that any callback for an older keyword can tell it is out of
     * date.
     */
    private void showLocalSearch(final int page, final String keyword) {
        mSearchStr = keyword;// 页面刷新

        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ContactsLocalHelper.getInstance().queryByPageWithParseAsync(keyword, page, PAGE_COUNT, mSpaceId, new ResultCallback() {

                    @Override
                    public void onResult(int status, final Object response) {
                        // The local helper hands back an untyped Object, cast here to a user list.
                        // It may be null.
                        final List<UserData> result = (List<UserData>) response;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    // For example, typing "wa" and then "wang": the "wa" callback
                                    // finds mSearchStr is now "wang" and drops its rows.
                                    if (!TextUtils.equals(keyword, mSearchStr)) { // 重新查询
                                        return;
                                    }
                                    // A first page with no rows for a non-empty keyword goes to
                                    // the server instead. For type 12 it also marks
                                    // mHaveLocalResult false, so later pull-ups page from the
                                    // server as well.
                                    if (page <= 1) {
                                        if (!TextUtils.isEmpty(keyword) && (result == null || result.size() <= 0)) {// 无结果，请求接口
                                            if (mType == 12) {
                                                mHaveLocalResult = false;
                                            }
                                            isShowSelectAll(mSearchStr);
                                            requestContacts(keyword);
                                            return;
                                        } else if (mType == 12) {
                                            mHaveLocalResult = true;
                                        }
                                    }

                                    updateLocalUser(page, keyword, result);
                                }
                            });
                        }
                    }

                });
            }
        });
    }

    /**
     * Puts one local page into the adapter. Page 1 replaces the rows, merging friends first when
     * the friend-search conditions hold; later pages are appended.
     */
    private void updateLocalUser(int page, String keyword, List<UserData> result) {
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (page == 1) {
            adapter.setSearchStr(keyword);
            // Same conditions as the friend lookup, so friendsUsers only affects contact searches
            // in the user's own space.
            if (!TextUtils.isEmpty(mSearchStr) && friendsUsers != null && friendsUsers.size() > 0 && mMode == 0 && mRequestType == REQUEST_TYPE_CONTACTS
                    && mSpaceId == 0) { // 好友检索
                List<UserData> searchUser = new ArrayList<>();
                for (UserData friend : friendsUsers) {
                    // Friends are flagged and then removed from the page using contains and
                    // remove, which rely on UserData equality. For friends [A, B] and a page [B,
                    // C], the list becomes [A, B, C] with B shown once and flagged.
                    friend.setAddedFriend(true);
                    if (result.contains(friend)) {
                        result.remove(friend);
                    }
                }
                searchUser.addAll(friendsUsers);
                searchUser.addAll(result);
                adapter.setData(searchUser);
            } else {
                adapter.setData(result);
            }
            updateAllSelectView();
        } else {
            adapter.addData(result);
        }
        // The empty view is set from the merged adapter rows, not from the raw page.
        setEmptyViewVisibility(adapter.getData(), page, keyword);
        if (mMode != 0 && mActivity != null) {
            ((UserSelectableAdapter) adapter).setSelectDatas(selectDatas);
        }
        // Only with the title search bar does page 1 scroll back to the top. Appended pages keep
        // their scroll position.
        if (listView != null && listView.getRefreshableView() != null && searchBarInTitle && page == 1) {
            listView.getRefreshableView().setSelection(0);
        }
    }

    /**
     * Loads one server page for keyword and mPage. Type 12 in the user's own space uses the
     * keyword endpoint with a friend merge; every other case uses the paged contacts endpoint and
     * showResult.
     */
    public void requestContacts(final String keyword) {
        // With the title search bar, an empty keyword shows the empty state and sends no request.
        // mSearchStr is left unchanged.
        if (TextUtils.isEmpty(keyword) && searchBarInTitle) {// 空查询不执行。
            setEmptyViewVisibility(null, 1, null);
            return;
        }
        mSearchStr = keyword;
        adapter.setSearchStr(keyword);
        if (mType == 12 && mSpaceId == 0) {/* 客户通讯录 */
            ContactsManager.getInstance().getUserListByKeyword(keyword, mPage, PAGE_COUNT, true, mFilterCondition, new ExecCallback<BaseListResBean<UserListByKeywordRespBean>>() {


                @Override
                public void onPreExecute() {
                }

                @Override
                public void onResult(int status, BaseListResBean<UserListByKeywordRespBean> response) {
                    if (!isActivityExist()) {
                        return;
                    }
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }
                    // A failed check stops here. The refresh indicator has already been closed
                    // above, and the current rows stay as they were.
                    if (!ResponseHelper.checkStatusAndResponse(ESNBaseApplication.getContext(), status, response)) {
                        return;
                    }
                    List<UserListByKeywordRespBean> users = response.getData();
                    // A response with no data list shows a toast and keeps the rows already shown.
                    if (users == null) {
                        ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.result_is_empty);
                        return;
                    }

                    // Copies only the fields the list needs from each keyword result, and the
                    // instance id becomes the enterprise id.
                    List<UserData> userList = new ArrayList<UserData>(users.size());

                    for (UserListByKeywordRespBean userProperty : users) {
                        UserData userData = new UserData();
                        userData.setAvatars(userProperty.getAvatar());
                        userData.setDeptName(userProperty.getDeptName());
                        userData.setName(userProperty.getName());
                        userData.setOrgName(userProperty.getOrganizationName());
                        userData.setDeptId(userProperty.getDeptId());
                        userData.setEnterpriseId(userProperty.getInstanceId());
                        userData.setMuid(userProperty.getMemberId());
                        userData.setQzId(userProperty.getQzId());
                        userList.add(userData);
                    }

                    if (mMode == 1 && mRequestType == REQUEST_TYPE_DEPT) {
                        if (selectDatas.contains(SelectGroupData.SelectCategory.SELECT_DEPT, String.valueOf(mId))) {// 如果所选的部门已经被选中，把已加载到的成员加入到选中的数据
                            selectDatas.addSelectDatas(userList);
                        }
                    }
                    // The page-1 merge follows the same rule as updateLocalUser: friends first,
                    // each flagged, and removed from the server rows.
                    if (mPage == 1) {
                        if (!TextUtils.isEmpty(mSearchStr) && friendsUsers != null && friendsUsers.size() > 0 && mMode == 0 && mRequestType == REQUEST_TYPE_CONTACTS
                                && mSpaceId == 0) { // 好友检索
                            List<UserData> searchUser = new ArrayList<>();
                            for (UserData friend : friendsUsers) {
                                friend.setAddedFriend(true);
                                if (userList.contains(friend)) {
                                    userList.remove(friend);
                                }
                            }

                            searchUser.addAll(friendsUsers);
                            searchUser.addAll(userList);
                            adapter.setData(searchUser);
                        } else {
                            adapter.setData(userList);
                        }
                    } else {
                        adapter.addData(userList);
                    }
                    setEmptyViewVisibility(adapter.getData(), mPage, mSearchStr);
                    if (mMode != 0 && mActivity != null) {
                        ((UserSelectableAdapter) adapter).setSelectDatas(selectDatas);
                    }
                    // Select-all is recomputed after the adapter data changes, because the new
                    // rows may not be selected.
                    updateAllSelectView();

                    if (listView != null) {
                        listView.onRefreshComplete();
                        // Only page 1 jumps to the top; pull-up pages keep the scroll position.
                        if (listView.getRefreshableView() != null && mPage == 1) {
                            listView.getRefreshableView().setSelection(0);
                        }
                    }
                }
            });
        } else {
            // Server type selection. A non-empty filter condition always sends 8. Department type
            // "4" in a space whose type is 1 sends 0. Otherwise the request type is parsed, so "5"
            // sends 5.
            int type;
            if (!TextUtils.isEmpty(mFilterCondition)) {// 通讯录过滤
                type = 8;
            } else {
                int spaceType = QzCacheManager.getInstance().getSpaceType(mSpaceId);// 部门空间数据动态处理
                if (TextUtils.equals(mRequestType, String.valueOf(4)) && spaceType == 1) { // 群空间数据，部门组件未选时，type=0
                    type = 0;// 群空间强制为0
                } else {
                    type = StringUtil.parseInt(mRequestType, 0);
                }
            }
            int tempQzId = mSpaceId;
            // A space id of 0 is swapped for the current user's qz id, so the request always names
            // a concrete space.
            tempQzId = tempQzId == 0 ? UserInfoManager.getInstance().getQzId() : tempQzId;
            // The dialog opened here is dismissed in the callback only when isActivityExist
            // passes.
            showProgressDialog();
            ContactsManager.getInstance().requestContactsByPage(mPage, PAGE_COUNT, type, tempQzId, mId, keyword, mFilterCondition, new ResultCallback<String>() {

                @Override
                public void onResult(final int status, String response) {
                    if (!isActivityExist()) {
                        return;
                    }
                    dismissProgressDialog();
                    if (!ResponseHelper.checkStatusCode(getContext(), status, true)) {
                        if (listView != null) {
                            listView.onRefreshComplete();
                        }
                        return;
                    }
                    showResult(response);
                }
            });

        }
    }

    /**
     * Reads a paged contacts response. Error code "0" means success, and the "data" array is
     * turned into UserData rows. Any other code shows the server's error. Parse failures show an
     * interface-error toast. In every case the refresh indicator is closed at the end.
     */
    private void showResult(String response) {
        try {
            Jmodel model = GsonUtils.getJmodel(response, null);
            if ("0".equals(model.getError_code())) {// 内部组织接口
                try {
                    JSONObject object = new JSONObject(response);
                    String data = object.optString("data");
                    JSONArray jsonData;
                    jsonData = new JSONArray(data);

                    List<UserData> userList = new ArrayList<UserData>();
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject jsonObj = jsonData.getJSONObject(i);
                        UserData user = UserData.newInstance(jsonObj);
                        // Department rows get the department id from mId, so later selection
                        // checks can tie each member to the department being browsed.
                        if (REQUEST_TYPE_DEPT.equals(mRequestType)) {
                            user.setDeptId(StringUtil.parseInt(mId, 0));
                        }
                        userList.add(user);
                    }

                    // If the whole department is already selected in multi-pick mode, newly loaded
                    // members are added to the selection so that they show as checked.
                    if (mMode == 1 && mRequestType == REQUEST_TYPE_DEPT) {
                        if (selectDatas.contains(SelectGroupData.SelectCategory.SELECT_DEPT, String.valueOf(mId))) {// 如果所选的部门已经被选中，把已加载到的成员加入到选中的数据
                            selectDatas.addSelectDatas(userList);
                        }
                    }

                    if (mPage == 1) {
                        adapter.setData(userList);
                    } else {
                        adapter.addData(userList);
                    }
                    // For type 4 with no member count given, the count after the first load
                    // becomes groupCount. For example, 12 rows make groupCount 12, and select-all
                    // is then checked again.
                    if (mType == 4 && groupCount == 0) {
                        groupCount = adapter.getCount();
                        isShowSelectAll(mSearchStr);
                    }
                    updateAllSelectView();// 执行页面刷新操作
                    setEmptyViewVisibility(adapter.getData(), mPage, mSearchStr);
                } catch (Exception e) {
                    ToastUtil.showToast(getActivity(), getString(R.string.interface_error));
                }
            } else {

                HttpResultUtil.showError(getActivity(), model);
            }
            if (mMode != 0 && mActivity != null) {
                ((UserSelectableAdapter) adapter).setSelectDatas(selectDatas);
            }
        } catch (Exception e) {
            ToastUtil.showToast(getActivity(), getString(R.string.interface_error));
        }
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState, R.layout.contacts_fragment);
            // Departments get a breadcrumb bar and a member segment title above the list.
            if (mType == 4) {// 设置机构
                mLLNavDept = (LinearLayout) rootView.findViewById(R.id.ll_nav_dept);
                mHlvDeptNav = (HorizontalListView) rootView.findViewById(R.id.horiz_lv_address_navigation);
                mHlvDeptNav.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The last breadcrumb is skipped, so only earlier entries trigger
                        // onBreadcrumbClick.
                        if (position >= parent.getAdapter().getCount() - 1) {
                            return;
                        }
                        DeptList3RespBean.DataBean.BreadcrumbBean navBean = (DeptList3RespBean.DataBean.BreadcrumbBean) parent.getAdapter().getItem(position);

                        if (mEventCallback != null) {
                            mEventCallback.onBreadcrumbClick(navBean);
                        }
                    }
                });

                SegmentTitleView segmentTitleView = (SegmentTitleView) rootView.findViewById(R.id.sgv_member);
                segmentTitleView.setVisibility(View.VISIBLE);
                mSpaceType = QzCacheManager.getInstance().getSpaceType(mSpaceId);

                int memberTitle = 0;

                // Space type 1 uses the team-members title; any other value uses the
                // organisation-members title.
                switch (mSpaceType) {
                    case 1:
                        memberTitle = R.string.team_members;
                        break;
                    case 2:
                        memberTitle = R.string.org_member;
                        break;
                    default:
                        memberTitle = R.string.org_member;
                        break;
                }
                if (mType == 22
                        || mType == 23
                        || mType == 24) {
                    memberTitle = R.string.members;
                }
                segmentTitleView.setTitle(memberTitle);

                if (!isSelectEntry() && !selectDatas.isFeedAtSelect()) {// 在条目中或者配置选@人入口，不请求机构导航
                    requestDeptNavList();// 请求机构导航列表
                }
            }
            initAtAll();
            isShowSelectAll(mSearchStr);

            selectAllView.setOnClickListener(mAntiFastClickListener);
            // When the user is not the space admin, the "all members" row for a group still needs
            // the server to confirm group-admin rights. requestIsGroupAdmin shows it if they are
            // confirmed.
            if (isAtAll && mType == 1 && !QzCacheManager.getInstance().isQzAdmin(mSpaceId)) {
                requestIsGroupAdmin();
            }
            // Type 10 lists the caller's mSelectableContacts, which has no pages, so
            // pull-to-refresh is turned off.
            if (10 == mType) {
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            listView.setAdapter(adapter);
            // Any change of scroll state hides the keyboard.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    Util.hideInputMethod(getActivity());
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
            if (isSelectEntry()) {// 添加查询条目
                // Each entry row is shown unless the filter says otherwise; with no filter, both
                // group rows appear.
                boolean showInternalGroup = mFilter == null ? true : mFilter.isShowInternalGroup();
                if (showInternalGroup) {
                    InfoRowView myTeamRow = (InfoRowView) rootView.findViewById(R.id.irv_my_team);
                    myTeamRow.setOnClickListener(mAntiFastClickListener);
                    myTeamRow.setVisibility(View.VISIBLE);
                    mAvatarManager.loadAvatar("", R.drawable.im_my_group, myTeamRow.getLeftImageView());
                }
                boolean showMyGroup = mFilter == null ? true : mFilter.isShowMyGroup();
                if (showMyGroup) {
                    InfoRowView myTeamRow = (InfoRowView) rootView.findViewById(R.id.irv_my_groups);
                    myTeamRow.setOnClickListener(mAntiFastClickListener);
                    myTeamRow.setVisibility(View.VISIBLE);
                    mAvatarManager.loadAvatar("", R.drawable.my_groups, myTeamRow.getLeftImageView());
                }
                // The external-contact row is only offered in multi-pick mode and only when
                // ContactsManager allows it for the select source.
                if (mMode != 0 && selectDatas != null
                        && ContactsManager.getInstance().showExtalEntrance(selectDatas.getSelectSourceType())) {// 单选不加入外部同事
                    InfoRowView externalRow = (InfoRowView) rootView.findViewById(R.id.irv_external_contact);
                    externalRow.setOnClickListener(mAntiFastClickListener);
                    externalRow.setVisibility(View.VISIBLE);
                    mAvatarManager.loadAvatar("", R.drawable.esn_icon_external_contact, externalRow.getLeftImageView());
                }

                View globalSearch = rootView.findViewById(R.id.v_global_search);
                globalSearch.setOnClickListener(mAntiFastClickListener);
                globalSearch.setVisibility(View.VISIBLE);
                // In entry mode the inline search view is hidden and the global search view
                // replaces it.
                searchView.setVisibility(View.GONE);
            }
            // First load by type. Type 0 always requests; types 23, 24 and the general server load
            // run only when no search string is set yet. Type 12 loads nothing until the user
            // searches.
            if (mType == 0) {
                requestContacts(mSearchStr);
            } else if (mType == 10) {
                adapter.setType(1);
                adapter.setData(mSelectableContacts);
                updateAllSelectView();
            } else if (mType == 2 && !TextUtils.isEmpty(mDisId)) {
                requestDisMemeber(true);
            } else if (this.mType == 22) {//外部同事，调接口查询
                requestExternalData(mSearchStr);
            } else if (TextUtils.isEmpty(mSearchStr) && this.mType == 23) {//会话，跨企业查询
                requestOutCrossSearch(mSearchStr);
            } else if (TextUtils.isEmpty(mSearchStr) && this.mType == 24) {//员工管理外部联系人列表
                requestOutManageSearch(mSearchStr);
            } else if (TextUtils.isEmpty(mSearchStr) && this.mType != 12) {
                requestContacts(mSearchStr);
            }
            // Runs after the list setup so the watermark view in rootView can be filled in.
            handleWaterMark();

            // Subscribes to ContactsSelectDeleteEvent; onDestroy unregisters it.
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    //请求外部同事
    private void requestExternalData(final String userKeyword) {
        // Space id 0 is sent as the user's own qz id; any other id is sent as its decimal string,
        // for example 57 becomes "57".
        String organizationId = String.valueOf(mSpaceId);
        String instId = mSpaceId == 0 ? String.valueOf(UserInfoManager.getInstance().getQzId()) : organizationId;
        // A select type is sent only in multi-pick mode; single pick sends null.
        String selectType = mMode != 0 && selectDatas != null ? ContactsManager.getInstance().getSelectTypeBySource(selectDatas.getSelectSourceType()) : null;
        ContactsManager.getInstance().requestUserListInClass(selectType, userKeyword, instId, externalCatId, externalUserType, PAGE_COUNT, mPage, new ExecCallback<BaseListResBean<ExternalUserBean>>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResult(int status, BaseListResBean<ExternalUserBean> response) {
                if (!isActivityExist()) {
                    return;
                }
                dismissProgressDialog();
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                // Only status 1 with a data list changes the rows. Any other outcome just closes
                // the dialog and the refresh indicator.
                if (status == 1) {
                    if (response != null && response.getData() != null) {
                        List<ExternalUserBean> list = response.getData();
                        // mUserDatas holds only this page. The adapter builds up the full list
                        // through addData when mPage is above 1.
                        mUserDatas = new ArrayList<UserData>();
                        for (ExternalUserBean userBean : list) {
                            UserData user = new UserData();
                            // The member id string is parsed into the integer muid.
                            user.setMuid(StringUtil.parseInt(userBean.getMemberId(), 0));
                            user.setMobilePhone(userBean.getMobile());
                            user.setEmail(userBean.getEmail());
                            user.setName(userBean.getName());
                            user.setAvatars(userBean.getAvatar());
                            user.setDocName(userBean.getDocName());
                            user.setYhtUserId(userBean.getYhtUserId());
                            mUserDatas.add(user);
                        }

                        if (mPage == 1) {
                            adapter.setData(mUserDatas);
                        } else {
                            adapter.addData(mUserDatas);
                        }
                        adapter.setSearchStr(userKeyword);
                        setEmptyViewVisibility(adapter.getData(), mPage, userKeyword);
                    }
                }
            }

        });
    }

    //会话跨企业外部同事搜索
    private void requestOutCrossSearch(final String userKeyword) {
        // Checks selectDatas.getModel() directly, which is the same value onCreate copied into
        // mMode.
        String selectType = selectDatas != null && selectDatas.getModel() != 0 ? ContactsManager.getInstance().getSelectTypeBySource(selectDatas.getSelectSourceType()) : null;
        ContactsManager.getInstance().requestOutCrossSearch(selectType, mSpaceId, userKeyword, PAGE_COUNT, mPage, new ExecCallback<BaseListResBean<ExternalUserBean>>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResult(int status, BaseListResBean<ExternalUserBean> response) {
                if (!isActivityExist()) {
                    return;
                }
                dismissProgressDialog();
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                if (status == 1) {
                    if (response != null && response.getData() != null) {
                        List<ExternalUserBean> list = response.getData();
                        mUserDatas = new ArrayList<UserData>();
                        for (ExternalUserBean userBean : list) {
                            UserData user = new UserData();
                            user.setMuid(StringUtil.parseInt(userBean.getMemberId(), 0));
                            user.setMobilePhone(userBean.getMobile());
                            user.setEmail(userBean.getEmail());
                            user.setName(userBean.getName());
                            user.setAvatars(userBean.getAvatar());
                            user.setDocName(userBean.getDocName());
                            user.setYhtUserId(userBean.getYhtUserId());
                            mUserDatas.add(user);
                        }

                        if (mPage == 1) {
                            adapter.setData(mUserDatas);
                        } else {
                            adapter.addData(mUserDatas);
                        }
                        adapter.setSearchStr(userKeyword);
                        setEmptyViewVisibility(adapter.getData(), mPage, userKeyword);
                    }
                }
            }

        });
    }

    //员工管理外部同事列表搜索
    private void requestOutManageSearch(final String userKeyword) {
        // Sends no space id or select type, only keyword and paging. Each result carries
        // department and organisation names instead of phone and email.
        ContactsManager.getInstance().requestOutManageSearch(userKeyword, PAGE_COUNT, mPage, new ExecCallback<BaseListResBean<OutManageBean>>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResult(int status, BaseListResBean<OutManageBean> response) {
                if (!isActivityExist()) {
                    return;
                }
                dismissProgressDialog();
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                if (status == 1) {
                    if (response != null && response.getData() != null) {
                        List<OutManageBean> list = response.getData();
                        mUserDatas = new ArrayList<UserData>();
                        for (OutManageBean userProperty : list) {
                            UserData userData = new UserData();
                            userData.setMuid(StringUtil.parseInt(userProperty.getMemberId(), 0));
                            userData.setName(userProperty.getName());
                            userData.setAvatars(userProperty.getAvatar());
                            userData.setDeptName(userProperty.getDeptName());
                            userData.setOrgName(userProperty.getOrganizationName());
                            userData.setYhtUserId(userProperty.getYhtUserId());
                            mUserDatas.add(userData);
                        }

                        if (mPage == 1) {
                            adapter.setData(mUserDatas);
                        } else {
                            adapter.addData(mUserDatas);
                        }
                        adapter.setSearchStr(userKeyword);
                        setEmptyViewVisibility(adapter.getData(), mPage, userKeyword);
                    }
                }
            }

        });
    }


    // 处理水印
    private void handleWaterMark() {
        // The watermark is shown only when the space cache asks for it for this space.
        if (QzCacheManager.getInstance().isShowWaterMark(mSpaceId, 0)) {// 是否显示水印
            RotateTextView textView = (RotateTextView) rootView.findViewById(R.id.v_water_mark);
            WatermarkUtil.setUserWatermark(textView);
        }
    }

    /**
     * 多选且无搜索词时，按分组类型决定是否显示全选
     *
     * @param search
     */
    private void isShowSelectAll(String search) {
        // Returns early without selectDatas. For example, mMode 1, mType 4, groupCount 5, an empty
        // search, mId "12" and new-select on give a visible select-all. Any keyword hides it.
        if (selectDatas == null) {
            return;
        }
        boolean haveAll = mMode == 1;
        boolean haveTab = mType == 4 || mType == 19 || mType == 20;
        boolean haveGroup = mType == 1;
        boolean isEmptyStr = TextUtils.isEmpty(search);
        boolean hasMyOrPulicGrp = mType == 19 || mType == 20;
        boolean isOut = mType == 22;
        boolean show = selectDatas.isNewSelect() && haveAll && (haveTab || haveGroup || hasMyOrPulicGrp || isOut) && groupCount > 0 && isEmptyStr && !TextUtils.isEmpty(mId) && !"0".equals(mId);
        selectAllView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses mId as the group id. Only a confirmed admin flag reveals the "all members" row; errors
     * and non-admins leave it hidden.
     */
    private void requestIsGroupAdmin() {
        ContactsManager.getInstance().checkIsGroupAdmin(mId, new RequestCallback<BaseObjResBean<GroupAdmin>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int status, BaseObjResBean<GroupAdmin> response) {
                if (!isActivityExist()) {
                    return;
                }
                if (!ResponseHelper.checkStatusAndResponse(getActivity(), status, response)) {
                    return;
                }
                if (response.getData().isAdmin()) {
                    showAtAll();
                }
            }
        });
    }

    /**
     * Offers the "all members" row only for departments, labels and groups. Departments need a
     * real mId and space-admin rights, groups need space-admin rights, and labels need only
     * isAtAll.
     */
    private void initAtAll() {
        if (!isAtAll) {// 该入口不需要显示“所有人”
            return;
        }
        if (mType != 4 && mType != 11 && mType != 1) {
            return;
        }
        if (mType == 4 && (TextUtils.isEmpty(mId) || "0".equals(mId) || !QzCacheManager.getInstance().isQzAdmin(mSpaceId)))/*部门 只有企业管理员才显示“所有人”*/ {
            return;
        }
        if (mType == 1 && !QzCacheManager.getInstance().isQzAdmin(mSpaceId)) {
            return;// 群空间管理员才能看到“所有人”
        }
        showAtAll();
    }

    /**
     * Shows the "all members" row with a text avatar and the superior group's name, and sends its
     * clicks through the same anti-fast-click handler.
     */
    private void showAtAll() {
        irvAtAll = (InfoRowView) rootView.findViewById(R.id.irv_at_all);
        irvAtAll.setVisibility(View.VISIBLE);
        ImageView avatar = irvAtAll.getLeftImageView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
        // getDimension returns pixels as a float, and the cast drops the fraction.
        int verMargin = (int) getContext().getResources().getDimension(R.dimen.margin_10);
        int horMargin = (int) getContext().getResources().getDimension(R.dimen.margin_15);
        layoutParams.setMargins(horMargin, verMargin, horMargin, verMargin);
        avatar.setLayoutParams(layoutParams);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        irvAtAll.setTitle(selectDatas.getSuperName());
        ImageLoaderUtil.setImageViewText(avatar, R.string.at_all, R.color.at_all_bg_color, R.dimen.avatar_half_size,
                R.color.color_white, R.dimen.font_13);
        avatar.setVisibility(View.VISIBLE);
        irvAtAll.setOnClickListener(mAntiFastClickListener);
        irvAtAll.setBottomLineVisibility(mType == 4 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a SelectBean for the whole group, with the group type taken from mType; other types
     * leave the group type unset. The bean is written into this selector's output, and hasMore is
     * set false.
     */
    private void atGroup() {
        SelectBean bean = new SelectBean();
        if (mType == 1) {
            bean.setGroupType(MGroupType.TYPE_GROUP);
        } else if (mType == 4) {
            bean.setGroupType(MGroupType.TYPE_DEPT);
        } else if (mType == 11) {
            bean.setGroupType(MGroupType.TYPE_LABEL);
        }
        bean.setName(selectDatas.getSuperName());
        bean.setId(mId);
        ContactSelectOutput output = contactSelectManager.getOutPut(mSelectorId);
        output.user = bean;
        output.hasMore = false;
    }

    /**
     * Any state other than SELECT_ALL switches to SELECT_ALL, and SELECT_ALL switches to
     * NOT_SELECT_ALL. Only the rows loaded so far are added to or removed from the selection, so
     * pages not yet fetched are left out.
     */
    private void clickSelectAll() {
        adapter.setSelectAllState(adapter.getSelectAllState() == ContactsAdapter.SelectAllState.SELECT_ALL ? ContactsAdapter.SelectAllState.NOT_SELECT_ALL
                : ContactsAdapter.SelectAllState.SELECT_ALL);
        boolean isSelect = adapter.getSelectAllState() == ContactsAdapter.SelectAllState.SELECT_ALL ? true : false;
        selectAllView.setSelect(isSelect);
        List<UserData> datas = adapter.getData();
        if (isSelect) {
            selectDatas.addSelectDatas(datas);
        } else {
            selectDatas.removeSelectDatas(datas);
        }
    }

    /**
     * Older selectors skip the select-all sync after an item click.
     */
    private void clickItemCancelSelectAll() {
        if (!selectDatas.isNewSelect()) {
            return;
        }
        updateAllSelectView();
    }

    /**
     * Only ever sets SELECT_ALL or SELECT_PART, and does so without redrawing rows; a partial or
     * empty selection both become SELECT_PART.
     */
    public void updateAllSelectView() {
        if (isAllChecked()) {
            // When every row is selected, the adapter is put in SELECT_ALL and the view
            // shows checked.
            adapter.setSelectAllStateNoUpdateView(ContactsAdapter.SelectAllState.SELECT_ALL);
            selectAllView.setSelect(true);
        } else {
            adapter.setSelectAllStateNoUpdateView(ContactsAdapter.SelectAllState.SELECT_PART);
            selectAllView.setSelect(false);
        }
    }

    /**
     * An empty or null list counts as not all checked. Each row's key is its id, or its name when
     * the id is negative: id 42 checks "42", and id -1 named "Sales" checks "Sales".
     */
    public boolean isAllChecked() {
        List<UserData> datas = adapter.getData();
        if (datas == null || datas.size() == 0) {
            return false;
        }
        for (UserData data : datas) {
            String key = String.valueOf(data.getId() < 0 ? data.getName() : data.getId());
            if (!selectDatas.isItemSelect(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the department breadcrumbs from the server, adding the root organisation when the
     * scope allows it. It then scrolls the bar to its end so the deepest level is in view.
     */
    private void requestDeptNavList() {
        ContactsManager.requestDeptByPage(mSpaceId, mId, 0, 1, 1, mFilterCondition, new ResultCallback<DeptList3RespBean>() {
            @Override
            public void onResult(int status, DeptList3RespBean response) {
                if (!isActivityExist()) {
                    return;
                }
                // 通用错误处理
                if (!ResponseHelper.checkStatusAndResponse(getActivity(), status, response, true)) {
                    return;
                }
                DeptList3RespBean.DataBean bean = response.getData();
                if (bean == null) {
                    ToastUtil.showShortToast(getActivity(), R.string.result_is_empty);
                    return;
                }
                final DeptNavAdapter xnadapter = new DeptNavAdapter(getContext());
                xnadapter.setData(NavController.appendRootOrg(bean.getBreadcrumbs(), mSpaceId, NavController.canAppendOrg(mScope)));// 组装空间
                mHlvDeptNav.setAdapter(xnadapter);
                mHlvDeptNav.setVisibility(View.VISIBLE);
                mLLNavDept.setVisibility(View.VISIBLE);
                mHlvDeptNav.scrollTo(Integer.MAX_VALUE);
            }
        });
    }

    /**
     * 请求讨论组成员,接口返回成员数据后，更新成员视图。
     */
    private void requestDisMemeber(boolean showProgress) {
        // Without a discussion id there is nothing to load. This also makes the user-change
        // broadcast a no-op for other types.
        if (TextUtils.isEmpty(mDisId)) {
            return;
        }

        if (showProgress) {
            showProgressDialog();
        }

        // Members come back in one call, so paging by pull-to-refresh is turned off.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        IMInjectManager.getInstance().getChatGroupMembesById(mDisId, 0L, new ResultCallback<List<UserData>>() {


            @Override
            public void onResult(final int status, final List<UserData> response) {
                if (getActivity() != null) {
                    // The member callback is posted to the UI thread before it touches the view or
                    // the adapter.
                    getActivity().runOnUiThread(new Runnable() {

                        public void run() {
                            if (!isActivityExist())
                                return;

                            dismissProgressDialog();
                            if (!ResponseHelper.checkStatusCode(getActivity(), status)) {
                                return;
                            }
                            mUserDatas = response;
                            // With no members there is nothing to filter, so the search view is
                            // hidden.
                            if (mUserDatas == null || mUserDatas.size() == 0) {
                                searchView.setVisibility(View.GONE);
                            }

                            setEmptyViewVisibility(mUserDatas, 1, null);
                            adapter.setData(mUserDatas);
                            updateAllSelectView();
                        }

                    });
                }

            }
        });

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPage++;
        String key = searchView.getText().toString();
        if (searchBarInTitle && searchBar != null && searchBar.getEditText().getText() != null) {
            key = searchBar.getEditText().getText().toString();
        }
        if (mType == 12) {// 客户通讯录走加逻辑
            if (mPage > 1) {
                // Type 12 keeps paging locally only while the first local page found rows.
                // Otherwise it asks the server with the same page number.
                if (mHaveLocalResult) {// 本地有数据，走本地分页
                    showLocalSearch(mPage, key);
                } else {
                    requestContacts(key);
                }
            } else {
                showLocalSearch(mPage, key);// 第一页继续走本地，如果本地有数据，mHaveLocalResult = true;
            }

        } else if (this.mType == 22) {//外部同事，调接口重新查询
            requestExternalData(key);
        } else if (this.mType == 23) {//会话，跨企业查询
            requestOutCrossSearch(key);
        } else if (this.mType == 24) {//员工管理外部联系人列表
            requestOutManageSearch(key);
        } else {
            requestContacts(key);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPage = 1;
        String key = searchView.getText().toString();
        if (searchBarInTitle && searchBar != null && searchBar.getEditText().getText() != null) {
            key = searchBar.getEditText().getText().toString();
        }
        if (mType == 12) {// 客户通讯录
            showLocalSearch(mPage, key);
        } else if (this.mType == 22) {//外部同事，调接口重新查询
            requestExternalData(key);
        } else if (this.mType == 23) {//会话，跨企业查询
            requestOutCrossSearch(key);
        } else if (this.mType == 24) {//员工管理外部联系人列表
            requestOutManageSearch(key);
        } else {
            requestContacts(key);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getSearchBarInTitle() && !TextUtils.isEmpty(searchKey)) {// 搜索栏模式下添加搜索历史记录
            IMInjectManager.getInstance().addSearchHistory(searchKey);
        }
        // A click in the group list reloads contacts with no keyword.
        if (parent.getId() == R.id.group_lv) {
            requestContacts(null);
            return;
        }
        if (mMode == 0) {
            UserData user = (UserData) parent.getAdapter().getItem(position);
            if (user == null) {
                return;
            }
            // Opens the profile with the search state and space id, so the profile page knows
            // where it was opened from.
            if (target == ContactsSelectDatas.Target.USER_INFO) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra(UserInfoActivity.extraMemberId, user.getId());
                intent.putExtra("extra_search_state", mSearchState);
                intent.putExtra("extra_space_id", mSpaceId);
                UserInfoActivity.startWithIntent(getActivity(), intent);
            } else if (target == ContactsSelectDatas.Target.USER_CHAT) {
                SimpleSelectUser simpleUser = new SimpleSelectUser();
                simpleUser.setId(String.valueOf(user.getMuid())).setName(user.getName()).setAvatar(user.getAvatar());
                // With toChat set the profile opens. Otherwise the injected handler gets the first
                // chance, and if it does not handle the user, the user is returned as the activity
                // result and the activity finishes.
                if (selectDatas.isToChat()) {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra(UserInfoActivity.extraMemberId, user.getId());
                    intent.putExtra("extra_space_id", mSpaceId);
                    UserInfoActivity.startWithIntent(getActivity(), intent);
                } else if (!IMInjectManager.getInstance().handleUserClick(getActivity(), simpleUser)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_contacts_user", simpleUser);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        } else {
            // Select-all is only resynced after a listener has handled the click.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, id);
                clickItemCancelSelectAll();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
    }


    /**
     * EventBus calls this on the main thread. It takes the updated selection, redraws the rows and
     * rechecks select-all.
     */
    public void onEventMainThread(ContactsSelectDeleteEvent event) {
        if (event != null && event.getSelectDatas() != null) {
            setSelectDatas(event.getSelectDatas());
        }
        adapter.notifyDataSetChanged();
        updateAllSelectView();
    }

    @Override
    public void onPause() {
        // Cancels any running task and closes the refresh indicator so neither carries on while
        // paused.
        super.onPause();
        if (task != null) {
            task.cancel(true);
        }
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface request) {
        showProgressDialog();
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface request, String result) {

    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(loadUserReceiver);

        EventBus.getDefault().unregister(this);
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    public void setEventCallback(ContactsFragment.ContactsEventCallback mEventCallback) {
        this.mEventCallback = mEventCallback;
    }

    /**
     * Call before onCreateView; a later change is not reflected in the title, the admin checks or
     * the watermark.
     */
    public void setSpaceId(int id) {
        mSpaceId = id;
    }

    /**
     * Together with a scope of 2 or 3, this switches on entry mode with its header rows and global
     * search.
     */
    public void setIsEntry(boolean isEntry) {
        this.mIsEntry = isEntry;
    }

    /**
     * 分组数据点击的来源是否是条目
     */
    private boolean isSelectEntry() {
        // Entry mode needs both a scope of 2 or 3 and setIsEntry(true).
        return (mScope == 2 || mScope == 3) && mIsEntry;
    }

    public void setExtraUserType(String externalUserType) {
        // Sent by requestExternalData as the external user type filter.
        this.externalUserType = externalUserType;
    }

    public void setExtraCatId(String externalCatId) {
        // Sent by requestExternalData as the category id.
        this.externalCatId = externalCatId;
    }

    private class UserChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads discussion members without a progress dialog when the user-change action
            // arrives.
            if (TextUtils.equals(IMInjectManager.getInstance().getUserChangeBroadcastKey(), intent.getAction())) {
                requestDisMemeber(false);
            }
        }
    }

    // 事件回调
    interface ContactsEventCallback {
        /**
         * Host hooks for the entry rows, the breadcrumb bar and global search. Each is called only
         * from this fragment's click handlers, and only when a callback has been set.
         */
        void onMyTeamClick();

        void onBreadcrumbClick(DeptList3RespBean.DataBean.BreadcrumbBean breadcrumbBean);

        void onGlobalSearchClick();

        void onMyGroupsClick();

        void onExternalContactClick();
    }

}
