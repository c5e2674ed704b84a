/*
 * A contacts home screen fragment: a header of entry rows (search, friends, groups, subscriptions,
 * other spaces and an expandable tree for the first organization space) sits above a list of
 * recent contacts. The mode chosen in onCreate decides what every click does. In browse mode,
 * header rows and list rows open other activities. In the other modes, clicks go to the host
 * activity's listeners or to the event callback. Recent contacts come either from the local
 * lately-user table plus a daily member request, or from the cached and then network recent-member
 * request. selectDatas and setShowList must be applied before onCreate, because that is the only
 * place they are read.
 */
package com.selrivo.youpu.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrivo.youpu.contacts.adapter.ContactsIndexableAdapter;
import com.selrivo.youpu.contacts.adapter.OrgSpaceListAdapter;
import com.selrivo.youpu.contacts.adapter.UserIndexableAdapter;
import com.selrivo.youpu.contacts.adapter.UserSelectableAdapter;
import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.contacts.biz.FriendManager;
import com.selrivo.youpu.contacts.db.LatelyUserDb;
import com.selrivo.youpu.contacts.friend.MyFriendsActivity;
import com.selrivo.youpu.contacts.vo.ContactsSelectDeleteEvent;
import com.selrivo.youpu.contacts.vo.IContactsMain;
import com.selrivo.youpu.contacts.vo.OrgSpaceRespBean;
import com.selrivo.youpu.contacts.vo.RecentContactsRespBean;
import com.selrivo.youpu.user.UserInfoActivity;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.util.ViewUtil;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.ITopBar;
import com.galnovex.chaoke.base.esn.QzModule;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.IntExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.InfoRowView;
import com.galnovex.chaoke.base.esn.view.LoadingView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.SegmentTitleView;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.LatelyUser;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.sns.im.entity.YYRoster;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own header rows and list rows. updateQz and loadFriendInvite
 * are the hooks that outside code calls to reload the list or refresh the friend-invite badge.
 */
public class ContactsAllFragment extends BaseStatFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, IContactsMain, QzModule.QzChange {

    //模式: 浏览
    public static final int CONTACTS_MODE_BROWSE = 0;
    //模式: 选择联系人
    public static final int CONTACTS_MODE_SELECT = 1;
    //模式: 特别关心选择
    public static final int CONTACTS_MODE_ADD_FOLLOW = 3;
    // 模式: 单选模式的主人页
    public static final int MODEL_SINGLE_SELECT = 0x10000;
    public static final String EXTRA_MODE = "mode";
    // extra
    public static final String EXTRA_SHOW_LIST = "extra_show_list";
    public static final int DEFAULT_SHOW_LIST = -1;
    /**
     * Holds one of the mode constants. It is decided in onCreate and read by onClick, onItemClick,
     * the nav bar title and the space-tree click handlers. Any other value makes onClick and
     * onItemClick do nothing.
     */
    protected int mMode = CONTACTS_MODE_BROWSE;
    /**
     * Set only in onAttach, and only when the host activity implements ITopBar. Otherwise it stays
     * null, which is why every use is null-checked.
     */
    private ITopBar topBar;
    /**
     * Host-provided nav bar access. It stays null when the host does not implement INavBar, and
     * then onActivityCreated and onHiddenChanged skip all nav bar setup.
     */
    private INavBar inavBar;
    protected ListView listView;
    /**
     * Created in onCreate, so updateQz, onEventMainThread and the loaders all rely on onCreate
     * having already run. Browse mode gets an indexable adapter; every other mode gets a
     * selectable adapter.
     */
    protected ContactsIndexableAdapter adapter;
    /**
     * True only when mMode is browse at the end of onCreate. It picks the adapter class and
     * decides whether the subscription row is shown.
     */
    private boolean modeBrowse;//浏览模式
    /**
     * The host activity, when it implements the interface. It receives every list row click in the
     * select, add-follow and single-select modes; when null, those clicks are dropped.
     */
    protected AdapterView.OnItemClickListener onItemClickListener;// 选择模式下的项点击监听
    /**
     * The host activity's click listener. Header row clicks in non-browse modes are forwarded here
     * instead of being handled by this fragment.
     */
    private View.OnClickListener onClickListener;
    /**
     * Cached after the first inflation so that onCreateView returns the same tree. The first load
     * and the EventBus registration therefore happen only once per fragment instance.
     */
    private View rootView;
    private View header;
    /**
     * Filled from resources in onActivityCreated. onHiddenChanged falls back to the current space
     * name when it is still empty.
     */
    private String title;
    /**
     * Copied from selectDatas in onCreate. It chooses which of the two recent-contact load paths
     * loadRecentMembers takes.
     */
    private boolean showEmailContacts;

    private AvatarManager mAvatarManager;
    private InfoRowView llMyFriend;//我的朋友
    /**
     * Receives space, department and external-space clicks from the header tree when not in browse
     * mode. If it is never set, those clicks are consumed with no effect.
     */
    private ContactsSpaceFragment.EventCallback mEventCallback;
    /**
     * Shared by both recent-contact load paths. It is hidden before each load and then shows
     * either a loading message or an empty-result message.
     */
    private LoadingView mLoadingView;
    /**
     * The host activity when it implements IProgressDialog; the show and dismiss helpers do
     * nothing when it is null.
     */
    protected IProgressDialog progressDialog;
    /**
     * Taken from selectDatas in onCreate and passed on to the sub-department check in
     * ckeckSubDeptFlag.
     */
    private String mFilterCondition;
    private String mSelectType;
    private boolean mShowCommonTel;//是否展示常用电话本控件
    /**
     * Read only in onCreate. The add-follow list value forces CONTACTS_MODE_ADD_FOLLOW, overriding
     * the mode carried by selectDatas.
     */
    private int mShowList = SHOW_LIST_WITHOUT_MOBILE;//默认隐藏有通讯录朋友圈
    private boolean mShowFriend = true;//展示联系人-通讯录
    private boolean mShowSpecialFollow = true;

    // 显示所有的列表
    public static final int SHOW_ALL_LIST = 1114385;
    // 显示除关注之外的通讯录列表
    public static final int SHOW_LIST_WITHOUT_FLLOW_AND_MOBILE = 1114113;
    // 显示除手机通讯录列表
    public static final int SHOW_LIST_WITHOUT_MOBILE = 1114369;

    /**
     * When set before onCreate, it supplies the mode, the email flag and the filter condition.
     * Otherwise onCreate creates an empty one. It is handed to the adapter at construction and
     * replaced later by delete events.
     */
    private ContactsSelectDatas selectDatas;

    /**
     * Returns an unconfigured fragment. Mode, list choice and selection data come from the
     * setters, which must be called before the fragment is created.
     */
    public static ContactsAllFragment newInstance() {
        return new ContactsAllFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IProgressDialog) {
            progressDialog = (IProgressDialog) context;
        }
        if (context instanceof AdapterView.OnItemClickListener) {
            onItemClickListener = (AdapterView.OnItemClickListener) context;
        }

        if (context instanceof INavBar) {
            inavBar = (INavBar) context;
        }

        if (context instanceof ITopBar) {
            this.topBar = (ITopBar) context;
        }

        if (context instanceof View.OnClickListener) {
            onClickListener = (View.OnClickListener) context;
        }

        mAvatarManager = new AvatarBuild(context).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the values from selectDatas are read first, then the list override
        // may replace the mode, and only then is modeBrowse derived. Example: with selectDatas set
        // to mode 1 and mShowList left at its default, mMode stays 1, so modeBrowse is false and
        // the selectable adapter is used.
        super.onCreate(savedInstanceState);

        if (selectDatas != null) {
            this.showEmailContacts = selectDatas.isShowMemailContacts();
            mMode = selectDatas.getModel();
            // Department names are turned on whether selectDatas came from outside or is created
            // just below.
            selectDatas.setShowUserDeptName(true);
            this.mFilterCondition = selectDatas.getFilterCondition();
        }
        // 自定义了要展示的列表
        if (mShowList == SHOW_LIST_WITHOUT_FLLOW_AND_MOBILE) {
            // Example: after setShowList(SHOW_LIST_WITHOUT_FLLOW_AND_MOBILE), mMode becomes 3 even
            // if selectDatas asked for browse, so the selectable adapter and forwarded clicks
            // follow.
            mMode = CONTACTS_MODE_ADD_FOLLOW;
        }

        // Computed after the override above, so a forced add-follow mode is never treated as
        // browse.
        this.modeBrowse = mMode == CONTACTS_MODE_BROWSE;

        if (selectDatas == null) {
            // A fresh selection holder keeps the adapter constructors from receiving null when no
            // selection was supplied.
            selectDatas = new ContactsSelectDatas();
            selectDatas.setShowUserDeptName(true);
        }

        // The adapter type is fixed here for the fragment's lifetime; a later change to mMode does
        // not swap it.
        adapter = modeBrowse
                ? new UserIndexableAdapter(getActivity(), selectDatas, 1, true)
                : new UserSelectableAdapter(getActivity(), selectDatas, 1);
    }

    @Override
    public void updateQz() {
        // Clears the rows to an empty list before reloading, so contacts from the previous space
        // do not remain on screen while the new load runs.
        adapter.setData(new ArrayList<UserData>());
        loadRecentMembers();
    }

    /**
     * Follows EventBus's main-thread naming convention. The selection is replaced only when the
     * event carries one, but the list is redrawn either way so selection marks update.
     */
    public void onEventMainThread(ContactsSelectDeleteEvent event) {
        if (event != null && event.getSelectDatas() != null) {
            setSelectDatas(event.getSelectDatas());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the cached view on later calls, which skips the header setup, the loads and a
        // second EventBus registration.
        if (null != rootView) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.contacts2, container, false);

        initHeader();

        listView = (ListView) rootView.findViewById(R.id.list);
        this.mLoadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        // The header is added before setAdapter, which older Android versions require. Because of
        // this, list positions include the header row.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Every scroll callback is forwarded to processDivider; scroll state changes are ignored.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                processDivider();
            }
        });

        mLoadingView.setOrientation(LoadingView.Orientation.HORIZONTAL);
        mLoadingView.setMsg(R.string.loading_hardly);

        // 加载最近联系人
        loadRecentMembers();
        // 加载好友邀请
        loadFriendInvite();
        // Registered once, on the first view creation, and paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * listView 顶部组成日UI
     */
    private void initHeader() {
        // Inflating with a null parent means the header's root layout attributes are not applied;
        // the ListView supplies its own layout parameters for header views.
        header = LayoutInflater.from(getContext()).inflate(R.layout.contact_header, null);
        View view_divider = header.findViewById(R.id.view_divider);
        View view_divider2 = header.findViewById(R.id.view_divider2);
        //修改 View 背景色
        DarkModeUtil.setBackgroundColor(view_divider, R.color.color_f7, R.color.color_11);
        DarkModeUtil.setBackgroundColor(view_divider2, R.color.color_f7, R.color.color_11);
        View vgSearch = header.findViewById(R.id.search_header_view);
        TextView tvSearch = (TextView) header.findViewById(R.id.search_main_text);
        tvSearch.setText(R.string.contacts_hint_contact_search);

        llMyFriend = (InfoRowView) header.findViewById(R.id.ll_my_friend);
        // 常用电话
        View rlCommon = header.findViewById(R.id.ll_common_tel);
        // 我的群圈
        View rlGroup = header.findViewById(R.id.ll_my_group);
        // 特别关心
        View rlSpecial = header.findViewById(R.id.ll_follow);
        // 订阅号
        View rlSubscribe = header.findViewById(R.id.ll_subscribe);
        // 最近联系人
        SegmentTitleView segContacts = (SegmentTitleView) header.findViewById(R.id.sgv_recent_contacts);
        // 其他空间
        View rlOther = header.findViewById(R.id.rl_other_enterprise);
        TextView tvSpaceNum = (TextView) header.findViewById(R.id.other_count);
        ImageView iv_other_icon = (ImageView) header.findViewById(R.id.iv_other_icon);

        // The stored count of other spaces defaults to 0. Example: a stored 3 shows "3" and makes
        // the row visible, while a missing value shows "0" and hides the row.
        otherQzNum = SharedPreferencesUtil.getInt(getContext(), ESNConstants.PrefsConfig.PREFS_KEY_OTHERQZNUM, 0);
        tvSpaceNum.setText(otherQzNum + "");
        if (otherQzNum > 0) {
            rlOther.setVisibility(View.VISIBLE);
        } else {
            rlOther.setVisibility(View.GONE);
        }

        // 常用电话
        if (SharedPreferencesUtil.getBoolean(getContext(), ESNConstants.PrefsConfig.PREFS_KEY_CONTACTSHOW, true)) {
            // The common-phone row is shown unless the preference has been stored as false; the
            // default is visible.
            rlCommon.setVisibility(View.VISIBLE);
        } else {
            rlCommon.setVisibility(View.GONE);
        }

        // 首席空间信息
        OrgSpaceRespBean spaceRespBean = ContactsManager.getInstance().getFirstQzInfo();
        // The space tree is built only when ContactsManager already has first-space info;
        // otherwise the expandable list is left without an adapter.
        if (spaceRespBean != null) {
            List<OrgSpaceRespBean> datas = new ArrayList<OrgSpaceRespBean>();
            datas.add(spaceRespBean);
            final ExpandableListView elvSpace = (ExpandableListView) header.findViewById(R.id.elv_space);
            final OrgSpaceListAdapter spaceAdapter = new OrgSpaceListAdapter(getContext(), mMode, true);
            elvSpace.setAdapter(spaceAdapter);
            // Expands each group before data is set. With the single element added above, only
            // group 0 is expanded.
            for (int groupPosition = 0; groupPosition < datas.size(); groupPosition++) {
                elvSpace.expandGroup(groupPosition);
            }
            spaceAdapter.setData(datas);
            spaceAdapter.notifyDataSetChanged();
            // Sizes the expandable list to its content so all of its rows render inside the outer
            // ListView's header.
            ViewUtil.setListViewHeightToContent(elvSpace);
            // Returning true marks the click as handled, so the ExpandableListView does not
            // collapse the group. That is why every branch, including the early exits, returns
            // true.
            elvSpace.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View view, int position, long id) {
                    OrgSpaceRespBean spaceBean = (OrgSpaceRespBean) spaceAdapter.getGroup(position);
                    if (spaceBean == null) {
                        return true;
                    }
                    // 根空间
                    OrgSpaceRespBean.RootQzBean spaceItem = spaceBean.getRootQz();
                    if (spaceItem == null) {
                        return true;
                    }
                    // Disabled root spaces ignore clicks.
                    if (spaceItem.isDisableFlag()) {
                        return true;
                    }
                    // Copies the root into a ChildQzBean so that browse navigation and the
                    // callback receive the same type used for child-space clicks.
                    OrgSpaceRespBean.ChildQzBean bean = new OrgSpaceRespBean.ChildQzBean();
                    bean.setQzId(spaceItem.getQzId());
                    bean.setName(spaceItem.getName());
                    bean.setHaveSub(spaceItem.isHaveSub());
                    if (mMode == CONTACTS_MODE_BROWSE) {
                        goBrowseOrg(bean.isHaveSub(), bean.getQzId(), bean.getName(), true);
                    } else {
                        if (mEventCallback != null) {
                            mEventCallback.onSpaceClick(bean);
                        }
                    }
                    return true;
                }
            });
            elvSpace.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {

                    // A child row is either a department or a child space, and each kind has its
                    // own route below.
                    Object obj = spaceAdapter.getChild(groupPosition, childPosition);
                    if (obj == null) {
                        return true;
                    }
                    if (obj instanceof OrgSpaceRespBean.MyDeptBean) {
                        // 部门
                        OrgSpaceRespBean.MyDeptBean bean = (OrgSpaceRespBean.MyDeptBean) obj;
                        if (bean == null) {
                            return true;
                        }
                        if (mMode == CONTACTS_MODE_BROWSE) {
                            openBrowseDept(bean, true);
                        } else {
                            if (mEventCallback != null) {
                                mEventCallback.onDeptClick(bean);
                            }
                        }
                    } else if (obj instanceof OrgSpaceRespBean.ChildQzBean) {
                        OrgSpaceRespBean.ChildQzBean bean = (OrgSpaceRespBean.ChildQzBean) obj;
                        if (bean == null) {
                            return true;
                        }
                        // External spaces branch off before normal space handling. Browse mode
                        // opens the group activity with the external space id and name; other
                        // modes report them through onExterlClick.
                        if (bean.isShowExtral()) {
                            if (mMode == CONTACTS_MODE_BROWSE) {
                                Intent intent = new Intent();
                                intent.putExtra("type", 21);
                                intent.putExtra("model", 0);
                                intent.putExtra("external_qzId", bean.getQzId());
                                intent.putExtra("external_qzName", bean.getName());
                                intent.setClass(getActivity(), ContactsGroupActivity.class);
                                getActivity().startActivity(intent);
                            } else {
                                if (mEventCallback != null) {
                                    mEventCallback.onExterlClick(bean.getQzId(), bean.getName());
                                }
                            }
                            return true;
                        }
                        // Normal child spaces behave like the root: browse opens the organization
                        // view, and other modes hand the bean to onSpaceClick.
                        if (mMode == CONTACTS_MODE_BROWSE) {
                            goBrowseOrg(bean.isHaveSub(), bean.getQzId(), bean.getName(), true);
                        } else {
                            if (mEventCallback != null) {
                                mEventCallback.onSpaceClick(bean);
                            }
                        }
                    }
                    return true;
                }
            });
        }
        // All header rows route into this fragment's onClick, which then decides between handling
        // the click itself and forwarding it by mode.
        llMyFriend.setOnClickListener(this);
        rlCommon.setOnClickListener(this);
        rlGroup.setOnClickListener(this);
        rlSpecial.setOnClickListener(this);
        rlSubscribe.setOnClickListener(this);
        segContacts.setOnClickListener(this);
        vgSearch.setOnClickListener(this);
        rlOther.setOnClickListener(this);
        header.findViewById(R.id.ll_group).setOnClickListener(this);
        header.findViewById(R.id.ll_discussion).setOnClickListener(this);
        header.findViewById(R.id.ll_label).setOnClickListener(this);
        // 订阅号
        int showSUb = modeBrowse ? View.VISIBLE : View.GONE;
        rlSubscribe.setVisibility(showSUb);
    }

    private void checkCommonTel() {
    }

    private void processDivider() {
        if (inavBar == null)
            return;
        if (inavBar.getNavBar() == null)
            return;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs only when the host provides a nav bar. The title is "contact" in browse mode and
        // "select contact" otherwise, and the skin is applied only when a top bar is also
        // available.
        super.onActivityCreated(savedInstanceState);
        if (inavBar == null)
            return;
        if (inavBar.getNavBar() == null)
            return;
        inavBar.getNavBar().setVisibility(View.VISIBLE);
        inavBar.getNavBar().hideTitleIndicator();
        title = getResources().getString(R.string.contact);
        if (mMode == CONTACTS_MODE_BROWSE) {
            inavBar.getNavBar().setTitle(title);
        } else {
            inavBar.getNavBar().setTitle(R.string.select_contact);
        }
        inavBar.getNavBar().setRightDrawable(-1);
        inavBar.getNavBar().setRightMode(NavBar.RightMode.TEXT);
        inavBar.getNavBar().setNavNewsRightSign(false);
        if(topBar != null && topBar.getTopBar() != null){
            SkinManager.getInstance().applyNavBarSkin(
                    inavBar.getNavBar(), getActivity(),topBar.getTopBar());
        }
    }

    @Override
    public void onClick(View view) {
        // Non-browse modes forward the click to the host and stop here; unknown modes are ignored.
        // Only browse mode falls through to the dispatch on view id.
        switch (mMode) {
            case CONTACTS_MODE_BROWSE:
                break;
            case CONTACTS_MODE_SELECT:
                // 反之使用客户端
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                return;
            case CONTACTS_MODE_ADD_FOLLOW:
                // 反之使用客户端
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                return;
            case MODEL_SINGLE_SELECT:
                // 反之使用客户端
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                return;
            default:
                return;
        }
        // Each branch below records a click event and either builds an intent or starts navigation
        // itself. The label branch builds its intent without recording an event.
        final int viewId = view.getId();

        Intent intent = null;
        if (viewId == R.id.search_header_view) {
            // 搜索
            DataCollectionManager.getInstance().batchCollectionData("-101",
                    "click", "", DataCollectionManager.ContactsElement.HOME_SEARCH_BOX);
            intent = new Intent();
            intent.putExtra("model", 0);
            intent.putExtra("extra_selected_del", false);
            intent.setClass(getActivity(), ContactsSearchActivity.class);
        } else if (viewId == R.id.rl_other_enterprise) { // 其他空间
            DataCollectionManager.getInstance().batchCollectionData("-101",
                    "click", "", DataCollectionManager.ContactsElement.HOME_ORGANIZATION);
            // Navigation for this row is decided inside checkSpaceNum, so intent stays null here.
            checkSpaceNum();
        } else if (viewId == R.id.ll_group) {
            DataCollectionManager.getInstance().batchCollectionData("-101",
                    "click", "", DataCollectionManager.ContactsElement.HOME_MY_TEAMS);
            // 我的群组
            intent = new Intent();
            intent.putExtra("type", 1);
            intent.putExtra("model", 0);
            intent.putExtra("extra_ui_type", 0);
            intent.setClass(getActivity(), ContactsGroupActivity.class);
        } else if (viewId == R.id.ll_discussion) {
            DataCollectionManager.getInstance().batchCollectionData("-101",
                    "click", "", DataCollectionManager.ContactsElement.HOME_MY_GROUPS);
            // 我的讨论组
            intent = new Intent();
            intent.putExtra("type", 2);
            intent.putExtra("model", 0);
            intent.setClass(getActivity(), ContactsGroupActivity.class);
        } else if (viewId == R.id.ll_my_group) {
            DataCollectionManager.getInstance().batchCollectionData("-101",
                    "click", "", DataCollectionManager.ContactsElement.HOME_MY_GROUPS);
            intent = new Intent();
            intent.putExtra("type", 17);
            intent.putExtra("model", 0);
            intent.setClass(getActivity(), ContactsGroupActivity.class);
        } else if (viewId == R.id.ll_follow) {
            // 特别关心
            DataCollectionManager.getInstance().batchCollectionData("-101",
                    "click", "", DataCollectionManager.ContactsElement.HOME_SPECIAL_FOLLOW);
            intent = new Intent();
            intent.setClass(getActivity(), ContactsGroupMemberActivity.class);
            intent.putExtra("group_name", getString(R.string.address_title_special_follow));
            intent.putExtra("type", 18);
        } else if (viewId == R.id.ll_my_friend) {
            // 我的朋友
            DataCollectionManager.getInstance().batchCollectionData("-101",
                    "click", "", DataCollectionManager.ContactsElement.HOME_MY_FRIENDS);
            intent = new Intent();
            intent.putExtra("model", 0);
            intent.setClass(getActivity(), MyFriendsActivity.class);
        } else if (viewId == R.id.ll_label) {
            // 标签
            intent = new Intent();
            intent.putExtra("type", 11);
            intent.putExtra("model", 0);
            intent.setClass(getActivity(), ContactsGroupActivity.class);
        } else if (viewId == R.id.ll_common_tel) {
            DataCollectionManager.getInstance().batchCollectionData("-101",
                    "click", "", DataCollectionManager.ContactsElement.HOME_COMMONTEL);
            // Starts its own activity, leaving intent null.
            CommonTelActivity.startActivity(getContext());
        } else if (viewId == R.id.ll_subscribe) {
            // 订阅号
            DataCollectionManager.getInstance().batchCollectionData("-101",
                    "click", "", DataCollectionManager.ContactsElement.HOME_SUBSCRIBE_ACCOUNTS);
            intent = new Intent();
            intent.putExtra("type", 14);
            intent.putExtra("model", 0);
            intent.setClass(getActivity(), ContactsGroupActivity.class);
        }
        // Only branches that built an intent launch it here.
        if (intent != null) {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Browse mode opens a profile; the other known modes forward the click to the host's item
        // listener unchanged.
        switch (mMode) {
            case CONTACTS_MODE_BROWSE:
                // 打开空间用户资料页
                UserData userData = (UserData) parent.getAdapter().getItem(position);
                if (userData == null)
                    return;
                // 打开用户详情页
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                // Only the user id is passed; UserInfoActivity.startWithIntent launches it.
                intent.putExtra(UserInfoActivity.extraMemberId, userData.getId());
                UserInfoActivity.startWithIntent(getActivity(), intent);
                break;
            case CONTACTS_MODE_SELECT:
                // 选人模式
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
                return;
            case CONTACTS_MODE_ADD_FOLLOW:
                // 选人模式
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
                return;
            case MODEL_SINGLE_SELECT:
                // 选人模式
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
                return;
            default:
                break;
        }
    }

    /**
     * 获取首席空间配置
     */
    private void checkSpaceNum() {
        // A null or empty cached space list does nothing. One space triggers a sub-department
        // query for it; two or more open the group activity that lists spaces. Example: a cached
        // list of size 2 goes straight to the space list.
        List<Quanzi> qzlist = QzCacheManager.getInstance().getAllQzList();
        if (qzlist != null && qzlist.size() > 0) {
            if (qzlist.size() == 1) {
                final Quanzi quanzi = qzlist.get(0);
                if (quanzi == null)
                    return;
                // 查询空间部门数量，1：有部门，多空间的树形结构；0：无部门，单空间的树形结构
                ckeckSubDeptFlag(quanzi.getQzId());
            } else {
                // 多个空间
                final Intent intent = new Intent();
                intent.putExtra("type", 16);
                intent.putExtra("model", 0);
                intent.putExtra("extra_selected_del", false);
                intent.setClass(getActivity(), ContactsGroupActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * 查询空间部门数量,subDept =1：有部门，多空间的树形结构；0：无部门，单空间的树形结构
     */
    private void ckeckSubDeptFlag(final int spaceId) {
        // The progress dialog wraps the request. After dismissal, the callback stops if the
        // activity is gone. A failing status still opens the flat member page for the space.
        ContactsManager.getInstance().checkSubDeptFlag(spaceId, mFilterCondition,
                new IntExecCallback() {
                    @Override
                    public void onPreExecute() {
                        showProgressDialog();
                    }

                    @Override
                    public void onResult(int resultCode, int requestCode) {
                        dismissProgressDialog();
                        if (!isActivityExist())
                            return;

                        if (!ResponseHelper.checkStatusCode(getContext(), resultCode, true)) {

                            goRootOrg(false, spaceId);
                            return;
                        }

                        // Example: requestCode 1 means the space has departments, so the tree view
                        // opens; 0 or any other value opens the member page.
                        if (requestCode == 1) {
                            // 有组织架构，进入多空间的树形页面
                            goRootOrg(true, spaceId);
                        } else {
                            goRootOrg(false, spaceId);
                        }
                    }
                });
    }

    /**
     * 进入组织机构
     *
     * @param hasSub
     */
    private void goRootOrg(boolean hasSub, int spaceId) {
        // Returns silently when detached. The tree branch passes the space id to
        // ContactsGroupActivity. The flat branch opens the member page titled with the current
        // space name from UserInfoManager and passes id 0.
        if (getActivity() == null)
            return;
        Intent intent = new Intent();
        if (hasSub) {
            intent.putExtra("type", 4);
            intent.putExtra("model", 0);
            intent.putExtra("extra_selected_del", false);
            intent.putExtra("extra_space_id", spaceId);
            intent.setClass(getActivity(), ContactsGroupActivity.class);
        } else {
            intent.setClass(getActivity(), ContactsGroupMemberActivity.class);
            intent.putExtra("extra_nav_left_type", "nav_left_type_both");
            intent.putExtra("group_name", UserInfoManager
                    .getInstance().getQzName());
            intent.putExtra("id", 0);
            intent.putExtra("extra_space_id", spaceId);
            intent.putExtra("type", 4);
        }
        startActivity(intent);
    }

    protected void showProgressDialog() {
        // Does nothing when the host does not show progress dialogs; dismissProgressDialog below
        // follows the same rule.
        if (progressDialog == null)
            return;
        progressDialog.showProgressDialog(R.string.loading_hardly);
    }

    protected void dismissProgressDialog() {
        if (progressDialog == null)
            return;
        progressDialog.dismissProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, repeats the nav bar setup from onActivityCreated and
        // reloads recent contacts. Hiding it does nothing extra, and super is called in both
        // cases.
        if (!hidden) {
            if (inavBar != null && inavBar.getNavBar() != null) {
                inavBar.getNavBar().setVisibility(View.VISIBLE);
                inavBar.getNavBar().hideTitleIndicator();
                // Falls back to the current space name only when no title was set earlier.
                title = StringUtil.isEmptyOrNull(title) ? UserInfoManager.getInstance().getQzName() : title;
                if (mMode == CONTACTS_MODE_BROWSE) {
                    inavBar.getNavBar().setTitle(title);
                } else {
                    inavBar.getNavBar().setTitle(R.string.select_contact);
                }
                inavBar.getNavBar().setRightDrawable(-1);
                inavBar.getNavBar().setRightMode(NavBar.RightMode.TEXT);
                inavBar.getNavBar().setNavNewsRightSign(false);
                if(topBar != null && topBar.getTopBar() != null){
                    SkinManager.getInstance().applyNavBarSkin(
                        inavBar.getNavBar(), getActivity(),topBar.getTopBar());
                }
            }
            loadRecentMembers();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so the fragment stops receiving delete
        // events once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置选中结果集
     *
     * @param selectResult
     */
    protected void setSelectDatas(ContactsSelectDatas selectResult) {
        // Replaces the field only. Called from outside before onCreate to configure the fragment,
        // and later by delete events.
        this.selectDatas = selectResult;
    }

    protected ContactsSelectDatas getSelectDatas() {
        return selectDatas;
    }

    /**
     * 取最近联系人
     */
    protected void loadRecentMembers() {
        // Hides the loading view before either path starts, so a previous message does not linger
        // during the reload.
        mLoadingView.show(false);

        // The email path runs on a pool thread: it first shows local lately-users, then asks the
        // server for the daily list and stores what comes back.
        if (showEmailContacts) {
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The local table query runs off the main thread; latelyUserToUserData posts
                    // its own UI update.
                    final List<LatelyUser> latelyUsers = LatelyUser.queryTalkLatelyUser(showEmailContacts);

                    latelyUserToUserData(latelyUsers);
                    // With no local rows there is nothing on screen yet, so a loading message is
                    // posted to the main thread while the request runs.
                    if (latelyUsers == null || latelyUsers.size() <= 0) {
                        // 显示加载框
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingView.showMsg(R.string.loading_hardly);
                            }
                        });
                    }

                    // The stored hash for the current ContactsManager key is sent with the
                    // request, and defaults to an empty string when none is stored.
                    SharedPreferences sp = getContext().getSharedPreferences("contact_hash", Context.MODE_PRIVATE);
                    String contactHash = sp.getString(ContactsManager.getInstance().getHashKey(), "");

                    if (showEmailContacts) {
                        sp = getContext().getSharedPreferences("email_hash", Context.MODE_PRIVATE);
                        contactHash = sp.getString(ContactsManager.getInstance().getHashKey(), "");
                    }
                    ContactsManager.getInstance().requestDailyMemberList(contactHash, showEmailContacts, new ResultCallback() {

                        @Override
                        public void onResult(int resultCode, Object result) {
                            handleResult(resultCode, (List<LatelyUser>) result);
                        }

                        public void handleResult(int resultCode, final List<LatelyUser> list) {
                            mLoadingView.show(false);
                            // On failure the local rows stay in place; the empty message appears
                            // only when the local query also found nothing.
                            if (resultCode != 1) {
                                if (latelyUsers == null || latelyUsers.size() <= 0) {
                                    mLoadingView.showMsg(R.string.no_common_contacts);
                                }
                                return;
                            }

                            // A successful but empty response shows the empty message and leaves
                            // the adapter as it is.
                            if (list == null || list.size() == 0) {
                                mLoadingView.showMsg(R.string.no_common_contacts);
                                return;
                            }
                            mLoadingView.show(false);
                            // The conversion is posted to the main thread while the batch insert
                            // runs on the pool thread, so the database write does not block the
                            // UI.
                            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            latelyUserToUserData(list);
                                        }
                                    });

                                    // Saving the batch lets the next local query show these users
                                    // before the network answers.
                                    LatelyUserDb.getInstance().insertOrUpdateCommonUserBatch(list);

                                }
                            });
                        }
                    });
                }
            });
        } else {
            // Reads only the cached recent-member response first, so stored rows can appear before
            // any network wait.
            ContactsManager.getInstance().getRecentMembers(
                    HttpManager.RequestPolicy.ONLY_CACHE, new ExecCallback() {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public void onResult(int resultCode, Object result) {
                            handleResult(resultCode, (BaseListResBean<RecentContactsRespBean>) result);
                        }

                        public void handleResult(int resultCode, BaseListResBean<RecentContactsRespBean> resBean) {
                            // 1.缓存
                            if (resultCode == 1
                                    && resBean != null
                                    && resBean.getData() != null
                                    && resBean.getData().size() > 0) {
                                showRecentContacts(resBean.getData());
                                getRecentMembersFromNet(true);
                                return;
                            } else {
                                // 2.网络
                                getRecentMembersFromNet(false);
                            }
                        }
                    });
        }
    }

    /**
     * 获取最近联系人数据，网络
     *
     * @param hasCache 是否有缓存
     */
    private void getRecentMembersFromNet(final boolean hasCache) {
        // Fetches from the network and saves the result to the cache. The hasCache flag keeps an
        // already displayed cached list from being covered by a loading or empty message.
        ContactsManager.getInstance().getRecentMembers(
                HttpManager.RequestPolicy.NET_AND_SAVE_CACHE, new ExecCallback() {
                    @Override
                    public void onPreExecute() {
                        if (!hasCache) {
                            mLoadingView.showMsg(R.string.loading_hardly);
                        }
                    }

                    @Override
                    public void onResult(int resultCode, Object result) {
                        handleResult(resultCode, (BaseListResBean<RecentContactsRespBean>) result);
                    }

                    public void handleResult(int resultCode, BaseListResBean<RecentContactsRespBean> resBean) {
                        // Stops when the fragment is detached, since the UI may no longer be
                        // valid.
                        if (getActivity() == null)
                            return;
                        mLoadingView.show(false);
                        if (resultCode == 1 && resBean != null && resBean.getData() != null && resBean.getData().size() > 0) {
                            showRecentContacts(resBean.getData());
                            return;
                        }
                        //无网络数据，且无缓存的情况，显示无近期联系人
                        if (!hasCache) {
                            mLoadingView.showMsg(R.string.no_common_contacts);
                        }

                    }
                });
    }

    /**
     * 显示最近联系人
     */
    private void showRecentContacts(List<RecentContactsRespBean> datas) {
        // Maps each bean to a UserData and then replaces the adapter's rows. Friends get the "my
        // friend" label as their department and no company; others keep their own department and
        // company. If a bean throws partway through, the partly filled UserData is still added.
        List<UserData> list = new ArrayList<UserData>();
        for (RecentContactsRespBean data : datas) {
            UserData userData = new UserData();
            try {
                if (data.isIsFriend()) {
                    userData.setMuid(data.getMemberId());
                    userData.setName(data.getUserName());
                    userData.setAvatars(data.getAvatar());
                    userData.setDeptName(getString(R.string.contacts_my_friend));
                } else {
                    userData.setMuid(data.getMemberId());
                    userData.setName(data.getUserName());
                    userData.setAvatars(data.getAvatar());
                    userData.setDeptName(data.getDeptName());
                    userData.setCompany(data.getCompanyName());
                }
                userData.setMobilePhone(data.getPhone());
                userData.setWorkStatus(data.getWorkStatus());

            } catch (Exception e) {
                e.printStackTrace();
            }
            list.add(userData);
        }
        adapter.setData(list);
    }

    private void latelyUserToUserData(List<LatelyUser> list) {
        // Null or empty input does nothing, so the adapter keeps its current rows. Null entries
        // are skipped. An empty member id becomes "-1" and a null department id becomes "0".
        // Example: a user with an empty id and no department becomes ("-1", ..., "0", ...). If
        // newInstance throws, a null row is still added.
        if (list != null && list.size() > 0) {
            final List<UserData> userDataList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                LatelyUser latelyUser = list.get(i);
                if (latelyUser != null) {
                    UserData userData = null;
                    try {
                        userData = UserData.newInstance(
                                TextUtils.isEmpty(latelyUser.getMember_id()) ? "-1" : latelyUser.getMember_id(),
                                latelyUser.getName(),
                                latelyUser.getAvatar(),
                                latelyUser.getEmail(),
                                latelyUser.getMobile(),
                                latelyUser.getDeptId() == null ? "0" : String.valueOf(latelyUser.getDeptId()),
                                latelyUser.getDeptName(),
                                String.valueOf(latelyUser.getIs_admin()),
                                latelyUser.getIsOutMail(),
                                null
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    userDataList.add(userData);
                }
            }
            // The adapter is updated on the main thread because this method can be called from a
            // pool thread.
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (userDataList != null && userDataList.size() > 0) {
                        adapter.setData(userDataList);
                    }
                }
            });
        }
    }

    /**
     * 是否显示通讯录模块
     */
    public void setShowList(int list) {
        // Read only in onCreate, so it has an effect only when called before the fragment is
        // created.
        mShowList = list;
    }

    /**
     * 获取好友邀请
     */
    @Override
    public void loadFriendInvite() {

        // Fetches the invite count and shows it as the badge on the friend row; a negative count
        // shows as 0. A failure or null result leaves the badge unchanged, and the row is updated
        // only if the header already exists.
        FriendManager.getInstance().asyncGetIncrementFriendInviteCount(getContext(), new ResultCallback() {
            @Override
            public void onResult(int resultCode, Object result) {
                handleResult(resultCode, (Pair<Integer, YYRoster>) result);
            }

            public void handleResult(int resultCode, Pair<Integer, YYRoster> resBean) {
                if (resBean == null || resultCode != 1)
                    return;
                if (llMyFriend != null)
                    llMyFriend.setMsgCount(resBean.first > 0 ? resBean.first : 0);
            }
        });

    }

    public void setShowSpecialFollow(boolean mShowSpecialFollow) {
        this.mShowSpecialFollow = mShowSpecialFollow;
    }

    /**
     * 设置选人模块
     *
     * @param selectType
     */
    public void setSelectType(String selectType) {
        this.mSelectType = selectType;
    }

    /**
     * Required for header tree clicks to do anything outside browse mode.
     */
    public void setEventCallback(ContactsSpaceFragment.EventCallback eventCallback) {
        this.mEventCallback = eventCallback;
    }

    /**
     * Set from preferences in initHeader, and only used there to fill and show the other-space
     * row.
     */
    private int otherQzNum;

    /**
     * 进入组织机构浏览
     */
    private void goBrowseOrg(boolean hasSub, int spaceId, String name, boolean isfromespace) {
        // The tree branch passes the space name as the department name, plus the isfromespace
        // flag. The flat branch titles the member page with the given name, unlike goRootOrg,
        // which uses the current space name.
        final Intent intent = new Intent();
        if (hasSub) {
            // 有组织架构：多空间的树形且浏览
            intent.putExtra("type", 4);
            intent.putExtra("model", 0);
            intent.putExtra("extra_dept_name", name);
            intent.putExtra("isfromespace", isfromespace);
            intent.putExtra("extra_selected_del", false);
            intent.putExtra("extra_space_id", spaceId);
            intent.setClass(getActivity(), ContactsGroupActivity.class);
        } else {
            // 无组织机构：启动成员页
            intent.setClass(getActivity(), ContactsGroupMemberActivity.class);
            intent.putExtra("extra_nav_left_type", "nav_left_type_both");
            intent.putExtra("group_name", name);
            intent.putExtra("id", 0);
            intent.putExtra("type", 4);
            intent.putExtra("extra_space_id", spaceId);
        }
        startActivity(intent);
    }

    /**
     * 浏览模式: 打开用户部门
     */
    private void openBrowseDept(OrgSpaceRespBean.MyDeptBean myDept, boolean isfromespace) {
        // A department with sub-departments opens the group tree at that department's id. A leaf
        // department opens its member page. Both carry the department's own space id.
        Intent intent = new Intent();
        if (myDept.isHaveSub()) {
            intent.setClass(getActivity(), ContactsGroupActivity.class);
            intent.putExtra("extra_nav_left_type", "nav_left_type_both");
            intent.putExtra("type", 4);
            intent.putExtra("extra_dept_name", myDept.getDeptName());
            intent.putExtra("model", 0);
            intent.putExtra("id", myDept.getDeptId());
            intent.putExtra("isfromespace", isfromespace);
            intent.putExtra("extra_space_id", myDept.getQzId());
        } else {
            intent.setClass(getActivity(), ContactsGroupMemberActivity.class);
            intent.putExtra("extra_nav_left_type", "nav_left_type_both");
            intent.putExtra("group_name", myDept.getDeptName());
            intent.putExtra("id", myDept.getDeptId());
            intent.putExtra("type", 4);
            intent.putExtra("extra_space_id", myDept.getQzId());
        }
        startActivity(intent);
    }

}
