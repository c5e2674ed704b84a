/*
 * Base screen for group details that shows the group's admins and members in two grids, each with
 * add and remove cells, and opens the pages that manage them. init finds the views, registers one
 * receiver for member, user and group change broadcasts, gives each grid an adapter, and then
 * starts initMemberInfo. That load runs as a database transaction, works out whether the current
 * user is admin or owner, fills both adapters on the UI thread and sizes each grid to its rows.
 * The role flags and chatGroup it stores are read later by the add-admin, invite and all-members
 * actions. Subclasses supply the group id and the extra rows.
 */
package com.galnovex.sns.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.SimpleSelectUser;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.ChatGroupGridViewAdapter;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class ChatGroupBaseActivity extends SimpleTopbarActivity
        implements View.OnClickListener {
    /**
     * Stays visible on screens with a separate admin section; when a subclass hides it,
     * initMemberInfo puts the admins at the head of the member grid instead.
     */
    protected GridView adminGridView;// 管理员
    protected GridView mMemberGridView;// 所有成员
    protected LinearLayout allMemberLL;// 全部成员 项
    protected TextView allMemberTV;// 人数
    /**
     * Set by initMemberInfo's background load from the admin list, and read by the add-admin limit
     * and by the choice of placeholder cells; false until the first load ends.
     */
    protected boolean isAdmin = false;
    protected boolean isOwner = false;
    public static final int EXTRA_CHAT_MAX_MEMBER = 8; // 只显示前8个成员
    public static int INVITE_MARK = 1;// 操作标志 邀请
    public static int CLICK_MARK = 2;// 删除
    /**
     * Extension key on a placeholder YYChatGroupMember whose value, INVITE_MARK or CLICK_MARK,
     * marks it as an action cell rather than a real member.
     */
    public static String MARK = "mark";
    /**
     * Filled by each initMemberInfo load; null until the first load ends, and the screen finishes
     * if the group cannot be found.
     */
    protected YYChatGroup chatGroup;
    /**
     * One receiver object serves all three actions, so the single unregister in onDestroy undoes
     * the registrations made in init.
     */
    private MemberChangeReceiver receiver = new MemberChangeReceiver();
    public static final int REQUEST_CODE_ALL_MEMBER = 4; // 群详情进入全部成员页面

    @Override
    protected void init(Bundle savedInstanceState) {
        adminGridView = (GridView) this.findViewById(R.id.chatgroup_info_admin_gridview);
        mMemberGridView = (GridView) this.findViewById(R.id.chatgroup_info_gridview);
        allMemberLL = (LinearLayout) findViewById(R.id.chatgroup_info_all_member_item);
        allMemberTV = (TextView) findViewById(R.id.chatgroup_info_all_member);
        // MEMBER_CHANGE and CHAT_GROUP_CHANGE reload everything including the info list, while
        // USER_CHANGE only refreshes the grids; see MemberChangeReceiver.
        registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MEMBER_CHANGE));
        registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.USER_CHANGE));
        registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.CHAT_GROUP_CHANGE));
        // The adapters must be set before initMemberInfo runs, since its UI step casts each grid's
        // adapter to ChatGroupGridViewAdapter and calls setData on it.
        initAdminGridView();
        initMemberGridView();
        initMemberInfo(true);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Add and kick taps in the admin grid open the add-admin and remove-admin pickers.
     */
    private void initAdminGridView() {
        ChatGroupGridViewAdapter adapter = new ChatGroupGridViewAdapter(this);
        adapter.setListener(new ChatGroupGridViewAdapter.MemberOptListener() {
            @Override
            public void onAddClick() {
                openAddAdminPage();
            }

            @Override
            public void onKickClick() {
                openKickAdminPage();
            }
        });
        adminGridView.setAdapter(adapter);
    }

    /**
     * function: 删除管理员
     */
    private void openKickAdminPage() {
        // The current user's id goes into the disabled list so they cannot pick themselves in the
        // picker.
        List<String> disdableds = new ArrayList<>();
        disdableds.add(YYIMSessionManager.getInstance().getUserId());
        ChooseMemberActivity.start(ChatGroupBaseActivity.this, getChatGroupId(),
                "kick_admin", disdableds);
    }

    /**
     * function:添加管理员
     */
    private void openAddAdminPage() {
        List<String> disdableds = new ArrayList<>();
        disdableds.add(YYIMSessionManager.getInstance().getUserId());
        // Stays 0 when the user is neither owner nor admin.
        int limitNum = 0;
        if (isOwner) {
            // The adapter count includes the two action cells the owner gets in a non-deal group:
            // with 3 admins it is 5, so limitNum = 22 - 5 = 17. An admin who is not owner gets no
            // such cells, so 3 admins give 20 - 3 = 17.
            limitNum = 22 - adminGridView.getAdapter().getCount();// 限制管理员数量
        } else if (isAdmin) {
            limitNum = 20 - adminGridView.getAdapter().getCount();// 限制管理员数量
        }
        ChooseMemberActivity.start(ChatGroupBaseActivity.this, getChatGroupId(),
                "add_admin", limitNum, disdableds);
    }

    /**
     * Add and kick taps in the member grid open the invite flow and the kick-member picker.
     */
    private void initMemberGridView() {
        ChatGroupGridViewAdapter adapter = new ChatGroupGridViewAdapter(this);
        adapter.setListener(new ChatGroupGridViewAdapter.MemberOptListener() {
            @Override
            public void onAddClick() {
                openInviteUser();
            }

            @Override
            public void onKickClick() {
                openKickMemberPage();
            }
        });
        mMemberGridView.setAdapter(adapter);
    }

    /**
     * onlyMember true also runs initChatGroupInfoList, which updates the member count label and
     * the subclass rows; false only refreshes grids, nickname and robot row.
     */
    private void initMemberInfo(boolean onlyMember) {
        YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
            @Override
            public void run() {
                // Worked out afresh on each load, so a user who lost admin or owner rights doesn't
                // keep the old flags; set once the query is done, so a tap meanwhile sees the last ones.
                boolean admin = false;
                boolean owner = false;
                // The member query is given EXTRA_CHAT_MAX_MEMBER (8), the admin query -1; both
                // run inside the database transaction, off the UI thread.
                final List<YYChatGroupMember> members = YYIMChatManager.getInstance()
                        .getChatGroupMembers(getChatGroupId(), true, EXTRA_CHAT_MAX_MEMBER);
                List<YYChatGroupMember> admins = YYIMChatManager.getInstance()
                        .getChatGroupMembers(getChatGroupId(), false, -1);
                if (adminGridView.getVisibility() != View.VISIBLE) {
                    // The page shows no admin grid (the group settings): its one grid lists the admins first.
                    members.addAll(0, admins);
                }

                // The user is admin if their id is in the admin list, and owner only if that same
                // entry reports isOwner.
                for (YYChatGroupMember chatGroupMember : admins) {
                    if (chatGroupMember.getId()
                            .equals(YYIMSessionManager.getInstance().getUserId())) {
                        admin = true;
                        if (chatGroupMember.isOwner()) {
                            owner = true;
                        }
                    }
                }
                isAdmin = admin;
                isOwner = owner;
                chatGroup = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
                // Without the group record there is nothing to show, so the screen closes and the
                // UI update is skipped.
                if (chatGroup == null) {
                    finish();
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ordinary groups: everyone gets an invite cell, admins also a kick cell,
                        // and the owner gets add and remove admin cells unless it is a deal group.
                        // Scene groups: only the owner gets an invite cell and nothing else.
                        if(!isSenceGroup()){
                            YYChatGroupMember invite = new YYChatGroupMember();
                            invite.setExtendValue(MARK, INVITE_MARK);// set invite
                            members.add(invite);
                            if (isAdmin) {
                                YYChatGroupMember click = new YYChatGroupMember();
                                click.setExtendValue(MARK, CLICK_MARK);// set click
                                members.add(click);
                            }
                            if(isOwner){
                                if(!isDealGroup()){//商机群不能添加管理员
                                    YYChatGroupMember adminInvite = new YYChatGroupMember();
                                    adminInvite.setExtendValue(MARK, INVITE_MARK);// set invite
                                    admins.add(adminInvite);
                                    YYChatGroupMember adminClick = new YYChatGroupMember();
                                    adminClick.setExtendValue(MARK, CLICK_MARK);// set click
                                    admins.add(adminClick);
                                }
                            }
                        }else{
                            if(isOwner){
                                YYChatGroupMember invite = new YYChatGroupMember();
                                invite.setExtendValue(MARK, INVITE_MARK);// set invite
                                members.add(invite);
                            }
                        }
                        if (mMemberGridView != null) {
                            ChatGroupGridViewAdapter mMemberAdapter =
                                    (ChatGroupGridViewAdapter) mMemberGridView.getAdapter();
                            mMemberAdapter.setData(members);
                            // Height is set after setData because setGridViewHeight counts rows
                            // from the adapter's item count, placeholder cells included.
                            setGridViewHeight(mMemberGridView);
                        }
                        if (adminGridView != null) {
                            ChatGroupGridViewAdapter adminAdapter =
                                    (ChatGroupGridViewAdapter) adminGridView.getAdapter();
                            adminAdapter.setData(admins);
                            setGridViewHeight(adminGridView);
                        }
                        if (chatGroup != null) {
                            if (onlyMember) {
                                initChatGroupInfoList();
                            }
                        }
                        initChatGroupNickName();
                        // Hooks with empty bodies here, run after every refresh so subclasses can
                        // update their own rows.
                        showGroupRobotRow();
                    }
                });
            }
        });
    }

    public void loadGroupRobotNumber() {
    }

    protected void showGroupRobotRow() {
    }

    /**
     * 计算出来的高度填充到 Layoutparams中
     */
    private void setGridViewHeight(GridView gridView) {

        int horizontalSpacing =
                getResources().getDimensionPixelSize(R.dimen.chatgroup_info_grid_horizatal_spacing);

        float rowHeight =
                getResources().getDimensionPixelSize(R.dimen.chatgroup_info_grid_item_height);

        float space =
                getResources().getDimensionPixelSize(R.dimen.chatgroup_info_grid_vertical_spacing);

        int space2 =
                getResources().getDimensionPixelSize(R.dimen.chatgroup_info_grid_image_size);

        // 屏幕宽度
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // a*n+b*(n+1)=w;
        // n=(w-b)/(a+b);
        int column = (screenWidth - horizontalSpacing) / (space2 + horizontalSpacing);
        gridView.setNumColumns(column);

        int itemCount = gridView.getAdapter().getCount();

        // Ceiling division: 9 items in 7 columns give 2 rows, 14 items give exactly 2.
        int row;
        if (itemCount % column == 0) {
            row = itemCount / column;
        } else {
            row = itemCount / column + 1;
        }

        // With two rows, item height 200 and vertical spacing 10, the height is 2*200 + 3*10 =
        // 430px, with spacing above, between and below the rows.
        float totalRowHeight = row * rowHeight + (row + 1) * space;

        // 这里用px即可
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        layoutParams.height = (int) totalRowHeight;
        gridView.setLayoutParams(layoutParams);
    }

    /**
     * 邀请成员入群
     */
    private void openInviteUser() {
        // isShowDialog is not declared in this class; while it is true, taps on invite are
        // ignored, which stops a second load starting while the progress dialog is up.
        if (isShowDialog)
            return;
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<YYChatGroupMember> members =
                        YYIMChatManager.getInstance().getChatGroupMemberByid(getChatGroupId());
                final YYChatGroup group =
                        YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
                // The cached member list is used only when its size equals the group's member
                // count; otherwise it may be partial, so the full list is fetched first.
                if (group != null && members != null && members.size() == group.getMemberCount()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            processOpenUser(members);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog("");
                        }
                    });
                    // Loads members from 0L; on success the list is re-read from the local store
                    // rather than taken from the result, so the picker sees the stored members.
                    ChatGroupHandler.getInstance().loadChatGroupMembers(getChatGroupId(), 0L,
                            new YYIMCallBack<YYChatGroupMembers>() {

                                @Override
                                public void onSuccess(YYChatGroupMembers result) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            processOpenUser(YYIMChatManager.getInstance()
                                                    .getChatGroupMemberByid(getChatGroupId()));
                                            dismissProgressDialog();
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int progress, String status) {

                                }

                                @Override
                                public void onError(final int code, String desc) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressDialog();
                                        }
                                    });
                                }
                            });
                }
            }
        });

    }

    private void processOpenUser(List<YYChatGroupMember> members) {
        Bundle bundle = new Bundle();
        // The current time in milliseconds serves as the selector id; it goes to startSelectUser
        // and to the bundle as extra_selector_id, so the two share one value.
        final String token = String.valueOf(System.currentTimeMillis());
        if (ESNUrlConstants.ISYINGXIAO) {
            ArrayList<Integer> selectIds = new ArrayList<>();
            // Each member id is parsed with Integer.valueOf, so this branch needs numeric ids; a
            // non-numeric id throws NumberFormatException.
            for (YYChatGroupMember m : members) {
                selectIds.add(Integer.valueOf(m.getId()));
            }
            bundle.putString("title", getString(R.string.im_select_workmate));
            bundle.putInt("type", 1003);
            bundle.putString("return_way", "ids");
            bundle.putInt("owner", UserInfoManager.getInstance().getMuserId());
            bundle.putIntegerArrayList("selectIds", selectIds);
            startSelectUser(token);
        } else {
            bundle.putInt("model", 1);
            // max_num is sent only for a positive maximum; with 0 or less the picker gets no cap.
            if (chatGroup.getMaxMemberCount() > 0) {
                bundle.putInt("max_num", chatGroup.getMaxMemberCount());
            }
            List<ISelectUser> iSelectUses = new ArrayList<>();
            // Current members go to the picker as SimpleSelectUser entries with avatar, id and
            // name.
            for (YYChatGroupMember user : members) {
                SimpleSelectUser su = new SimpleSelectUser();
                su.setAvatar(user.getIcon());
                su.setId(user.getId());
                su.setName(user.getName());
                iSelectUses.add(su);
            }
            startSelectUser(token, iSelectUses);
        }
        bundle.putString("extra_selector_id", token);
        // The scope and space extras are added only when JUMPHelper gives a positive space id for
        // this group.
        if (JUMPHelper.getQzid(getChatGroupId()) > 0) {
            bundle.putInt("extra_scope", 3);
            bundle.putInt("extra_space_id", JUMPHelper.getQzid(getChatGroupId()));
        }
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS,
                ChatGroupBaseActivity.this, bundle, new IJumpCallBack() {
                    @Override
                    public void onJump(Intent intent) {
                        // The picker's result comes back under REQUEST_SELECT_USER, a constant not
                        // declared in this class.
                        startActivityForResult(intent, REQUEST_SELECT_USER);
                    }
                });
    }

    /**
     * 踢出群成员
     */
    private void openKickMemberPage() {
        // As with the admin pickers, the current user is disabled so they cannot remove
        // themselves.
        List<String> disdableds = new ArrayList<>();
        disdableds.add(YYIMSessionManager.getInstance().getUserId());
        ChooseMemberActivity.start(ChatGroupBaseActivity.this, getChatGroupId(),
                "delete_member", disdableds);
    }

    /**
     * Scene groups get a reduced set of action cells in initMemberInfo.
     */
    protected boolean isSenceGroup() {
        return JUMPHelper.isSenceGroup(getChatGroupId());
    }
    /**
     * Deal groups get no add or remove admin cells, even for the owner.
     */
    protected boolean isDealGroup() {
        return JUMPHelper.isDealChatGroup(getChatGroupId());
    }

    /**
     * Every query, picker launch and group-type check in this class uses this id.
     */
    protected abstract String getChatGroupId();
    public void initChatGroupNickName(){

    }

    /**
     * Runs only on loads started with onlyMember true, after chatGroup has been filled in.
     */
    protected void initChatGroupInfoList() {

        if (chatGroup != null) {
            allMemberTV.setText(String.valueOf(chatGroup.getMemberCount()));
        }
        allMemberLL.setOnClickListener(this);
        initChildInfoList();
    }

    /**
     * Called at the end of initChatGroupInfoList so subclasses can fill their own info rows.
     */
    protected abstract void initChildInfoList();

    private class MemberChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(YYIMDBNotifier.CHAT_GROUP_CHANGE)
                    || intent.getAction().equals(YYIMDBNotifier.MEMBER_CHANGE)) {
                initMemberInfo(true);
            } else {
                initMemberInfo(false);
            }

            // Member changes also refresh the nickname and robot count hooks, on top of the reload
            // above.
            if (YYIMDBNotifier.MEMBER_CHANGE.equals(intent.getAction())) {
                initChatGroupNickName();
                loadGroupRobotNumber();
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Only the all-members row is handled; nothing happens before the first load has set
        // chatGroup.
        if (v.getId() == R.id.chatgroup_info_all_member_item) {
            if (chatGroup != null) {
                Intent it = new Intent(ChatGroupBaseActivity.this, ChooseMemberActivity.class);
                // The all_member token opens ChooseMemberActivity in its all-members mode, and the
                // result returns under REQUEST_CODE_ALL_MEMBER.
                it.putExtra("EXTRA_TOKEN", "all_member");
                it.putExtra("EXTRA_CHAT_GROUP_ID", chatGroup.getId());
                startActivityForResult(it, REQUEST_CODE_ALL_MEMBER);
            }
        }
    }


}
