/*
 * Runs a multi-screen contact picker in one activity. init reads the launching intent, plus any
 * ContactSelectInput stored in ContactSelectManager under the selector id. It then builds one
 * ContactsSelectDatas object and picks the first fragment from the model bits, the action and the
 * scope. Every child fragment is handed that same selection object, so choices made on different
 * screens add up in one place; this activity also handles clicks, list item clicks and group
 * toggles, and refreshes the bottom count bar after each change. On confirm, getBackList either
 * dispatches a SelectBean through ContactSelectManager (the new-select flow) or packs ids and JSON
 * strings into the result intent. returnResult sets RESULT_OK and finishes only when auto-finish
 * is on, while EventBus events and a back stack listener keep the nav title and title tabs in
 * step.
 */
package com.selrivo.youpu.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.contacts.adapter.ContactsSelectAdapter;
import com.selrivo.youpu.contacts.adapter.ContactsSelectableAdapter;
import com.selrivo.youpu.contacts.adapter.DeptAdapter;
import com.selrivo.youpu.contacts.base.BaseContactsSelectFragment;
import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.contacts.follow.SpecialFollowFragment;
import com.selrivo.youpu.contacts.friend.MyFriendsFragment;
import com.selrivo.youpu.contacts.mygroup.ContactsInGroupTabFragment;
import com.selrivo.youpu.contacts.mygroup.MyGroupTabFragment;
import com.selrivo.youpu.contacts.select.ISelectInfo;
import com.selrivo.youpu.contacts.select.SelectInfo;
import com.selrivo.youpu.contacts.util.ContactsAdditionalUI;
import com.selrivo.youpu.contacts.vo.CategoryBean;
import com.selrivo.youpu.contacts.vo.ContactsSelectDeleteEvent;
import com.selrivo.youpu.contacts.vo.DeptList3RespBean;
import com.selrivo.youpu.contacts.vo.OrgSpaceRespBean;
import com.selrivo.youpu.manager.SelectedContactsHolder;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.ContactDeleteBean;
import com.galnovex.chaoke.base.esn.data.DeptBean;
import com.galnovex.chaoke.base.esn.data.DeptData;
import com.galnovex.chaoke.base.esn.data.FollowData;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.InGroupData;
import com.galnovex.chaoke.base.esn.data.MGroupType;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.data.SelectGroupData;
import com.galnovex.chaoke.base.esn.data.SimpleSelectUser;
import com.galnovex.chaoke.base.esn.data.SubjectData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.events.CloseContactsSelectEvent;
import com.galnovex.chaoke.base.esn.events.DialogEvent;
import com.galnovex.chaoke.base.esn.events.NavTabClickEvent;
import com.galnovex.chaoke.base.esn.events.NavTabSelectEvent;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.IntExecCallback;
import com.galnovex.chaoke.base.esn.manager.ContactSelectInput;
import com.galnovex.chaoke.base.esn.manager.ContactSelectManager;
import com.galnovex.chaoke.base.esn.manager.ContactSelectOutput;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.TempDataManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.model.TabDataImpl;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.FragmentUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.PopupWindowUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.HorizontalListView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.QzListView;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.LabelData;
import com.galnovex.chaoke.base.esn.vo.MemberInfoRespBean;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.sns.im.entity.YYChatGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The activity implements the click, item-click and three group-selection listener interfaces
 * itself, so any list or view given this activity as its listener routes selection changes through
 * these handlers. The handlers keep selectDatas, the selected-chip adapter and the count bar
 * consistent with each other. INavBar exposes the shared nav bar through getNavBar and
 * updateNavTitle.
 */
public class ContactsSelectActivity extends MFragmentActivity2 implements View.OnClickListener,
        AdapterView.OnItemClickListener, ISelectExternalGroupListener, ISelectGroupListener, ISelectMyGroupListener, INavBar {
    //=================模式==========================
    /**
     * 单选模式
     */
    public static final int MODEL_SINGLE_SELECT = 0x010000;
    /**
     * 多选模式
     */
    public static final int MODEL_MULTI_SELECT = 0x01;
    /**
     * 选择通讯录
     */
    public static final int MODEL_PHONE_CONTACT = 0x010;
    //=============启动选择器的Action===============
    private static final String TAG = "ContactsSelectActivity";
    /**
     * 列表项全部显示
     */
    public static final String ACTION_ALL = "intent.action.all";
    /**
     * 联系人通讯录选择演示
     */
    public static final String ACTION_TALK = "intent.action.talk";
    /**
     * 联系人部门选择演示
     */
    public static final String ACTION_DEPT = "intent.action.dept";
    /**
     * 讨论组联系人选择演示
     */
    public static final String ACTION_DISCUSS = "intent.action.discuss";
    /**
     * 用户组联系人选择演示
     */
    public static final String ACTION_GROUP = "intent.action.group";
    /**
     * 转让群组权限，版块负责人，演示
     */
    public static final String ACTION_GROUP_SELECT_CONTACT = "intent.action.group.transfer";
    /**
     * 搜索用户联系人选择演示
     */
    public static final String ACTION_SEARCH_CONTACTS = "intent.action.search_contacts";
    /**
     * 搜索部门联系人选择演示
     */
    public static final String ACTION_SEARCH_DEPT = "intent.action.search_dept";
    /**
     * 搜索讨论组联系人选择演示
     */
    public static final String ACTION_SEARCH_DISCUSS = "intent.action.search_disscuss";
    /**
     * 搜索用户组联系人选择演示
     */
    public static final String ACTION_SEARCH_GROUP = "intent.action.search_group";
    /**
     * 搜索标签联系人选择演示
     */
    public static final String ACTION_SEARCH_LABEL = "intent.action.search_label";
    /**
     * 分享，选择组联系人，演示
     */
    public static final String ACTION_SHARE = "intent.action.share";

    /**
     * 给Feed动态行@的数据
     */
    public static final String ACTION_USE_FEED_AT_DATA = "intent.action.use_local_data";
    /**
     * 搜索跳转到联系人管理
     */
    public static final String ACTION_GLOBAL_SEARCH = "intent.action.global_search";
    /**
     * 红包选择联系人
     */
    public static final String ACTION_RED_PACKAGE = "intent.action.red_package";

    //================Requst===========================
    public static final int REQUEST_CODE_CONTACT_DELETE = 1;
    //=================Extra Key=======================
    public static final String EXTRA_MODEL = "model";
    /**
     * Intent extra keys read in init. Callers must use exactly these strings. Some other keys,
     * such as "extra_scope", "extra_space_id" and "extra_auto_finish", are read in init as
     * literals rather than through constants.
     */
    public static final String EXTRA_NAV_TILTE = "nav_title";
    public static final String EXTRA_NAV_BG = "nav_bg";
    public static final String EXTRA_NAV_RIGHT_TEXT = "right_text";
    public static final String EXTRA_SELECTED_CAN_DEL = "extra_selected_del";
    public static final String EXTRA_GROUPID = "groupid";
    public static final String EXTRA_DISCUSSID = "discussid";
    public static final String EXTRA_FROM_TYPE = "extra_from_type";
    /**
     * The initial list is applied only when no ContactSelectInput supplies initSelectDatas (see
     * initSelectData). The new-selection list is always passed on, even when it is null.
     */
    public static final String EXTRA_INIT_SELECTED_LIST = "extra_selected_list";
    public static final String EXTRA_NEW_SELECTED_LIST = "extra_new_selected_list";
    /**
     * When this extra is missing, init takes the selectable list from TempDataManager instead, and
     * even that is used only if the input data has no selectableDatas of its own.
     */
    public static final String EXTRA_SELECTABLE_CONTACT = "selectable_contacts";
    public static final String EXTRA_SELECTED_NUM = "selected_num";
    /**
     * Read in initCSData after the input data is applied, so an explicit extra always wins over
     * inputData.maxNum.
     */
    public static final String EXTRA_MAX_NUM = "max_num";
    public static final String EXTRA_SHOW_ALL_PEOPLE = "extra_show_all_people";
    public static final String EXTRA_FOR_DUDU = "extra_for_dudu";
    public static final String EXTRA_DEPT_TYPE = "extra_dept_type";

    /**
     * 手机通讯录添加备忘录
     */
    public static final int TYPE_FROM_FROM_ADD_MEMAIL = 1;
    /**
     * Only the value 1 makes init copy the filter condition held by ContactSelectManager. The
     * manager's copy is cleared in either case, so the next picker launch starts without it.
     */
    public static final String EXTRA_HAS_FILTER_CONDITION = "has_filter_condition";

    public static final String KEY_VIEW_MODE = "KEY_VIEW_MODE";
    /**
     * 是否能选择部门
     */
    public static final String EXTRA_CAN_SELECT_DEPT = "canSelectDept";
    public static final String EXTRA_CAN_SELECT_EXTERNAL = "extra_can_select_extl";

    /**
     * 返回的选中ID
     */
    public static final String EXTRA_RESULT_SELECT_ID = "result_id";
    /**
     * 返回的选中名字
     */
    public static final String EXTRA_RESULT_SELECT_NAME = "result_name";
    /**
     * 返回的选中头像
     */
    public static final String EXTRA_RESULT_SELECT_AVATAR = "result_avatar";
    /**
     * 返回的选中的数据
     */
    public static final String EXTRA_RESULT_SELECT_DATA = "result_subjectData";
    /**
     * 返回的选中类型
     */
    public static final String EXTRA_RESULT_SELECT_TYPE = "result_type";


    private NavBar navBar;
    private HorizontalListView hlvSelectContacts; // 已选择联系人
    private LinearLayout newSelectContact; // 新增选中
    private TextView newSelectNum;  // 选择的数量
    private TextView newSelectDept; // 选择部门的数量
    private TextView btnSelectOk; // 选择完毕
    private ContactsSelectAdapter selectContactsAdapter;
    /**
     * Reassigned on every contact toggle in selectContact. When the clicked list has header views,
     * the inner adapter is unwrapped from its HeaderViewListAdapter first, so this field always
     * holds the ContactsSelectableAdapter itself.
     */
    private ContactsSelectableAdapter mAdapter; // ContactsSelectableAdapter or HeaderViewListAdapter
    private ArrayList<String> mInitSelectUsers;
    private ArrayList<String> mNewSelectUsers;
    private ArrayList<String> mSelectableUsers;
    /**
     * True only when ContactSelectManager holds an input for procressId with newSelect set. It
     * chooses between the dispatch-and-async-fetch path and the plain result-intent path in
     * getBackList, and it is copied into selectDatas for the group toggles.
     */
    private boolean newSelect;
    /**
     * Key under which input and output are looked up in ContactSelectManager. It defaults to
     * "common_procresser", and onDestroy resets the input's newSelect flag only for that default
     * key.
     */
    private String procressId;
    private String navTitle;
    /**
     * Checked against getSelectGroupCount only in the new-select branch of onSelectGroup.
     * initCSData sets it to Integer.MAX_VALUE on the new-select path, the same as its initial
     * value here.
     */
    private int maxGroupNum = Integer.MAX_VALUE; //部门最大个数
    /**
     * The confirm button runs getBackList only while this is true. Within this class it keeps its
     * initial value.
     */
    private boolean syncFinished = true;//同步init done
    private boolean canSelectDept = true;
    private String mSearchStr;

    private int navColor;
    private String mAction; // intent action
    private String mRightText;
    /**
     * init always overwrites this from "extra_show_list" with -1 as the default, and initShowList
     * then replaces -1 with an action-dependent value. The initializer shown here therefore never
     * reaches the fragments.
     */
    private int mShowList = 1114385; // 需要显示的联系人列表
    private int mFromType; // Extra fromType
    private boolean mSelectedDel; // Extra selected_del
    private ContactSelectInput inputData;
    private QzListView mQzListView;
    /**
     * Created lazily on the first title tap in switchQzListPopup. onBackPressed closes it before
     * doing anything else, so Back first dismisses the space list.
     */
    private PopupWindow mSwithQzPopupWindow = null;
    private int mGroupId;
    private String mDiscussId;
    private boolean mShowSpecailFollow = true;
    private AvatarManager mAvatarManager;
    private boolean mForDuDu;
    private boolean mSingleSelectDept;
    /**
     * Scope 2 means: show the current space name with a title indicator, and add extra_space_id to
     * results and to the dispatched SelectBean. Scope 3 goes straight to the sub-department check
     * for mSpaceId. Any other value opens ContactsAllFragment.
     */
    private int mScope;
    private int mSpaceId;

    private boolean mAutoFinish;          // 选完之后是否自动推出 true:自动退出  false:结果再交给终端做判断
    private int mDeptType;

    private boolean mShowSelectImg;       // 是否显示选择的图像
    /**
     * A bit field tested with masks. For example, MODEL_MULTI_SELECT | MODEL_PHONE_CONTACT (0x11)
     * both opens the phone contact fragment and shows the selection bar.
     */
    private int mModel;                   // MODEL_SINGLE_SELECT OR MODEL_MULTI_SELECT
    /**
     * One instance is built in initSelectData and handed to every fragment. Fragments opened later
     * therefore see picks made earlier, and search or type settings changed here carry over until
     * they are changed again.
     */
    private ContactsSelectDatas selectDatas; // 存放选择数据
    private SelectGroupData.SelectCategory mSelectGroup;
    private int mHasFilterCondition; //是否有标签筛选条件
    private String mFilterCondition; // 筛选条件
    /**
     * selectOutput is fetched only when newSelect is true and otherwise stays null. This is why
     * the share branches of onItemClick check it before writing a SelectBean into it.
     */
    private ContactSelectManager selectManager;
    private ContactSelectOutput selectOutput;
    /**
     * Confirmation dialog for switching space. It is dismissed before a new one is shown and again
     * in onDestroy.
     */
    private Dialog mCustomDialog;
    /**
     * Created once and reused by both detail doneAndBack overloads, so extras put by an earlier
     * call stay in the intent unless a later call overwrites the same key.
     */
    private Intent resultIntent;
    /**
     * Taken from the input data. When true, init opens the selectable-contacts list (select type
     * 10) even if the selectable list is empty.
     */
    private boolean showSelectable;
    /**
     * Upper bound on selected members. Integer.MAX_VALUE means no limit and switches the confirm
     * button text from "num/max" to a plain count.
     */
    private int mMaxNum;  // 最大数量

    /**
     * Set on every replaceFragment call and not updated when the back stack pops, so it names the
     * fragment most recently put in the container.
     */
    private Fragment mFragment;
    /**
     * Set when the phone contact list is opened, so users with a hidden mobile can still be picked
     * there. onBackPressed clears it.
     */
    private boolean isMobileFragment = false;
    /**
     * 限制选择来源
     */
    private int selectSourceType = 5;

    /**
     * Only the default "all" branch of init sets this. Without it, tapping the selected-count bar
     * does not open ContactsDeleteActivity.
     */
    private boolean canDelete = false; // 是否可进入已选联系人删除页
    /**
     * Index of the highlighted title tab. Tab clicks post NavTabClickEvent only when the index
     * actually changes, and opening a tabbed group page resets it to 0.
     */
    private int navTabPostion = 0; // 一级标签tab默认选中位置
    public static final String ACTION_FOLLOW = "intent.action.follow";
    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be set before initView looks up the nav bar and the bottom bar.
        setContentView(R.layout.activity_contacts_select);
        initAvatarManager(getApplicationContext());
        navTitle = getIntent().getStringExtra(ContactsSelectActivity.EXTRA_NAV_TILTE);
        navColor = getIntent().getIntExtra(EXTRA_NAV_BG, 0);
        // This value may be replaced in initCSData by the input's action, and defaulted there to
        // ACTION_ALL when empty. The many mAction.equals calls later rely on it being non-null.
        mAction = getIntent().getAction();
        mRightText = getIntent().getStringExtra(EXTRA_NAV_RIGHT_TEXT);
        // -1 marks "not given"; initShowList resolves it once the final action is known.
        mShowList = getIntent().getIntExtra("extra_show_list", -1);
        mFromType = getIntent().getIntExtra(EXTRA_FROM_TYPE, 0);
        canSelectDept = getIntent().getBooleanExtra(ContactsSelectActivity.EXTRA_CAN_SELECT_DEPT, true);
        selectSourceType = getIntent().getIntExtra("extra_select_source_type", 5);
        // Defaults to multi-select; initCSData may overwrite it with inputData.model.
        mModel = getIntent().getIntExtra(ContactsSelectActivity.EXTRA_MODEL, MODEL_MULTI_SELECT);
        // The int extra is mapped back to a SelectCategory, defaulting to SELECT_CONTACT.
        mSelectGroup = SelectGroupData.SelectCategory.mapIntToValue(getIntent().getIntExtra("extra_select_group", SelectGroupData.SelectCategory.SELECT_CONTACT.getIntValue()));
        mSelectedDel = getIntent().getBooleanExtra(EXTRA_SELECTED_CAN_DEL, true);
        mSearchStr = getIntent().getStringExtra("extra_search_str");
        mInitSelectUsers = getIntent().getStringArrayListExtra(EXTRA_INIT_SELECTED_LIST);
        mNewSelectUsers = getIntent().getStringArrayListExtra(EXTRA_NEW_SELECTED_LIST);
        mSelectableUsers = getIntent().getStringArrayListExtra(ContactsSelectActivity.EXTRA_SELECTABLE_CONTACT);
        if (mSelectableUsers == null) {
            // Fallback source for the selectable ids when the intent does not carry them.
            mSelectableUsers = (ArrayList<String>) TempDataManager.getInstance().takeData(TempDataManager.DataType.SelectableContacts);
        }

        mGroupId = getIntent().getIntExtra(EXTRA_GROUPID, 0);
        mDiscussId = getIntent().getStringExtra(ContactsSelectActivity.EXTRA_DISCUSSID);
        mForDuDu = getIntent().getBooleanExtra(ContactsSelectActivity.EXTRA_FOR_DUDU, false);
        mScope = getIntent().getIntExtra("extra_scope", 0);
        mSpaceId = getIntent().getIntExtra("extra_space_id", 0);
        mAutoFinish = getIntent().getBooleanExtra("extra_auto_finish", true);
        mDeptType = getIntent().getIntExtra(EXTRA_DEPT_TYPE, 0);
        mShowSpecailFollow = getIntent().getBooleanExtra("show_special_follow", true);
        mHasFilterCondition = getIntent().getIntExtra(EXTRA_HAS_FILTER_CONDITION, 0);
        // The condition is read from the manager before it is cleared on the next line, so this
        // launch keeps it in mFilterCondition while later launches do not inherit it.
        mFilterCondition = mHasFilterCondition == 1 ? ContactSelectManager.getInstance().getFilterCondition() : null;
        ContactSelectManager.getInstance().setFilterCondition(null);// 清除筛选条件
        // The order matters. initCSData may replace mModel, mAction, mSelectGroup, mFromType and
        // selectSourceType, and initSelectData copies those into selectDatas. initView needs a
        // non-null mAction and the final select group. initSelect fills the adapter that initView
        // creates.
        initCSData();
        initSelectData();
        initView();
        initShowList();
        initSelect();

        // Registered for NavTabSelectEvent and CloseContactsSelectEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Every push or pop of the back stack recomputes the nav title from the new top fragment.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                showTitle();
            }
        });
        // These settings go into selectDatas after initSelectData, so every first fragment chosen
        // below sees them.
        selectDatas.setSearchStr(mSearchStr);
        selectDatas.setCanSelectDept(canSelectDept);
        selectDatas.setSelectSourceType(selectSourceType);
        // The phone-contact bit is tested before any action. For example, model 0x11 opens
        // PhoneContactFragment even when the action is ACTION_DEPT.
        if ((mModel & MODEL_PHONE_CONTACT) != 0) {//通讯录
            PhoneContactFragment phoneContactFragment = new PhoneContactFragment();
            phoneContactFragment.setContactsSelectDatas(selectDatas);
            replaceFragment(phoneContactFragment, false, null);

        } else if (mAction.equals(ContactsSelectActivity.ACTION_USE_FEED_AT_DATA)) {
            FeedAtFragment feedAtFragment = FeedAtFragment.newInstance();
            feedAtFragment.setIsShowAllPeople(getIntent().getBooleanExtra(EXTRA_SHOW_ALL_PEOPLE, false));
            selectDatas.setFeedAtSelect(true);
            replaceFragment(feedAtFragment, false, null);

        } else if (mAction.equals(ACTION_DEPT)) {
            // The department picker uses deptCallback so breadcrumb, team, search, group and
            // external links on it come back to this activity.
            navBar.setTitle(getString(R.string.select_dept));
            ContactsGDeptFragment deptFragment = ContactsGDeptFragment.newInstance();
            selectDatas.setDeptCallback(deptCallback);

            selectDatas.setShowAllMembers(false);
            selectDatas.setSelectCategory(mSelectGroup);
            deptFragment.setSelectDatas(selectDatas);
            deptFragment.setSpaceId(mSpaceId);
            deptFragment.setDeptType(mDeptType);
            deptFragment.setCanSearchDept(true);
            deptFragment.setIsSelectEntry(true);
            replaceFragment(deptFragment, false, null);

        } else if (mAction.equals(ContactsSelectActivity.ACTION_DISCUSS)) {
            // Without a discussion id no fragment is added, and the container stays empty.
            if (TextUtils.isEmpty(mDiscussId)) {
                return;
            }

            ContactsFragment discussFrag = ContactsFragment.newInstance();
            selectDatas.setSelectType(2);
            discussFrag.setSelectDatas(selectDatas);
            discussFrag.setSpaceId(mSpaceId);
            replaceFragment(discussFrag, false, null);

        } else if (mAction.equals(ContactsSelectActivity.ACTION_GROUP)) {
            // A group id of 0 (the default when the extra is missing) likewise leaves the
            // container empty.
            if (mGroupId == 0) {
                return;
            }
            ContactsFragment groupFrag = ContactsFragment.newInstance();
            selectDatas.setSelectType(1);
            groupFrag.setSelectDatas(selectDatas);
            groupFrag.setSpaceId(mSpaceId);
            replaceFragment(groupFrag, false, null);


        } else if (mAction.equals(ContactsSelectActivity.ACTION_SEARCH_CONTACTS)) {
            // The search-state flag and select type 12 make this ContactsFragment list search
            // results across contacts.
            ContactsFragment blanketFrag = ContactsFragment.newInstance();
            selectDatas.setSearchState(true);
            selectDatas.setSelectType(12);
            blanketFrag.setSelectDatas(selectDatas);
            blanketFrag.setSpaceId(mSpaceId);
            replaceFragment(blanketFrag, false, null);

        } else if (mAction.equals(ACTION_SEARCH_GROUP)) {
            ContactsGQunzuFragment qunzuFragment = ContactsGQunzuFragment.newInstance();
            qunzuFragment.setSelectDatas(selectDatas);
            qunzuFragment.setSpaceId(mSpaceId);
            qunzuFragment.setUIType(1);
            replaceFragment(qunzuFragment, false, null);

        } else if (mAction.equals(ContactsSelectActivity.ACTION_SEARCH_DEPT)) {
            ContactsGDeptFragment deptFragment = ContactsGDeptFragment.newInstance();
            deptFragment.setSelectDatas(selectDatas);
            deptFragment.setSpaceId(mSpaceId);
            replaceFragment(deptFragment, false, null);
        } else if (mAction.equals(ACTION_SEARCH_LABEL)) {
            replaceFragment(ContactsGLabelFragment.newInstance(), false, null);
        } else if (selectDatas.getSelectableDatas().size() > 0 || showSelectable) {
            ContactsFragment contactsFragment = ContactsFragment.newInstance();
            selectDatas.setSelectType(10);
            contactsFragment.setSelectDatas(selectDatas);
            contactsFragment.setSpaceId(mSpaceId);
            replaceFragment(contactsFragment, false, null);

        } else if (mAction.equals(ACTION_GROUP_SELECT_CONTACT)) {
            ContactsFragment contactsFragment = ContactsFragment.newInstance();
            selectDatas.setSelectType(1);
            selectDatas.setShowSearch(true);
            selectDatas.setSearchStr(null);
            contactsFragment.setSelectDatas(selectDatas);
            contactsFragment.setSpaceId(mSpaceId);
            replaceFragment(contactsFragment, false, null);

        } else if (mAction.equals(ACTION_FOLLOW)) {
            ContactsGFollowFragment followFragment = ContactsGFollowFragment.newInstance();
            followFragment.setSelectDatas(selectDatas);
            replaceFragment(followFragment, false, null);

        } else if (mAction.equals(ACTION_SHARE) && mSelectGroup != SelectGroupData.SelectCategory.SELECT_CONTACT) {
            showShareFragment();
        } else if (mAction.equals(ACTION_GLOBAL_SEARCH)) {
            openSearchFragment(false, true);
        } else { //全部
            // Only this full picker lets the user open the selected-contacts delete page.
            canDelete = true;//不指定节点可以删除列表
            switch (mScope) {
                case 2:
                    // The title indicator for switching space appears only when more than one
                    // space is cached.
                    if (QzCacheManager.getInstance().getQzCount() > 1) {
                        navBar.showTitleIndicator();
                    }
                    // If no space id was given, the user's current space is used. A null result
                    // makes onSelectSpace do nothing.
                    Quanzi quanzi = mSpaceId > 0 ? QzCacheManager.getInstance().getQz(mSpaceId) :
                            QzCacheManager.getInstance().getQz(UserInfoManager.getInstance().getQzId());
                    onSelectSpace(quanzi);
                    break;
                case 3:
                    ckeckSubDeptFlag(mSpaceId, false);
                    break;
                default:
                    ContactsAllFragment allFragment = new ContactsAllFragment();
                    allFragment.setSelectDatas(selectDatas);
                    allFragment.setShowList(mShowList);
                    allFragment.setShowSpecialFollow(mShowSpecailFollow);
                    allFragment.setSelectType(mAction);
                    // A space tap records the new mSpaceId and opens its root; a department tap
                    // opens that department. Both push onto the back stack so Back returns to this
                    // list.
                    allFragment.setEventCallback(new ContactsSpaceFragment.EventCallback() {
                        @Override
                        public void onSpaceClick(OrgSpaceRespBean.ChildQzBean childQz) {
                            if (childQz == null) {
                                return;
                            }
                            mSpaceId = childQz.getQzId();
                            goRootOrg(childQz.getQzId(), childQz.isHaveSub(), null, true, true);
                        }

                        @Override
                        public void onDeptClick(OrgSpaceRespBean.MyDeptBean myDept) {
                            if (myDept == null) {
                                return;
                            }
                            // The null check above means myDept is always non-null here, so the
                            // space id always comes from myDept.
                            goRootOrg(myDept != null ? myDept.getQzId() : 0, myDept.isHaveSub(), myDept, true, true);
                        }

                        @Override
                        public void onExterlClick(int qzId, String qzName) {
                            ExtrlFragment extrlFragment = new ExtrlFragment();
                            extrlFragment.setSelectDatas(selectDatas);
                            extrlFragment.setCurQzId(qzId);
                            extrlFragment.setQzName(qzName);
                            replaceFragment(extrlFragment, true, null);
                        }
                    });
                    // The first fragment is not put on the back stack, so Back from it leaves the
                    // activity.
                    replaceFragment(allFragment, false, null);
                    break;
            }
        }
    }

    /**
     * A null space is ignored. mSpaceId is set before the sub-department check so the fragments it
     * opens use the chosen space.
     */
    private void onSelectSpace(Quanzi space) {
        if (space == null) {
            return;
        }
        mSpaceId = space.getQzId();
        navBar.setTitle(space.getShortName());
        ckeckSubDeptFlag(mSpaceId, false);
    }

    /**
     * Maps the share category to its list: qunzu, discussion or tabbed group. Any other category
     * leaves no fragment in the container.
     */
    private void showShareFragment() {
        BaseContactsSelectFragment targetFragment = null;
        if (mSelectGroup == SelectGroupData.SelectCategory.SELECT_QUNZU) {
            ContactsGQunzuFragment qunzuFragment = new ContactsGQunzuFragment();
            qunzuFragment.setUIType(1);
            qunzuFragment.setSelectDatas(selectDatas);
            targetFragment = qunzuFragment;

        } else if (mSelectGroup == SelectGroupData.SelectCategory.SELECT_DISCUSSION) {
            ContactsChatGroupFragment discussionFragment = new ContactsChatGroupFragment();
            discussionFragment.setSelectDatas(selectDatas);
            targetFragment = discussionFragment;

        } else if (mSelectGroup == SelectGroupData.SelectCategory.SELECT_GROUP) {
            // The tab listener highlights the matching title tab and records its index, so later
            // tab clicks compare against the right position.
            MyGroupTabFragment groupTabFragment = new MyGroupTabFragment(new MyGroupTabFragment.TabSelectListener() {
                @Override
                public void onSelected(int tabPostion) {
                    if (navBar != null) {
                        navBar.selectTitleTabs(tabPostion, true);
                        navTabPostion = tabPostion;
                    }
                }
            });
            groupTabFragment.setSelectDatas(selectDatas);
            targetFragment = groupTabFragment;
        }

        if (targetFragment == null) {
            return;
        }

        replaceFragment(targetFragment, false, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Runs on the main thread. A shown-tab event rebuilds both title tabs, and flag 1001 picks the
     * personal/public labels while any other flag picks the internal/normal group labels. The
     * current navTabPostion is then re-highlighted.
     */
    public void onEventMainThread(NavTabSelectEvent event) {
        if (event.isShowTab()) {
            List<ItabData> tabList = new ArrayList<>();
            if (1001 == event.getFragmentFlag()) {
                tabList.add(new TabDataImpl(ESNBaseApplication.getContext().getString(R.string.contact_personal), 1));
                tabList.add(new TabDataImpl(ESNBaseApplication.getContext().getString(R.string.contact_public), 2));
            } else {
                tabList.add(new TabDataImpl(ESNBaseApplication.getContext().getString(R.string.internal_group), 1));
                tabList.add(new TabDataImpl(ESNBaseApplication.getContext().getString(R.string.normal_group), 2));
            }
            navBar.setTitleTabs(tabList);
            navBar.selectTitleTabs(navTabPostion, false);
        } else {
            navBar.hideTitleTabs();
        }
    }

    /**
     * Shared by department fragments. Breadcrumb clicks pass this same callback on, so department
     * pages pushed from a breadcrumb keep the same links.
     */
    private ContactsGDeptFragment.DeptEventCallback deptCallback = new ContactsGDeptFragment.DeptEventCallback() {
        @Override
        public void onBreadcrumbClick(DeptList3RespBean.DataBean.BreadcrumbBean breadcrumbBean) {
            processNavClick(breadcrumbBean, this);
        }

        @Override
        public void onMyTeamClick() {
            openMyTeam();
        }

        @Override
        public void onGlobalSearchClick() {
            //默认返回需要回到通讯录模块
            openSearchFragment(true);
        }

        @Override
        public void onMyGroupsClick() {
            openMyGroups();
        }

        @Override
        public void onExternalContactClick() {
            openExtlGroups();
        }
    };

    /**
     * Resolves the selector id, then lets a registered ContactSelectInput override the intent
     * values before the final max count and action are fixed.
     */
    private void initCSData() {
        selectManager = ContactSelectManager.getInstance();
        procressId = getIntent().getStringExtra("extra_selector_id");
        if (TextUtils.isEmpty(procressId)) {
            procressId = "common_procresser";
        }
        inputData = selectManager.getInput(procressId);
        // A missing input, or one whose newSelect is false, keeps the classic intent-result flow.
        newSelect = inputData != null && inputData.newSelect;
        int maxNum = Integer.MAX_VALUE;
        if (newSelect) {
            // -1 in the input means "use the default cap" of 1500. For example, an input maxNum of
            // -1 gives 1500 and 30 gives 30, unless EXTRA_MAX_NUM then overrides it.
            maxNum = inputData.maxNum == -1 ? 1500 : inputData.maxNum;
            maxGroupNum = Integer.MAX_VALUE;
            // Only the new-select path gets an output object; the share and at-all code use it for
            // the SelectBean they hand back.
            selectOutput = selectManager.getOutPut(procressId);
            mModel = inputData.model;
            mAction = inputData.action;
            mSelectGroup = inputData.selectGroup;
            showSelectable = inputData.showSelectable;
            mFromType = inputData.fromType;
            selectSourceType = inputData.selectSourceType;
        }
        mMaxNum = getIntent().getIntExtra(ContactsSelectActivity.EXTRA_MAX_NUM, maxNum);
        // An empty or missing action becomes ACTION_ALL, which falls to the full-picker branch of
        // init.
        if (TextUtils.isEmpty(mAction)) {
            mAction = ContactsSelectActivity.ACTION_ALL;
        }
    }

    /**
     * Builds the shared selection state. Input-supplied objects take priority over the string
     * lists from the intent, for both the initial and the selectable sets.
     */
    private void initSelectData() {
        selectDatas = new ContactsSelectDatas();
        selectDatas.setModel(mModel);
        selectDatas.setSelectCategory(mSelectGroup);
        if (inputData != null && inputData.initSelectDatas != null) {
            // selectedDel decides whether initial picks can be removed. The same flag later makes
            // getBackList return all picks rather than only the new ones.
            selectDatas.setInitSelectDatas(inputData.initSelectDatas, inputData.selectedDel);
        } else {
            selectDatas.setInitSelectStrs(mInitSelectUsers, mSelectedDel);
        }

        if (inputData != null && inputData.selectableDatas != null) {
            selectDatas.setSelectableDatas(inputData.selectableDatas);
        } else {
            selectDatas.setSelectableStrs(mSelectableUsers);
        }
        selectDatas.setNewSelectStrs(mNewSelectUsers);
        // mGroupId is stored as a string; the default 0 becomes "0".
        selectDatas.setGroupId(String.valueOf(mGroupId));
        selectDatas.setDiscussId(mDiscussId);
        selectDatas.setForDuDu(mForDuDu);
        // A from-type of 1 (TYPE_FROM_FROM_ADD_MEMAIL) switches on the memo contacts list.
        selectDatas.setShowMemailContacts(mFromType == 1);
        selectDatas.setNewSelect(newSelect);
        selectDatas.setSelectorId(procressId);
        selectDatas.setScope(mScope);
        selectDatas.setModel(mModel);
        selectDatas.setFilterCondition(mFilterCondition);
    }

    /**
     * Replaces the "not given" marker -1 with one preset for ACTION_TALK and another for every
     * other action. An explicit extra is kept unchanged.
     */
    private void initShowList() {
        if (mShowList == -1) {
            if (ContactsSelectActivity.ACTION_TALK.equals(mAction)) {
                mShowList = 1114385;
            } else {
                mShowList = 1114369;
            }
        }
    }

    private void initView() {
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setDividerVisibility(View.GONE);
        navBar.setOnClickListener(this);
        if (!TextUtils.isEmpty(navTitle)) {
            navBar.setTitle(navTitle);
        }
        // With a custom background, text turns main_text_color when the background equals the
        // default nav_bg color and white otherwise. A value of 0 keeps the layout's colors.
        if (navColor != 0) {
            navBar.setBackgroundColor(navColor);
            if (navColor == getResources().getColor(R.color.nav_bg)) {
                navBar.setAllTextColor(getResources().getColor(R.color.main_text_color));
            } else {
                navBar.setAllTextColor(getResources().getColor(R.color.color_white));
            }
        }
        navBar.setRightMode(NavBar.RightMode.TEXT);
        navBar.setRightText(mRightText);
        // Must run after mShowList is read in init.
        setLeftCancel();

        hlvSelectContacts = findViewById(R.id.hlv_select_contact);
        newSelectContact = findViewById(R.id.new_select_contact);
        newSelectNum = findViewById(R.id.selected_num);
        newSelectDept = findViewById(R.id.selected_dept);
        newSelectContact.setOnClickListener(this);
        // The horizontal chip list is hidden and the count summary is shown in its place. The chip
        // adapter is still filled, because several checks read its data.
        hlvSelectContacts.setVisibility(View.GONE);
        newSelectContact.setVisibility(View.VISIBLE);
        selectContactsAdapter = new ContactsSelectAdapter(this, R.layout.item_contacts_select, mSelectGroup);
        // Department chips get a fixed height of 40dp, converted to pixels for this screen.
        if (mSelectGroup == SelectGroupData.SelectCategory.SELECT_DEPT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hlvSelectContacts.getLayoutParams();
            layoutParams.height = Util.dip2px(this, 40);
            hlvSelectContacts.setLayoutParams(layoutParams);
        }
        hlvSelectContacts.setAdapter(selectContactsAdapter);
        selectContactsAdapter.setDataChangeListener(new ContactsSelectAdapter.OnDataChangeListener() {
            @Override
            public void onDataChanged() {
                // Each data change scrolls the chip list to its end so the newest pick is visible.
                hlvSelectContacts.scrollToIdel(Integer.MAX_VALUE);
            }
        });
        btnSelectOk = (Button) findViewById(R.id.select_ok);
        btnSelectOk.setOnClickListener(this);
        View llView = findViewById(R.id.select_ll);
        // Feed-at mode hides the whole bottom bar because picks there return at once. Otherwise it
        // shows for multi-select or single-select departments. For example, MODEL_SINGLE_SELECT
        // with SELECT_DEPT shows it, while MODEL_SINGLE_SELECT with SELECT_CONTACT hides it.
        if (mAction.equals(ACTION_USE_FEED_AT_DATA)) {
            llView.setVisibility(View.GONE);
        } else {
            mShowSelectImg = ((mModel & ContactsSelectActivity.MODEL_MULTI_SELECT) != 0);
            mSingleSelectDept = ((mModel & MODEL_SINGLE_SELECT) != 0 && mSelectGroup == SelectGroupData.SelectCategory.SELECT_DEPT);
            llView.setVisibility(mShowSelectImg || mSingleSelectDept ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds the avatar loader with a corner radius from the avatar_width dimension, rounded down
     * to int pixels.
     */
    private void initAvatarManager(Context context) {
        mAvatarManager = new AvatarBuild(context)
                .setAvatarRadius((int) context.getResources().getDimension(R.dimen.avatar_width))
                .build();
    }

    // 设置导航左侧为Cancel
    private void setLeftCancel() {
        // The left Cancel text is set only for one show-list preset. Back handling calls this
        // again, so the text is restored after navigation.
        if (mShowList == 1114113) {
            navBar.setLeftMode(NavBar.LeftMode.TEXT);
            navBar.setLeftText(getString(R.string.cancel));
        }
    }

    //=======================导航栏事件处理==========================

    /**
     * replaceFragment
     */
    private void replaceFragment(Fragment fg, boolean addToBackStack, String tag) {

        // The keyboard is hidden first so it does not stay open over the next page. mFragment is
        // updated before the isFinishing check, so it changes even when the commit is skipped.
        InputMethodUtil.hideInputMethod(this);
        mFragment = fg;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transcation = manager.beginTransaction();
        transcation.replace(R.id.contacts_select_fragment, fg, tag);
        if (addToBackStack)
            transcation.addToBackStack(tag);
        // No transaction is committed once the activity is finishing, which keeps late callbacks,
        // such as a network result, from changing fragments.
        if (isFinishing()) return;
        transcation.commit();
    }

    /**
     * Order matters. An open space popup only closes. Otherwise the result is set to cancelled,
     * the keyboard and packet preference are cleared, and tabbed pages post a hide-tabs event
     * before the normal back step pops a fragment or closes the activity.
     */
    @Override
    public void onBackPressed() {
        //先关闭切换组织弹窗
        if (mSwithQzPopupWindow != null && mSwithQzPopupWindow.isShowing()) {
            mSwithQzPopupWindow.dismiss();
            return;
        }

        setResult(Activity.RESULT_CANCELED);
        isMobileFragment = false;
        Util.hideInputMethod(this);
        Util.clearPacketPreference(this);
        if (mFragment instanceof MyGroupTabFragment) {
            EventBus.getDefault().post(new NavTabSelectEvent(0, false));
        }
        if (mFragment instanceof ContactsFragment) {
            EventBus.getDefault().post(new NavTabSelectEvent(0, false));
        }
        super.onBackPressed();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A confirmed delete page removes the chosen entries through SelectedContactsHolder. When
        // removeSelected returns true, the method returns at once; otherwise the count bar is
        // refreshed and a ContactsSelectDeleteEvent is posted so lists redraw their marks.
        if (requestCode == REQUEST_CODE_CONTACT_DELETE &&
                Activity.RESULT_OK == resultCode) {
            ArrayList<ContactDeleteBean> beans = SelectedContactsHolder.getInstance().getDeleteBeans();
            if (SelectedContactsHolder.getInstance().removeSelected(selectDatas, beans)) {
                return;
            }

            setSelectedNum();
            EventBus.getDefault().post(new ContactsSelectDeleteEvent(selectDatas));
            return;
        }

        switch (resultCode) {
            case Activity.RESULT_OK:
                // Any other RESULT_OK, from an activity started by a child page, becomes this
                // picker's result unchanged.
                returnResult(data);
                break;
            case Activity.RESULT_CANCELED:
                // A cancel without data is dropped. With data it is forwarded to mFragment, the
                // most recently added fragment.
                if (data == null) return;
                mFragment.onActivityResult(requestCode, resultCode, data);
            default:
                break;
        }
    }

    /**
     * A breadcrumb id that does not parse becomes 0 and opens the tree from parent 0. The id
     * -10000 opens the space list instead, and only when more than one space is cached.
     */
    private void processNavClick(DeptList3RespBean.DataBean.BreadcrumbBean breadcrumbBean, ContactsGDeptFragment.DeptEventCallback callback) {
        if (breadcrumbBean == null) {
            return;
        }

        int breadcrumbId = StringUtil.parseInt(breadcrumbBean.getId(), 0);
        if (breadcrumbId == -10000) {
            if (QzCacheManager.getInstance().getQzCount() > 1) {
                openSpaceFragment();
            }

        } else {
            ContactsGDeptFragment deptFragment = ContactsGDeptFragment.newInstance();
            // parentId, showAllMembers and the callback are written into the shared selectDatas
            // before the fragment is built, so the new fragment reads them.
            selectDatas.setParentId(breadcrumbId);
            selectDatas.setShowAllMembers(false);
            selectDatas.setDeptCallback(callback);
            deptFragment.setSelectDatas(selectDatas);
            deptFragment.setSpaceId(mSpaceId);
            replaceFragment(deptFragment, true, null);
        }
    }


    //============================================================
    //                    按钮事件处理
    //============================================================
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. Most branches build a child fragment with the shared
        // selectDatas and push it onto the back stack.
        int viewId = v.getId();
        if (viewId == R.id.v_global_search) {
            // Global search here handles only feed-at mode; the normal search box uses
            // search_header_view instead.
            if (mAction.equals(ACTION_USE_FEED_AT_DATA)) {
                FeedAtSearchFragment feedAtSearchFragment = FeedAtSearchFragment.newInstance();
                feedAtSearchFragment.setSelectDatas(selectDatas);
                replaceFragment(feedAtSearchFragment, true, null);
            }
        } else if (viewId == R.id.irv_my_team) {
            if (mAction.equals(ACTION_USE_FEED_AT_DATA)) {
                FeedAtQunzuFragment feedAtMyGroupFragment = FeedAtQunzuFragment.newInstance();
                replaceFragment(feedAtMyGroupFragment, true, null);
            }
        } else if (viewId == R.id.nav_tab1_tv) {
            // A tab click posts NavTabClickEvent only when it changes the tab, so tapping the
            // current tab does nothing.
            if (navTabPostion != 0) {
                navTabPostion = 0;
                EventBus.getDefault().post(new NavTabClickEvent(navTabPostion));
            }
        } else if (viewId == R.id.nav_tab2_tv) {
            if (navTabPostion != 1) {
                navTabPostion = 1;
                EventBus.getDefault().post(new NavTabClickEvent(navTabPostion));
            }
        } else if (viewId == R.id.nav_left_bt || viewId == R.id.nav_left_tv) {
            onBackPressed();
            setLeftCancel();
        } else if (viewId == R.id.nav_tv) {
            // Tapping the title toggles the space list popup below the nav bar.
            switchQzListPopup(navBar);
        } else if (viewId == R.id.rl_other_enterprise) {
            checkSpaceNum();
        } else if (viewId == R.id.ll_group) {  // 进入我的多组
            openMyTeam();
        } else if (viewId == R.id.ll_my_group) {
            openMyAllGroup();
        } else if (viewId == R.id.ll_my_friend) {
            selectDatas.setSearchStr("");
            MyFriendsFragment myFriendFragment = new MyFriendsFragment();
            selectDatas.setShowSearch(true);
            myFriendFragment.setSelectDatas(selectDatas);
            myFriendFragment.setSelectInfo(new SelectInfo().setSelectTitle(getString(R.string.address_title_my_friend)));
            replaceFragment(myFriendFragment, true, null);
        } else if (viewId == R.id.ll_follow) {
            selectDatas.setShowSearch(false);
            selectDatas.setSearchStr(null);
            selectDatas.setSuperName(getString(R.string.address_title_special_follow));
            SpecialFollowFragment specialFollowFragment = new SpecialFollowFragment();
            specialFollowFragment.setSelectDatas(selectDatas);
            specialFollowFragment.setSelectInfo(new SelectInfo().setSelectTitle(getString(R.string.address_title_special_follow)));
            replaceFragment(specialFollowFragment, true, null);

        } else if (viewId == R.id.ll_label) {
            ContactsGLabelFragment labelFragment = ContactsGLabelFragment.newInstance();
            labelFragment.setSelectDatas(selectDatas);
            replaceFragment(labelFragment, true, null);
        } else if (viewId == R.id.irv_contacts_mobile) {
            isMobileFragment = true;
            ContactsGMobileFragment mobileFragment = ContactsGMobileFragment.newInstance();
            mobileFragment.setSelectDatas(selectDatas);
            mobileFragment.setSelectInfo(new SelectInfo().setSelectTitle(getString(R.string.invite_contacts)));
            replaceFragment(mobileFragment, true, null);
        } else if (viewId == R.id.select_ok) {
            // Confirm collects the picks and returns them; see getBackList.
            if (syncFinished) {
                getBackList();
            }
        } else if (viewId == R.id.nav_right_tv) {
            // When the left side shows Cancel, the right text acts as Back. Otherwise it cancels
            // the whole picker at once.
            if (getString(R.string.cancel).equals(navBar.getLeftTv().getText().toString())) {
                onBackPressed();
            } else {
                Util.hideInputMethod(this);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        } else if (viewId == R.id.select_btn || viewId == R.id.select_btn_1) {
            // Row select buttons store their list position in the view tag. The button is handled
            // only while a department page is on top and its adapter exists.
            Fragment fragment = Util.getTopFragment(this);
            if (fragment == null || !(fragment instanceof ContactsGDeptFragment))
                return;
            DeptAdapter adapter = ((ContactsGDeptFragment) fragment).getAdapter();
            if (adapter == null)
                return;
            DeptData item = adapter.getItem((Integer) v.getTag());
            if (!selectDatas.isNewSelect()) {
                // In the classic flow a department is toggled in both selectDatas and the chip
                // adapter. The cap counts the department's members; for example, 10 picked plus a
                // 15-member department against a max of 20 gives 25 and shows the toast.
                if (!selectContactsAdapter.constantsItem(String.valueOf(item.getId()))) {
                    //判断最大值
                    int newSelectNum = selectDatas.getSelectNum() + item.getMember_count();
                    if (newSelectNum > mMaxNum) {
                        showMaxNumToast();
                        return;
                    }
                    selectDatas.addSelectGroups(SelectGroupData.SelectCategory.SELECT_DEPT, item);
                    selectContactsAdapter.addItem(item);
                } else {
                    selectDatas.removeSelectGroups(SelectGroupData.SelectCategory.SELECT_DEPT, item);
                    selectContactsAdapter.removeItem(String.valueOf(item.getId()));
                }

            } else {

                // The new-select flow keeps departments only in selectDatas as new-select groups,
                // keyed by the id string, with member count and space id.
                if (selectDatas.contains(SelectGroupData.SelectCategory.SELECT_DEPT, item)) {
                    selectDatas.removeNewSelectGroup(SelectGroupData.SelectCategory.SELECT_DEPT, String.valueOf(item.getId()));

                } else {
                    //判断最大值
                    int newSelectNum = selectDatas.getSelectNum() + item.getMember_count();
                    if (newSelectNum > mMaxNum) {
                        showMaxNumToast();
                        return;
                    }
                    selectDatas.addNewSelectGroup(SelectGroupData.SelectCategory.SELECT_DEPT, String.valueOf(item.getId()), item.getMember_count(), 0, mSpaceId);
                }
            }
            adapter.notifyDataSetChanged();
            setSelectedNum();
        } else if (viewId == R.id.search_header_view) {// 点击搜索框
            openSearchFragment(true);
        } else if (viewId == R.id.irv_at_all) {//@全部
            // Dispatches the output user as it stands, then returns with a null data intent.
            selectManager.dispatchData(selectOutput.user, procressId, selectOutput.hasMore);
            returnResult(null);
        } else if (viewId == R.id.tv_externals_more) {
            ContactsFragment blanketFrag = ContactsFragment.newInstance();

            selectDatas.setSearchState(true);
            // Select type 23, with department names shown, reuses the blanket search list for the
            // external-contacts "more" link.
            selectDatas.setSelectType(23);
            selectDatas.setShowUserDeptName(true);
            blanketFrag.setSelectDatas(selectDatas);
            blanketFrag.setSpaceId(mSpaceId);
            replaceFragment(blanketFrag, true, null);
        } else if (viewId == R.id.tv_contacts_more) {
            if (mAction.equals(ACTION_USE_FEED_AT_DATA)) {
                FeedAtMemberFragment memberFragment = FeedAtMemberFragment.newInstance();
                // Feed-at "more" pages get only the current search string, not the shared
                // selection object.
                memberFragment.setSearchStr(selectDatas.getSearchStr());
                replaceFragment(memberFragment, true, null);
            } else {
                ContactsFragment blanketFrag2 = ContactsFragment.newInstance();

                selectDatas.setSearchState(true);
                selectDatas.setSelectType(12);
                selectDatas.setShowUserDeptName(true);
                blanketFrag2.setSelectDatas(selectDatas);
                blanketFrag2.setSpaceId(mSpaceId);
                replaceFragment(blanketFrag2, true, null);
            }
        } else if (viewId == R.id.tv_dept_more) {
            if (mAction.equals(ACTION_USE_FEED_AT_DATA)) {
                FeedAtDeptFragment deptFragment = FeedAtDeptFragment.newInstance();
                deptFragment.setSearchStr(selectDatas.getSearchStr());
                replaceFragment(deptFragment, true, null);
            } else {
                ContactsGDeptFragment deptFragment = ContactsGDeptFragment.newInstance();
                deptFragment.setSelectDatas(selectDatas);
                deptFragment.setSpaceId(mSpaceId);
                deptFragment.setUIType(1);
                replaceFragment(deptFragment, true, null);
            }
        } else if (viewId == R.id.tv_group_more) {

            ContactsGQunzuFragment qunzuFragment = ContactsGQunzuFragment.newInstance();
            qunzuFragment.setSelectDatas(selectDatas);
            qunzuFragment.setUIType(1);
            qunzuFragment.setSpaceId(mSpaceId);
            qunzuFragment.setSelectInfo(new SelectInfo().setSelectTitle(getString(R.string.address_title_my_team)));
            replaceFragment(qunzuFragment, true, null);

        } else if (viewId == R.id.tv_label_more) {
            ContactsGLabelFragment frag = ContactsGLabelFragment.newInstance();
            frag.setSelectDatas(selectDatas);
            replaceFragment(frag, true, null);
        } else if (viewId == R.id.sav_select_all) { // 全选
            // Only the count bar is refreshed here; the select-all change itself is made by the
            // page that owns that view.
            setSelectedNum();
        } else if (viewId == R.id.tv_disscussion_more) {//讨论组
            ContactsGDiscussionFragment contactsGDiscussionFragment = ContactsGDiscussionFragment.newInstance();
            contactsGDiscussionFragment.setSelectDatas(selectDatas);
            contactsGDiscussionFragment.setSelectInfo(new SelectInfo().setSelectTitle(getString(R.string.address_title_my_normal_group)));
            replaceFragment(contactsGDiscussionFragment, true, null);
        } else if (viewId == R.id.new_select_contact) {
            if (canDelete) {
                Intent intent = new Intent(this, ContactsDeleteActivity.class);
                // The holder receives the current selection and its map before the delete page
                // opens. onActivityResult reads the chosen deletions back from the same holder.
                SelectedContactsHolder.getInstance().loadSelection(selectDatas);
                SelectedContactsHolder.getInstance().setSwitches(selectDatas.getSelectMap());
                startActivityForResult(intent, REQUEST_CODE_CONTACT_DELETE);
            }
        } else if (viewId == R.id.tv_all_people) {
            // Tapping the all-people entry returns a single pseudo selection at once; see
            // selectAllPeople.
            selectAllPeople();
        }
    }

    /**
     * Departments and members use different hint strings, and both are formatted with mMaxNum.
     */
    private void showMaxNumToast() {
        String hintText = mSelectGroup == SelectGroupData.SelectCategory.SELECT_DEPT ? getString(R.string.contacts_dept_beyond_num) : getString(R.string.select_max_hint);
        ToastUtil.showToast(ContactsSelectActivity.this, String.format(hintText, mMaxNum));
    }

    /**
     * 搜索
     */
    private void openSearchFragment(boolean addToBackStack) {
        // The single-argument form only decides whether the search page is pushed onto the back
        // stack; auto-search stays off.
        openSearchFragment(addToBackStack, false);
    }

    private void openSearchFragment(boolean isFromActionSearch, boolean isAutoSearch) {
        ContactsSearchFragment searchFragment = ContactsSearchFragment.newInstance();
        searchFragment.setSelectDatas(selectDatas);
        searchFragment.setSpaceId(mSpaceId);

        // Talk pickers hide group results in search.
        if (StringUtil.equals(mAction, ACTION_TALK)) {
            searchFragment.setShowGroup(false);
        }
        // Auto-search is true only for ACTION_GLOBAL_SEARCH from init, where the page is also not
        // on the back stack.
        searchFragment.setAutoSearch(isAutoSearch);
        replaceFragment(searchFragment, isFromActionSearch, null);
    }

    /**
     * 打开我的多组
     */
    private void openMyTeam() {
        // Clearing the search string keeps a previous query from filtering the team list.
        selectDatas.setSearchStr("");
        ContactsGQunzuFragment qunzuFragment = ContactsGQunzuFragment.newInstance();
        qunzuFragment.setSelectDatas(selectDatas);
        qunzuFragment.setUIType(1);
        qunzuFragment.setSpaceId(mSpaceId);
        qunzuFragment.setSelectInfo(new SelectInfo().setSelectTitle(getString(R.string.address_title_my_team)));
        replaceFragment(qunzuFragment, true, null);

    }

    /**
     * 打开我的多组
     */
    private void openMyGroups() {
        selectDatas.setSearchStr("");
        ContactsInGroupTabFragment groupTabFragment = new ContactsInGroupTabFragment(new ContactsInGroupTabFragment.TabSelectListener() {
            @Override
            public void onSelected(int tabPostion) {
                if (navBar != null) {
                    navBar.selectTitleTabs(tabPostion, true);
                    navTabPostion = tabPostion;
                }
            }
        });
        groupTabFragment.setSelectDatas(selectDatas);
        groupTabFragment.setmSpaceId(mSpaceId);
        groupTabFragment.setSelectInfo(new SelectInfo().setSelectTitle(getString(R.string.address_title_my_group)));
        replaceFragment(groupTabFragment, true, null);
        // The tab highlight and its index are reset to 0 after the push, so a newly opened tab
        // page always starts on its first tab.
        navBar.selectTitleTabs(0, false);
        navTabPostion = 0;
    }

    /**
     * 打开关联企业
     */
    private void openExtlGroups() {
        // External contacts always open for the user's current space, not for mSpaceId.
        String currentQzName = UserInfoManager.getInstance().getQzName();
        int currentQzId = UserInfoManager.getInstance().getQzId();
        ExtrlFragment extrlFragment = new ExtrlFragment();
        extrlFragment.setSelectDatas(selectDatas);
        extrlFragment.setCurQzId(currentQzId);
        extrlFragment.setQzName(currentQzName);
        extrlFragment.setCurQzId(UserInfoManager.getInstance().getQzId());
        replaceFragment(extrlFragment, true, null);
    }


    /**
     * 打开我的所有组织
     */
    private void openMyAllGroup() {
        selectDatas.setSearchStr("");
        MyGroupTabFragment groupTabFragment = new MyGroupTabFragment(new MyGroupTabFragment.TabSelectListener() {
            @Override
            public void onSelected(int tabPostion) {
                if (navBar != null) {
                    navBar.selectTitleTabs(tabPostion, true);
                    navTabPostion = tabPostion;
                }
            }
        });
        groupTabFragment.setSelectDatas(selectDatas);
        groupTabFragment.setSelectInfo(new SelectInfo().setSelectTitle(getString(R.string.address_title_my_group)));
        replaceFragment(groupTabFragment, true, null);
        navBar.selectTitleTabs(0, false);

        navTabPostion = 0;

    }


    /**
     * 检查是否存在多空间
     */
    private void checkSpaceNum() {
        // A single cached space goes straight to its sub-department check, adopting its id only
        // when no space was chosen yet. Several spaces open the space list. An empty list or null
        // entry shows a toast.
        List<Quanzi> allQzList = QzCacheManager.getInstance().getAllQzList();
        if (allQzList != null && allQzList.size() > 0) {
            if (allQzList.size() == 1) {
                Quanzi space = allQzList.get(0);
                if (space == null) {
                    ToastUtil.showShortToast(this, R.string.no_space_info);
                    return;
                }
                if (mSpaceId <= 0) {
                    mSpaceId = space.getQzId();
                }
                ckeckSubDeptFlag(space.getQzId(), true);
            } else {
                openSpaceFragment();
            }
        } else {
            ToastUtil.showShortToast(this, R.string.no_space_info);
        }
    }

    /**
     * 检查子部门标识
     */
    private void ckeckSubDeptFlag(int qzId, boolean fromSpace) {
        // Shows a progress dialog during the request. A failed status still opens the flat member
        // list, hasSub of 1 opens the department tree, and any other value opens the flat list.
        // The fromSpace argument is passed as goRootOrg's addToStack, so the page is pushed only
        // when called from checkSpaceNum.
        ContactsManager.getInstance().checkSubDeptFlag(qzId, mFilterCondition, new IntExecCallback() {
            @Override
            public void onPreExecute() {
                showProgressDialog(R.string.loading_hardly);
            }

            @Override
            public void onResult(int statusCode, int hasSub) {
                dismissProgressDialog();
                if (!ResponseHelper.checkStatusCode(getApplicationContext(), statusCode, true)) {
                    goRootOrg(qzId, false, null, fromSpace, false);
                    return;
                }
                if (hasSub == 1) {
                    goRootOrg(qzId, true, null, fromSpace, false);
                } else {
                    goRootOrg(qzId, false, null, fromSpace, false);
                }
            }
        });
    }

    /**
     * 打开组织列表
     */
    private void openSpaceFragment() {
        // Uses the same three callbacks as the full picker in init, and pushes the list onto the
        // back stack.
        ContactsSpaceFragment spaceFragment = new ContactsSpaceFragment();
        spaceFragment.setSelectDatas(selectDatas);
        spaceFragment.setEventCallback(new ContactsSpaceFragment.EventCallback() {
            @Override
            public void onSpaceClick(OrgSpaceRespBean.ChildQzBean childQz) {
                if (childQz == null) {
                    return;
                }
                mSpaceId = childQz.getQzId();
                goRootOrg(childQz.getQzId(), childQz.isHaveSub(), null, true, true);
            }

            @Override
            public void onDeptClick(OrgSpaceRespBean.MyDeptBean myDept) {
                if (myDept == null) {
                    return;
                }
                goRootOrg(myDept != null ? myDept.getQzId() : 0, myDept.isHaveSub(), myDept, true, true);
            }

            @Override
            public void onExterlClick(int qzId, String qzName) {
                ExtrlFragment extrlFragment = new ExtrlFragment();
                extrlFragment.setSelectDatas(selectDatas);
                extrlFragment.setCurQzId(qzId);
                extrlFragment.setQzName(qzName);
                replaceFragment(extrlFragment, true, null);
            }
        });
        replaceFragment(spaceFragment, true, null);
    }


    /**
     * rootOrg
     */
    private void goRootOrg(int qzId, boolean hasSub, OrgSpaceRespBean.MyDeptBean myDept, boolean addToStack, boolean fromSpace) {

        // Without a department the tree starts from parent 0 and the member list uses group id
        // "0".
        int deptId = myDept != null ? myDept.getDeptId() : 0;
        if (hasSub) {
            // Switches the nav bar's left side to a button before the department tree is shown.
            navBar.setLeftMode(NavBar.LeftMode.BUTTON);
            ContactsGDeptFragment deptFragment = ContactsGDeptFragment.newInstance();
            selectDatas.setParentId(deptId);
            selectDatas.setDeptCallback(deptCallback);
            selectDatas.setShowAllMembers(false);
            selectDatas.setSearchStr(mSearchStr);
            selectDatas.setSelectCategory(mSelectGroup);
            deptFragment.setSelectDatas(selectDatas);
            deptFragment.setSpaceId(qzId);
            deptFragment.setIsFromSpace(fromSpace);
            // The tree counts as the picker's entry page only when the back stack is empty.
            deptFragment.setIsSelectEntry(FragmentUtil.getFragmentCount(getSupportFragmentManager()) > 0 ? false : true);
            replaceFragment(deptFragment, addToStack, null);

        } else {
            // This callback passes null to processNavClick, so a department page opened from one
            // of these breadcrumbs gets no department callback in selectDatas.
            ContactsFragment.ContactsEventCallback contactsEventCallback = new ContactsFragment.ContactsEventCallback() {
                @Override
                public void onBreadcrumbClick(DeptList3RespBean.DataBean.BreadcrumbBean breadcrumbBean) {
                    processNavClick(breadcrumbBean, null);
                }

                @Override
                public void onMyTeamClick() {
                    openMyTeam();
                }

                @Override
                public void onGlobalSearchClick() {
                    //默认返回需要回到通讯录模块
                    openSearchFragment(true);
                }

                @Override
                public void onMyGroupsClick() {
                    openMyGroups();
                }

                @Override
                public void onExternalContactClick() {
                    openExtlGroups();
                }
            };
            ContactsFragment contactsFragment = ContactsFragment.newInstance();
            selectDatas.setShowSearch(true);
            // An empty super name is used when entering a space root without a department.
            selectDatas.setSuperName(myDept != null ? myDept.getDeptName() : "");
            selectDatas.setSelectType(4);
            selectDatas.setGroupId(String.valueOf(deptId));
            selectDatas.setContactCallback(contactsEventCallback);
            selectDatas.setSearchStr(null);
            contactsFragment.setSelectDatas(selectDatas);
            contactsFragment.setSpaceId(qzId);
            contactsFragment.setIsEntry(true);
            replaceFragment(contactsFragment, addToStack, null);
        }
    }


    /**
     * Finish, return to invoker.
     */
    private void getBackList() {
        // Maps the selection source type to the type string used when group members are fetched.
        String type = ContactsManager.getInstance().getSelectTypeBySource(selectDatas.getSelectSourceType());
        List<SubjectData> members;
        MLog.i("ContactSelect", "ClickTime-->" + String.valueOf(System.currentTimeMillis()));
        // When initial picks can be deleted, every pick is returned; otherwise only picks made in
        // this session are returned.
        if (selectDatas.isSelectCanDel()) {
            members = selectDatas.getAllSelectDatas();
        } else {
            members = selectDatas.getNewSelectDatas();
        }
        // The new-select flow first converts the members to a SelectBean and dispatches it through
        // ContactSelectManager, then still runs doneAndBack for the intent result.
        if (newSelect) {
            selectOutput.user = selectOutput.parseSubToSelctUser(members);
            if (mScope == 2) {
                selectOutput.user.setSpaceId(mSpaceId);
            }
            // With no selected groups, hasMore is false and the dispatch is final. With groups,
            // hasMore is true, an async member fetch for those groups starts, and a DialogEvent
            // asks listeners to show a progress dialog.
            if (selectDatas.getNewSelectGroups().size() <= 0) {
                selectOutput.hasMore = false;
                selectManager.dispatchData(selectOutput.user, procressId, selectOutput.hasMore);
                doneAndBack(members);
            } else {
                selectOutput.hasMore = true;
                selectManager.dispatchData(selectOutput.user, procressId, selectOutput.hasMore);
                selectManager.asyncGetGroupMembers(type, procressId, selectDatas.getNewSelectGroups());
                doneAndBack(members);
                DialogEvent dialogEvent = new DialogEvent();
                dialogEvent.setProDialogShow(true);
                EventBus.getDefault().post(dialogEvent);
            }
        } else {
            doneAndBack(members);
        }
    }

    /**
     * 完成及返回
     */
    private void doneAndBack(List<SubjectData> members) {
        // Drops null entries and repeated ids, keeping the first occurrence. For example, ids [3,
        // 5, 3] become [3, 5]. Selected groups are then appended without this check.
        List<SubjectData> newMembers = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (int l = 0; l < members.size(); l++) {
            if (members.get(l) != null && !ids.contains(members.get(l).getId())) {
                ids.add(members.get(l).getId());
                newMembers.add(members.get(l));
            }
        }

        //        id 以逗号分隔
        StringBuilder subjectIdBuilder = new StringBuilder();
//        Json串 多个用数组保存
        ArrayList<String> subjectJsonList = new ArrayList<>();
        ids.clear();
        //继续添加部门
        newMembers.addAll(selectDatas.getSelectGroups());
//        请求用户手机号
        if (requestMobile(newMembers)) {
            return;
        }
        for (int i = 0; i < newMembers.size(); i++) {
            if (i != 0) {
                subjectIdBuilder.append(",");
            }
            SubjectData sub = newMembers.get(i);
            subjectIdBuilder.append(sub.getId());
            String json = sub.toString();
            //            Json数据装入集合里面去
            subjectJsonList.add(json);
        }

        //        装入Intent 并返回数据
        Intent data1 = new Intent();
        // Ids are joined with commas, for example "3,5". Each JSON string goes into "data2". Both
        // extras are omitted when there is nothing to put, but a RESULT_OK result is set in either
        // case.
        if (!TextUtils.isEmpty(subjectIdBuilder.toString())) {
            data1.putExtra("data", subjectIdBuilder.toString());
        }

        if (subjectJsonList.size() != 0) {
            data1.putStringArrayListExtra("data2", subjectJsonList);
        }
        returnResult(data1);
    }

    private void returnResult(Intent data) {
        // The space id is added only for scope 2 and a non-null intent. With mAutoFinish false,
        // the result is set and the activity stays open for the caller to decide.
        if (mScope == 2 && data != null) {
            data.putExtra("extra_space_id", mSpaceId);
        }
        setResult(Activity.RESULT_OK, data);
        if (mAutoFinish) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the shared default input is reset, so a later launch with no selector id does not
        // enter the new-select flow by mistake.
        if (inputData != null && "common_procresser".equals(procressId)) {
            inputData.newSelect = false;
        }
        DialogUtil.dismissDialog(this, mCustomDialog);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 请求手机号
     *
     * @param newMembers 用户列表
     * @return 是否已处理并返回结果
     */
    private boolean requestMobile(List<SubjectData> newMembers) {
        if (newMembers == null || newMembers.size() <= 0) return false;

        // 通话时必须有手机号
        if (!(mAction.equals(ACTION_DISCUSS) && mForDuDu) &&
                !mAction.equals(ACTION_TALK)) return false;
        //需要请求手机号的用户id
        StringBuilder moblieBuilder = new StringBuilder();
        List<UserData> newUsers = new ArrayList<>();
        for (int i = 0; i < newMembers.size(); i++) {
            SubjectData subject = newMembers.get(i);
            UserData user = null;
            if (subject instanceof UserData) {
                user = (UserData) subject;
            } else {
                // Non-user subjects are rebuilt as UserData from their JSON; one that fails to
                // parse is skipped.
                try {
                    user = UserData.newInstance(subject.toString());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            if (user == null) continue;

            // The muid list is built with a trailing comma, for example "12,34,", which is sent as
            // is.
            if (TextUtils.isEmpty(user.getMobile())) {  // 无手机号，请求手机号
                //将此人的id加入容器中
                moblieBuilder.append(user.getMuid());
                moblieBuilder.append(",");
            } else {  // 有手机号，不需要请求
                newUsers.add(user);
            }
        }

        if (!TextUtils.isEmpty(moblieBuilder.toString())) {//批量获取手机
            ContactsManager.getInstance().batchGetMemberInfos(moblieBuilder.toString(),//用户id
                    new ExecCallback<BaseListResBean<MemberInfoRespBean>>() {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public void onResult(int statusCode, BaseListResBean<MemberInfoRespBean> result) {

                            // On a failed status or response nothing is returned and the picker
                            // stays open.
                            if (!ResponseHelper.checkStatusAndResponse(ContactsSelectActivity.this, statusCode, result)) {
                                return;
                            }
                            List<MemberInfoRespBean> data = result.getData();
                            ArrayList<String> list = new ArrayList<>();
                            StringBuilder builder = new StringBuilder();
                            // Fetched users come first in the result, followed by users who
                            // already had a number. Both the id string and the JSON list keep that
                            // order.
                            for (int i = 0; i < data.size(); i++) {
                                MemberInfoRespBean bean = data.get(i);
                                if (bean != null) {
                                    UserData userData = new UserData();
                                    userData.setMuid(bean.getMemberId());
                                    userData.setMobilePhone(bean.getPhone());
                                    userData.setDeptId(bean.getDeptId());
                                    userData.setDeptName(bean.getDeptName());
                                    userData.setName(bean.getUserName());
                                    userData.setAvatars(bean.getAvatar());
                                    list.add(userData.toString());
                                    builder.append(userData.getMuid());
                                    builder.append(",");
                                }
                            }
                            for (int j = 0; j < newUsers.size(); j++) {
                                list.add(newUsers.get(j).toString());
                                builder.append(newUsers.get(j).getMuid());
                                builder.append(",");
                            }
                            Intent resultData = new Intent();
                            resultData.putExtra("data", builder.toString());
                            resultData.putStringArrayListExtra("data2", list);
                            returnResult(resultData);
                        }
                    });
        } else {//无需重新请求直接返回
            // Every user already had a mobile, so the result is built at once. Its id string also
            // ends with a comma.
            Intent dresult = new Intent();
            ArrayList<String> list = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < newUsers.size(); j++) {
                list.add(newUsers.get(j).toString());
                builder.append(newUsers.get(j).getMuid());
                builder.append(",");
            }
            dresult.putExtra("data", builder.toString());
            dresult.putStringArrayListExtra("data2", list);
            returnResult(dresult);
        }
        // True tells doneAndBack that the result is handled, or will be handled when the fetch
        // returns.
        return true;
    }

    /**
     * 返回结果
     *
     * @param id           ID
     * @param subjectJson  json
     * @param userIds      用户IDs
     * @param groupCategory 标签类型
     */
    private void doneAndBack(int id, String name, String subjectJson, ArrayList<String> userIds,
                             SelectGroupData.SelectCategory groupCategory, String avatar) {
        // An id of -1 is left out. The subject JSON is stored under both "data" and
        // EXTRA_RESULT_SELECT_DATA, and SELECT_INIT omits the type extra.
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        if (-1 != id) {
            resultIntent.putExtra(EXTRA_RESULT_SELECT_ID, id);
        }
        if (!TextUtils.isEmpty(avatar)) {
            resultIntent.putExtra(EXTRA_RESULT_SELECT_AVATAR, avatar);
        }
        if (!TextUtils.isEmpty(subjectJson)) {
            resultIntent.putExtra("data", subjectJson);
        }

        if (userIds != null && userIds.size() != 0) {
            resultIntent.putStringArrayListExtra("data2", userIds);
        }
        if (!TextUtils.isEmpty(name)) {
            resultIntent.putExtra(EXTRA_RESULT_SELECT_NAME, name);
        }
        if (!TextUtils.isEmpty(subjectJson)) {
            resultIntent.putExtra(EXTRA_RESULT_SELECT_DATA, subjectJson);
        }

        if (SelectGroupData.SelectCategory.SELECT_INIT != groupCategory) {
            resultIntent.putExtra(EXTRA_RESULT_SELECT_TYPE, groupCategory.getIntValue());
        }
        returnResult(resultIntent);
    }

    /**
     * String-id variant used by the share paths. Empty strings and SELECT_INIT are left out of the
     * intent in the same way.
     */
    private void doneAndBack(String id, String name, String json, SelectGroupData.SelectCategory category) {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        if (!TextUtils.isEmpty(id)) {
            resultIntent.putExtra(EXTRA_RESULT_SELECT_ID, id);
        }
        if (!TextUtils.isEmpty(name)) {
            resultIntent.putExtra(EXTRA_RESULT_SELECT_NAME, name);
        }
        if (!TextUtils.isEmpty(json)) {
            resultIntent.putExtra(EXTRA_RESULT_SELECT_DATA, json);
        }
        if (SelectGroupData.SelectCategory.SELECT_INIT != category) {
            resultIntent.putExtra(EXTRA_RESULT_SELECT_TYPE, category.getIntValue());
        }
        returnResult(resultIntent);
    }

    /**
     * Back is handled like the nav back button, including restoring the Cancel text, and the key
     * is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                setLeftCancel();
                return true;
        }
        return super.onKeyDown(keyCode, e);
    }

    /**
     * Dispatches on the class of the clicked item. Users are toggled or returned. Departments,
     * groups, chats, labels, follows, in-groups and external categories either open a member list
     * or return a result, depending on the action.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object item = adapterView.getAdapter().getItem(position);
        // 选择用户
        if (item instanceof UserData) {
            selectItem(adapterView, view, position);

        } else if (item instanceof ISelectUser && mAction.equals(ACTION_USE_FEED_AT_DATA)) {
            // Feed-at mode returns the tapped user at once and finishes, whatever mAutoFinish is.
            // The id is read both as an int and through parseInt with 0 as the default.
            ArrayList<String> iDs = new ArrayList<>();
            Intent i = new Intent();
            UserData userData = new UserData();
            ISelectUser selectUser = (ISelectUser) item;
            userData.setMuid(Integer.valueOf(selectUser.getId()));
            userData.setName(selectUser.getName());
            userData.setAvatars(selectUser.getAvatar());
            iDs.add(selectUser.toString());
            i.putExtra("data", selectUser.toString());
            i.putExtra(EXTRA_RESULT_SELECT_NAME, selectUser.getName());
            i.putStringArrayListExtra("data2", iDs);
            i.putExtra(EXTRA_RESULT_SELECT_ID, StringUtil.parseInt(selectUser.getId(), 0));
            setResult(Activity.RESULT_OK, i);
            finish();
        } else if (item instanceof DeptData || item instanceof DeptBean) {   // 选择部门
            DeptData dept;
            if (item instanceof DeptBean) {
                // DeptBean rows are converted so both row types take the same path.
                dept = DeptBean.toDeptData((DeptBean) item);
            } else {
                dept = (DeptData) item;
            }
            // Unless sub-group selection is on, a department already picked in this session or
            // initially cannot be opened.
            if (!selectDatas.isSelectSubGroup()) {
                if (selectDatas.contains(SelectGroupData.SelectCategory.SELECT_DEPT, dept) ||
                        selectDatas.oldContains(SelectGroupData.SelectCategory.SELECT_DEPT, dept)) {
                    return;
                }
            }
            // A department with children opens its subtree, except type 1, which is handled as a
            // selectable item. In SELECT_DEPT mode a department without children does nothing
            // here.
            if (dept.hasSub() && dept.getType() != 1) { // 有子部门
                ContactsGDeptFragment frag = new ContactsGDeptFragment();
                selectDatas.setParentId(dept.getId());
                selectDatas.setShowAllMembers(false);
                selectDatas.setSearchStr(null);
                selectDatas.setSuperName(dept.getDeptShortName());
                frag.setSelectDatas(selectDatas);
                frag.setSpaceId(dept.getQzId());
                frag.setDeptType(mDeptType);
                replaceFragment(frag, true, null);
            } else if (!(mSelectGroup == SelectGroupData.SelectCategory.SELECT_DEPT)) {// 选择成员
                if (dept.getType() == 1) { // 虚拟部门，可选择部门本身
                    selectItem(adapterView, view, position);

                } else {   // 实部门
                    ContactsFragment.ContactsEventCallback contactsEventCallback = new ContactsFragment.ContactsEventCallback() {
                        @Override
                        public void onBreadcrumbClick(DeptList3RespBean.DataBean.BreadcrumbBean breadcrumbBean) {
                            processNavClick(breadcrumbBean, null);
                        }

                        @Override
                        public void onMyTeamClick() {
                            openMyTeam();
                        }

                        @Override
                        public void onGlobalSearchClick() {
                            //默认返回需要回到通讯录模块
                            openSearchFragment(true);
                        }

                        @Override
                        public void onMyGroupsClick() {
                            openMyGroups();
                        }

                        @Override
                        public void onExternalContactClick() {
                            openExtlGroups();
                        }
                    };
                    ContactsFragment fragment = ContactsFragment.newInstance();
                    selectDatas.setShowSearch(true);
                    selectDatas.setGroupCount(dept.getMember_count());
                    selectDatas.setSuperName(dept.getDeptShortName());
                    selectDatas.setSelectType(4);
                    selectDatas.setGroupId(String.valueOf(dept.getId()));
                    selectDatas.setContactCallback(contactsEventCallback);
                    selectDatas.setSearchStr(null);
                    fragment.setSelectDatas(selectDatas);
                    fragment.setSpaceId(mSpaceId);
                    replaceFragment(fragment, true, null);
                }
            }
        } else if (item instanceof QunzuData) { // 选择组
            QunzuData group = (QunzuData) item;
            // Share returns the group directly. The red-package picker returns type 1 and the id
            // as a string. Any other action opens the group's member list with select type 1.
            if (ACTION_SHARE.equals(mAction)) {
                if (selectOutput != null) {
                    selectOutput.user = new SelectBean();
                    selectOutput.user.setGroupType(MGroupType.TYPE_GROUP);
                    selectOutput.user.setId(String.valueOf(group.getId()));
                    selectOutput.user.setTotal(group.getCount());
                    selectOutput.user.setAvatar(group.getGroupLogo());
                    selectOutput.user.setName(group.getName());
                    selectOutput.user.setSpaceId(group.getQzID());
                }
                doneAndBack(null, group.getName(), group.toString(), SelectGroupData.SelectCategory.SELECT_QUNZU);
            } else if (ACTION_RED_PACKAGE.equals(mAction)) {
                Intent data = new Intent();
                data.putExtra(EXTRA_RESULT_SELECT_TYPE, 1);
                data.putExtra(EXTRA_RESULT_SELECT_ID, String.valueOf(group.getId()));
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                ContactsFragment fragment = ContactsFragment.newInstance();
                selectDatas.setSelectType(1);
                selectDatas.setGroupId(String.valueOf(group.getId()));
                selectDatas.setShowSearch(true);
                selectDatas.setSearchStr(null);
                selectDatas.setSuperName(group.getName());
                selectDatas.setGroupCount(group.getCount());
                fragment.setSelectDatas(selectDatas);
                fragment.setSpaceId(group.getQzID());
                fragment.setSelectInfo(new SelectInfo().setSelectTitle(group.getName()));
                replaceFragment(fragment, true, null);
            }

        } else if (item instanceof YYChatGroup) { // 选择群
            // For chat groups, share returns the group's Gson JSON and the red-package picker
            // opens a confirm dialog. Otherwise the member list opens with select type 2 and the
            // discussion id.
            if (ACTION_SHARE.equals(mAction)) {
                YYChatGroup discussion = (YYChatGroup) item;
                if (selectOutput != null) {
                    selectOutput.user = new SelectBean();
                    selectOutput.user.setGroupType(MGroupType.TYPE_DISS);
                    selectOutput.user.setId(discussion.getId());
                    selectOutput.user.setTotal(discussion.getMemberCount());
                    selectOutput.user.setAvatar(discussion.getAvatar());
                    selectOutput.user.setName(discussion.getName());
                }
                doneAndBack(null, discussion.getName(), GsonUtils.toJson(discussion),
                        SelectGroupData.SelectCategory.SELECT_DISCUSSION);
            } else if (ACTION_RED_PACKAGE.equals(mAction)) {
                ContactsAdditionalUI.getInstance().showConfimDialog(this, item, view);
            } else {
                ContactsFragment fragment = ContactsFragment.newInstance();
                selectDatas.setSelectType(2);
                YYChatGroup discussion = (YYChatGroup) item;
                selectDatas.setDiscussId(discussion.getId());
                selectDatas.setShowSearch(true);
                selectDatas.setSearchStr(null);
                fragment.setSelectDatas(selectDatas);
                fragment.setSpaceId(mSpaceId);
                fragment.setSelectInfo(new SelectInfo().setSelectTitle(discussion.getChatGroupName()));
                replaceFragment(fragment, true, null);
            }

        } else if (item instanceof LabelData) {
            ContactsFragment fragment = ContactsFragment.newInstance();
            // Labels open their tagged members with select type 11; the group id holds the tag id.
            selectDatas.setSelectType(11);
            LabelData label = (LabelData) item;
            selectDatas.setGroupId(String.valueOf(label.getTag_id()));
            selectDatas.setShowSearch(true);
            selectDatas.setSearchStr(null);
            selectDatas.setSuperName(label.getName());
            fragment.setSelectDatas(selectDatas);
            fragment.setSpaceId(mSpaceId);
            replaceFragment(fragment, true, null);
        } else if (item instanceof FollowData) {
            ContactsFragment fragment = ContactsFragment.newInstance();
            // Follow entries open with select type 3, keyed by the follow id.
            selectDatas.setSelectType(3);
            FollowData followData = (FollowData) item;
            selectDatas.setGroupId(String.valueOf(followData.getId()));
            selectDatas.setShowSearch(true);
            selectDatas.setSearchStr(null);
            fragment.setSelectDatas(selectDatas);
            fragment.setSpaceId(mSpaceId);
            replaceFragment(fragment, true, null);
        } else if (item instanceof InGroupData) {//多组或群
            // An in-group that is already picked as a whole cannot be opened. Type 1 opens with
            // select type 19 and every other type with 20.
            if (selectDatas.isInGroupItemSelected(((InGroupData) item).getId())) {
                return;
            }
            ContactsFragment fragment = ContactsFragment.newInstance();
            if (((InGroupData) item).getType() == 1) {
                selectDatas.setSelectType(19);
            } else {
                selectDatas.setSelectType(20);
            }
            InGroupData followData = (InGroupData) item;
            selectDatas.setGroupId(String.valueOf(followData.getId()));
            selectDatas.setShowSearch(true);
            selectDatas.setSearchStr(null);
            selectDatas.setSuperName(followData.getTeamName());
            selectDatas.setGroupCount(followData.getNum());
            fragment.setSelectDatas(selectDatas);
            fragment.setSpaceId(followData.getQzId());
            fragment.setSelectInfo(new SelectInfo().setSelectTitle(followData.getTeamName()));
            replaceFragment(fragment, true, null);
        } else if (item instanceof CategoryBean) {//关联企业
            // External categories already picked whole are not opened. Member count and space id
            // arrive as strings and are parsed with Integer.valueOf.
            if (selectDatas.isExtlGroupItemSelected(((CategoryBean) item).getCatId())) {
                return;
            }
            ContactsFragment fragment = ContactsFragment.newInstance();
            selectDatas.setSelectType(22);
            CategoryBean followData = (CategoryBean) item;
            selectDatas.setGroupId(String.valueOf(followData.getCatId()));
            selectDatas.setShowSearch(true);
            selectDatas.setSearchStr(null);
            selectDatas.setSuperName(followData.getCateName());
            selectDatas.setGroupCount(Integer.valueOf(followData.getMemberCount()));
            fragment.setSelectDatas(selectDatas);
            fragment.setSpaceId(Integer.valueOf(followData.getQzId()));
            fragment.setSelectInfo(new SelectInfo().setSelectTitle(followData.getCateName()));
            fragment.setExtraUserType(followData.getUserType());
            fragment.setExtraCatId(followData.getCatId());
            replaceFragment(fragment, true, null);
        }
    }

    /**
     * 选择
     */
    private void selectItem(AdapterView<?> adapterView, View view, int position) {
        Object item = adapterView.getAdapter().getItem(position);
        SubjectData data = (SubjectData) item;

        if (data == null) {
            return;
        }
        int id = data.getId();
        // 自定义用户(-1)，直接返回
        if (id < 0 && !data.getName().contains("@")) {
            return;
        }

        // 用户电话被隐藏（一般为外部用户）
        if (data.isMobileHidden() && (ACTION_TALK.equals(mAction) || mForDuDu)
                && !isMobileFragment) {
            ToastUtil.showToast(this, data.getName() + getString(R.string.refuse_answer));
            return;
        }

        // 选择人员的时候不允许选择自己
        if (mAction != null && mAction.equals(ACTION_TALK) &&
                (id == UserInfoManager.getInstance().getMuserId() || data.getMobile().equals(UserInfoManager.getInstance().getUserInfo().getMobilePhone()))) {
            return;
        }

        if ((mModel & MODEL_MULTI_SELECT) != 0) { // 多选模式下
            // The chip key is the name for negative-id entries and the id otherwise; for example,
            // id 42 gives "42".
            String itemTag = String.valueOf(id < 0 ? data.getName() : id);

            // A selected, deletable item is removed. An unselected one is added if both the chip
            // count and the selected count stay within mMaxNum. A selected but locked item leaves
            // everything unchanged.
            if (selectDatas.isItemSelect(itemTag) && selectDatas.isItemCanDel(itemTag)) {
                selectContactsAdapter.removeItem(itemTag);

            } else if (!selectDatas.isItemSelect(itemTag)) {
                if (selectContactsAdapter.getData().size() + 1 > mMaxNum || selectDatas.getSelectNum() + 1 > mMaxNum) {
                    showMaxNumToast();
                    return;
                }

                selectContactsAdapter.addItem(data);
            } else {
                return;
            }

            // After the chip change, the list row's own mark is updated through the matching
            // adapter.
            if (data instanceof DeptData) {
                selectDept(adapterView, view, (DeptData) data);
            } else {
                selectContact(adapterView, view, data);
            }
            setSelectedNum();

        } else { // 单选模式
            // Single select returns at once. The yht user id is read by re-parsing the item's JSON
            // as UserData and stays null if that fails. The user is dispatched through the manager
            // and the result is built with the first avatar entry.
            String subjectId = null;
            try {
                subjectId = UserData.newInstance(data.toString()).getYhtUserId();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ArrayList<String> IDs = new ArrayList<>();
            IDs.add(data.toString());
            SimpleSelectUser user = new SimpleSelectUser();
            user.setId(String.valueOf(data.getId()));
            user.setName(data.getName());
            user.setAvatar(data.getAvatar());
            user.setYhtUserId(subjectId);
            user.setActivity(this);
            user.setMobile(data.getMobile());
            selectManager.dispatchData(user, procressId, false);
            doneAndBack(id, data.getName(), data.toString(), IDs, SelectGroupData.SelectCategory.SELECT_CONTACT, data.getAvatars()[0]);
        }
    }

    /**
     * 选择部门
     */
    private void selectDept(AdapterView<?> adapterView, View view, DeptData DeptData) {
        // Assumes the department list has header views, so its adapter is a HeaderViewListAdapter
        // wrapping a DeptAdapter.
        HeaderViewListAdapter wrapAdapter = (HeaderViewListAdapter) adapterView.getAdapter();
        ((DeptAdapter) wrapAdapter.getWrappedAdapter()).selectItem(DeptData, view, mSpaceId);
    }

    /**
     * 选择用户
     */
    private void selectContact(AdapterView<?> adapterView, View view, SubjectData data) {
        if (adapterView.getAdapter() instanceof ContactsSelectableAdapter) {
            mAdapter = (ContactsSelectableAdapter) adapterView.getAdapter();
        } else {
            HeaderViewListAdapter wrapAdapter = (HeaderViewListAdapter) adapterView.getAdapter();
            mAdapter = (ContactsSelectableAdapter) wrapAdapter.getWrappedAdapter();
        }

        mAdapter.selectItem(data, view);
    }

    /**
     * 设置已选数量
     */
    private void setSelectedNum() {
        int num = selectDatas.getSelectNum();
        boolean isDept = mSelectGroup == SelectGroupData.SelectCategory.SELECT_DEPT;
        StringBuilder selectionText = new StringBuilder().append(getString(R.string.selected)).append(getString(isDept ? R.string.contacts_dept_count : R.string.contacts_user_count, num));

        int groupNum = selectDatas.getSelectGroupNum();
        if (groupNum > 0) {
            newSelectDept.setVisibility(View.VISIBLE);
            newSelectDept.setText(getString(R.string.contacts_dept_select, groupNum));
        } else {
            newSelectDept.setVisibility(View.GONE);
        }

        newSelectNum.setText(selectionText.toString());
        String okButtonText;
        if (mMaxNum == Integer.MAX_VALUE) {
            okButtonText = getString(R.string.select_ok, String.valueOf(num));
        }else{
            int num2 = mMaxNum - num;
            if (num2 < 0) {
                ToastUtil.showShortToast(ContactsSelectActivity.this, isDept ? getString(R.string.contacts_dept_beyond_num) : getString(R.string.contacts_beyond_num, mMaxNum));
                return;
            }
            okButtonText = getString(R.string.select_ok, num + "/" + mMaxNum);
        }

        btnSelectOk.setText(okButtonText);
    }

    /**
     * 初始化已选择联系人
     */
    public void initSelect() {
        selectContactsAdapter.addData(selectDatas.getInitSelectDatas());
        selectContactsAdapter.addData(selectDatas.getNewSelectDatas());
        setSelectedNum();
    }

    /**
     * Toggles a group pick. Single-select departments replace any earlier pick and return at once
     * through getBackList. ACTION_DEPT caps the number of groups, other classic actions cap the
     * member total, and the new-select flow caps members and group count. The row icon is then
     * redrawn.
     */
    @Override
    public void onSelectGroup(SelectGroupData.SelectCategory type, SubjectData data, ImageView img) {

        if (!selectDatas.isNewSelect()) {
            if (mSingleSelectDept) {
                if (!selectContactsAdapter.constantsItem(String.valueOf(data.getId()))) {
                    // A non-empty chip list means another department is already picked, so it is
                    // cleared first to keep a single pick.
                    if (selectContactsAdapter.getCount() > 0) { // 单选
                        selectDatas.clearSelectGroups(type);
                        selectContactsAdapter.clear();
                    }
                    selectDatas.addSelectGroups(type, data);
                    selectContactsAdapter.addItem(data);
                } else {
                    selectDatas.removeSelectGroups(type, data);
                    selectContactsAdapter.removeItem(String.valueOf(data.getId()));
                }
                getBackList();
            } else {
                if (mAction.equals(ACTION_DEPT)) {
                    if (selectContactsAdapter.constantsItem(String.valueOf(data.getId()))) {
                        selectDatas.removeSelectGroups(type, data);
                        selectContactsAdapter.removeItem(String.valueOf(data.getId()));
                    } else {
                        // Here mMaxNum limits departments, not members. For example, with a max of
                        // 3 and 3 departments picked, a fourth shows the toast.
                        if (selectDatas.getSelectGroups().size() >= mMaxNum) {
                            showMaxNumToast();
                            return;
                        }
                        selectDatas.addSelectGroups(type, data);
                        selectContactsAdapter.addItem(data);
                    }
                } else {

                    if (!selectContactsAdapter.constantsItem(String.valueOf(data.getId()))) {
                        //判断最大值
                        int newSelectNum = selectDatas.getSelectNum() + data.getMember_count();
                        if (newSelectNum > mMaxNum) {
                            showMaxNumToast();
                            return;
                        }
                        selectDatas.addSelectGroups(type, data);
                        selectContactsAdapter.addItem(data);
                    } else {
                        selectDatas.removeSelectGroups(type, data);
                        selectContactsAdapter.removeItem(String.valueOf(data.getId()));
                    }
                }
            }

        } else {
            if (selectDatas.contains(type, data)) {
                selectDatas.removeNewSelectGroup(type, String.valueOf(data.getId()));
            } else {
                //判断最大值
                int newSelectNum = selectDatas.getSelectNum() + data.getMember_count();
                if (newSelectNum > mMaxNum) {
                    showMaxNumToast();
                    return;
                }

                if (selectDatas.getSelectGroupCount() >= maxGroupNum) {
                    ToastUtil.showToast(this, getString(R.string.contacts_dept_beyond_num));
                    return;
                } else {
                    // A department carries its own space id, which replaces mSpaceId when it is
                    // positive.
                    int spaceId = mSpaceId;
                    if (data instanceof DeptData) {
                        DeptData deptData = (DeptData) data;
                        if (deptData.getQzId() > 0) {
                            spaceId = deptData.getQzId();
                        }
                    }
                    selectDatas.addNewSelectGroup(type, String.valueOf(data.getId()), data.getMember_count(), 0, spaceId, data.getName());
                }
            }
        }
        DarkModeUtil.setNotForceDarkAllowed(img);
        String id = String.valueOf(data.getId());
        // 多选
        if (selectDatas != null && selectDatas.isMultiSelect()) {
            if (selectDatas != null && selectDatas.isItemSelect(type, id)) {
                if (selectDatas.isItemCanDel(type, id)) {
                    img.setImageResource(R.drawable.icon_selected);
                } else {
                    img.setImageResource(R.drawable.icon_gray_selected);
                }
            } else {
                img.setImageResource(R.drawable.icon_wait_select);
            }
        } else {
            // 选择部门
            if (selectDatas.getSelectCategory() == SelectGroupData.SelectCategory.SELECT_DEPT) {
                if (selectDatas != null && selectDatas.isItemSelect(type, id)) {
                    img.setImageResource(R.drawable.icon_checked);
                } else {
                    img.setImageResource(R.drawable.icon_check_normal);
                }
            }
        }

        setSelectedNum();

    }

    @Override
    public void onSelectInGroup(InGroupData data, ImageView img) {
        SelectGroupData.SelectCategory type;
        int groupType = data.getType();
        if (groupType == 1) { // 多组
            type = SelectGroupData.SelectCategory.SELECT_PERSONAL;
        } else { // 群
            type = SelectGroupData.SelectCategory.SELECT_PUBLIC;
        }
        if (selectDatas.isInGroupItemSelected(data.getId())) {
            selectDatas.removeInGroup(data.getId());
            selectDatas.removeNewSelectGroup(type, data.getId());
        } else {
            int newSelectNum = selectDatas.getSelectNum() + data.getNum();
            if (newSelectNum > mMaxNum) {
                showMaxNumToast();
                return;
            }
            selectDatas.addInGroups(data);
            selectDatas.addNewSelectGroup(type, data.getId(), data.getNum(), 0, mSpaceId, data.getTeamName());
        }
        // 多选
        if (selectDatas != null && selectDatas.isMultiSelect()) {
            DarkModeUtil.setNotForceDarkAllowed(img);
            if (selectDatas != null && selectDatas.isInGroupItemSelected(data.getId())) {
                img.setImageResource(R.drawable.icon_selected);
            } else {
                img.setImageResource(R.drawable.icon_wait_select);
            }
        }

        setSelectedNum();
    }

    @Override
    public void onSelectExtlGroup(CategoryBean data, ImageView img) {

        SelectGroupData.SelectCategory type = SelectGroupData.SelectCategory.SELECT_EXTERNAL;
        if (selectDatas.isExtlGroupItemSelected(data.getCatId())) {
            selectDatas.removeExtlGroup(data.getCatId());
            selectDatas.removeNewSelectGroup(type, data.getCatId());
        } else {
            int newSelectNum = selectDatas.getSelectNum() + Integer.valueOf(data.getMemberCount());
            if (newSelectNum > mMaxNum) {
                showMaxNumToast();
                return;
            }
            selectDatas.addExtlGroups(data);
            selectDatas.addNewSelectGroup(type, data.getCatId(), Integer.valueOf(data.getMemberCount()), 0, Integer.valueOf(data.getQzId()), data.getCateName());
        }
        // 多选
        if (selectDatas != null && selectDatas.isMultiSelect()) {
            DarkModeUtil.setNotForceDarkAllowed(img);
            if (selectDatas != null && selectDatas.isExtlGroupItemSelected(data.getCatId())) {
                img.setImageResource(R.drawable.icon_selected);
            } else {
                img.setImageResource(R.drawable.icon_wait_select);
            }
        }

        setSelectedNum();
    }


    /**
     * 切换组织PopupWindow
     */
    public void switchQzListPopup(View parent) {
        if (mSwithQzPopupWindow == null) {
            mQzListView = new QzListView(this, this);
            mQzListView.setOnItemClickListener(new QzListView.OnQzItemClickListener() {
                @Override
                public void onItemClick(Quanzi space) {
                    if (mSwithQzPopupWindow != null && mSwithQzPopupWindow.isShowing()) {
                        mSwithQzPopupWindow.dismiss();
                    }

                    if (space == null) {
                        return;
                    }
                    if (selectDatas.getSelectNum() - (selectDatas.getInitSelectDatas() == null ? 0 : selectDatas.getInitSelectDatas().size()) > 0) {
                        alertSwitchSpace(space);
                    } else {
                        FragmentUtil.popAllFragment(getSupportFragmentManager());
                        mQzListView.setDefaultQzId(space.getQzId());
                        onSelectSpace(space);
                    }
                }
            });
            if (mSpaceId > 0) {
                mQzListView.setDefaultQzId(mSpaceId);
            }
            // Full-size popup created without focus. The dismiss listener flips the title arrow
            // back to its down state.
            mSwithQzPopupWindow = new PopupWindow(mQzListView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false);
            mSwithQzPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (navBar != null) {
                        navBar.setTitleImage(R.drawable.icon_dropdown);
                    }
                }
            });
        }

        // Each title tap toggles the popup and flips the arrow icon.
        if (mSwithQzPopupWindow.isShowing()) {
            mSwithQzPopupWindow.dismiss();
        } else {
            if (navBar != null) {
                navBar.setTitleImage(R.drawable.icon_dropup);
            }
            PopupWindowUtil.showBelow(parent, mSwithQzPopupWindow);
        }
    }

    /**
     * 切换组织提示
     *
     * @param space 组织
     */
    private void alertSwitchSpace(final Quanzi space) {
        // Confirming the switch clears every pick and refreshes the count before popping all
        // fragments and loading the chosen space.
        DialogUtil.dismissDialog(this, mCustomDialog);
        mCustomDialog = DialogUtil.showCustomDialog(this, "", getString(R.string.switch_space_alert), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                selectDatas.resetSelectData();
                setSelectedNum();
                FragmentUtil.popAllFragment(getSupportFragmentManager());
                mQzListView.setDefaultQzId(space.getQzId());
                onSelectSpace(space);
            }
        }, true);
        mCustomDialog.show();
    }


    /**
     * 设置标题
     */
    private void showTitle() {
        // Title precedence: an external page shows a two-part title; otherwise the top fragment's
        // select title is used, then the space name for scope 2, then the caller's title or the
        // default select-contact text.
        Fragment fragment = FragmentUtil.getTopFragment(getSupportFragmentManager());
        String selectTitle = null;
        if (fragment != null && fragment instanceof ISelectInfo) {
            SelectInfo selectInfo = ((ISelectInfo) fragment).getSelectInfo();
            if (selectInfo != null) {
                selectTitle = selectInfo.getSelectTitle();
            }
        }

        if (fragment instanceof ExtrlFragment) {
            ExtrlFragment extrlFragment = (ExtrlFragment) fragment;
            navBar.setTwoTitle(getString(R.string.contacts_external_contact), extrlFragment.getQzName());
        } else if(!TextUtils.isEmpty(selectTitle)){
            navBar.setTitle(selectTitle);
            processTitleIndicator();
        } else if (mScope == 2) {
            navBar.setTitle(QzCacheManager.getInstance().getQzName(mSpaceId));
            navBar.showTitleIndicator();
        } else {
            if (TextUtils.isEmpty(navTitle)) {
                navBar.setTitle(R.string.select_contact);
            } else {
                navBar.setTitle(navTitle);
            }
        }
    }

    /**
     * Fragment titles replace the space switcher arrow in scope 2.
     */
    private void processTitleIndicator() {
        if (mScope == 2) {
            navBar.hideTitleIndicator();
        }
    }

    /**
     * Callback interface that receives the selection after deletions; it is not implemented in
     * this class.
     */
    public interface DeleteListener {
        void onDeleteListener(ContactsSelectDatas datas);
    }

    /**
     * Any CloseContactsSelectEvent finishes the picker without setting a new result.
     */
    public void onEventMainThread(CloseContactsSelectEvent closeContactsSelectEvent) {
        finish();
    }

    @Override
    public void updateNavTitle(String str) {
        navBar.setTitle(str);
    }


    @Override
    public NavBar getNavBar() {
        return navBar;
    }

    /**
     * 全员可见
     */
    private void selectAllPeople() {
        SelectBean selectBean = new SelectBean();
        selectBean.setId("0");
        selectBean.setName(ESNBaseApplication.getContext().getString(R.string.all_people));
        ArrayList<String> IDs = new ArrayList<>();
        Intent i = new Intent();
        UserData userData = new UserData();
        userData.setMuid(Integer.valueOf(selectBean.getId()));
        userData.setName(selectBean.getName());
        userData.setAvatars(selectBean.getAvatar());
        IDs.add(selectBean.toString());
        i.putExtra("data", selectBean.toString());
        i.putExtra(EXTRA_RESULT_SELECT_NAME, selectBean.getName());
        i.putStringArrayListExtra("data2", IDs);
        i.putExtra(EXTRA_RESULT_SELECT_ID, StringUtil.parseInt(selectBean.getId(), 0));
        setResult(Activity.RESULT_OK, i);
        finish();
    }
}
