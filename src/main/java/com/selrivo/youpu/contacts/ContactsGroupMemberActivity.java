/*
 * Hosts one member or contact list screen and picks its fragment and navigation bar setup from the
 * integer "type" extra. init reads the launch extras, fills a shared ContactsSelectDatas with the
 * selection settings, and puts a ContactsFragment, FollowFragment, FansFragment,
 * SubordinateFragment or SpecialFollowFragment into the fragment container. Navigation bar clicks
 * go through one throttled listener, and what the right text button does depends on the type and
 * on the invite permission check. Adding follow group members goes out to ContactsSelectActivity,
 * comes back through onActivityResult, is sent as an API call, and its reply arrives in
 * onPostExecute, which rebuilds the screen on success.
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.contacts.follow.SpecialFollowFragment;
import com.selrivo.youpu.contacts.groupmember.GroupMemberContract;
import com.selrivo.youpu.contacts.groupmember.GroupMemberPresenter;
import com.selrivo.youpu.contacts.invite.InviteActivity;
import com.selrivo.youpu.contacts.vo.ContactRefreshEvent;
import com.selrivo.youpu.contacts.vo.DeptList3RespBean;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.events.SpecialFollowEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公用群组和通讯录成员页面
 *
 */
public class ContactsGroupMemberActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener, INavBar {

    /**
     * Intent extra keys read in init; start() sets only EXTRA_TYPE and EXTRA_ID, so every other
     * value falls back to its default there.
     */
    public static final String EXTRA_CONTACTS_USER = "extra_contacts_user";
    public static final String EXTRA_MSG = "extra_msg";
    public static final String EXTRA_SEARCH_BAR_IN_TITLE = "EXTRA_SEARCH_BAR_IN_TITLE";
    public static final String EXTRA_SHOW_USER_DEPT_NAME = "extra_show_user_dept_name";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_GROUP_NAME = "group_name";
    public static final String EXTRA_TARGET = "extra_target";
    public static final String EXTRA_MEMBER_COUNT = "member_count";
    public static final String CAT_ID = "cat_id";
    public static final String USERTY_TYPE = "user_type";
    /**
     * Tag given to whichever fragment replaceFragment places in the container.
     */
    private final String FRAGMENT_TAG = "members";
    /**
     * Copied from CAT_ID and USERTY_TYPE in init and passed to the ContactsFragment only for type
     * 22.
     */
    public String catId;
    public String userType;
    /**
     * When true, init hides the navigation bar and the fragment is told to put the search bar in
     * its title.
     */
    public boolean searchBarInTitle = false;
    /**
     * Compared with the ordinal of ContactsSelectDatas.getTarget() in finish, so these values must
     * match the order of that enum's constants.
     */
    public static final int TARGET_TO_USER_INFO = 0;
    public static final int TARGET_TO_CHAT = 1;

    /**
     * Request code for the member picker started for type 13; onActivityResult acts only on this
     * code.
     */
    private final int REQUEST_CODE_ADD_MEMBER = 1;
    private final int REQUEST_CODE_ADD_SPECIAL_MEMBER = 2;
    private NavBar navBar;
    private SearchView searchView;
    /**
     * Defaults to -1 when the extra is missing, which falls into the empty default branch of init,
     * so no fragment is added.
     */
    private int type = -1;
    /**
     * Group or user id from EXTRA_ID, -1 if absent; it is sent as "gid" when members are added and
     * checked against the current user for type 9.
     */
    private int gId;
    private boolean isShowMsg;
    private ContactsSelectDatas contactsSelectDatas;
    /**
     * Kept so that onPostExecute can call init again with the same bundle after members are added.
     */
    private Bundle savedInstanceState;
    private boolean mSearchState;
    /**
     * Set only by showInvite; while true the right text button opens InviteActivity before any
     * type-specific action is tried.
     */
    private boolean mShowInvite;
    private int mSpaceId;
    /**
     * Read from the "no_dept" extra and applied only for type 4.
     */
    private int mNoDeptType;
    private GroupMemberPresenter mGroupMemberPresenter;

    @Override
    protected void init(Bundle savedInstanceState) {
        // init can run a second time from onPostExecute, so it sets the content view again and
        // rebuilds all views and state from the intent.
        setContentView(R.layout.contacts_group);

        this.savedInstanceState = savedInstanceState;
        type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        String groupName = getIntent().getStringExtra(EXTRA_GROUP_NAME);
        // -1 means no count was passed; type 13 then shows the title without a number.
        int mMemberCount = getIntent().getIntExtra(EXTRA_MEMBER_COUNT, -1);
        isShowMsg = getIntent().getBooleanExtra(EXTRA_MSG, false);
        gId = getIntent().getIntExtra(EXTRA_ID, -1);
        catId = getIntent().getStringExtra(CAT_ID);
        String searchStr = getIntent().getStringExtra("extra_search_str");//传入的查询字符串
        mNoDeptType = getIntent().getIntExtra("no_dept", 0);//屏蔽部门的类型
        mSearchState = getIntent().getBooleanExtra("extra_search_state", false);
        boolean isShowUserDeptName = getIntent().getBooleanExtra(EXTRA_SHOW_USER_DEPT_NAME, false);

        int target = getIntent().getIntExtra(EXTRA_TARGET, TARGET_TO_USER_INFO);
        mSpaceId = getIntent().getIntExtra("extra_space_id", 0);//空间id

        searchBarInTitle = getIntent().getBooleanExtra(EXTRA_SEARCH_BAR_IN_TITLE, false);
        userType = getIntent().getStringExtra(USERTY_TYPE);
        searchView = (SearchView) findViewById(R.id.ll_contacts_search);

        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setTitle(groupName);
        navBar.setOnClickListener(mAntiFastClickListener);
        navBar.setDividerVisibility(View.GONE);
        // With the search bar in the title the navigation bar is hidden entirely, so its title and
        // buttons set below are not visible.
        if (searchBarInTitle) {
            navBar.setVisibility(View.GONE);
        }
        // One settings object is shared with ContactsFragment or SpecialFollowFragment; the switch
        // below adds more settings to it before or while the fragment is placed.
        contactsSelectDatas = new ContactsSelectDatas();
        contactsSelectDatas.setGroupId(String.valueOf(gId));
        contactsSelectDatas.setSelectType(type);
        contactsSelectDatas.setShowUserDeptName(isShowUserDeptName);
        contactsSelectDatas.setTarget(target);
        setProgressCancelable(true);

        String navLeftType = getIntent().getStringExtra("extra_nav_left_type");
        if ("nav_left_type_both".equals(navLeftType)) {
            navBar.setLeftMode(NavBar.LeftMode.BOTH);
        }
        // Only the breadcrumb callback does anything; it opens ContactsGroupActivity for the
        // tapped department id, using 0 when the id cannot be parsed, and the same space id.
        ContactsFragment.ContactsEventCallback contactsEventCallback = new ContactsFragment.ContactsEventCallback() {
            @Override
            public void onMyGroupsClick() {

            }

            @Override
            public void onExternalContactClick() {

            }

            @Override
            public void onMyTeamClick() {

            }

            @Override
            public void onGlobalSearchClick() {

            }

            @Override
            public void onBreadcrumbClick(DeptList3RespBean.DataBean.BreadcrumbBean breadcrumbBean) {
                ContactsGroupActivity.start(ContactsGroupMemberActivity.this, breadcrumbBean.getName(),
                        StringUtil.parseInt(breadcrumbBean.getId(), 0), mSpaceId,
                        false);
            }
        };
        Bundle bundle = new Bundle();
        // The fragments read "mode" 0 from this bundle; types 5, 6, 7, 9 and 15 also add EXTRA_ID,
        // and some add EXTRA_TYPE.
        bundle.putInt("mode", 0);
        ContactsFragment fragment = ContactsFragment.newInstance();
        // The ContactsFragment is always configured, but only the types that pass it to
        // replaceFragment use it.
        fragment.setSearchBarInTitle(searchBarInTitle);
        fragment.setSelectDatas(contactsSelectDatas);
        fragment.setSpaceId(mSpaceId);
        // Types 4, 12, 23 and 24 also pass the event callback; types 5, 6, 7, 9, 15 and 18 use
        // their own fragments; any type not listed shows no fragment.
        switch (type) {
            case 1:
                contactsSelectDatas.setShowSearch(true);
                replaceFragment(fragment, bundle);
                break;
            case 2:
                contactsSelectDatas.setShowSearch(true);
                replaceFragment(fragment, bundle);
                break;
            case 3:
                contactsSelectDatas.setShowSearch(true);
                replaceFragment(fragment, bundle);
                break;
            case 4:
                contactsSelectDatas.setShowSearch(true);
                contactsSelectDatas.setNoDeptType(mNoDeptType);
                contactsSelectDatas.setContactCallback(contactsEventCallback);
                replaceFragment(fragment, bundle, contactsEventCallback);
                // Until checkInvitePermission answers, the right text button keeps only the colour
                // set here and has no label.
                navBar.setRightText(true, getResources().getColor(R.color.color_fa4f52));
                navBar.setRightMode(NavBar.RightMode.TEXT);
                // The invite check runs only when the cache reports exactly one space and no group
                // id was given (gId <= 0); otherwise the button reads "close", and a tap on it
                // goes back to the main screen.
                if (QzCacheManager.getInstance().getQzCount() == 1 && gId <= 0) {
                    checkInvitePermission();
                } else {
                    navBar.setRightText(getString(R.string.close));
                }
                break;
            case 5:
                // 关注
                navBar.setTitle(R.string.follow);
                bundle.putInt(EXTRA_ID, gId);
                bundle.putInt(EXTRA_TYPE, 5);
                replaceFragment(new FollowFragment(), bundle);
                break;
            // Both fan types share FansFragment, and the actual type (6 or 7) is passed through so
            // the fragment can tell them apart.
            case 6:
            case 7:
                // 粉丝
                navBar.setTitle(R.string.fans);
                bundle.putInt(EXTRA_ID, gId);
                bundle.putInt(EXTRA_TYPE, type);
                replaceFragment(new FansFragment(), bundle);
                break;
            case 9:
                // 常用关注
                navBar.setTitle(R.string.follow_common);
                // The title indicator appears only when the id being viewed is the signed-in
                // user's own id.
                if (gId == UserInfoManager.getInstance().getMuserId()) {
                    navBar.showTitleIndicator();
                }
                bundle.putInt(EXTRA_ID, gId);
                bundle.putInt(EXTRA_TYPE, 9);
                replaceFragment(new FollowFragment(), bundle);
                break;
            case 11:
                contactsSelectDatas.setShowSearch(true);
                replaceFragment(fragment, bundle);
                break;
            case 12:
                contactsSelectDatas.setShowSearch(true);
                contactsSelectDatas.setToChat(isShowMsg);
                contactsSelectDatas.setSearchState(mSearchState);
                contactsSelectDatas.setContactCallback(contactsEventCallback);
                contactsSelectDatas.setSearchStr(searchStr);
                replaceFragment(fragment, bundle, contactsEventCallback);
                break;
            case 13:
                navBar.setRightMode(NavBar.RightMode.TEXT);
                navBar.setRightText(getString(R.string.add));
                navBar.getRightTv().setTextColor(getResources().getColor(R.color.color_fa4f52));
                // For example, a count of 8 gives the title "<all_members>(8)"; a count of 0 still
                // shows "(0)", and only -1 drops the number.
                if (mMemberCount >= 0) {
                    navBar.setTitle(String.format("%s(%d)", getString(R.string.all_members), mMemberCount));
                } else {
                    navBar.setTitle(getString(R.string.all_members));
                }
                searchView.setVisibility(View.VISIBLE);
                replaceFragment(fragment, bundle);
                break;
            case 15:
                // 下属成员
                navBar.setTitle(R.string.subordinate_member);
                bundle.putInt(EXTRA_ID, gId);
                SubordinateFragment subordinateFragment = new SubordinateFragment();
                subordinateFragment.setSpaceId(mSpaceId);
                replaceFragment(subordinateFragment, bundle);
                break;
            case 18:
                // 特别关注成员
                navBar.setTitleImage(R.drawable.question_mark);
                navBar.showTitleIndicator();
                navBar.setRightMode(NavBar.RightMode.BUTTON);
                navBar.setRightDrawable3(R.drawable.icon_add);
                contactsSelectDatas.setShowSearch(false);
                SpecialFollowFragment specialFollowFragment = new SpecialFollowFragment();
                specialFollowFragment.setSelectDatas(contactsSelectDatas);
                replaceFragment(specialFollowFragment, bundle);
                break;
            case 22:
                contactsSelectDatas.setShowSearch(true);
                fragment.setExtraUserType(userType);
                fragment.setExtraCatId(catId);
                replaceFragment(fragment, bundle);
                break;
            case 23:
                contactsSelectDatas.setShowSearch(true);
                contactsSelectDatas.setToChat(isShowMsg);
                contactsSelectDatas.setSearchState(mSearchState);
                contactsSelectDatas.setContactCallback(contactsEventCallback);
                contactsSelectDatas.setSearchStr(searchStr);
                replaceFragment(fragment, bundle, contactsEventCallback);
                break;
            case 24:
                contactsSelectDatas.setShowSearch(true);
                contactsSelectDatas.setToChat(isShowMsg);
                contactsSelectDatas.setSearchState(mSearchState);
                contactsSelectDatas.setContactCallback(contactsEventCallback);
                contactsSelectDatas.setSearchStr(searchStr);
                replaceFragment(fragment, bundle, contactsEventCallback);
                break;
            default:
                break;
        }
        // The presenter is created after the fragment is placed; its view reports the end of a
        // special follow add by posting SpecialFollowEvent(2) so subscribers can refresh.
        mGroupMemberPresenter = new GroupMemberPresenter(new GroupMemberContract.View() {
            @Override
            public void onAddSpecialFollowMemberEnd() {
                EventBus.getDefault().post(new SpecialFollowEvent(2));
            }

            @Override
            public Activity getActivity() {
                return ContactsGroupMemberActivity.this;
            }
        });
    }

    private void replaceFragment(Fragment targetFragment, Bundle bundle) {
        replaceFragment(targetFragment, bundle, null);
    }

    /**
     * Looks for an existing fragment tagged with the target's class simple name. If none is found,
     * or it is detached, the new fragment gets the bundle and replaces the container contents.
     * Otherwise the found fragment gets the new bundle and callback and is shown. Any exception,
     * such as one from setArguments on a fragment that is already added, is caught and printed, so
     * the screen is left as it was.
     */
    private void replaceFragment(Fragment targetFragment, Bundle bundle, ContactsFragment.ContactsEventCallback contactsEventCallback) {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(targetFragment.getClass().getSimpleName());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragment == null || fragment.isDetached()) {
                targetFragment.setArguments(bundle);
                transaction.replace(R.id.fragment_container, targetFragment, FRAGMENT_TAG);
            } else {
                fragment.setArguments(bundle);
                if (fragment instanceof ContactsFragment) {
                    ((ContactsFragment) fragment).setEventCallback(contactsEventCallback);
                }
                transaction.show(fragment);
            }
            // commit() is asynchronous, so the fragment is not yet attached when init continues.
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void finish() {
        // getTarget() must be non-null here, since ordinal() is called on it. The custom click
        // hook is cleared only when the screen was opened to go to chat (ordinal 1) but toChat was
        // not set.
        if (contactsSelectDatas != null && contactsSelectDatas.getTarget().ordinal() == TARGET_TO_CHAT
                && !contactsSelectDatas.isToChat()) {
            IMInjectManager.getInstance().clearCustomClick();
        }
        super.finish();
    }

    /**
     * Runs asynchronously; until the callback arrives mShowInvite stays false, so a tap on the
     * right text button before then goes back to the main screen.
     */
    private void checkInvitePermission() {
        UserInfoManager.getInstance().getHasInvitePermission(mSpaceId, new ResultCallback<Integer>() {
            @Override
            public void onResult(int code, Integer result) {
                // A failed status check or a null result is treated the same as having no
                // permission, and the button reads "close".
                if (!ResponseHelper.checkStatusCode(ContactsGroupMemberActivity.this, code, true)
                        || result == null) {
                    showInvite(false);
                    return;
                }
                if (1 == result) {// 当前空间成员有邀请权限
                    // Even with permission, the invite option stays hidden when isOnIntegrated3rd
                    // reports true.
                    showInvite(!UserInfoManager.getInstance().isOnIntegrated3rd());
                    return;
                }
                // 当前空间成员没有邀请权限
                showInvite(false);
            }
        });
    }

    /**
     * Updates the flag and the right label together, so the label always matches what a tap on
     * nav_right_tv will do.
     */
    private void showInvite(boolean b) {
        mShowInvite = b;
        navBar.setRightMode(NavBar.RightMode.TEXT);
        if (b) {
            navBar.setRightText(getString(R.string.invite));
        } else {
            navBar.setRightText(getString(R.string.close));
        }
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
        super.onPostExecute(taskMessage, requestInterface, result);
        // The progress dialog was shown in onActivityResult before the API call, so it is
        // dismissed here for every reply type.
        dismissProgressDialog();
        try {
            JSONObject jsonObject;
            switch (requestInterface) {
                case INVOKE_USER_ADD_FOLLOW_GROUP_MEMBERS:
                    jsonObject = new JSONObject(result);
                    // A missing error_code is read as -1, so a reply without it counts as a
                    // failure and shows error_description, which may be empty.
                    int error_code = jsonObject.optInt("error_code", -1);
                    if (error_code == 0) {
                        // On success the whole screen is rebuilt by running init again, which sets
                        // a new content view and places the fragment again.
                        init(savedInstanceState);
                    } else {
                        String errorDescription = jsonObject.optString("error_description");
                        ToastUtil.showToast(this, errorDescription);
                    }
                    // The OK result and ContactRefreshEvent are sent whether the add succeeded or
                    // failed; a JSONException from malformed text skips them.
                    setResult(RESULT_OK, new Intent(this, ContactsGFollowSettingActivity.class));
                    EventBus.getDefault().post(new ContactRefreshEvent(true));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed(), which may already have started finishing the activity.
        Util.hideInputMethod(this);
    }

    /**
     * AntiFastClickListener passes only clicks it treats as valid to onValidClick, so repeated
     * quick taps on the bar do not start the same action twice.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.nav_left_bt) {// 返回
                onBackPressed();
            } else if (v.getId() == R.id.nav_left_tv) {// 关闭
                backToContacts();
            } else if (v.getId() == R.id.nav_tv) {
                if (type == 18) {
                    RedirectHelper.startWebBrowser(ContactsGroupMemberActivity.this,
                            ESNUrlConstants.FOLLOW_EMPTY_INDEX_HTML_URL, false);
                }
            } else if (v.getId() == R.id.nav_right_bt3) {
                if (type == 18) {
                    // 特别关注成员
                    mGroupMemberPresenter.addSpecialFollowMember();
                }
            } else if (v.getId() == R.id.nav_right_tv) {//邀请
                if (mShowInvite) {
                    InviteActivity.startActivity(context, true, mSpaceId);
                } else if (type == 13) {
                    Intent intent = new Intent(ContactsGroupMemberActivity.this, ContactsSelectActivity.class);
                    intent.setAction("intent.action.follow");
                    intent.putExtra("model", 1);
                    // The picker returns the chosen member ids in the "data" extra, which
                    // onActivityResult reads under REQUEST_CODE_ADD_MEMBER.
                    startActivityForResult(intent, REQUEST_CODE_ADD_MEMBER);
                } else if (type == 18) {
                    // 特别关注成员
                    mGroupMemberPresenter.addSpecialFollowMember();
                } else {
                    backToContacts();
                }
            }
        }
    };

    private void backToContacts() {
        RedirectHelper.startMain(ContactsGroupMemberActivity.this);
    }

    @Override
    public NavBar getNavBar() {
        return navBar;
    }

    @Override
    public void updateNavTitle(String title) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker sends nothing to the server.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (REQUEST_CODE_ADD_MEMBER == requestCode) {
            // 添加成员
            String mids = data.getStringExtra("data");
            Map<String, String> params = new HashMap<>();
            params.put("gid", String.valueOf(gId));
            params.put("mids", mids);
            showProgressDialog("");
            MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
                    ESNConstants.RequestInterface.INVOKE_USER_ADD_FOLLOW_GROUP_MEMBERS, params, this);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter can be null if the activity is destroyed before init finishes; clear()
        // releases its work before the activity goes away.
        if (mGroupMemberPresenter != null) {
            mGroupMemberPresenter.clear();
        }
        super.onDestroy();
    }

    /**
     * Sets only type and id, so every other option, such as space id, target and search settings,
     * falls back to its default in init.
     */
    public static void start(Context context, int type, int id) {
        Intent intent = new Intent(context, ContactsGroupMemberActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

}
