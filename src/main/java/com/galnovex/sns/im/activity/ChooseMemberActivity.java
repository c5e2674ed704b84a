/*
 * Runs a member picker for one chat group, and the token string in the launching Intent decides
 * how the picker behaves. init reads the Intent extras and adds a ChooseMemberFragment with the
 * token, group id, at-all flag and banned type. chooseUserMode sets that fragment to checkbox
 * selection or to direct row taps. The fragment then calls back into isUserSelected, selectChange,
 * selectAll, isAlreadyExistsMembers, isSelectedAll and onUserclick. Those callbacks change the
 * shared selectUsers list, and refreshComfirmView redraws the bottom bar from it. The confirm
 * button sends the selection to a process method for the token, which either returns it as the
 * Activity result or calls the group, admin or banned-list services and finishes when they
 * succeed.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.SimpleSelectUser;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.ChooseMemberFragment;
import com.galnovex.sns.im.activity.fragment.UserFragment;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.entity.IUserSelectListener;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.manager.group.GroupHandler;
import com.galnovex.sns.im.ui.component.topbar.AddBannedMemberFuc;
import com.galnovex.sns.im.ui.component.topbar.AddMemberFuc;
import com.galnovex.sns.im.ui.component.topbar.AddNotBannedMemberFuc;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择成员
 */
public class ChooseMemberActivity extends SimpleTopbarActivity implements ChooseMemberFragment.OnSelectedAllListener,
        IUserSelectListener {
    /**
     * Keys for the launch Intent and the fragment Bundle. Almost every branch in this class calls
     * equals on the EXTRA_TOKEN value, so every launcher must supply a token.
     */
    public static final String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
    public static final String EXTRA_TOKEN = "EXTRA_TOKEN";
    public static final String EXTRA_CAN_AT_ALL = "EXTRA_CAN_AT_ALL";
    /**
     * onActivityResult only reads the returned ids when the result carries this request code and
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_SELECT_USERS = 1;
    // 隐藏的成员
    public static final String EXTRA_HIDDEN_USER = "EXTRA_HIDDEN_USER";
    // 已选择成员
    public static final String EXTRA_SELECT_USERS = "EXTRA_SELECT_USERS";
    // 全部成员
    public static final String EXTRA_ALL_USER = "EXTRA_ALL_USER";
    // 选择相关用户 -- 最大数
    public static final String EXTRA_SELECTED_MAX_NUM = "EXTRA_SELECTED_MAX_NUM";
    /**
     * Read once in init with a default of true. It only matters in TOKEN_SELECT_ALL_MEMBER mode,
     * where it decides between checkbox selection with a confirm button and a single tap that
     * returns one user at once.
     */
    public static final String EXTRA_IS_MULTIPLE = "EXTRA_IS_MULTIPLE";
    /**
     * Token values, one per screen mode. chooseUserMode, getTopbarTitle, getTopbarRightFuncArray,
     * refreshComfirmView and onUserclick all branch on these strings.
     */
    public static final String TOKEN_ALL_MEMEBER = "all_member";
    // 查看本群所有人
    public static final String TOKEN_LIBRARY_ALL_MEMBER = "all_library_member";
    public static final String TOKEN_GROUP_AT_MEMBER = "group_at_member";
    // 选择@成员
    public static final String TOKEN_AT_MEMBER = "at_member";
    // 修改群主
    public static final String TOKEN_OWNER_CHANGE = "owner_change";
    // 选择发消息成员
    public static final String TOKEN_SELECT_ALL_MEMEBER_MESSAGE = "select_all_memeber_message";
    // 删除成员
    public static final String TOKEN_DETELE_MEMBER = "delete_member";
    // 删除成员
    public static final String TOKEN_LIBRARY_DELETE_MEMBER = "library_delete_member";
    // 添加管理员
    public static final String TOKEN_ADD_ADMIN = "add_admin";
    // 删除管理员
    public static final String TOKEN_KICK_ADMIN = "kick_admin";
    //被禁言全部列表
    public static final String TOKEN_BANNED_ALL_MEMBERS = "token_banned_all_members";
    //未被禁言全部列表
    public static final String TOKEN_NOT_BANNED_ALL_MEMBERS = "token_not_banned_all_members";

    /**
     * General picker mode. It can be single or multiple choice, and in either case the chosen
     * users come back to the caller under the "selectUsers" extra.
     */
    public static final String TOKEN_SELECT_ALL_MEMBER  = "token_select_all_member";

    /**
     * Multiple-choice mode whose confirm sends the selected list back under "selectUsers" without
     * any network call.
     */
    public static final String TOKEN_HONOUR_SELECT_MEMBERS  = "honour_select_members";


    /**
     * Bottom confirm bar, its count label and its button. refreshComfirmView rewrites all three
     * after every selection change.
     */
    private View confirmView;
    private TextView selectNum, confirmBtn;
    /**
     * The current selection, owned by this Activity and read by the fragment through
     * isUserSelected and isSelectedAll. selectAll can replace it with the list object the fragment
     * passes in.
     */
    private ArrayList<IUser> selectUsers;
    // 禁言名单类型
    public static final String EXTRA_BANNED_TYPE = "extra_banned_type";
    /**
     * Values for EXTRA_BANNED_TYPE. AMDIN_TYPE is the default when the extra is absent. The black
     * and white values turn TOKEN_ADD_ADMIN and TOKEN_KICK_ADMIN into add or remove calls on the
     * banned black list or white list.
     */
    public static final int AMDIN_TYPE = 0;
    public static final int BANNED_BLACK_LIST = 1;
    public static final int BANNED_WHITE_LIST = 2;

    /**
     * Key under which the tapped user is put into the result Intent in the at-member modes.
     */
    public static final String RESULT_USER_AT_ENTITY = "result_user_at_entity";

    /**
     * Tag that changeFragment uses to find a fragment that already exists before it creates a new
     * one.
     */
    public static final String FRAGMENT_TAG_MEMEBER_CHOOSE = "member_choose";

    /**
     * Action strings passed as the msg argument of setBannedBlackList and setBannedWhiteList. The
     * add values are used by processAddAdminConfirm and the remove values by
     * processDelAdminConfirm.
     */
    public static final String removeBlackList    = "removeBlackList";
    public static final String removeWhiteList   = "removeWhiteList";
    public static final String addBlackList   = "addBlackList";
    public static final String addWhiteList   = "addWhiteList";
    /**
     * Copy of EXTRA_IS_MULTIPLE taken in init, so later reads do not go back to the Intent.
     */
    private boolean isMultiple;

    /**
     * Starts the picker with no selection limit. EXTRA_SELECTED_MAX_NUM is left unset, so
     * getMaxSelectedNum returns -1, which selectChange and selectAll treat as unlimited.
     */
    public static void start(Context context, String targetId, String token, List<String> hiddenUser) {
        Intent i = new Intent(context, ChooseMemberActivity.class);
        i.putExtra(EXTRA_CHAT_GROUP_ID, targetId);
        i.putExtra(EXTRA_TOKEN, token);
        i.putExtra(EXTRA_HIDDEN_USER, (Serializable) hiddenUser);
        context.startActivity(i);
    }

    /**
     * Same as the launcher without a limit, but it stores maxNum. For example, maxNum 3 lets
     * selectChange accept three users and reject the fourth with a toast.
     */
    public static void start(Context context, String targetId, String token, int maxNum, List<String> hiddenUser) {
        Intent i = new Intent(context, ChooseMemberActivity.class);
        i.putExtra(EXTRA_CHAT_GROUP_ID, targetId);
        i.putExtra(EXTRA_TOKEN, token);
        i.putExtra(EXTRA_HIDDEN_USER, (Serializable) hiddenUser);
        i.putExtra(EXTRA_SELECTED_MAX_NUM, maxNum);
        context.startActivity(i);
    }

    /**
     * Launcher that also stores the banned type. openAddBlackList and openAddWhiteList use it to
     * open the add flow for the black or white list.
     */
    public static void start(Context context, String targetId, String token, List<String> hiddenUser,
                             int bannedType) {
        Intent i = new Intent(context, ChooseMemberActivity.class);
        i.putExtra(EXTRA_CHAT_GROUP_ID, targetId);
        i.putExtra(EXTRA_TOKEN, token);
        i.putExtra(EXTRA_HIDDEN_USER, (Serializable) hiddenUser);
        i.putExtra(EXTRA_BANNED_TYPE, bannedType);
        context.startActivity(i);
    }

    /**
     * Result launcher that passes the users already chosen, so they show as selected, and always
     * sets EXTRA_CAN_AT_ALL to true. The caller gets the answer in its onActivityResult under
     * requestCode.
     */
    public static void startForResult(Activity activity, String targetId, String token, ArrayList<IUser> selectUsers,
                                      int requestCode) {
        Intent i = new Intent(activity, ChooseMemberActivity.class);
        i.putExtra(EXTRA_CHAT_GROUP_ID, targetId);
        i.putExtra(EXTRA_TOKEN, token);
        i.putExtra(EXTRA_SELECT_USERS, selectUsers);
        i.putExtra(EXTRA_CAN_AT_ALL, true);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Builds the screen. The preselected users are loaded before the fragment is created and
     * before refreshComfirmView runs, so both the fragment and the count label start from the
     * caller's selection.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_member);
        // Lets the user cancel the progress dialog that onValidClick shows before each confirm
        // action.
        setProgressCancelable(true);
        confirmView =  findViewById(R.id.confirm_view);
        selectNum =  findViewById(R.id.select_num);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        selectUsers = new ArrayList<>();
        // The extra is used only when present. Otherwise the empty list stays, so selectUsers is
        // never null after init. The unchecked cast needs the caller to have sent an ArrayList of
        // IUser.
        if (getIntent().getSerializableExtra(EXTRA_SELECT_USERS) != null) {
            selectUsers = (ArrayList<IUser>) getIntent().getSerializableExtra(EXTRA_SELECT_USERS);
        }
        isMultiple = getIntent().getBooleanExtra(EXTRA_IS_MULTIPLE, true);
        // The fragment gets the token, group id, at-all flag and banned type through its
        // arguments. These are the same values the getters below read from the Intent.
        Bundle b = new Bundle();
        b.putString(EXTRA_TOKEN, getOperateType());
        b.putString(EXTRA_CHAT_GROUP_ID, getChatGroupId());
        b.putBoolean(EXTRA_CAN_AT_ALL, getCanAll());
        b.putInt(EXTRA_BANNED_TYPE, getBannedType());
        // The fragment must exist before the first refreshComfirmView, because the label and
        // button text depend on the selection loaded above.
        changeFragment(b);
        refreshComfirmView();
    }

    /**
     * Clears any progress dialog still showing when the screen returns to the front. For group ids
     * that start with "sgroup", the top bar's right-side function zone is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dismissProgressDialog();
        if (getChatGroupId().startsWith("sgroup")) {
            rightFuncZone.setVisibility(View.GONE);
        }
    }

    /**
     * Defaults to true. Only startForResult sets this extra, and there it is also true.
     */
    public Boolean getCanAll() {
        return getIntent().getBooleanExtra(EXTRA_CAN_AT_ALL, true);
    }

    public String getChatGroupId() {
        return getIntent().getStringExtra(EXTRA_CHAT_GROUP_ID);
    }

    /**
     * Returns AMDIN_TYPE when the launcher gave no banned type, so the admin and kick tokens then
     * act on group admins.
     */
    public int getBannedType() {
        return getIntent().getIntExtra(EXTRA_BANNED_TYPE, AMDIN_TYPE);
    }

    /**
     * Returns null when no hidden list was passed. isAlreadyExistsMembers checks for that before
     * it loops.
     */
    public List<String> getHiddenUsers() {
        return (List<String>) getIntent().getSerializableExtra(EXTRA_HIDDEN_USER);
    }

    // 设置选择模式,以及已选中用户信息
    private void changeFragment(Bundle b) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ChooseMemberFragment memberFragment = (ChooseMemberFragment) fm.findFragmentByTag(
                FRAGMENT_TAG_MEMEBER_CHOOSE);

        // A detached fragment found under the tag is given its listeners and mode again and
        // re-attached, keeping its earlier arguments. In any other case a new fragment is built
        // with the Bundle and added to fragment_container under the tag.
        if (memberFragment != null && memberFragment.isDetached()) {
            memberFragment.setUserSelectListener(this);
            memberFragment.setOnSelectedAllListener(this);
            chooseUserMode(memberFragment);
            ft.attach(memberFragment);
        }
        else {
            // Listeners and mode are set before the add is committed, so the fragment can call
            // back into this Activity as soon as it loads.
            memberFragment = new ChooseMemberFragment();
            chooseUserMode(memberFragment);
            memberFragment.setUserSelectListener(this);
            memberFragment.setOnSelectedAllListener(this);
            memberFragment.setArguments(b);
            ft.add(R.id.fragment_container, memberFragment, FRAGMENT_TAG_MEMEBER_CHOOSE);
        }
        ft.commit();
    }

    /**
     * Maps the token to two fragment flags. The delete, honour, add-admin and kick-admin tokens
     * get setSelect(true) with setCustomClick(false); they collect users and act on the confirm
     * button. The other listed tokens get the reverse and act on a single tap in onUserclick.
     */
    private void chooseUserMode(ChooseMemberFragment memberFragment) {
        if (getOperateType().equals(TOKEN_DETELE_MEMBER) || getOperateType().equals(TOKEN_LIBRARY_DELETE_MEMBER)) {
            memberFragment.setSelect(true);
            memberFragment.setCustomClick(false);
        }
        else if (getOperateType().equals(TOKEN_ALL_MEMEBER)
                || getOperateType().equals(TOKEN_SELECT_ALL_MEMEBER_MESSAGE)) {
            memberFragment.setSelect(false);
            memberFragment.setCustomClick(true);
        }
        else if (getOperateType().equals(TOKEN_OWNER_CHANGE)) {
            memberFragment.setSelect(false);
            memberFragment.setCustomClick(true);
        }
        else if (getOperateType().equals(TOKEN_AT_MEMBER)) {
            memberFragment.setSelect(false);
            memberFragment.setCustomClick(true);
        }
        else if (getOperateType().equals(TOKEN_HONOUR_SELECT_MEMBERS)) {
            memberFragment.setSelect(true);
            memberFragment.setCustomClick(false);
        }
        else if (getOperateType().equals(TOKEN_ADD_ADMIN)) {
            memberFragment.setSelect(true);
            memberFragment.setCustomClick(false);
        }
        else if (getOperateType().equals(TOKEN_KICK_ADMIN)) {
            memberFragment.setSelect(true);
            memberFragment.setCustomClick(false);
        }
        else if (getOperateType().equals(TOKEN_BANNED_ALL_MEMBERS)
                || getOperateType().equals(TOKEN_NOT_BANNED_ALL_MEMBERS)) {
            memberFragment.setSelect(false);
            memberFragment.setCustomClick(true);
        } else if(getOperateType().equals(TOKEN_SELECT_ALL_MEMBER)){
            memberFragment.setSelect(isMultiple);
            memberFragment.setCustomClick(!isMultiple);
        }
        else {
            memberFragment.setSelect(false);
            memberFragment.setCustomClick(true);
        }
    }

    /**
     * Read from the Intent on every call instead of being cached. The many equals calls here need
     * it to be non-null.
     */
    public String getOperateType() {
        return getIntent().getStringExtra(EXTRA_TOKEN);
    }

    /**
     * -1 is the "no limit" marker, and every limit check compares against it before it compares
     * against the selection size.
     */
    public int getMaxSelectedNum() {
        return getIntent().getIntExtra(EXTRA_SELECTED_MAX_NUM, -1);
    }

    /**
     * Starts from the all-members title and replaces it for tokens with their own wording. Any
     * token not matched keeps that default.
     */
    @Override
    protected Object getTopbarTitle() {
        String title = getString(R.string.group_all_member);
        if (getOperateType().equals(TOKEN_DETELE_MEMBER) || getOperateType().equals(TOKEN_LIBRARY_DELETE_MEMBER)) {
            title = getString(R.string.group_all_member);
        }
        else if (getOperateType().equals(TOKEN_ALL_MEMEBER)) {
            title = getString(R.string.group_all_member);
        }
        else if (getOperateType().equals(TOKEN_SELECT_ALL_MEMEBER_MESSAGE)) {
            title = getString(R.string.group_search_message_by_member);
        }
        else if (getOperateType().equals(TOKEN_OWNER_CHANGE)) {
            // Team groups and plain chat groups use different wording for the change-owner title.
            title = JUMPHelper.isTeamChatGroup(getChatGroupId())
                    ? getString(R.string.change_group_owner_activity_title)
                    : getString(R.string.change_owner_activity_title);
        }
        else if (getOperateType().equals(TOKEN_AT_MEMBER) || getOperateType().equals(TOKEN_GROUP_AT_MEMBER)) {
            title = getString(R.string.at_memebr_choose_title);
        }
        else if (getOperateType().equals(TOKEN_HONOUR_SELECT_MEMBERS)) {
            title = getString(R.string.im_choose_member);
        }
        else if (getOperateType().equals(TOKEN_ADD_ADMIN)) {
            // In add-admin mode the title follows the banned type: black list, white list or plain
            // admin add.
            title = (getBannedType() == BANNED_BLACK_LIST) ? getString(R.string.im_choose_black_baned_members)
                : (getBannedType() == BANNED_WHITE_LIST) ? getString(R.string.im_choose_white_baned_members)
                : getString(R.string.im_choose_add_admin);
        }
        else if (getOperateType().equals(TOKEN_KICK_ADMIN)) {
            // In kick-admin mode both banned-list types fall back to the all-members title. Only
            // the admin type shows the kick-admin wording.
            title = (getBannedType() == BANNED_BLACK_LIST) ? getString(R.string.group_all_member)
                    : (getBannedType() == BANNED_WHITE_LIST) ? getString(R.string.group_all_member)
                    : getString(R.string.im_choose_kick_admin);
        }
        else if (getOperateType().equals(TOKEN_BANNED_ALL_MEMBERS)) {
            title = getString(R.string.banned_members);
        }
        else if (getOperateType().equals(TOKEN_NOT_BANNED_ALL_MEMBERS)) {
            title = getString(R.string.im_not_banned_members);
        } else if(getOperateType().equals(TOKEN_SELECT_ALL_MEMBER)){
            // Takes the group name from the local chat manager. This mode therefore needs the
            // group to be available there.
            YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
            title = chatGroup.getName();
        }
        return title;
    }

    /**
     * Top-bar actions for the three list-viewing tokens. A null return means the bar gets no
     * right-side function for any other token.
     */
    @Override
    protected Class<?>[] getTopbarRightFuncArray() {
        if (getOperateType().equals(TOKEN_ALL_MEMEBER)) {
            return new Class<?>[] { AddMemberFuc.class };
        }
        else if (getOperateType().equals(TOKEN_BANNED_ALL_MEMBERS)) {
            return new Class<?>[] { AddBannedMemberFuc.class };
        }
        else if (getOperateType().equals(TOKEN_NOT_BANNED_ALL_MEMBERS)) {
            return new Class<?>[] { AddNotBannedMemberFuc.class };
        }
        return null;
    }

    /**
     * Called from init and after every selection change. It decides whether the confirm bar shows,
     * sets its click handling again each time, and rewrites the count and button text from
     * selectUsers.
     */
    private void refreshComfirmView() {
        if (getOperateType().equals(TOKEN_DETELE_MEMBER) || getOperateType().equals(TOKEN_LIBRARY_DELETE_MEMBER) ||
                getOperateType().equals(TOKEN_KICK_ADMIN) ||
                getOperateType().equals(TOKEN_HONOUR_SELECT_MEMBERS) ||
                getOperateType().equals(TOKEN_SELECT_ALL_MEMBER) ||
                getOperateType().equals(TOKEN_ADD_ADMIN)) {
            // The listed tokens show the bar, except TOKEN_SELECT_ALL_MEMBER in single mode, where
            // a tap in onUserclick returns the user and there is nothing to confirm.
            if(isMultiple || !getOperateType().equals(TOKEN_SELECT_ALL_MEMBER)){
                confirmView.setVisibility(View.VISIBLE);
            } else {
                confirmView.setVisibility(View.GONE);
            }
            // A new listener replaces the old one on each refresh. AntiFastClickListener filters
            // rapid repeat taps so one confirm does not start two requests.
            confirmBtn.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    // The progress dialog is shown on click. The handler below runs immediately
                    // and dismisses the dialog on its own paths.
                    showProgressDialog("");
                    // Each token goes to its own confirm handler. Both TOKEN_HONOUR_SELECT_MEMBERS
                    // and TOKEN_SELECT_ALL_MEMBER simply return the list through
                    // processSelectMemberConfirm.
                    if (getOperateType().equals(TOKEN_DETELE_MEMBER)) {
                        processDelMembersConfirm();
                    }
                    else if (getOperateType().equals(TOKEN_LIBRARY_DELETE_MEMBER)) {
                        processDelLibraryMembersConfirm();
                    }
                    else if (getOperateType().equals(TOKEN_KICK_ADMIN)) {
                        processDelAdminConfirm();
                    } else if (getOperateType().equals(TOKEN_HONOUR_SELECT_MEMBERS)) {
                        processSelectMemberConfirm();
                    } else if (getOperateType().equals(TOKEN_ADD_ADMIN)) {
                        processAddAdminConfirm();
                    } else if(getOperateType().equals(TOKEN_SELECT_ALL_MEMBER)){
                        processSelectMemberConfirm();
                    }
                }
            });
        }
        else {
            confirmView.setVisibility(View.GONE);
        }
        // Shows how many users are selected, using the selection size as the format argument.
        if (selectNum != null) {
            selectNum.setText(getResources()
                    .getString(R.string.im_already_select_memebr, selectUsers.size()));
        }
        if(confirmBtn != null) {
            // Delete and kick tokens use their own labels, one with the count and one for an empty
            // selection. The other tokens use the generic labels.
            if (getOperateType().equals(TOKEN_DETELE_MEMBER)
                    || getOperateType().equals(TOKEN_KICK_ADMIN)
                    || getOperateType().equals(TOKEN_LIBRARY_DELETE_MEMBER)) {
                if(selectUsers.size() > 0) {
                    confirmBtn.setText(getResources()
                            .getString(R.string.im_already_confirm_num3, selectUsers.size()));
                } else {
                    confirmBtn.setText(getResources().getString(R.string.im_already_confirm_num4));
                }
            } else if (getOperateType().equals(TOKEN_HONOUR_SELECT_MEMBERS)) {
                if (selectUsers.size() > 0) {
                    confirmBtn.setText(getResources()
                            .getString(R.string.im_already_confirm_num, selectUsers.size()));
                } else {
                    confirmBtn.setText(getResources().getString(R.string.im_already_confirm_num5));
                }
            } else if (getOperateType().equals(TOKEN_ADD_ADMIN)) {
                // With a limit, the label shows the count and the maximum. For example, 2 selected
                // with a maximum of 5 gives the arguments (2, 5), and a negative maximum other
                // than -1 is shown as 0.
                if (getMaxSelectedNum() == -1) {
                    if (selectUsers.size() > 0) {
                        confirmBtn.setText(getResources()
                                .getString(R.string.im_already_confirm_num, selectUsers.size()));
                    } else {
                        confirmBtn.setText(getResources().getString(R.string.im_already_confirm_num5));
                    }
                }else {
                    confirmBtn.setText(getResources()
                                .getString(R.string.im_already_confirm_num2, selectUsers.size(),getMaxSelectedNum() < 0 ? 0 : getMaxSelectedNum()));
                }
            } else {
                // Every remaining token uses the generic confirm label, with the count once at
                // least one user is selected.
                if(selectUsers.size() > 0) {
                    confirmBtn.setText(getResources()
                            .getString(R.string.im_already_confirm_num, selectUsers.size()));
                } else {
                    confirmBtn.setText(getResources().getString(R.string.im_already_confirm_num5));
                }
            }
            // 是否可用
            confirmBtn.setEnabled(selectUsers.size() > 0);
        }
    }

    // 判断用户是否被选中
    @Override
    public boolean isUserSelected(String userId) {
        // Finds a selected user by id with a linear scan. A null or empty id is never treated as
        // selected.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        for (IUser m : selectUsers) {
            if (userId.equals(m.getId())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Handles row taps for the modes where chooseUserMode set custom click. For each token the tap
     * either opens another screen, returns a result, or shows a confirmation dialog.
     */
    @Override
    public void onUserclick(IUser user) {
        if (getOperateType().equals(TOKEN_ALL_MEMEBER)) {
            // Only YYChatGroupMember rows open a profile. If the member's group has the limited
            // private-mode permission, the profile opens with an extra hint message.
            if (user instanceof YYChatGroupMember) {
                if (YYIMChatManager.getInstance().hasLimitPrivateModePermission(((YYChatGroupMember) user).getChatGroupId())) {
                    RedirectHelper.startUserInfo(this, JUMPHelper.safeParseInt(user.getId()), false, 0, getString(R.string.hint_private_mode_contact_message));
                } else {
                    RedirectHelper.startUserInfo(this, JUMPHelper.safeParseInt(user.getId()));
                }
            }
        }
        else if (getOperateType().equals(TOKEN_SELECT_ALL_MEMEBER_MESSAGE)) {
            // Opens the message search for this group, filtered to the tapped member's id. The
            // group name comes from the local chat manager.
            YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
            Intent intent = new Intent(context, SearchMessageDetailActivity.class);
            intent.putExtra("CHAT_GROUP", getChatGroupId());
            intent.putExtra("CHAT_GROUP_NAME", chatGroup.getName());
            intent.putExtra("CHAT_GROUP_TYPE", "groupchat");
            intent.putExtra("SEARCH_MEMBER_ID", user.getId());
            intent.putExtra("SEARCH_TYPE", -1);
            context.startActivity(intent);
        }
        else if (getOperateType().equals(TOKEN_OWNER_CHANGE)) {
            // 不是群主自己则点击才有弹框提示
            if (!user.getId().equals(YYIMSessionManager.getInstance().getUserId())) {
                // For team groups ownership moves through GroupHandler.transferGroup. Other groups
                // use the chat manager's changeGroupOwner. In both cases a confirmation dialog is
                // shown first.
                if (JUMPHelper.isTeamChatGroup(getChatGroupId())) {
                    showTransferDialog(user.getName(), JUMPHelper.safeParseInt(user.getId()));
                } else {
                    showChangeOwnerDialog(getChatGroupId(), user);
                }
            }
        }
        else if (getOperateType().equals(TOKEN_AT_MEMBER) || getOperateType().equals(TOKEN_GROUP_AT_MEMBER)) {
            // 构造返回Intent
            Intent intent = getIntent();
            // Puts the tapped user on the launching Intent, so the caller gets its own extras back
            // together with RESULT_USER_AT_ENTITY.
            Bundle bundle = new Bundle();
            bundle.putSerializable(RESULT_USER_AT_ENTITY, user);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (getOperateType().equals(ChooseMemberActivity.TOKEN_BANNED_ALL_MEMBERS)
                || getOperateType().equals(ChooseMemberActivity.TOKEN_NOT_BANNED_ALL_MEMBERS)) {
            // In the banned and not-banned list views, a tap opens the member's profile.
            RedirectHelper.startUserInfo(this, JUMPHelper.safeParseInt(user.getId()));
        } else if(TOKEN_SELECT_ALL_MEMBER.equals(getOperateType())){
            // In single mode the result is a one-element list under "selectUsers", the same key
            // processSelectMemberConfirm uses. In multiple mode taps are handled by selectChange
            // instead.
            if(!isMultiple){
                ArrayList<IUser> selectUsers = new ArrayList<>();
                selectUsers.add(user);
                Intent intent = new Intent();
                intent.putExtra("selectUsers", selectUsers);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Called by the fragment when a checkbox changes. The return value says whether the change was
     * accepted. Deselection is always accepted. Selection is refused when the limit is reached or
     * the id is already selected.
     */
    @Override
    public boolean selectChange(IUser user, boolean select) {
        boolean ret = false;
        // 选中后添加到集合中
        if (select) {
            // Trace: with a maximum of 3 and 3 users already selected, a fourth select gives 3 <=
            // 3, so the call returns false and the limit toast below is shown.
            if ((getMaxSelectedNum() != -1) && (getMaxSelectedNum() <= selectUsers.size())) {
                ret = false;
            }
            else {
                // 当已经存在在内存中则不添加，否则添加
                if (isUserSelected(user.getId())) {
                    ret = false;
                }
                else {
                    ret = true;
                    selectUsers.add(user);
                }
            }
        }
        else {
            ret = true;
            removeUser(user.getId());
        }
        // The toast only appears when the list is at the limit. A refused duplicate below the
        // limit fails without a message.
        if (ret == false) {
            if ((getMaxSelectedNum() != -1) && (getMaxSelectedNum() <= selectUsers.size())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(ChooseMemberActivity.this,
                                getString(R.string.im_max_select_user_tip,
                                        String.valueOf(getMaxSelectedNum())));
                    }
                });
            }
        }
        // The refresh is posted to the UI thread, so the views can be updated whichever thread the
        // fragment calls from. It runs even when the change was refused, to bring the bar back in
        // line with the list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshFuncView();
                refreshComfirmView();
            }
        });
        return ret;
    }

    /**
     * Replaces the whole selection with the fragment's list, or with a new empty list when
     * clearing. When a limit is set and already reached, it returns false and changes nothing,
     * whether the call is a select or a clear.
     */
    @Override
    public boolean selectAll(ArrayList<IUser> users, boolean isSelected) {
        if ((getMaxSelectedNum() != -1) && (getMaxSelectedNum() <= selectUsers.size())) {
            return false;
        }
        if (isSelected) {
            selectUsers = users;
        }
        else {
            selectUsers = new ArrayList<>();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshFuncView();
                refreshComfirmView();
            }
        });
        return true;
    }

    /**
     * Tells the fragment which users to leave out. In TOKEN_SELECT_ALL_MEMBER mode only the
     * current user is left out and the hidden list is ignored. In other modes, ids in
     * EXTRA_HIDDEN_USER are left out.
     */
    @Override
    public boolean isAlreadyExistsMembers(String userId) {
        if(getOperateType().equals(TOKEN_SELECT_ALL_MEMBER)){
            return userId.equals(UserInfoManager.getInstance().getUserInfo().getStrId());
        }
        if (getHiddenUsers() == null) {
            return false;
        }
        for (String id : getHiddenUsers()) {
            if (userId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the contact selector to invite users into this group. The selector id comes from the
     * current time, and the current group members are passed in the Bundle in whichever form the
     * ESNUrlConstants.ISYINGXIAO flag selects.
     */
    public void openInviteUser() {
        Bundle bundle = new Bundle();
        final String selectorId = String.valueOf(System.currentTimeMillis());
        startSelectUser(selectorId);
        List<YYChatGroupMember> selectUser = YYIMChatManager.getInstance()
                .getChatGroupMemberByid(getChatGroupId());
        if (ESNUrlConstants.ISYINGXIAO) {
            ArrayList<Integer> existMember = new ArrayList<>();
            // The ISYINGXIAO branch sends member ids as Integers, so each member id must be a
            // numeric string or Integer.valueOf throws.
            for (YYChatGroupMember m : selectUser) {
                existMember.add(Integer.valueOf(m.getId()));
            }
            bundle.putString("title", getString(R.string.im_select_workmate));
            bundle.putInt("type", 1003);
            bundle.putString("return_way", "ids");
            bundle.putInt("owner", UserInfoManager.getInstance().getMuserId());
            bundle.putIntegerArrayList("selectIds", existMember);
        }
        else {
            bundle.putInt("model", 1);
            YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
            // A maximum member count is passed only when the group reports a positive one.
            int maxNum = chatGroup.getMaxMemberCount();
            if (maxNum > 0) {
                bundle.putInt("max_num", maxNum);
            }
            List<ISelectUser> existMember = new ArrayList<ISelectUser>();
            for (YYChatGroupMember m : selectUser) {
                SimpleSelectUser user = new SimpleSelectUser();
                user.setAvatar(m.getIcon());
                user.setId(m.getId());
                user.setName(m.getName());
                existMember.add(user);
            }
            bundle.putBoolean("extra_selected_del", false);

            // The selector id is registered again, this time with the existing members as
            // SimpleSelectUser entries.
            startSelectUser(selectorId, existMember);
        }

        bundle.putString("extra_selector_id", selectorId);
        // Groups with a positive getQzid add a scope value and that id to the selector arguments.
        if (JUMPHelper.getQzid(getChatGroupId()) > 0) {
            bundle.putInt("extra_scope", 3);
            bundle.putInt("extra_space_id", JUMPHelper.getQzid(getChatGroupId()));
        }
        // The dispatcher builds the selector Intent, and this Activity starts it with
        // REQUEST_SELECT_USER.
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS, this, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                startActivityForResult(intent, REQUEST_SELECT_USER);
            }
        });
    }

    /**
     * Invites the chosen users after the base class has handled the list. A null or empty list
     * does nothing more. Team groups get one comma-joined GroupHandler request; other groups go
     * through the chat manager's invitationUser.
     */
    @Override
    protected void processUserSelect(final List<ISelectUser> selecteds) {
        super.processUserSelect(selecteds);
        if ((selecteds != null) && (selecteds.size() > 0)) {
            if (JUMPHelper.isTeamChatGroup(getChatGroupId())) {
                // Builds the ids with commas only between entries. For example, ids 12 and 34
                // become "12,34".
                String tmpIds = "";
                for (ISelectUser userId : selecteds) {
                    if (TextUtils.isEmpty(tmpIds)) {
                        tmpIds += userId.getId();
                    } else {
                        tmpIds += "," + userId.getId();
                    }
                }
                GroupHandler.getInstance().addGroupMember(JUMPHelper.getTeamId(getChatGroupId()), JUMPHelper.getQzid
                                (getChatGroupId()),
                        tmpIds, new YYResultCallBack() {
                            @Override
                            public void onPreExecute() {
                                // The progress dialog is posted to the UI thread because
                                // onPreExecute may not run on it.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        showProgressDialog(getString(R.string.im_progress));
                                    }
                                });
                            }

                            @Override
                            public void onCallback(Jmodel m) {
                                // A failed add closes the dialog and shows an error chosen by the
                                // model's tip level.
                                dismissProgressDialog();
                                HttpResultUtil.showErrorByTipLevel(ChooseMemberActivity.this, m);
                            }

                            @SuppressWarnings("unchecked")
                            @Override
                            public void onSuccess(Object data) {
                                dismissProgressDialog();
                                // If the response model holds a Map whose "status" is "1", the
                                // invite needs admin approval and a different toast is shown. Any
                                // other success shape shows the plain invite-success toast.
                                if (data != null && data instanceof Jmodel) {
                                    Jmodel model = (Jmodel) data;
                                    if (model.getData() != null && model.getData() instanceof Map &&
                                            ((Map) model.getData()).get("status") != null
                                            && TextUtils.equals(((Map) model.getData()).get("status").toString
                                            (), "1")) {
                                        com.galnovex.chaoke.base.esn.util.ToastUtil.showToast
                                                (ChooseMemberActivity.this, getString(R.string
                                                .im_invite_success_need_admin));
                                    } else {
                                        com.galnovex.chaoke.base.esn.util.ToastUtil.showToast
                                                (ChooseMemberActivity.this, getString(R.string
                                                .im_invite_success));
                                    }
                                } else {
                                    com.galnovex.chaoke.base.esn.util.ToastUtil.showToast
                                            (ChooseMemberActivity.this, getString(R.string
                                            .im_invite_success));
                                }

                            }
                        });
            } else {
                // Plain chat groups take the ids as a list. On success the screen finishes; on
                // error the server message is shown and the screen stays open.
                List<String> tmpIds = new ArrayList<String>();
                for (ISelectUser userId : selecteds) {
                    tmpIds.add(userId.getId());
                }
                YYIMChatManager.getInstance().invitationUser(getChatGroupId(), tmpIds, new YYIMCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, final String errmsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShort(ChooseMemberActivity.this, errmsg);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
            }
        }

    }

    /**
     * Handles the contact selector's answer for REQUEST_CODE_SELECT_USERS. The ids are read from
     * "ids" or "data" depending on ISYINGXIAO. An empty string stops here; otherwise the string is
     * split on commas and invited.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (requestCode == REQUEST_CODE_SELECT_USERS && resultCode == RESULT_OK) {
            String userIds;
            if (ESNUrlConstants.ISYINGXIAO) {
                userIds = i.getStringExtra("ids");
            } else {
                userIds = i.getStringExtra("data");
            }
            if (TextUtils.isEmpty(userIds)) {
                return;
            }
            // For example, "7,9" becomes ["7","9"]. Arrays.asList gives a fixed-size list backed
            // by that array.
            String[] users = userIds.split(",");
            List<String> tmpIds = Arrays.asList(users);
            YYIMChatManager.getInstance().invitationUser(getChatGroupId(),tmpIds,new YYIMCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }

                @Override
                public void onError(final int code, final String errmsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(ChooseMemberActivity.this, errmsg);
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
    }

    // 删除选中集合中用户
    private void removeUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        IUser removeUsers = null;
        for (IUser u : selectUsers) {
            if (userId.equals(u.getId())) {
                removeUsers = u;
            }
        }
        selectUsers.remove(removeUsers);
    }

    /**
     * Asks for confirmation before changing the owner of a plain chat group. Yes calls
     * changeGroupOwner and finishes on success; an error shows the server message. No does
     * nothing.
     */
    private void showChangeOwnerDialog(final String chatgroupId, final IUser user) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.change_owner_title))
                .setMessage(getString(R.string.change_owner_msg, user.getName()))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        YYIMChatManager.getInstance().changeGroupOwner(chatgroupId, user.getId(), new YYIMCallBack() {
                            @Override
                            public void onSuccess(Object obj) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onError(final int code, final String errmsg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShort(ChooseMemberActivity.this, errmsg);
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int progress, String status) {
                            }
                        });
                    }

                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    /**
     * Asks for confirmation before transferring a team group to memberId. On success it broadcasts
     * the group-exit action, sets RESULT_OK and finishes. Errors are shown by tip level.
     */
    private void showTransferDialog(String userName, final int memberId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.group_transfer_title))
                .setMessage(getString(R.string.group_transfer_tip, userName))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        GroupHandler.getInstance().transferGroup(JUMPHelper.getTeamId(getChatGroupId()), JUMPHelper.getQzid
                                (getChatGroupId()), memberId, new YYResultCallBack() {
                            @Override
                            public void onPreExecute() {
                            }

                            @Override
                            public void onCallback(Jmodel m) {
                                HttpResultUtil.showErrorByTipLevel(ChooseMemberActivity.this, m);
                            }

                            @SuppressWarnings("unchecked")
                            @Override
                            public void onSuccess(Object data) {
                                sendBroadcast(new Intent("intent.action.group.exit"));
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Confirm handler for TOKEN_ADD_ADMIN. The banned type chooses between adding to the black
     * list, adding to the white list, or assigning admins through the team or chat-group API. An
     * empty selection only closes the dialog and shows a toast.
     */
    private void processAddAdminConfirm() {
        if (null != selectUsers && selectUsers.size() > 0) {
            List<String> memberIds = new ArrayList<String>();
            for (IUser user : selectUsers) {
                memberIds.add(user.getId());
            }
            if (getBannedType() == BANNED_BLACK_LIST) {
                if (getOperateType().equals(TOKEN_ADD_ADMIN)) {
                    addBannedBlackList(memberIds, addBlackList);
                }
            }
            else if (getBannedType() == BANNED_WHITE_LIST) {
                if (getOperateType().equals(TOKEN_ADD_ADMIN)) {
                    addBannedWhiteList(memberIds, addWhiteList);
                }
            }
            else {
                if (JUMPHelper.isTeamChatGroup(getChatGroupId())) {
                    // Team groups take the ids as one comma-joined string, built the same way as
                    // in processUserSelect.
                    String tmpIds = "";
                    for (IUser userId : selectUsers) {
                        if (TextUtils.isEmpty(tmpIds)) {
                            tmpIds += userId.getId();
                        } else {
                            tmpIds += "," + userId.getId();
                        }
                    }
                    addTeamAdmin(tmpIds);
                } else {
                    List<String> tmpIds = new ArrayList<String>();
                    for (IUser userId : selectUsers) {
                        tmpIds.add(userId.getId());
                    }
                    addChatGroupAdmin(tmpIds);
                }
            }
        }
        else {
            dismissProgressDialog();
            ToastUtil.showShort(this, getString(R.string.im_select_member));
        }
    }

    /**
     * Assigns admins in a plain chat group. The UI work runs on the UI thread: on success a toast,
     * RESULT_OK and finish; on error a toast, and the screen stays open for another try.
     */
    private void addChatGroupAdmin(List<String> memberIds) {
        ChatGroupHandler.getInstance().assignChatGroupAdmin(getChatGroupId(), memberIds, new YYIMCallBack() {
            @Override
            public void onSuccess(Object obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ToastUtil.showShort(ChooseMemberActivity.this,
                                getString(R.string.im_add_success));
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ToastUtil.showShort(ChooseMemberActivity.this,
                                getString(R.string.im_add_error));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Adds team admins with one comma-joined id string. Errors close the dialog and are shown by
     * tip level. On success the screen finishes with RESULT_OK.
     */
    private void addTeamAdmin(String tmpIds) {
        GroupHandler.getInstance().addGroupAdmin(JUMPHelper.getTeamId(getChatGroupId()), JUMPHelper.getQzid
                (getChatGroupId()), tmpIds, new YYResultCallBack<Jmodel>() {
            @Override
            public void onCallback(
                    Jmodel m) {
                HttpResultUtil.showErrorByTipLevel(ChooseMemberActivity.this, m);
                dismissProgressDialog();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Jmodel data) {
                dismissProgressDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onPreExecute() {
            }

        });
    }

    /**
     * Sends the black-list change, and msg decides between add and remove. Both
     * processAddAdminConfirm and processDelAdminConfirm use it. On error the dialog closes and the
     * server text is shown.
     */
    private void addBannedBlackList(List<String> memberIds, String msg) {
        ChatGroupHandler.getInstance().setBannedBlackList(getChatGroupId(), memberIds, msg, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(final int i, final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ToastUtil.showShort(ChooseMemberActivity.this, s);
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    /**
     * White-list version of addBannedBlackList, with the same success and error handling.
     */
    private void addBannedWhiteList(List<String> memberIds, String msg) {
        ChatGroupHandler.getInstance().setBannedWhiteList(getChatGroupId(), memberIds, msg, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(final int i, final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ToastUtil.showShort(ChooseMemberActivity.this, s);
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Returns the selection on the launching Intent under "selectUsers" with RESULT_OK. An empty
     * selection only shows a toast.
     */
    private void processSelectMemberConfirm() {
        if (null != selectUsers && selectUsers.size() > 0) {
            dismissProgressDialog();
            Intent intent = getIntent();
            intent.putExtra("selectUsers", selectUsers);
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            dismissProgressDialog();
            ToastUtil.showShort(this, getString(R.string.im_select_member));
        }
    }

    /**
     * Confirm handler for TOKEN_KICK_ADMIN. The banned-list types send the remove action. The
     * admin type removes team admins through delTeamMembers, or chat-group admins through
     * delChatGroupAdmin. Only the admin branch checks for an empty selection; the banned branches
     * depend on the confirm button being disabled while the selection is empty.
     */
    private void processDelAdminConfirm() {
        List<String> memberIds = new ArrayList<String>();
        for (IUser user : selectUsers) {
            memberIds.add(user.getId());
        }
        if (getBannedType() == BANNED_BLACK_LIST) {
            if (getOperateType().equals(TOKEN_KICK_ADMIN)) {
                addBannedBlackList(memberIds, removeBlackList);
            }
        }
        else if (getBannedType() == BANNED_WHITE_LIST) {
            if (getOperateType().equals(TOKEN_KICK_ADMIN)) {
                addBannedWhiteList(memberIds, removeWhiteList);
            }
        }
        else {
            if (null != selectUsers && selectUsers.size() > 0) {
                if (JUMPHelper.isTeamChatGroup(getChatGroupId())) {
                    String tmpIds = "";
                    for (IUser userId : selectUsers) {
                        if (TextUtils.isEmpty(tmpIds)) {
                            tmpIds += userId.getId();
                        } else {
                            tmpIds += "," + userId.getId();
                        }
                    }
                    delTeamMembers(tmpIds);
                } else {
                    List<String> tmpIds = new ArrayList<String>();
                    for (IUser userId : selectUsers) {
                        tmpIds.add(userId.getId());
                    }
                    delChatGroupAdmin(tmpIds);
                }
            }
            else {
                dismissProgressDialog();
                ToastUtil.showShort(this, getString(R.string.im_select_member));
            }
        }
    }

    /**
     * Removes chat-group admins. On success: toast, RESULT_OK and finish on the UI thread. On
     * error: a toast, and the screen stays open.
     */
    private void delChatGroupAdmin(List<String> delIds) {
        ChatGroupHandler.getInstance().delChatGroupAdmin(getChatGroupId(), delIds, new YYIMCallBack() {
            @Override
            public void onSuccess(Object obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ToastUtil.showShort(ChooseMemberActivity.this,
                                getString(R.string.im_del_success));
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ToastUtil.showShort(ChooseMemberActivity.this,
                                getString(R.string.im_del_error));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Serves both member deletion and team admin removal, with one comma-joined id string. On
     * success it broadcasts the group-modified action before it finishes with RESULT_OK.
     */
    private void delTeamMembers(String tmpIds) {
        GroupHandler.getInstance().delGroupMembers(JUMPHelper.getTeamId(getChatGroupId()), JUMPHelper.getQzid
                (getChatGroupId()), tmpIds, new YYResultCallBack<Jmodel>() {
            @Override
            public void onCallback(
                    Jmodel m) {
                HttpResultUtil.showErrorByTipLevel(ChooseMemberActivity.this, m);
                dismissProgressDialog();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Jmodel data) {
                sendBroadcast(new Intent("intent.action.group.modified"));
                dismissProgressDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onPreExecute() {
            }
        });
    }

    // 点击确定按钮，处理删除成员逻辑
    private void processDelMembersConfirm() {
        if (null != selectUsers && selectUsers.size() > 0) {
            // Team groups send one batch request. Plain chat groups send one kick per member
            // through delChatGroupMembers.
            if (JUMPHelper.isTeamChatGroup(getChatGroupId())) {
                String tmpIds = "";
                for (IUser userId : selectUsers) {
                    if (TextUtils.isEmpty(tmpIds)) {
                        tmpIds += userId.getId();
                    } else {
                        tmpIds += "," + userId.getId();
                    }
                }
                delTeamMembers(tmpIds);
            } else {
                delChatGroupMembers();
            }
        }
        else {
            dismissProgressDialog();
            ToastUtil.showShort(this, getString(R.string.im_select_member));
        }
    }

    /**
     * Needs no network call: it returns the selected users under "delete_member" with RESULT_OK.
     * The success toast is shown before the screen finishes.
     */
    private void processDelLibraryMembersConfirm() {
        if (null != selectUsers && selectUsers.size() > 0) {
            ToastUtil.showShort(this, getString(R.string.im_del_success));
            Intent intent = new Intent();
            intent.putExtra("delete_member", selectUsers);
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            dismissProgressDialog();
            ToastUtil.showShort(this, getString(R.string.im_select_member));
        }
    }

    private void delChatGroupMembers() {
        // One kick request is sent per selected member. Once every request has answered, the
        // dialog is dismissed and the screen finishes if all succeeded.
        final int[] counts = {selectUsers.size(), 0, selectUsers.size()};
        // counts is an array so the anonymous callbacks can update it. Every update is posted to
        // the UI thread, so onKickDone calls run one after another. processDelMembersConfirm
        // ensures the list is not empty, so at least one answer arrives.
        for (IUser member : selectUsers) {
            YYIMChatManager.getInstance().kickMember(getChatGroupId(), member.getId(), new YYIMCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onKickDone(counts, true);
                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onKickDone(counts, false);
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
    }

    // counts holds pending requests, failures and the total number of requests.
    private void onKickDone(int[] counts, boolean success) {
        // Each answer lowers the pending count and records a failure if needed. Only the last
        // answer goes past the early return.
        counts[0]--;
        if (!success) {
            counts[1]++;
        }
        if (counts[0] > 0) {
            return;
        }
        dismissProgressDialog();
        // Trace: 3 kicks with 1 failure end as {0, 1, 3}. The error toast is shown, RESULT_OK is
        // set because 1 < 3 means some members were removed, and the screen stays open.
        if (counts[1] > 0) {
            ToastUtil.showShort(this, getString(R.string.im_del_error));
            if (counts[1] < counts[2]) {
                setResult(RESULT_OK);
            }
            return;
        }
        // Every kick succeeded, so the screen finishes with RESULT_OK.
        ToastUtil.showShort(this, getString(R.string.im_del_success));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Opens a new picker that adds users to the black list, then finishes this screen. The current
     * user and everyone already on the black list are passed as hidden, so they cannot be picked.
     */
    public void openAddBlackList() {
        List<YYChatGroupMember> bannedMembers =
                YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryBannedBlackListByGroupId(JUMPHelper
                        .getFullId
                                (getChatGroupId()));
        // 添加进入过滤人员列表
        List<String> userIds = new ArrayList<>();
        userIds.add(YYIMSessionManager.getInstance().getUserId());
        if (bannedMembers != null) {
            for (YYChatGroupMember member : bannedMembers) {
                // Members whose user id is empty are not added to the hidden list.
                if (!TextUtils.isEmpty(member.getUser().getId())) {
                    userIds.add(member.getUser().getId());
                }
            }
        }
        ChooseMemberActivity.start(this, getChatGroupId(), ChooseMemberActivity.TOKEN_ADD_ADMIN, userIds,
                ChooseMemberActivity.BANNED_BLACK_LIST);
        finish();
    }

    /**
     * White-list version of openAddBlackList. It hides the current user and existing white-list
     * members, then replaces this screen with the add picker.
     */
    public void openAddWhiteList() {
        List<YYChatGroupMember> bannedMembers =
                YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryBannedWhiteListByGroupId(JUMPHelper
                        .getFullId
                                (getChatGroupId()));
        // 添加进入过滤人员列表
        List<String> userIds = new ArrayList<>();
        userIds.add(YYIMSessionManager.getInstance().getUserId());
        if (bannedMembers != null) {
            for (YYChatGroupMember member : bannedMembers) {
                if (!TextUtils.isEmpty(member.getUser().getId())) {
                    userIds.add(member.getUser().getId());
                }
            }
        }
        ChooseMemberActivity.start(this, getChatGroupId(), ChooseMemberActivity.TOKEN_ADD_ADMIN, userIds,
                ChooseMemberActivity.BANNED_WHITE_LIST);
        finish();

    }

    /**
     * Reports whether every non-null member in data is selected. An empty selection or empty data
     * always gives false. If fewer users are selected than there are entries in data, the result
     * is false without checking ids.
     */
    @Override
    public boolean isSelectedAll(List<YYChatGroupMember> data) {
        if (selectUsers == null || selectUsers.isEmpty() || data == null || data.isEmpty()) {
            return false;
        }

        if (selectUsers.size() < data.size()) {
            return false;
        }

        boolean selected = true;
        // Trace: selected ids {a,b,c} with data {a,b} gives true. With data {a,d}, the size check
        // passes, and the loop stops at d and gives false.
        Set<String> selectedIds = new HashSet<>();
        for (IUser user : selectUsers) {
            if (user != null) {
                selectedIds.add(user.getId());
            }
        }
        for (YYChatGroupMember member : data) {
            if (member == null) {
                continue;
            }
            if (!selectedIds.contains(member.getId())) {
                selected = false;
                break;
            }
        }

        return selected;
    }

    /**
     * Has an empty body here, so any call from the fragment has no effect on this screen.
     */
    @Override
    public void changeFragment(UserFragment fragment, String token) {
    }
}
