/*
 * Group member screen that hosts one ChooseInnerGroupMemberFragment and acts as its
 * IUserSelectListener, keeping the chosen members in selectedUsers. The EXTRA_TOKEN intent extra
 * picks the mode, and callers read it directly, so it is expected to be present. In delete mode
 * the fragment selects members and a confirm bar passes them to
 * GroupCreateSelectPresenter.removeSelectUser. In all-member mode tapping a member opens their
 * profile, and a topbar function is added. Every selection callback ends by refreshing the confirm
 * bar on the UI thread. startSelectUser merges picked contacts and posts a GroupMemberEvent before
 * finishing.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Context;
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
import com.galnovex.chaoke.base.esn.events.GroupMemberEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.ChooseInnerGroupMemberFragment;
import com.galnovex.sns.im.activity.fragment.UserFragment;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.IUserSelectListener;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.manager.ChooseMemberManager;
import com.galnovex.sns.im.ui.component.topbar.AddInnerGroupMemberFuc;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含群成员，群删除，群增加的三个界面
 */
public class ChooseInnerGroupActivity extends SimpleTopbarActivity implements IUserSelectListener{

    /**
     * Tag that changeFragment uses to find an existing fragment and reuse it.
     */
    public static final String FRAGMENT_TAG_MEMEBER_CHOOSE = "member_choose";

    /**
     * onActivityResult handles only results that carry this request code and RESULT_OK.
     */
    private static final int REQUEST_CODE_SELECT_USERS = 1;

    public static final String TOKEN_ALL_MEMEBER = "all_member";
    public static final String TOKEN_DETELE_MEMBER = "delete_member";

    /**
     * 操作类型
     */
    public static final String EXTRA_TOKEN = "EXTRA_TOKEN";

    /**
     * 最大可选中数
     */
    public static final String EXTRA_SELECTED_MAX_NUM = "EXTRA_SELECTED_MAX_NUM";

    //选人样式
    private View confirmView;
    /**
     * Both fields are null-checked in refreshComfirmView before use.
     */
    private TextView selectNum;
    private TextView confirmBtn;

    //保存选中的成员
    private ArrayList<IUser> selectedUsers;
    private ContactsSelectHelper mContactsSelectHelper;

    /**
     * Launches the screen with only the operation type, so no max-count extra is set and selection
     * is unlimited.
     */
    public static void start(Context context,String operateType){
        Intent intent = new Intent(context,ChooseInnerGroupActivity.class);
        intent.putExtra(ChooseInnerGroupActivity.EXTRA_TOKEN,operateType);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_member);
        setProgressCancelable(true);
        confirmView = findViewById(R.id.confirm_view);
        selectNum=(TextView)findViewById(R.id.select_num);;
        confirmBtn=(TextView)findViewById(R.id.confirm_btn);;
        // selectedUsers must exist before changeFragment and refreshComfirmView run, because both
        // of them read its size.
        selectedUsers = new ArrayList<>();
        changeFragment(getIntent().getExtras());
        refreshComfirmView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public String getOperateType(){
            return  getIntent().getStringExtra(EXTRA_TOKEN);
    }

    public int getMaxSelectedNum(){
        return getIntent().getIntExtra(EXTRA_SELECTED_MAX_NUM, -1);
    }

    /**
     * 获取隐藏的内容
     */
    public List<String> getHiddenUsers() {
        // A null hide list from ChooseMemberManager becomes an empty list, so this method never
        // returns null.
        List<String> hideList = ChooseMemberManager.getInstance().getHideList();
        if (hideList == null) {
            hideList = new ArrayList<>();
        }
        return hideList;
    }

    @Override
    protected Object getTopbarTitle() {
        String title=getString(R.string.group_all_member);
        String operateType = getOperateType();
        if (operateType.equals(TOKEN_DETELE_MEMBER)) {
            title = getString(R.string.group_all_member);
        } else if (operateType.equals(TOKEN_ALL_MEMEBER)) {
            title = getString(R.string.group_all_member);
        }
        return title;
    }

    @Override
    protected Class<?>[] getTopbarRightFuncArray() {
        // Only all-member mode gets the extra topbar function; every other mode gets no right-side
        // functions.
        String operateType = getOperateType();
        if (operateType.equals(TOKEN_ALL_MEMEBER)) {
            return new Class[]{AddInnerGroupMemberFuc.class};
        } else {
            return null;
        }
    }

    @Override
    public void changeFragment(UserFragment fragment, String name) {

    }

    /**
     * 加载新的Fragment
     */
    private void changeFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // When a detached fragment with the tag still exists, it is reattached with this activity
        // as its listener; otherwise a new one is created with the intent extras as arguments and
        // put into fragment_container.
        ChooseInnerGroupMemberFragment chooseMemberFragment = (ChooseInnerGroupMemberFragment) fm
                .findFragmentByTag(FRAGMENT_TAG_MEMEBER_CHOOSE);
        if ((chooseMemberFragment != null) && chooseMemberFragment.isDetached()) {
            chooseMemberFragment.setUserSelectListener(this);
            chooseMemberFragment.setSelect(true);
            chooseMemberFragment.setCustomClick(false);
            chooseUserMode(chooseMemberFragment);
            ft.attach(chooseMemberFragment);
        } else {
            chooseMemberFragment = new ChooseInnerGroupMemberFragment();
            chooseMemberFragment.setSelect(true);
            chooseMemberFragment.setCustomClick(false);
            chooseMemberFragment.setUserSelectListener(this);
            // Runs after the setSelect(true) and setCustomClick(false) calls, so the mode-specific
            // values it sets are the ones that stay.
            chooseUserMode(chooseMemberFragment);
            chooseMemberFragment.setArguments(bundle);
            ft.replace(R.id.fragment_container, chooseMemberFragment, FRAGMENT_TAG_MEMEBER_CHOOSE);
        }
        ft.commit();
    }

    /**
     * 根据页面，设置不同的选中方式
     */
    private void chooseUserMode(ChooseInnerGroupMemberFragment chooseMemberFragment){
        // Delete mode turns on selection boxes and turns off custom clicks; every other token,
        // known or not, does the reverse.
        String operateType = getOperateType();
        if (operateType.equals(TOKEN_DETELE_MEMBER)) {
            chooseMemberFragment.setSelect(true);
            chooseMemberFragment.setCustomClick(false);
        } else if (operateType.equals(TOKEN_ALL_MEMEBER)) {
            chooseMemberFragment.setSelect(false);
            chooseMemberFragment.setCustomClick(true);
        } else {
            chooseMemberFragment.setSelect(false);
            chooseMemberFragment.setCustomClick(true);
        }
    }

    /**
     * 更新确认按钮
     */
    private void refreshComfirmView() {
        // Each call sets a new click listener and replaces the one from the previous refresh.
        if (getOperateType().equals(TOKEN_DETELE_MEMBER)) {
            confirmView.setVisibility(View.VISIBLE);
            confirmBtn.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    if(getOperateType().equals(TOKEN_DETELE_MEMBER)) {
                        List<ISelectUser> selectUserList=new ArrayList<>();
                        // An empty selection does nothing, and the screen stays open.
                        if(selectedUsers==null||selectedUsers.size()<=0){
                            return;
                        }
                        for(final IUser iUser:selectedUsers){
                            // Each IUser is wrapped in an ISelectUser that maps getIcon to
                            // getAvatar and reports a null type.
                            ISelectUser selectUser=new ISelectUser() {
                                @Override
                                public String getId() {
                                    return iUser.getId();
                                }

                                @Override
                                public String getName() {
                                    return iUser.getName();
                                }

                                @Override
                                public String getAvatar() {
                                    return iUser.getIcon();
                                }

                                @Override
                                public MType getType() {
                                    return null;
                                }
                            };
                            selectUserList.add(selectUser);
                        }
                        // Removal, then the GroupMemberEvent broadcast, then finish, so listeners
                        // see the updated list after this screen closes.
                        GroupCreateSelectPresenter.removeSelectUser(selectUserList);
                        EventBus.getDefault().post(new GroupMemberEvent());
                        finish();
                    }
                }
            });
        } else {
            confirmView.setVisibility(View.GONE);
        }

        if (selectNum != null) {
            selectNum.setText(getResources().getString(R.string.im_already_select_memebr, selectedUsers.size()));
        }
        if (confirmBtn != null) {
            // For example, with three members chosen in delete mode the button shows
            // im_already_confirm_num3 with 3; with none it shows im_already_confirm_num4.
            if (getOperateType().equals(TOKEN_DETELE_MEMBER)) {
                if (selectedUsers.size() > 0) {
                    confirmBtn.setText(getResources().getString(R.string.im_already_confirm_num3, selectedUsers.size()));
                } else {
                    confirmBtn.setText(getResources().getString(R.string.im_already_confirm_num4));
                }
            } else {
                if (selectedUsers.size() > 0) {
                    confirmBtn.setText(getResources().getString(R.string.im_already_confirm_num, selectedUsers.size()));
                } else {
                    confirmBtn.setText(getResources().getString(R.string.im_already_confirm_num5));
                }
            }
            // The button is enabled only while at least one member is selected.
            confirmBtn.setEnabled(selectedUsers.size() > 0);
        }
    }

    @Override
    public boolean isAlreadyExistsMembers(String userId) {
        if (getHiddenUsers() == null) {
            return false;
        }
        // This is a linear scan of the hide list, so members on that list are reported as already
        // present.
        for (String id : getHiddenUsers()) {
            if (userId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isUserSelected(String id) {
        // Empty ids are never treated as selected; selection is compared by id, not by object.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        for (IUser selectedUser : selectedUsers) {
            if (id.equals(selectedUser.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUserclick(IUser user) {
        if (getOperateType().equals(TOKEN_ALL_MEMEBER)) {
            // The member id is parsed with JUMPHelper.safeParseInt before the profile screen
            // opens; other modes ignore plain clicks.
            RedirectHelper.startUserInfo(this, JUMPHelper.safeParseInt(user.getId()));
        }
    }

    @Override
    public boolean selectChange(IUser user, boolean isSelected) {
        boolean state=true;
        if (isSelected) {
            // Selection is refused when the limit is reached or the id is already chosen. For
            // example, with a max of 5 and 5 chosen, a sixth returns false and shows a toast,
            // while a duplicate id returns false with no toast.
            if ((getMaxSelectedNum() != -1 && (getMaxSelectedNum() <= selectedUsers.size())) || isUserSelected(user.getId())) {
                if (getMaxSelectedNum() != -1 && getMaxSelectedNum() <= selectedUsers.size()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.showShort(ChooseInnerGroupActivity.this, getString(R.string.im_max_select_user_tip, getMaxSelectedNum() + ""));
                        }
                    });
                }
                state=false;
            } else {
                selectedUsers.add(user);
            }
        } else {
            // Deselection always succeeds and removes the member by id.
            removeUser(user.getId());
        }
        // The refresh is posted to the UI thread because the callback may come from another
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                refreshFuncView();
                refreshComfirmView();
            }
        });
        return state;
    }

    @Override
    public boolean selectAll(ArrayList<IUser> selectedUsers1, boolean isSelected) {
        // The limit is checked against the current count before any change. With a max of 5 and 5
        // already chosen, even selectAll(false) returns false and keeps the selection.
        if (getMaxSelectedNum() != -1 && (getMaxSelectedNum() <= selectedUsers.size())) {
            return false;
        }
        if (isSelected) {
            // The field now points at the caller's list itself, so later changes made through
            // either reference show up in both.
            selectedUsers=selectedUsers1;
        } else {
            selectedUsers=new ArrayList<>();
        }
        runOnUiThread(new Runnable() {
            public void run() {
                refreshFuncView();
                refreshComfirmView();
            }
        });
        return true;
    }

    /**
     * 唤醒选人界面--增加成员用
     */
    public void startSelectUser() {
        // The helper is created on the first call and reused after that.
        if(mContactsSelectHelper==null){
            mContactsSelectHelper=new ContactsSelectHelper();
        }
        // The presenter's current selection is passed in, so the picker starts from the members
        // already chosen.
        mContactsSelectHelper.startSelectUser(4,GroupCreateSelectPresenter.getSelectUserList(), getString(R.string.group_invite),
                getString(R.string.cancel),this, false, true, 0, new ICallback<List<ISelectUser>>() {
            @Override
            public void onResult(List<ISelectUser> selectUserList) {
                // Picked contacts are merged into the presenter's list, then the screen closes.
                GroupCreateSelectPresenter.mergeSelectUser(selectUserList);
                EventBus.getDefault().post(new GroupMemberEvent());
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_USERS && resultCode == Activity.RESULT_OK) {
            String ids = "";
            // The extra key holding the returned ids depends on ESNUrlConstants.ISYINGXIAO: "ids"
            // when it is true, otherwise "data".
            if (ESNUrlConstants.ISYINGXIAO) {
                ids = data.getStringExtra("ids");
            } else {
                ids = data.getStringExtra("data");
            }
            if (TextUtils.isEmpty(ids)) {
                return;
            }
        }
    }

    private void removeUser(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        IUser removeUser = null;
        // The loop keeps the last user whose id matches; if none matches, removeUser stays null
        // and remove finds no user to drop.
        for (IUser user : selectedUsers) {
            if (id.equals(user.getId())) {
                removeUser = user;
            }
        }
        selectedUsers.remove(removeUser);
    }

    public void openInviteUser() {
        Bundle bundle = new Bundle();
        // The current time in milliseconds serves as the selector id, and the same value goes into
        // the dispatch bundle as extra_selector_id.
        String selectorId = String.valueOf(System.currentTimeMillis());
        startSelectUser(selectorId);
        List<YYChatGroupMember> members = YYIMChatManager.getInstance().getChatGroupMemberByid("");
        if (ESNUrlConstants.ISYINGXIAO) {
            ArrayList<Integer> selected = new ArrayList<>();
            for (YYChatGroupMember member : members) {
                // Integer.valueOf throws NumberFormatException on a non-numeric id, so this branch
                // needs numeric member ids.
                selected.add(Integer.valueOf(member.getId()));
            }
            bundle.putString("title", getString(R.string.im_select_workmate));
            bundle.putInt("type", 1003);
            bundle.putString("return_way", "ids");
            bundle.putInt("owner", UserInfoManager.getInstance().getMuserId());
            bundle.putIntegerArrayList("selectIds", selected);
        } else {
            bundle.putInt("model", 1);
            // Outside the ISYINGXIAO case, the current members are wrapped as SimpleSelectUser
            // objects and passed along with the selector id.
            List<ISelectUser> selectUser=new ArrayList<>();
            for (YYChatGroupMember member : members) {
                SimpleSelectUser selectUser1=new SimpleSelectUser();
                selectUser1.setAvatar(member.getIcon());
                selectUser1.setId(member.getId());
                selectUser1.setName(member.getName());
                selectUser.add(selectUser1);
            }
            bundle.putBoolean("extra_selected_del", false);
            startSelectUser(selectorId,selectUser);
        }
        bundle.putString("extra_selector_id", selectorId);
        bundle.putInt("extra_scope", 3);
        bundle.putInt("extra_space_id", UserInfoManager.getInstance().getQzId());
        // The contact picker is reached through DispatchManager, which hands back an Intent that
        // this activity then starts for a result.
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS, this, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                startActivityForResult(intent, REQUEST_SELECT_USER);
            }
        });
    }
}
