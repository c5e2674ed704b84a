/*
 * An Android screen for a chat group's management settings. On start it reads the group or team
 * identity from the launching intent and binds its views. It registers for member and group change
 * broadcasts, then calls loadData. loadData works out whether the current user is an admin or the
 * owner and shows only the rows each role may use, fetching team settings from the server for
 * teams. Switch taps call a group handler, and a switch flips back on error. The verification and
 * grade switches send the group's settings to the server whenever their checked state changes.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.vo.Group;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.groupbanned.ChatGroupBannedActivity;
import com.galnovex.sns.im.activity.team_size_upgrade.TeamSizeUpdateActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.manager.group.GroupHandler;
import com.galnovex.sns.im.presenter.ImSetBackGroundPresenter;
import com.galnovex.sns.im.provider.IEsnPageProvider;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.List;

/**
 * 群组管理
 */
public class ChatGroupManageActivity extends SimpleTopbarActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra keys read in init. The team id defaults to 0 and the team flag defaults to
     * false when absent.
     */
    public static final String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
    public static final String EXTRA_TEAM_ID = "EXTRA_TEAM_ID";
    public static final String EXTRA_IS_TEAM = "EXTRA_IS_TEAM";

    //receiver for receiving Group Status Changing Notify
    private MemberChangeReceiver receiver = new MemberChangeReceiver();

    protected View memberVerifyRow;
    protected Switch memberVerifySwitch;
    protected TextView memberVerifyTip;
    protected TextView memberVerifyText;

    protected Switch onlyOwnerCanAtallSwitch;
    protected View onlyOwnerCanAtAllRow;
    protected Switch safeModeSwitch;
    protected TextView safeModeTip;
    protected View mLlTeamSizeUpgrade;
    protected TextView mBannedTips;

    protected TextView safeModeText;
    protected View mLlChatInfoListNotTalking;

    /**
     * Cached group loaded by loadData. The switch setup reads its safe-mode, private-mode and
     * at-all flags.
     */
    protected YYChatGroup chatGroup;
    /**
     * Both role flags are recomputed on every loadData pass and read afterwards on the UI thread,
     * so they reflect the latest reload.
     */
    protected boolean isAdmin = false;
    protected boolean isOwner = false;

    protected View setChatBackGround;
    protected View setChatBackGroundLayout;

    private Switch stGrade;
    protected LinearLayout privateModeLayout;
    protected Switch privateModeSwitch;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chatgroup_manage);
        // These two extras must be read before getChatGroupId, because that method builds the id
        // from them for teams.
        mIsTeam = getIntent().getBooleanExtra(EXTRA_IS_TEAM, false);
        mTeamGroupId = getIntent().getIntExtra(EXTRA_TEAM_ID, 0);
        mChatGroupId = getChatGroupId();
        memberVerifyRow = findViewById(R.id.chatgroup_member_verify_switch_row);
        mLlTeamSizeUpgrade = findViewById(R.id.team_size_upgrade);
        onlyOwnerCanAtAllRow = findViewById(R.id.only_groupowner_can_atall_switch_row);
        onlyOwnerCanAtallSwitch = (Switch) findViewById(R.id.group_only_owner_can_at_all_switch);
        memberVerifySwitch = (Switch) findViewById(R.id.chatgroup_member_verify_switch);
        memberVerifyTip = (TextView) findViewById(R.id.chatgroup_member_verify_tip);
        memberVerifyText = (TextView) findViewById(R.id.chatgroup_member_verify_text);
        safeModeSwitch = (Switch) findViewById(R.id.chatgroup_chatgroup_safe_mode_switch);
        safeModeTip = (TextView) findViewById(R.id.safe_mode_tip);
        safeModeText = (TextView) findViewById(R.id.chatgroup_chatgroup_safe_mode_text);
        mLlChatInfoListNotTalking = findViewById(R.id.chatgroup_info_list_not_talking);
        mBannedTips = (TextView) findViewById(R.id.chatgroup_info_list_chatgroup_not_talking_tips);
        setChatBackGround = findViewById(R.id.chatgroup_set_chat_background);
        setChatBackGroundLayout = findViewById(R.id.chatgroup_set_background_row);
        llGrade = (LinearLayout) findViewById(R.id.ll_grade);
        stGrade = (Switch) findViewById(R.id.st_grade);
        privateModeSwitch = (Switch) findViewById(R.id.chatgroup_chatgroup_private_mode_switch);
        privateModeLayout = (LinearLayout) findViewById(R.id.chatgroup_private_mode_switch_row);
        // The same receiver is registered for member changes and group changes, so either kind of
        // broadcast triggers a full reload. It is unregistered in onDestroy.
        registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MEMBER_CHANGE));
        registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.CHAT_GROUP_CHANGE));
        // loadData runs before initPrivateSwitch sets the row visibility. The role-specific switch
        // state is applied later, from inside loadData's UI-thread callback.
        loadData();
        initPrivateSwitch();
    }


    /**
     * 只有普通群才显示私有模式
     */
    private void initPrivateSwitch() {
        // The private-mode row is shown only when JUMPHelper classes the id as a normal group. The
        // switch inside it is further limited to the owner by loadData.
        if (JUMPHelper.isNormalGroup(mChatGroupId)) {
            privateModeLayout.setVisibility(View.VISIBLE);
        }
        else {
            privateModeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds role and group state inside a database transaction, then posts every view change
     * through runOnUiThread. The posted changes therefore run on the main thread whatever thread
     * the transaction uses. It is called from init and again on every member or group broadcast.
     */
    private void loadData() {
        YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
            @Override
            public void run() {
                // The flags are reset first so that a reload after the user loses their role does
                // not keep stale true values.
                isAdmin = false;
                isOwner = false;
                // isAdmin becomes true only when the current user's id appears in the list this
                // call returns. isOwner becomes true only when that entry is also flagged as
                // owner.
                List<YYChatGroupMember> members = YYIMChatManager.getInstance().getChatGroupMembers(getChatGroupId(), false, -1);
                for (YYChatGroupMember member : members) {

                    if (member.getId().equals(YYIMSessionManager.getInstance().getUserId())) {
                        isAdmin = true;
                        if (member.isOwner()) {
                            isOwner = true;
                        }
                    }
                }

                // The screen closes when the user is not in that list, or when the group cannot be
                // loaded from the local store.
                if (!isAdmin) {
                    finish();
                    return;
                }

                chatGroup = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
                if (null == chatGroup) {
                    finish();
                    return;
                }

                // Teams also fetch verification and grade settings from the server. That request
                // is asynchronous and fills the rows in its own UI-thread callback.
                if (mIsTeam) {
                    getGroupInfo();
                }

                // Both values are read inside the transaction and captured as finals, so the UI
                // runnable does no database work.
                final boolean isBanned = YYIMProviderHandler.getInstance()
                        .getChatGroupMemberProvider()
                        .querySwBannedByGroupId(JUMPHelper.getFullId(mChatGroupId));

                final boolean isShowTeamSizeUpgradeSetting = isShowTeamSizeUpgradeSetting();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mBannedTips != null) {
                            if (isBanned) {
                                mBannedTips.setText(getString(R.string.chatgroup_open_banned_tips));
                            }
                            else {
                                mBannedTips.setText(getString(R.string.chatgroup_not_talking_tips));
                            }
                        }

                        setOwnerSetting(isShowTeamSizeUpgradeSetting);
                        setAdminSetting();
                        if (isAdmin) {//管理员才能开启安全模式
                            safeModeTip.setText(R.string.im_safe_mode_admin_tip);
                            safeModeText.setVisibility(View.GONE);
                            safeModeSwitch.setVisibility(View.VISIBLE);
                            // The null checks keep a switch unchecked rather than throwing if
                            // chatGroup is missing.
                            safeModeSwitch.setChecked(chatGroup != null && chatGroup.isSafeMode());
                            // This switch and the private-mode switch use click listeners, not
                            // checked-change listeners. Calling setChecked here or when reverting
                            // never sends a request; only a user tap does.
                            safeModeSwitch.setOnClickListener(ChatGroupManageActivity.this);
                            if (isOwner) {//owner可以开启私有模式
                                privateModeSwitch.setVisibility(View.VISIBLE);
                                privateModeSwitch.setChecked(chatGroup != null && chatGroup.isPrivateMode());
                                privateModeSwitch.setOnClickListener(ChatGroupManageActivity.this);
                            }
                            else {
                                privateModeSwitch.setVisibility(View.GONE);
                            }
                        }
                        else {
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the owner-only rows: the at-all restriction, the not-talking entry, and the team size
     * upgrade. The upgrade row also needs the team's capacity check to pass. Non-owners get all
     * three hidden.
     */
    public void setOwnerSetting(boolean isShowTeamSizeUpgradeSetting) {
        if (isOwner) {
            onlyOwnerCanAtAllRow.setVisibility(View.VISIBLE);
            // The switch is inverted from the stored flag. If members may use at-all (true), the
            // switch shows unchecked, meaning the restriction is off.
            onlyOwnerCanAtallSwitch.setChecked(chatGroup != null && !chatGroup.isIsmemberAtAll());
            onlyOwnerCanAtallSwitch.setOnClickListener(ChatGroupManageActivity.this);
            mLlChatInfoListNotTalking.setVisibility(View.VISIBLE);
            mLlChatInfoListNotTalking.setOnClickListener(mAntiFastClickListener);
            if (isShowTeamSizeUpgradeSetting) {
                setTeamSizeUpdateVisible();
            }
            else {
                setTeamSizeUpdateGone();
            }
        }
        else {
            onlyOwnerCanAtAllRow.setVisibility(View.GONE);
            mLlChatInfoListNotTalking.setVisibility(View.GONE);
            setTeamSizeUpdateGone();
        }
    }

    /**
     * Any admin can open the chat background page. Non-admins have the row hidden.
     */
    public void setAdminSetting() {
        if (isAdmin) {
            setChatBackGround.setOnClickListener(mAntiFastClickListener);
            setChatBackGroundLayout.setVisibility(View.VISIBLE);
        }
        else {
            setChatBackGroundLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Reacts to the member and group change broadcasts by repeating the whole loadData pass.
     */
    private class MemberChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    }

    private boolean mIsTeam;
    /**
     * Set once in init from getChatGroupId. Some methods call getChatGroupId again instead of
     * reading this field.
     */
    private String mChatGroupId;
    private int mTeamGroupId;
    private boolean isPrivateMode;

    private LinearLayout llGrade;

    /**
     * Shared handler for the rows that open other pages. AntiFastClickListener decides which taps
     * reach onValidClick.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.chatgroup_info_list_not_talking) { // 群组禁言
                openSettingNotTalking();
            }
            else if (id == R.id.team_size_upgrade) {// 群规模升级
                openGroupSizeUpgradePage();
            }
            else if (id == R.id.chatgroup_set_chat_background) {// 设置聊天背景
                // The page is opened for this group as a group chat, with the qz id passed as a
                // string.
                ImSetBackGroundPresenter.openSetBackGroundActivity(context,
                        getChatGroupId(),
                        String.valueOf(getExtraQzId()),
                        "groupchat",
                        false);
            }
        }
    };


    /**
     * Both switch branches send the same full request. They differ only in that the verification
     * branch updates the feed info when the request succeeds.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.chatgroup_member_verify_switch) {
            // Grade is sent as 1 when the grade switch is checked, otherwise 0.
            int grantGrade = 0;
            if (stGrade.isChecked()) {
                grantGrade = 1;
            }
            // The public flag is the inverse of the verification switch. Verification on with
            // grade off sends pub 0 and grade 0. Verification off with grade on sends pub 1 and
            // grade 1. This matches getGroupInfo, which checks the switch when pub is 0.
            GroupHandler.getInstance().setGroupInfo(
                    mTeamGroupId, getExtraQzId(), false,
                    "", !memberVerifySwitch.isChecked() ? 1 : 0, "",
                    "", grantGrade, new YYResultCallBack<Group>() {

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onCallback(final Jmodel jmodel) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    if (!isFinishing()) {
                                        HttpResultUtil.showErrorByTipLevel(ChatGroupManageActivity.this, jmodel);
                                    }
                                }
                            });

                        }

                        // On success the page provider, if present, receives the group's id, name
                        // and public state. The id is parsed from the returned gid string.
                        @Override
                        public void onSuccess(final Group group) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    IEsnPageProvider provider = YYIMUIProviderHandler.getInstance().getEsnPageProvider();
                                    if (provider != null) {
                                        provider.updateFeedInfo(Integer.valueOf(group.getGid()), group.getGroup_name(), group.getPub() == 1);
                                    }
                                }
                            });
                        }
                    });
        }
        else if (buttonView.getId() == R.id.st_grade) {
            // The grade switch repeats the same request, so both values always reach the server
            // together.
            int grantGrade = 0;
            if (stGrade.isChecked()) {
                grantGrade = 1;
            }
            GroupHandler.getInstance().setGroupInfo(
                    mTeamGroupId, getExtraQzId(), false,
                    "", !memberVerifySwitch.isChecked() ? 1 : 0, "",
                    "", grantGrade, new YYResultCallBack<Group>() {

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onCallback(final Jmodel jmodel) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    if (!isFinishing()) {
                                        HttpResultUtil.showErrorByTipLevel(ChatGroupManageActivity.this, jmodel);
                                    }
                                }
                            });

                        }

                        // A successful grade change needs no further UI update.
                        @Override
                        public void onSuccess(Group group) {

                        }
                    });
        }
    }

    /**
     * Opens the not-talking settings for this group id and qz id.
     */
    private void openSettingNotTalking() {
        ChatGroupBannedActivity.startActivity(this, mChatGroupId, getExtraQzId());
    }

    /**
     * Sends the at-all restriction from the switch's state after the user tap. On error it shows
     * the server message and flips the switch back.
     */
    private void switchAtAll() {
        ChatGroupHandler.getInstance().setAtAll(mChatGroupId, onlyOwnerCanAtallSwitch.isChecked(), new YYIMCallBack() {

            @Override
            public void onSuccess(Object anObj) {

            }

            @Override
            public void onError(final int errcode, final String errmsg) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.showShort(ChatGroupManageActivity.this, errmsg);
                        // Flipping back restores the state from before the tap. It does not
                        // trigger another request, because this switch only listens for clicks.
                        onlyOwnerCanAtallSwitch.setChecked(!onlyOwnerCanAtallSwitch.isChecked());
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Sends the safe-mode switch's new state. A failure shows the error message and restores the
     * previous position.
     */
    private void switchSafeMode() {
        ChatGroupHandler.getInstance().setChatGroupSafeMode(mChatGroupId, safeModeSwitch.isChecked(), new YYIMCallBack() {

            @Override
            public void onSuccess(Object anObj) {

            }

            @Override
            public void onError(final int errcode, final String errmsg) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.showShort(ChatGroupManageActivity.this, errmsg);
                        // The revert is done on the UI thread, since the callback thread is not
                        // guaranteed to be the main one.
                        safeModeSwitch.setChecked(!safeModeSwitch.isChecked());
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * The receiver is unregistered before the superclass teardown, so no broadcast can start a
     * reload on a destroyed screen.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Starts the screen for a plain chat group identified directly by its IM group id.
     */
    public static void startGroup(Activity context, String chatGroupID) {
        Intent intent = new Intent(context, ChatGroupManageActivity.class);
        intent.putExtra(EXTRA_CHAT_GROUP_ID, chatGroupID);
        intent.putExtra(EXTRA_IS_TEAM, false);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for a team. It passes the team id and a qz id rather than a chat group id;
     * getChatGroupId builds the chat group id later.
     */
    public static void startTeam(Activity context, int groupId, int qzId) {
        Intent intent = new Intent(context, ChatGroupManageActivity.class);
        intent.putExtra(ChatGroupManageActivity.EXTRA_TEAM_ID, groupId);
        intent.putExtra("qz_id", qzId);
        intent.putExtra(ChatGroupManageActivity.EXTRA_IS_TEAM, true);
        context.startActivity(intent);
    }

    /**
     * Loads the team's public and grade settings from the server. Error replies are shown with
     * HttpResultUtil on the UI thread.
     */
    private void getGroupInfo() {
        GroupHandler.getInstance().getGroupInfo(this.mTeamGroupId, getExtraQzId(), new YYResultCallBack<Group>() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onCallback(final Jmodel obj) {
                ChatGroupManageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpResultUtil.showErrorByTipLevel(ChatGroupManageActivity.this, obj);
                    }
                });
            }

            @Override
            public void onSuccess(final Group group) {
                ChatGroupManageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null group leaves both rows hidden.
                        if (group == null)
                            return;
                        memberVerifyRow.setVisibility(View.VISIBLE);
                        llGrade.setVisibility(View.VISIBLE);

                        if (isAdmin) {
                            memberVerifyText.setVisibility(View.GONE);
                            memberVerifySwitch.setVisibility(View.VISIBLE);
                            // Both listeners are detached before setChecked so that filling in the
                            // server values does not fire onCheckedChanged.
                            memberVerifySwitch.setOnCheckedChangeListener(null);
                            stGrade.setOnCheckedChangeListener(null);
                            memberVerifySwitch.setChecked(group.getPub() == 0);
                            // The listener is attached after setChecked, so filling in the server
                            // values on any load does not send them straight back.
                            memberVerifySwitch.setOnCheckedChangeListener(ChatGroupManageActivity.this);

                            stGrade.setVisibility(View.VISIBLE);
                            // Grade 1 shows as checked; any other value shows unchecked.
                            stGrade.setChecked(group.getGrade() == 1);
                            stGrade.setOnCheckedChangeListener(ChatGroupManageActivity.this);

                        }
                        else {
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * For a team, the id is built from the team id and the qz id. Otherwise it is the chat group
     * id taken directly from the intent, which may be null if the extra is missing.
     */
    private String getChatGroupId() {
        if (this.mIsTeam) {
            return JUMPHelper.buildImGroupIdWithQz(this.mTeamGroupId, getExtraQzId());
        }
        return getIntent().getStringExtra(EXTRA_CHAT_GROUP_ID);
    }

    @Override
    protected Object getTopbarTitle() {
        return getResources().getString(R.string.group_management);
    }

    /**
     * 设置群规模升级可见
     */
    private void setTeamSizeUpdateVisible() {
        mLlTeamSizeUpgrade.setVisibility(View.VISIBLE);
        mLlTeamSizeUpgrade.setOnClickListener(mAntiFastClickListener);
    }

    /**
     * 设置群规模升级不可见
     */
    private void setTeamSizeUpdateGone() {
        mLlTeamSizeUpgrade.setVisibility(View.GONE);
    }

    /**
     * 打开群规模升级页面
     */
    private void openGroupSizeUpgradePage() {
        TeamSizeUpdateActivity.startActivity(this, String.valueOf(mTeamGroupId),
                getChatGroupId(),
                String.valueOf(getExtraQzId()));
    }

    /**
     * 是否展示 team 设置入口
     * 只有 200 群才展示该功能
     */
    private boolean isShowTeamSizeUpgradeSetting() {
        // The upgrade entry appears only when the stored maximum member count is exactly 200. A
        // team with a maximum of 500 or 100 gets the row hidden.
        return YYIMProviderHandler.getInstance()
                .getChatGroupMemberProvider()
                .queryChatTeamMaxCount(JUMPHelper.getFullId(getChatGroupId())) == 200;
    }

    /**
     * Sends the private-mode switch's new state. On failure it shows the message and restores the
     * switch without sending another request.
     */
    private void setPrivateMode() {
        ChatGroupHandler.getInstance().setChatGroupPrivateMode(mChatGroupId, privateModeSwitch.isChecked(),
                new YYIMCallBack() {

                    @Override
                    public void onSuccess(Object anObj) {

                    }

                    @Override
                    public void onError(final int errcode, final String errmsg) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtil.showShort(ChatGroupManageActivity.this, errmsg);
                                privateModeSwitch.setChecked(!privateModeSwitch.isChecked());
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
    }

    /**
     * Routes taps on the three click-driven switches to their request methods.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chatgroup_chatgroup_safe_mode_switch) {
            switchSafeMode();
        }
        else if (v.getId() == R.id.group_only_owner_can_at_all_switch) {
            switchAtAll();
        }
        else if (v.getId() == R.id.chatgroup_chatgroup_private_mode_switch) {
            setPrivateMode();
        }
    }
}
