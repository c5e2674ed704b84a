/*
 * Hosts one of several contact lists (groups, discussions, labels, phone contacts, follows,
 * departments, subscription accounts, spaces, external contacts or rooms) in a single fragment
 * container. The list is chosen from the intent's type and, for type 12, from a secondary group
 * type. init reads the intent extras into fields and into a shared ContactsSelectDatas, sets up
 * the NavBar for that type and swaps in the fragment. Item clicks, nav-bar clicks and activity
 * results then branch on the same type and on mModel: browse opens detail screens, while select
 * returns the clicked item and finishes. Network calls go through MAsyncTask and come back in
 * onPostExecute, and EventBus events drive the progress dialog, the title tabs and a full re-init
 * on refresh.
 */
package com.selrivo.youpu.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.GroupActivity;
import com.selrivo.youpu.contacts.invite.InviteActivity;
import com.selrivo.youpu.contacts.mygroup.MyGroupTabFragment;
import com.selrivo.youpu.contacts.util.ContactsClickListenerUtil;
import com.selrivo.youpu.contacts.vo.CategoryBean;
import com.selrivo.youpu.contacts.vo.ContactRefreshEvent;
import com.selrivo.youpu.contacts.vo.DeptList3RespBean;
import com.selrivo.youpu.contacts.vo.OrgSpaceRespBean;
import com.selrivo.youpu.user.UserInfoActivity;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.DeptData;
import com.galnovex.chaoke.base.esn.data.DiscussionGData;
import com.galnovex.chaoke.base.esn.data.FollowData;
import com.galnovex.chaoke.base.esn.data.ISelectGroup;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.data.SubjectData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.events.DialogEvent;
import com.galnovex.chaoke.base.esn.events.NavTabClickEvent;
import com.galnovex.chaoke.base.esn.events.NavTabSelectEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactSelectInput;
import com.galnovex.chaoke.base.esn.manager.ContactSelectManager;
import com.galnovex.chaoke.base.esn.manager.ISelectFilter;
import com.galnovex.chaoke.base.esn.manager.ISelectProcesser;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.SelectWatcher;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.model.TabDataImpl;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.quickaction.ActionItem;
import com.galnovex.chaoke.base.esn.view.quickaction.QuickAction;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.LabelData;
import com.galnovex.sns.im.entity.IGroupCreateSelect;
import com.galnovex.sns.im.entity.YYChatGroup;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsGroupActivity extends MFragmentActivity2
		implements AdapterView.OnItemClickListener {

	private static final String TAG = ContactsGroupActivity.class.getSimpleName();

	/**
	 * Request codes tag startActivityForResult calls so onActivityResult can tell the returns
	 * apart. NEW_CHAT comes from the default branch of the right icon button and leads to the
	 * discussion-group API call.
	 */
	private final int REQUEST_CODE_NEW_CHAT = 3;
	public static final int REQUEST_CODE_PUB_INFO = 16;

	private final int REQUEST_CODE_SELECT_FOLLOW = 4;
	private final int REQUEST_CODE_CREATE_FOLLOW_GROUP = 5;
	private static final int REQUEST_CODE_CREATE_GROUP = 6;
	public static final int REQUEST_CODE_SUBSCRIBE = 8;
	public static final int REQUEST_CODE_SUB_CHAT = 9;

	/**
	 * Handled together with REQUEST_CODE_CREATE_GROUP: either result reloads the group list when
	 * the hosted fragment is a ContactsGQunzuFragment.
	 */
	private static final int REQUEST_CODE_ALL_GROUP = 7;


	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_MODEL = "model";
	public static final String EXTRA_RESULT = "result";
	public static final String EXTRA_ID = "id";

	public static final String EXTRA_DEPT_NAME = "extra_dept_name";
	public static final String EXTRA_ISFROMESPACE = "isfromespace";
	public static final String FROM_WHERE = "from_where";
	/**
	 * Values of EXTRA_MODEL and mModel. Browse opens detail screens on item click, and select
	 * hands the clicked item back as the result. Select is the default when the extra is absent.
	 */
	public static final int MODEL_BROWSE = 0;
	public static final int MODEL_SELECT = 1;

	public static final String FROM_FEED = "from_feed";
	public static final String NAV_LEFT_TYPE_BOTH = "nav_left_type_both";
	public static final String EXTRA_NAV_LEFT_TYPE = "extra_nav_left_type";
	public static final String EXTERNAL_QZID = "external_qzId";
	public static final String EXTERNAL_QZNAME = "external_qzName";


	private NavBar navBar;
	/**
	 * Screen kind from EXTRA_TYPE, -1 when absent. init, onItemClick, onResume and the nav click
	 * listener all switch on it, and onItemClick may overwrite it when it is 12.
	 */
	private int type;
	/**
	 * The single fragment placed in R.id.fragment_container. onActivityResult and onPostExecute
	 * forward work to it after checking its class.
	 */
	private Fragment fragment;
	private int mModel = MODEL_SELECT;
	
	/**
	 * Comma-prefixed list of selected user ids built by processUserUserids, e.g. ",5,9". Readers
	 * strip the leading comma with substring(1).
	 */
	private String memberIds;

	private boolean isShowDialog;
	/**
	 * Watcher registered with ContactSelectManager for one selection session. wId is the
	 * millisecond timestamp that tags that session, and the filter accepts only results stamped
	 * with it.
	 */
	private SelectWatcher watcher = SelectWatcher.newInstance();
	private String processId;
	private String wId;
	/**
	 * Index of the selected title tab, 0 or 1. It is shared by the tab click handlers, the
	 * MyGroupTabFragment listener and setTitleTabs, so the highlighted tab survives the tabs being
	 * rebuilt.
	 */
	private int navTabPostion = 0;
	/**
	 * Kept so that a ContactRefreshEvent can rerun init with the same bundle.
	 */
	private Bundle savedInstanceState;
	private boolean mShowAllMembers;
	private boolean isFromeSpace = false;

	/**
	 * mUIType 1 turns type 1 into the group picker. mGroupType is the sub-kind for type 12 and is
	 * -1 when absent.
	 */
	private int mUIType;
	private int mGroupType;
	/**
	 * Space id taken from the last selected SelectBean with a nonzero space; it is forwarded as
	 * qz_id to the group-create screen.
	 */
	private int crossSpaceId;

	/**
	 * Builds the whole screen from the intent. It is also rerun by
	 * onEventMainThread(ContactRefreshEvent), so each run sets the layout, registers with EventBus
	 * and replaces the fragment again.
	 */
	@Override
	protected void init(final Bundle savedInstanceState) {
		setContentView(R.layout.contacts_group);
		this.savedInstanceState = savedInstanceState;

		// Matched by the unregister in onDestroy and by the one before the refresh re-init, so a
		// re-init does not register this object twice.
		EventBus.getDefault().register(this);

		type = getIntent().getIntExtra(EXTRA_TYPE, -1);
		isFromeSpace = getIntent().getBooleanExtra(EXTRA_ISFROMESPACE, false);
		mModel = getIntent().getIntExtra(EXTRA_MODEL, MODEL_SELECT);
		mDeptName = getIntent().getStringExtra(EXTRA_DEPT_NAME);

		boolean selectedDel = getIntent().getBooleanExtra("extra_selected_del", true);
		String searchStr = getIntent().getStringExtra("extra_search_str");
		mSearchState = getIntent().getBooleanExtra("extra_search_state", false);
		mGroupType = getIntent().getIntExtra("extra_search_group_type", -1);
		// Defaults to 0. It is passed on to the department fragment, the subscription fragment,
		// the invite check and the child screens.
		mSpaceId = getIntent().getIntExtra("extra_space_id", 0);

		setProgressCancelable(true);

		String fromWhere = getIntent().getStringExtra(FROM_WHERE);

		// An empty or absent name falls back to the generic department title, which case 4 shows
		// in the nav bar.
		if (TextUtils.isEmpty(mDeptName)) {
			mDeptName = getString(R.string.contacts_dept);
		}
		String navLeftType = getIntent().getStringExtra(EXTRA_NAV_LEFT_TYPE);

		mShowAllMembers = getIntent().getBooleanExtra("extra_show_all_member",
				false);

		// 0 when absent. Case 4 treats a value of 0 or less as the root department, which is the
		// only level where the invite check may run.
		int deptId = getIntent().getIntExtra(EXTRA_ID, 0);

		mUIType = getIntent().getIntExtra("extra_ui_type", 0);

		// Must run before the switch, because most branches hand contactsSelectDatas to their
		// fragment.
		initContactsSelectDatas(mModel, searchStr, fromWhere, mShowAllMembers);

		navBar = (NavBar) findViewById(R.id.nav_bar);
		if (NAV_LEFT_TYPE_BOTH.equals(navLeftType)) {
			navBar.setLeftMode(NavBar.LeftMode.BOTH);
		}
		navBar.setDividerVisibility(View.GONE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		// Each case sets the title and the right-side controls and creates the fragment. The nav
		// click listener later relies on the same type to decide what those controls do.
		switch (type) {
		case 1:
			if(mModel == MODEL_BROWSE){
				navBar.setRightMode(NavBar.RightMode.BUTTON);
			}
			// mUIType 1 is set by this screen's own right button in type 1, which opens a second
			// copy of the activity as a group picker.
			if (mUIType == 1) {
				// 选择群组
				navBar.setTitle(R.string.search_team);

				ContactsGQunzuFragment gQunzuFragment = ContactsGQunzuFragment.newInstance();
				gQunzuFragment.setSelectDatas(contactsSelectDatas);
				gQunzuFragment.setUIType(1);
				fragment = gQunzuFragment;
			} else {
				navBar.setTitle(R.string.contacts_discussion);
				navBar.setRightDrawable2(R.drawable.icon_add);
				fragment = new TeamTabFragment();
				((TeamTabFragment) fragment).setSelectDatas(contactsSelectDatas);
			}
			break;
		case 2:
			ContactsChatGroupFragment contactsChatGroupFragment = new ContactsChatGroupFragment();
			contactsChatGroupFragment.setSelectDatas(contactsSelectDatas);
			fragment = contactsChatGroupFragment;
			navBar.hideTitleIndicator();
			navBar.setTitle(R.string.contacts_discussion);
			break;
		case 11:
			navBar.setTitle(R.string.contacts_label);
			fragment = new ContactsGLabelFragment();
			break;
		case 8:
			navBar.setTitle(R.string.contacts_phone_contact);
			ContactsGMobileFragment mobileFragment = new ContactsGMobileFragment();
			mobileFragment.setSelectDatas(contactsSelectDatas);
			fragment = mobileFragment;
			break;
		case 3:
			navBar.setTitle(R.string.address_title_my_follow);
			navBar.setRightMode(NavBar.RightMode.BUTTON);
			navBar.setRightDrawable(R.drawable.contacts_ic_add);
			navBar.setDividerVisibility(View.VISIBLE);

			ContactsGFollowFragment followFragment = new ContactsGFollowFragment();
			followFragment.setSelectDatas(contactsSelectDatas);
			fragment = followFragment;
			break;
		case 4:
			navBar.setTitle(mDeptName);
			navBar.setRightText(true, getResources().getColor(R.color.color_fa4f52));
			navBar.setRightMode(NavBar.RightMode.TEXT);

			// The invite check runs only at the root (deptId 0 or less) and only when the user
			// belongs to exactly one space. Otherwise the right text stays a close label, which
			// the click handler maps to backToContacts. The check is asynchronous and replaces
			// this text when it answers.
			if (QzCacheManager.getInstance().getQzCount() == 1
					&& deptId <= 0) {
				checkInvitePermission();
			} else {
				navBar.setRightText(getString(R.string.close));
			}

			// A breadcrumb tap opens a fresh copy of this activity for that department. The bean's
			// string id is parsed with 0 as fallback, and a null bean is ignored.
			ContactsGDeptFragment.DeptEventCallback eventCallback = new ContactsGDeptFragment.DeptEventCallback() {
				@Override
				public void onBreadcrumbClick(DeptList3RespBean.DataBean.BreadcrumbBean bean) {
					if (bean == null) return;
					ContactsGroupActivity.start(ContactsGroupActivity.this, bean.getName(), StringUtil.parseInt(bean.getId(), 0), mSpaceId, false);
				}

				@Override
				public void onExternalContactClick() {

				}

				@Override
				public void onOrgHeaderClick() {

				}

				@Override
				public void onLoadFinished() {

				}

				@Override
				public void onLoadFailed() {

				}

			};

			// The department fragment reads the parent id from the shared select data to know
			// which level to list.
			contactsSelectDatas.setParentId(deptId);
			contactsSelectDatas.setDeptCallback(eventCallback);

			ContactsGDeptFragment contactsGDeptFragment = ContactsGDeptFragment.newInstance();
			contactsGDeptFragment.setSelectDatas(contactsSelectDatas);
			contactsGDeptFragment.setSpaceId(mSpaceId);
			contactsGDeptFragment.setIsFromSpace(isFromeSpace);
			fragment = contactsGDeptFragment;
			break;
		// 联系人-群组
		case 12:
			// Search results of type 12 pick their list by mGroupType. onItemClick later maps 1,
			// 2, 3 and 4 back to types 1, 4, 2 and 11, so clicks behave as they do in those lists.
			switch (mGroupType) {
			case 1:
				navBar.setTitle(R.string.contacts_qunzu);

				ContactsGQunzuFragment gQunzuFragment = ContactsGQunzuFragment.newInstance();
				gQunzuFragment.setSelectDatas(contactsSelectDatas);
				gQunzuFragment.setUIType(1);
				fragment = gQunzuFragment;
				break;
			case 2:
				navBar.setTitle(R.string.contacts_dept);

				contactsSelectDatas.setParentId(deptId);
				ContactsGDeptFragment contactsGQunzuFragment = ContactsGDeptFragment.newInstance();
				contactsGQunzuFragment.setSelectDatas(contactsSelectDatas);
				contactsGQunzuFragment.setSpaceId(mSpaceId);
				contactsGQunzuFragment.setUIType(1);
				fragment = contactsGQunzuFragment;
				break;
			case 3:
				ContactsGDiscussionFragment discussionFragment = ContactsGDiscussionFragment.newInstance();
				discussionFragment.setShowExtra(true);
				discussionFragment.setSelectDatas(contactsSelectDatas);
				fragment = discussionFragment;

				navBar.hideTitleIndicator();
				navBar.setTitle(R.string.address_title_my_normal_group);
				break;
			case 4:
				navBar.setTitle(R.string.contacts_label);
				ContactsGLabelFragment labelFragment = ContactsGLabelFragment.newInstance();
				labelFragment.setSelectDatas(contactsSelectDatas);
				fragment = labelFragment;
				break;
			case 5:
				navBar.setTitle(R.string.contacts_subscribe_account);

				SubscribeFragment oaFragment = new SubscribeFragment();
				oaFragment.setSubscribeType(2);
				oaFragment.setQzId(mSpaceId);
				oaFragment.setSelectDatas(contactsSelectDatas);
				fragment = oaFragment;
				break;
			default:
				break;
			}
			break;
		case 14:
			navBar.setTitle(R.string.contacts_subscribe_account);
			// In dark mode the right button is dimmed to 80% opacity.
			if (DarkModeUtil.isDark()) {
				navBar.getRightBt().setAlpha(0.8f);
			}
			navBar.setRightDrawable(R.drawable.icon_search_small);
			navBar.setRightMode(NavBar.RightMode.BUTTON);
			navBar.setRightDrawable2(R.drawable.icon_add);
			fragment = new SubscribeTabFragment();
			((SubscribeTabFragment) fragment).setSubscribeType(0);
			break;

		case 21:
			// 外部联系人
			int externalQzId = getIntent().getIntExtra(EXTERNAL_QZID, -1);
			String externalName = getIntent().getStringExtra(EXTERNAL_QZNAME);
			navBar.setTwoTitle(getString(R.string.contacts_external_contact), externalName);
			navBar.setRightMode(NavBar.RightMode.BUTTON);
			ExtrlFragment extrlFragment = new ExtrlFragment();
			extrlFragment.setCurQzId(externalQzId);
			extrlFragment.setQzName(externalName);
			fragment = extrlFragment;
			break;
		case 16: {
			// initSpaceFragment assigns fragment itself rather than returning it.
			initSpaceFragment();
		}
		break;
		case 13:
			navBar.setRightMode(NavBar.RightMode.TEXT);
			navBar.setRightText(getString(R.string.ok));
			fragment = new ContactRoomFragment();
			Bundle bundle = new Bundle();
			// Passes the caller's EXTRA_MODEL extra through unchanged as the room fragment's
			// argument. The right OK text later returns that fragment's selection.
			bundle.putSerializable(EXTRA_MODEL, getIntent().getSerializableExtra(EXTRA_MODEL));
			fragment.setArguments(bundle);
			break;

		case 17: {
			if(mModel == MODEL_BROWSE){
				navBar.setRightMode(NavBar.RightMode.BUTTON);
			}
			navBar.setRightDrawable2(R.drawable.icon_add);
			// The tab listener keeps the nav-bar title tabs and navTabPostion in step when the
			// fragment changes tab by itself.
			fragment = new MyGroupTabFragment(new MyGroupTabFragment.TabSelectListener() {
				@Override
				public void onSelected(int i) {
					if (navBar != null) {
						navBar.selectTitleTabs(i, true);
						navTabPostion = i;
					}

				}
			});
			((MyGroupTabFragment) fragment).setSelectDatas(contactsSelectDatas);
			break;
		}

		default:
			break;
		}


		// One listener handles every nav-bar click and dispatches on the clicked view's id.
		navBar.setOnClickListener(mAntiFastClickListener);

		// Type 13 has already set arguments; other fragments get an empty bundle so the
		// selected-del flag can be added. The flag defaults to true when the caller did not set
		// it.
		if(null == fragment.getArguments()){
		    fragment.setArguments(new Bundle());
        }
		fragment.getArguments().putBoolean("extra_selected_del", selectedDel);
		ft.replace(R.id.fragment_container, fragment);
		ft.commit();
	}

    /**
     * Builds the space list for type 16. Its callbacks open child screens rather than changing
     * this one, except that a space click first stores the space id in mSpaceId.
     */
    private void initSpaceFragment() {
        ContactsSpaceFragment contactsSpaceFragment = new ContactsSpaceFragment();
        contactsSpaceFragment.setSelectDatas(contactsSelectDatas);
        contactsSpaceFragment.setEventCallback(new ContactsSpaceFragment.EventCallback() {

            @Override
            public void onSpaceClick(OrgSpaceRespBean.ChildQzBean bean) {
                if (bean == null) {
                    return;
                }

                mSpaceId = bean.getQzId();

                goRootOrg(bean.isHaveSub(), bean.getQzId(), bean.getName(), true);
            }

            @Override
            public void onDeptClick(OrgSpaceRespBean.MyDeptBean bean) {
                openDept(bean, true);
            }

            // Opens this activity again in type 21 browse mode, showing that space's external
            // contacts.
            @Override
			public void onExterlClick(int qzId, String qzName) {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_TYPE, 21);
				intent.putExtra(EXTRA_MODEL, ContactsGroupActivity.MODEL_BROWSE);
				intent.putExtra(ContactsGroupActivity.EXTERNAL_QZID, qzId);
				intent.putExtra(ContactsGroupActivity.EXTERNAL_QZNAME, qzName);
				intent.setClass(context, ContactsGroupActivity.class);
				context.startActivity(intent);
			}

        });

        fragment = contactsSpaceFragment;

        navBar.setTitle(R.string.other_enterprises);

    }

	/**
	 * Delivered on the main thread because of the onEventMainThread name, which lets the pool
	 * thread in startSelectUser post a DialogEvent that hides the progress dialog.
	 */
	public void onEventMainThread(DialogEvent event) {
		if (!event.getProDialogShow()) {
			dismissProgressDialog();
			isShowDialog = false;
		} else {
			showProgressDialog(R.string.im_create_chatgroup_text);
			isShowDialog = true;
		}
	}

	/**
	 * Opens a space's root. With sub-units it becomes a type 4 department list at the root (no
	 * EXTRA_ID, so deptId is 0); without them it opens the member list of the whole space with id
	 * 0.
	 */
	private void goRootOrg(boolean isHaveSub, int spaceId, String rootName, boolean isFromSpace) {
		Intent intent = new Intent();
		if (isHaveSub) {
			intent.putExtra(EXTRA_TYPE, 4);
			intent.putExtra(EXTRA_MODEL, MODEL_BROWSE);
			intent.putExtra(ContactsGroupActivity.EXTRA_DEPT_NAME, rootName);
			intent.putExtra(EXTRA_ISFROMESPACE, isFromSpace);
			intent.putExtra("extra_selected_del", false);
			intent.putExtra("extra_space_id", spaceId);
			intent.setClass(this, ContactsGroupActivity.class);
		} else {
			intent.setClass(this, ContactsGroupMemberActivity.class);
			intent.putExtra(EXTRA_NAV_LEFT_TYPE, NAV_LEFT_TYPE_BOTH);
			intent.putExtra("group_name", rootName);
			intent.putExtra("id", 0);
			intent.putExtra("extra_space_id", spaceId);
			intent.putExtra(ContactsGroupActivity.EXTRA_TYPE, 4);
		}
		startActivity(intent);
	}

	/**
	 * Makes the same choice as goRootOrg for one of the user's departments: a nested type 4 list
	 * when it has sub-departments, otherwise its member list. Both carry the current search state
	 * and the department's own space id.
	 */
	private void openDept(OrgSpaceRespBean.MyDeptBean bean, boolean isFromSpace) {
		Intent intent = new Intent();
		intent.putExtra("extra_search_state", mSearchState);
		if (bean.isHaveSub()) {
			intent.setClass(this, ContactsGroupActivity.class);
			intent.putExtra(ContactsGroupActivity.EXTRA_NAV_LEFT_TYPE,
					ContactsGroupActivity.NAV_LEFT_TYPE_BOTH);
			intent.putExtra(ContactsGroupActivity.EXTRA_TYPE, 4);
			intent.putExtra(ContactsGroupActivity.EXTRA_DEPT_NAME, bean.getDeptName());
			intent.putExtra(ContactsGroupActivity.EXTRA_MODEL, ContactsGroupActivity.MODEL_BROWSE);
			intent.putExtra(ContactsGroupActivity.EXTRA_ID, bean.getDeptId());
			intent.putExtra(EXTRA_ISFROMESPACE, isFromSpace);
			intent.putExtra("extra_space_id", bean.getQzId());
		} else {
			intent.setClass(this, ContactsGroupMemberActivity.class);
			intent.putExtra(EXTRA_NAV_LEFT_TYPE, NAV_LEFT_TYPE_BOTH);
			intent.putExtra("group_name", bean.getDeptName());
			intent.putExtra("id", bean.getDeptId());
			intent.putExtra(ContactsGroupActivity.EXTRA_TYPE, 4);
			intent.putExtra("extra_space_id", bean.getQzId());
		}
		startActivity(intent);
	}

	private ContactsSelectDatas contactsSelectDatas;
	private boolean mSearchState;
	private String mDeptName;
	private boolean mShowInvite;
	private int mSpaceId;


	/**
	 * Creates the selection state shared by the hosted fragments; the selected parameter receives
	 * mModel, browse or select.
	 */
	private void initContactsSelectDatas(int selected, String searchStr, String fromWhere, boolean mShowAllMembers){
		contactsSelectDatas = new ContactsSelectDatas();
		contactsSelectDatas.setModel(selected);
		contactsSelectDatas.setSearchStr(searchStr);
		contactsSelectDatas.setShowAllMembers(mShowAllMembers);
		contactsSelectDatas.setFromWhere(fromWhere);
	}

	/**
	 * 设置群组标题栏，needOKBtn 为 true 时右侧显示确定
	 */
	public void setTeamNavBar(Context context, boolean needOKBtn) {
		navBar.setTitle(R.string.contacts_qunzu);
		navBar.setRightMode(NavBar.RightMode.TEXT);
		if(needOKBtn) {
			navBar.setRightText(context.getString(R.string.ok));
		}else{
			navBar.setRightText("");
		}
	}


	/**
	 * 显示弹出框
	 * 
	 * @param anchor
	 */
	public void showFollowActionBar(final View anchor) {
		rotateToRight(anchor);
		final QuickAction quickAction = new QuickAction(this,
				1);

		quickAction.setBackgroundResource(R.drawable.pop_bg_white);
		Drawable dialog = getResources().getDrawable(R.drawable.contacts_ic_create_follow_group);
		ActionItem actionItem1 = new ActionItem(0,
				getString(R.string.contacts_create_group), dialog, true);
		actionItem1.setTextColor(getResources().getColor(R.color.black));
		actionItem1.setDividerColor(getResources().getColor(R.color.color_f5));
		quickAction.addActionItem(actionItem1);

		Drawable post = getResources().getDrawable(R.drawable.contacts_ic_add_follow);
		ActionItem actionItem2 = new ActionItem(1,
				getString(R.string.contacts_add_follow), post);
		actionItem2.setTextColor(getResources().getColor(R.color.black));
		actionItem2.setDividerColor(getResources().getColor(R.color.color_f5));
		quickAction.addActionItem(actionItem2);
		// 设置弹出时背景变暗，消失时背景恢复
		quickAction.setBgAlphaAnimation(getWindow());
		// setup the action item click listener
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						Intent intent;
						switch (actionId) {
						case 0:
							intent = new Intent(context,
									FollowManagerActivity.class);
							ContactsGroupActivity.this.startActivityForResult(
									intent, REQUEST_CODE_CREATE_FOLLOW_GROUP);
							break;
						case 1:
							intent = new Intent(context, ContactsSelectActivity.class);
							intent.putExtra("nav_title",
									getString(R.string.select_contact));
							intent.putExtra("extra_show_list",
									1114113);
							intent.putExtra(EXTRA_MODEL, 65536);
							startActivityForResult(intent,
									REQUEST_CODE_SELECT_FOLLOW);
							break;
						}
						rotateToLeft(anchor);
					}
				});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
				rotateToLeft(anchor);
			}
		});

		quickAction.setAlign(1);
		quickAction
				.setOffset(-(int) getResources().getDimension(R.dimen.margin_3));
		quickAction.show(anchor);
		quickAction.setAnimStyle(5);
	}

	/**
	 * Popup for the group screens. Action 0 starts group creation through the injected IM
	 * presenter, which is kept in a field so onDestroy can clear it. Action 1 opens the list of
	 * all groups, and its return reloads a ContactsGQunzuFragment list.
	 */
	public void showTeamActionBar(final View anchor) {
		rotateToRight(anchor);
		final QuickAction action = new QuickAction(this,
				1);

		action.setBackgroundResource(R.drawable.pop_bg_white);

		Drawable chatDrawer = getResources().getDrawable(R.drawable.ic_group_chat);
		ActionItem createTeamItem = new ActionItem(0, getString(R.string.create_chatgroup_title), chatDrawer, true);
		createTeamItem.setTextColor(getResources().getColor(R.color.black));
		createTeamItem.setDividerColor(getResources().getColor(R.color.color_f5));
		action.addActionItem(createTeamItem);

		Drawable joinDrawer = getResources().getDrawable(R.drawable.ic_group_join);
		ActionItem joinTeamItem = new ActionItem(1, getString(R.string.contacts_join_team), joinDrawer);
		joinTeamItem.setTextColor(getResources().getColor(R.color.black));
		action.addActionItem(joinTeamItem);

		// 设置弹出时背景变暗，消失时背景恢复
		action.setBgAlphaAnimation(getWindow());
		// setup the action item click listener
		action.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos,
									int actionId) {
				Intent intent;
				switch (actionId) {
					case 0:
						mGroupCreateSelectPresenter = IMInjectManager.getInstance().createGroup(ContactsGroupActivity.this);
						mGroupCreateSelectPresenter.startSelectUser();
						break;
					case 1:
                        intent = new Intent(context, GroupActivity.class);
                        intent.putExtra("extra_all_group", true);
						intent.putExtra("extra_nav_title", getString(R.string.group_join));
                        startActivityForResult(intent, REQUEST_CODE_ALL_GROUP);
						break;
				}
				rotateToLeft(anchor);
			}
		});


		action.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
				rotateToLeft(anchor);
			}
		});

		action.setAlign(1);
		action.setOffset(-(int) getResources().getDimension(R.dimen.margin_3));
		action.setAnimStyle(5);
		action.show(anchor);
	}

	private IGroupCreateSelect mGroupCreateSelectPresenter;

	/**
	 * Starts a contact-selection session with ContactSelectManager. Any previous watcher is
	 * unregistered and the session gets a fresh timestamp id. Selected users are collected into
	 * memberIds, and the group-create screen is then opened with those ids.
	 */
	private void startSelectUser(final String id) {
		memberIds = "";
		ContactSelectManager.getInstance().unregist(watcher);
		processId = id;
		// The timestamp gives each session its own stamp, so the filter rejects results from an
		// earlier session.
		wId = String.valueOf(System.currentTimeMillis());
		watcher.setId(wId);
		watcher.setFilter(new ISelectFilter() {
			@Override
			public boolean filt(String key, String stamp) {
				if (wId.equals(stamp)) {
					return true;
				}
				return false;
			}

		});

		watcher.setProcesser(new ISelectProcesser() {
			@Override
			public void process(final ISelectUser user, final boolean finished,
					final String stamp) {
				// Collection runs on the shared pool. The UI work is posted back with
				// runOnUiThread because starting an activity and showing toasts need the main
				// thread.
				CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						// Only results whose stamp equals the id passed to this method are
						// processed.
						if (id.equals(stamp)) {
							processUserUserids(user);
							if (!finished) {
								DialogEvent dialogEvent = new DialogEvent();
								dialogEvent.setProDialogShow(false);
								EventBus.getDefault().post(dialogEvent);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Stops with a prompt when nothing was selected or when
										// the only id is the current user's. For example,
										// memberIds ",42" with user 42 becomes "42" and matches.
										if (StringUtil.isEmptyOrNull(memberIds)
												|| memberIds.substring(1).equals(
												"" + UserInfoManager
														.getInstance()
														.getMuserId())
												) {
											ToastUtil.showLowToast(
													context,
													getString(R.string.im_select_member));
											return;
										}
										// The create screen class comes from the IM injection;
										// when none is registered, nothing is opened.
										Class<?> cls = IMInjectManager.getInstance().getGroupCreateUIClass();
										if (cls == null) {
											return;
										}
										Intent intent = new Intent(ContactsGroupActivity.this, cls);
										if (crossSpaceId != 0) {
											intent.putExtra("qz_id", crossSpaceId);
										}
										// The leading comma is dropped, so ",5,9" is sent as
										// "5,9". memberIds is then cleared.
										if (StringUtil.isNotEmptyOrNull(memberIds)) {
											intent.putExtra("userIds", memberIds.substring(1));
											memberIds = "";
										}
										startActivity(intent);
									}
								});
							}
						}
					}
				});

			}

		});
		ContactSelectManager.getInstance().regist(watcher);
		ContactSelectInput contactSelectInput = ContactSelectInput.newInput();
		contactSelectInput.model = 1;
		ContactSelectManager.getInstance().startSelect(wId, id, contactSelectInput);
		isShowDialog = true;
	}

	/**
	 * 收集所选用户的 id 到 memberIds，群组会展开为其成员
	 * 
	 * @param baseUser
	 */
	private void processUserUserids(ISelectUser baseUser) {

		// A SelectBean with a nonzero space id overwrites crossSpaceId, so when several such users
		// are selected the last one visited wins.
		if(baseUser instanceof SelectBean){
			if(((SelectBean) baseUser).getSpaceId() != 0){
				crossSpaceId = ((SelectBean) baseUser).getSpaceId();
			}
		}

		// Groups are expanded recursively, so nested groups add their members too, and a group
		// with a null user list adds nothing. Each other entry appends ",id", so users 5 then 9
		// give ",5,9".
		if (ISelectUser.MType.GROUP.equals(baseUser.getType())) {
			ISelectGroup group = (ISelectGroup) baseUser;
			if (group.getUsers() != null) {
				for (ISelectUser user : group.getUsers()) {
					processUserUserids(user);
				}
			}
		} else {
			memberIds += "," + baseUser.getId();
		}
	}

	private void rotateToLeft(View anchor) {
		startAnim(R.anim.anim_rotate_left, anchor);
	}

	private void rotateToRight(View anchor) {
		startAnim(R.anim.anim_rotate_right, anchor);
	}

	/**
	 * Fill before and fill after keep the rotated pose once the animation ends, so the anchor
	 * stays turned until the opposite rotation runs.
	 */
	private void startAnim(int res, View anchor) {
		Animation animation = AnimationUtils.loadAnimation(this, res);
		animation.setFillEnabled(true);
		animation.setFillBefore(true);
		animation.setFillAfter(true);
		anchor.startAnimation(animation);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Hides the soft keyboard before leaving, then finishes only this screen.
	 */
	private void close(){
		Util.hideInputMethod(this);
		finish();
	}

	/**
	 * Goes to the main screen through RedirectHelper without finishing this one. Used by the left
	 * text button and by the type 4 right text when invites are not shown.
	 */
	private void backToContacts(){
		Util.hideInputMethod(this);
		RedirectHelper.startMain(this);
	}
	
	/**
	 * super is not called, so hosted fragments see results only where the switch forwards them:
	 * the subscribe, sub-chat and pub-info codes.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result flagged with "seleting" shows a processing dialog, whatever the request
		// code.
		if(resultCode == RESULT_OK) {
			if (data != null && data.getBooleanExtra("seleting", false)) {
				showProgressDialog(R.string.precessing);
				isShowDialog = true;
			}
		}
		switch (requestCode) {
		// The picked ids arrive as one string under "data" and are sent as memberIds.
		// onPostExecute opens the created discussion when the call returns.
		case REQUEST_CODE_NEW_CHAT:
			String ids = "";
			if(data != null ) {
				ids = data.getStringExtra("data");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("memberIds", ids));
				MAsyncTask.actionApi(null, ESNConstants.InvokeRequestCategory.IM,
						ESNConstants.RequestInterface.ACTION_SET_DISCUSSION_GROUP,
						true, false,
						ContactsGroupActivity.this, params);
			}

			break;
		case REQUEST_CODE_SELECT_FOLLOW:
			// A missing result_id makes followUser send -1.
			if (data != null) {
				followUser(data.getIntExtra("result_id", -1));
			}

			break;
		case REQUEST_CODE_CREATE_FOLLOW_GROUP:
			if (fragment instanceof ContactsGFollowFragment) {
				((ContactsGFollowFragment) fragment).requestFollows();
			}
			break;
		case REQUEST_CODE_CREATE_GROUP:
		case REQUEST_CODE_ALL_GROUP:
			if (fragment instanceof ContactsGQunzuFragment) {
				((ContactsGQunzuFragment) fragment).requestQunzus(0, "", false);
			}
			break;
		case REQUEST_CODE_SUBSCRIBE:
		case REQUEST_CODE_SUB_CHAT:
			fragment.onActivityResult(requestCode, resultCode, data);

			break;
		case REQUEST_CODE_PUB_INFO:
			fragment.onActivityResult(requestCode, resultCode, data);
		default:
			break;
		}

	}

	/**
	 * Reloads the current user's profile in the current space after a follow succeeds;
	 * onPostExecute stores the parsed result in UserInfoManager.
	 */
	private void requestUserInfo() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("qzid", String.valueOf(UserInfoManager.getInstance().getQzId()));
		map.put("id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
		map.put("idtype", "id");
		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
				ESNConstants.RequestInterface.INVOKE_USER_GET_USER_INFO_IN_QZ,
				map, this);

	}

	/**
	 * 关注该用户
	 * @param memberId
	 */
	private void followUser(int memberId) {
		// The reply is handled under INVOKE_USER_FOLLOW_NEW in onPostExecute.
		Map<String, String> values = new HashMap<String, String>();
		values.put("fmid", String.valueOf(memberId));
		values.put("status", "1");
		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
				ESNConstants.RequestInterface.INVOKE_USER_FOLLOW_NEW, values, this);
	}

	/**
	 * Handles item clicks from the hosted lists. Browse mode opens the matching chat, profile or
	 * nested list, and select mode returns the item.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getAdapter().getItem(position);
		LabelData label =null;
		SubjectData subject = null;
		// subject stays null for items that are not SubjectData. In that case the type 1 branch
		// and the QunzuData branch of type 17 do nothing.
		if(obj instanceof SubjectData){
			subject = (SubjectData) obj;
		}
		// 搜索结果中的分组类型换算为对应的列表类型
		if(type == 12){
			switch (mGroupType) {
			case 1:
				type = 1;
				break;
			case 2:
				type = 4;
				break;
			case 3:
				type = 2;
				break;
			case 4:
				type = 11;
				break;
			default:
				break;
			}
		}
		Intent intent = null;
		switch (mModel) {
		case MODEL_BROWSE:
			switch (type) {
			case 1:
				if (subject != null) {
					goQunzuChat(obj, subject.getId());
				}
				break;
			case 2:
					goIMDiscussionChat(obj);
					break;
			case 3:
				intent = new Intent();
				if (subject instanceof FollowData) {
					FollowData follow = (FollowData) subject;
					intent.setClass(this, ContactsGFollowSettingActivity.class);
					intent.putExtra("follow_info", follow.toString());
				}else if (subject instanceof UserData) {
					intent.setClass(this, UserInfoActivity.class);
					intent.putExtra(UserInfoActivity.extraMemberId, subject.getId());
					UserInfoActivity.startWithIntent(this, intent);
					return;
				}
				break;
			case 4:
				intent = new Intent();
				intent.putExtra("extra_search_state", mSearchState);
				intent.putExtra("extra_space_id", mSpaceId);

				if (subject instanceof UserData) {
					intent.setClass(this, UserInfoActivity.class);
					intent.putExtra(UserInfoActivity.extraMemberId,
							subject.getId());
					UserInfoActivity.startWithIntent(this, intent);
					return;
				}
				// Department rows of type 1 are people and open their profile. Type 0 rows are
				// departments: a nested list opens when they have sub-departments, a member list
				// otherwise. The search state and space id added above go with each.
				if (subject instanceof DeptData) {
					DeptData data = (DeptData) subject;
					if (data.getType() == 1) {
						data = (DeptData) obj;
						intent.setClass(this, UserInfoActivity.class);
						intent.putExtra(UserInfoActivity.extraMemberId,
								data.getId());
						UserInfoActivity.startWithIntent(this, intent);
						return;
					}
					if (data.getType() == 0) {
						if (data.hasSub()) {
							intent.setClass(this, ContactsGroupActivity.class);
							intent.putExtra(
									ContactsGroupActivity.EXTRA_NAV_LEFT_TYPE,
									ContactsGroupActivity.NAV_LEFT_TYPE_BOTH);
							intent.putExtra(ContactsGroupActivity.EXTRA_TYPE,
									4);
							intent.putExtra(ContactsGroupActivity.EXTRA_DEPT_NAME, data.getDeptShortName());
							intent.putExtra(ContactsGroupActivity.EXTRA_MODEL,
									ContactsGroupActivity.MODEL_BROWSE);
							intent.putExtra(ContactsGroupActivity.EXTRA_ID, data.getId());

						} else {
							intent.setClass(this,
									ContactsGroupMemberActivity.class);
							intent.putExtra(EXTRA_NAV_LEFT_TYPE,
									NAV_LEFT_TYPE_BOTH);
							intent.putExtra("group_name", data.getSubName());
							intent.putExtra("id", data.getId());
							intent.putExtra(
									ContactsGroupActivity.EXTRA_TYPE,
									4);
						}
					}
				} else {
					return;
				}
				break;
			case 11:
				// Without a LabelData the member list still opens, just without a name or id.
				if (obj instanceof LabelData) {
					label = (LabelData) obj;
				}
				intent = new Intent(this,
						ContactsGroupMemberActivity.class);
				intent.putExtra("extra_search_state", mSearchState);
				if (label != null) {
					intent.putExtra("group_name", label.getName());
					intent.putExtra("id", label.getTag_id());
				}
				intent.putExtra("type", 11);
				break;
			case 17:
				if (obj instanceof QunzuData) {
					if (subject != null) {
						goQunzuChat(obj, subject.getId());
					}
				} else if (obj instanceof YYChatGroup) {
					goIMDiscussionChat(obj);
				}
				break;
			case 21:
				intent = new Intent();
				intent.putExtra("extra_search_state", mSearchState);
				// External categories open their member list as type 22. The space id is added
				// only when the category carries a non-empty one, and it is parsed from its
				// string.
				if (obj instanceof CategoryBean) {
					intent.setClass(this, ContactsGroupMemberActivity.class);
					intent.putExtra(EXTRA_NAV_LEFT_TYPE, NAV_LEFT_TYPE_BOTH);
					CategoryBean cate = (CategoryBean) obj;
					intent.putExtra("group_name", cate.getCateName());
					intent.putExtra("cat_id", cate.getCatId());
					intent.putExtra("type", 22);
					intent.putExtra("user_type", cate.getUserType());
					if(!StringUtils.isNullOrEmpty(cate.getQzId())) {
						intent.putExtra("extra_space_id", Integer.valueOf(cate.getQzId()));
					}
				}
				break;
			default:
				break;
			}
			// Branches that started their own screen have already returned, so a null intent here
			// means there is nothing to open.
			if (intent == null) {
				return;
			}
			startActivity(intent);
			break;
		case MODEL_SELECT:
			// In select mode, types 3 and 11 ignore clicks. Any other type returns the item's
			// toString() as "result" and closes.
			switch (type) {
			case 3:
				break;
			case 11:
				break;
			default:
				intent = new Intent();
				intent.putExtra("result", obj.toString());
				setResult(RESULT_OK, intent);
				finish();
			}

			break;

		default:
			break;
		}

	}

	private void goQunzuChat(Object obj,int id) {
		// Space id 0 is passed when the item is not QunzuData.
		int qzId = obj instanceof QunzuData ? ((QunzuData)obj).getQzID() : 0;
		ContactsClickListenerUtil.goQunzuChatWithQz(this, id, qzId);
	}

	private void goIMDiscussionChat(Object obj) {
		// Items other than YYChatGroup are ignored.
		if(obj instanceof YYChatGroup){
			ContactsClickListenerUtil.goIMDiscussionChat(this,((YYChatGroup) obj).getId());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads the follow list on each resume. init creates a ContactsGFollowFragment for type
		// 3, which the cast relies on.
		if(type == 3){
			((ContactsGFollowFragment)fragment).requestFollows();
		}
		
	}

	/**
	 * Shows or hides the title tabs when a fragment posts NavTabSelectEvent.
	 */
	public void onEventMainThread(NavTabSelectEvent navEvent){
		if(navEvent.isShowTab()){
			setTitleTabs();
		}else{
			navBar.hideTitleTabs();
		}
	}

	/**
	 * Rebuilds the two tabs, internal groups and normal groups, then reselects the stored position
	 * so the highlight survives the rebuild.
	 */
	public void setTitleTabs() {

		List<ItabData> lastList = new ArrayList<ItabData>();
		TabDataImpl allImpl = new TabDataImpl(ESNBaseApplication.getContext().getString(R.string.internal_group),
				1);
		TabDataImpl qzImpl = new TabDataImpl(ESNBaseApplication.getContext().getString(R.string.normal_group),
				2);
		lastList.add(allImpl);
		lastList.add(qzImpl);
		navBar.setTitleTabs(lastList);
		navBar.selectTitleTabs(navTabPostion, false);
	}

	/**
	 * Handles the replies to the three requests started here, then hands every reply to the base
	 * class.
	 */
	@Override
	public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface action,
			String result) {

		switch (action) {
		// 添加关注
		case INVOKE_USER_FOLLOW_NEW:
			Jmodel jModel = GsonUtils.getJmodel(result, null);
			// Error code "0" is success: the follow list reloads and the user profile is fetched
			// again. Other codes are shown through HttpResultUtil.
			if ("0".equals(jModel.getError_code())) {
				ToastUtil.showToast(this, R.string.subscribe_success);
				if (fragment instanceof ContactsGFollowFragment) {
					((ContactsGFollowFragment) fragment).requestFollows();
				}
				requestUserInfo();
			} else {
				HttpResultUtil.showErrorByTipLevel(this, jModel);
			}
			break;
		case INVOKE_USER_GET_USER_INFO_IN_QZ:

			try {
				// A parse failure is only logged and leaves the cached user info as it was.
				UserData userData = UserData.newInstance(result);
				UserInfoManager.getInstance().setUserInfo(userData);
			} catch (JSONException e) {
				MLog.e(TAG, e.toString());
			}

			break;
		case ACTION_SET_DISCUSSION_GROUP:
			try {
				// Reads the created discussion from the "data" object and opens its chat with its
				// id and space id.
				JSONObject object = new JSONObject(result);
				object = object.optJSONObject("data");
				DiscussionGData data = new DiscussionGData(object);
				ContactsClickListenerUtil.goQunzuChatWithQz(this, data.getId(),data.getmQzId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

		super.onPostExecute(msg, action, result);
	}

	/**
	 * Opens a department list of a space (type 4), or the space list (type 16) for the special id.
	 * For example, id -10000 with qzCount 1 returns without opening anything, while with qzCount 3
	 * it opens the space list. The space id extra is set only for type 4.
	 */
	public static void start(Context context, String deptName, int id, int qzId, boolean needShowAllMembers) {
		// id 为 -10000 时打开空间列表，只有一个空间时不打开
		int qzCount = QzCacheManager.getInstance().getQzCount();
		if(id == -10000 && qzCount <= 1) return;
		Intent intent = new Intent(context, ContactsGroupActivity.class);
		intent.putExtra(EXTRA_NAV_LEFT_TYPE, NAV_LEFT_TYPE_BOTH);
		if(id == -10000) {
			intent.putExtra(EXTRA_TYPE, 16);
		}else{
			intent.putExtra(EXTRA_TYPE, 4);
			intent.putExtra("extra_space_id", qzId);
		}
		intent.putExtra(EXTRA_DEPT_NAME, deptName);
		intent.putExtra(EXTRA_MODEL, ContactsGroupActivity.MODEL_BROWSE);
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra("extra_show_all_member", needShowAllMembers);
		context.startActivity(intent);
	}

	/**
	 * A refresh rebuilds the screen by rerunning init. Unregistering first keeps init's register
	 * call from meeting an existing registration.
	 */
	public void onEventMainThread(ContactRefreshEvent event){
		if(event.isRefresh){
			EventBus.getDefault().unregister(this);
			init(savedInstanceState);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases what init, startSelectUser and showTeamActionBar set up: the selection watcher,
		// the EventBus registration and the group-create presenter.
		ContactSelectManager.getInstance().unregist(watcher);
		EventBus.getDefault().unregister(this);
		if(mGroupCreateSelectPresenter != null){
			mGroupCreateSelectPresenter.clear();
		}
		super.onDestroy();
	}
	
	/**
	 * Asks UserInfoManager for invite rights in mSpaceId. The callback casts its object to
	 * Integer, which may be null and is checked in checkInvitePermissionResult.
	 */
	private void checkInvitePermission(){
			UserInfoManager.getInstance().getHasInvitePermission(mSpaceId, new ResultCallback() {
			@Override
			public void onResult(int code, Object object) {
				checkInvitePermissionResult(code, (Integer)object);
			}
		});
	}
	
	// 检查是否具备邀请权限
	private void checkInvitePermissionResult(int code, Integer result) {
		// The invite label shows only when the status code passes, the result is 1 and the user is
		// not on an integrated third-party setup. Every other outcome shows close.
		if(ResponseHelper.checkStatusCode(this, code, true) && result != null) {
			if(1 == result.intValue()) {
				showInvite(!UserInfoManager.getInstance().isOnIntegrated3rd());
			}else {
				showInvite(false);
			}
		}else {
			showInvite(false);
		}
	}
	
	private void showInvite(boolean ifShow){
		// mShowInvite is what the right text click reads: true opens InviteActivity, false goes
		// back to the main screen.
		mShowInvite = ifShow;
		navBar.setRightMode(NavBar.RightMode.TEXT);
		if(ifShow){
			navBar.setRightText(getString(R.string.invite));
		}else{
			navBar.setRightText(getString(R.string.close));
		}
	}

	

	/**
	 * Nav-bar clicks arrive in onValidClick, which dispatches on the clicked view's id.
	 */
	private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
		@Override
		public void onValidClick(View v) {
			int id = v.getId();
			// Right icon button: type 3 opens the follow popup, type 14 the subscription search,
			// type 1 a group-picker copy of this activity, and any other type a contact picker
			// whose result starts a discussion.
			if (id == R.id.nav_right_bt){
				switch (type) {
					case 3:
						showFollowActionBar(navBar.getRightBt());
						break;

					case 14: {
						SubscribeSearchActivity.startSearchActivity(ContactsGroupActivity.this, REQUEST_CODE_SUBSCRIBE);
						break;
					}
					case 1: {
						Intent intent = new Intent(context, ContactsGroupActivity.class);
						intent.putExtra(EXTRA_TYPE, 1);
						intent.putExtra("extra_ui_type", 1);
						intent.putExtra(EXTRA_MODEL,MODEL_BROWSE);
						startActivity(intent);
						break;
					}
					default: {
						Intent intent = new Intent(context, ContactsSelectActivity.class);
						intent.putExtra("nav_title", "发起群聊");
						intent.putExtra(EXTRA_MODEL, MODEL_SELECT);
						startActivityForResult(intent, REQUEST_CODE_NEW_CHAT);
						break;
					}
				}
			}
			else if (id == R.id.nav_right_bt2){
				// Second right button: the team popup for types 1 and 17, subscription management
				// for type 14. Other types do nothing.
				switch (type) {
					case 1:
					case 17:
						showTeamActionBar(navBar.getRightBt2());
						break;
					case 14:
						SubscribeSearchActivity.startOperateActivity(ContactsGroupActivity.this, REQUEST_CODE_SUBSCRIBE);
						break;
				}

			} else if (id == R.id.nav_right_tv) {
				if (type == 4) {
					if (mShowInvite) {
						InviteActivity.startActivity(context, true, mSpaceId);
					} else {
						backToContacts();
					}
				} else if (type == 3) {
					// The same picker as the follow popup's second action, but without the model
					// extra; its result goes through followUser.
					Intent intent = new Intent(context, ContactsSelectActivity.class);
					intent.putExtra("nav_title", getString(R.string.select_contact));
					intent.putExtra("extra_show_list", 1114113);
					startActivityForResult(intent, REQUEST_CODE_SELECT_FOLLOW);
				} else if (type == 13) {
					// The room fragment is found in the container, and its selection is returned
					// as a Serializable extra.
					Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

					if (frag instanceof ContactRoomFragment) {
						ContactRoomFragment roomFragment = (ContactRoomFragment)frag;

						Intent intent = new Intent();
						intent.putExtra( EXTRA_RESULT, (Serializable)roomFragment.getQZDatas());
						setResult(RESULT_OK,intent);
						finish();
					}
				}
			} else if (id == R.id.nav_left_bt) {
				close();
			} else if (id == R.id.nav_left_tv) {
				backToContacts();
			}else if (id == R.id.nav_tab1_tv){
				// Tab clicks post a NavTabClickEvent only when the selection actually changes, so
				// tapping the current tab does nothing.
				if (navTabPostion == 0)
					return;
				navTabPostion = 0;
				EventBus.getDefault().post(new NavTabClickEvent(navTabPostion));
			}else if (id == R.id.nav_tab2_tv){
				if (navTabPostion == 1)
					return;
				navTabPostion = 1;
				EventBus.getDefault().post(new NavTabClickEvent(navTabPostion));
			}
		}
	};

}
