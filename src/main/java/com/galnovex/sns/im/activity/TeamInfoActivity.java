/*
 * Shows and drives the settings page of a team chat group, built on
 * ChatGroupAttributeBaseActivity, whose fields isOwner, isAdmin and chatGroup decide what each row
 * shows and does. On init it binds the views and invites any members passed in by the caller. It
 * then loads the group record, the title with member count and the robot count, each through an
 * asynchronous call whose callback posts UI work back with runOnUiThread. One click listener
 * routes every row to its page or dialog. Group edit, dismiss and quit report back to the caller
 * through setResult codes.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.Group;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.grouprobot.RobotCount;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.team_size_upgrade.TeamSizeUpdateActivity;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.manager.group.GroupHandler;
import com.galnovex.sns.im.manager.grouprobot.GroupRobotHandler;
import com.galnovex.sns.im.presenter.ImSetBackGroundPresenter;
import com.galnovex.sns.im.provider.IEsnPageProvider;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 团队设置界面
 */

public class TeamInfoActivity extends ChatGroupAttributeBaseActivity implements
        CompoundButton.OnCheckedChangeListener, MAsyncTask.OnTaskListener {
    private static final String TAG = "TeamInfoActivity";
    /**
     * Intent extra keys read in init; the qz id travels separately under the literal key "qz_id".
     */
    public static final String EXTRA_ID = "group_id";
    public static final String EXTRA_GROUP_PUBLIC = "is_public";
    public static final String EXTRA_GROUP_MEMBER_IDS = "member_ids";
    /**
     * Request code for the group edit page; onActivityResult handles only this code.
     */
    public static final int REQUEST_GROUP_EDIT_CODE = 0;
    /**
     * 群聊名称更换返回值
     */
    public static final int RESULT_CODE_CHANGE_NAME = 2;
    /**
     * Result code returned to the caller after a successful quit, with the group's id under the
     * "gid" extra; a dismissal returns RESULT_OK instead.
     */
    public static final int RESULT_CODE_EXIT = 4;
    /**
     * Numeric group id from EXTRA_ID, -1 when the extra is missing; getChatGroupId combines it
     * with the qz id to form the IM group id.
     */
    protected int mGid;
    /**
     * Server group record set by getGroupInfo's success callback; it is null until then, and the
     * edit row ignores clicks while it is null.
     */
    private Group group;

    private TextView mTvGroupName;
    private View mGroupEditLl;
    private View mGroupShareLl;
    private TextView mExitTv;
    private TextView mDismissTv;
    private TextView announcementContent;
    private View announcementView;
    private View announcementUnsetTip;
    private TextView memberModule;
    private boolean mIsShowTeamSizeUpgradeSetting;
    private View setPersonalBg;
    protected View setChatBackGround;
    protected View setChatBackGroundLayout;
    protected View mGroupRobotView;
    protected TextView tvGroupRobotNumber;

    /**
     * Opens the page without the public flag or member ids, so init invites no members.
     */
    public static void startGroupSettingActivity(Context context, int gid, int qzId) {
        Intent intent = new Intent(context, TeamInfoActivity.class);
        intent.putExtra(EXTRA_ID, gid);
        intent.putExtra("qz_id", qzId);
        context.startActivity(intent);
    }

    /**
     * context must be an Activity, because the cast below throws otherwise. memberIds, when
     * non-empty, are invited as soon as init runs, and this page's setResult values reach the
     * caller under requestCode.
     */
    public static void startGroupSettingActivityForResult(Context context, int gid, int qzId, boolean isPublic,
            String memberIds, int requestCode) {
        Intent intent = new Intent(context, TeamInfoActivity.class);
        intent.putExtra(EXTRA_ID, gid);
        intent.putExtra(EXTRA_GROUP_PUBLIC, isPublic);
        intent.putExtra(EXTRA_GROUP_MEMBER_IDS, memberIds);
        intent.putExtra("qz_id", qzId);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the chat group off the UI thread through the shared pool, then sets the title on the
     * UI thread. With a group, the member count is formatted into im_team_setting, so 8 members
     * fills in 8; without one, the plain group-setting title is used.
     */
    public void updateTitle() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
                TeamInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != chatGroup) {
                            resetTopbarTitle(
                                    String.format(getString(R.string.im_team_setting), chatGroup.getMemberCount()));
                        } else {
                            resetTopbarTitle(getString(R.string.im_group_setting));
                        }
                    }
                });
            }
        });
    }

    /**
     * Initial title, shown until updateTitle's async lookup replaces it.
     */
    @Override
    protected Object getTopbarTitle() {
        return getString(R.string.im_group_setting);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_setting_new);
        mGid = getIntent().getIntExtra(EXTRA_ID, -1);
        // These lookups come before super.init, so the overridden hooks below that read them, such
        // as initChildInfoList and showGroupRobotRow, find them set if the base init reaches them.
        mTvGroupName = (TextView) findViewById(R.id.tv_group_name);
        mGroupEditLl = findViewById(R.id.ll_group_edit);
        mGroupShareLl = findViewById(R.id.ll_group_share);
        mExitTv = (TextView) findViewById(R.id.tv_exit_group);
        mDismissTv = (TextView) findViewById(R.id.tv_dismiss_group);
        announcementView = findViewById(R.id.chatgroup_info_list_chatgroup_announcement);
        announcementContent = (TextView) findViewById(R.id.im_group_announcement_content);
        announcementUnsetTip = findViewById(R.id.announcement_unset_tip);
        memberModule = (TextView) findViewById(R.id.member_module_name);
        memberModule.setText(R.string.im_team_member_module_name);
        mGroupManageView = findViewById(R.id.ll_group_manage);
        mGroupManageView.setOnClickListener(mAntiFastClickListener);
        setChatBackGround = findViewById(R.id.chatgroup_set_chat_background);
        setChatBackGroundLayout = findViewById(R.id.chatgroup_set_background_row);
        setPersonalBg = findViewById(R.id.chatgroup_set_person_bg);
        setPersonalBg.setOnClickListener(mAntiFastClickListener);
        mGroupRobotView = findViewById(R.id.llGroupRobot);
        tvGroupRobotNumber = (TextView) findViewById(R.id.tvGroupRobotNumber);

        // allMemberTV is set only after the base init returns.
        super.init(savedInstanceState);
        allMemberTV.setText(R.string.im_all_team_member);

        // Member ids from the caller are invited first. The group record, the title and the robot
        // count then load independently, so their callbacks can arrive in any order.
        String memberIds = getIntent().getStringExtra(EXTRA_GROUP_MEMBER_IDS);
        if (!TextUtils.isEmpty(memberIds)) {
            addGroupMember(memberIds);
        }
        getGroupInfo();
        setProgressCancelable(true);
        updateTitle();
        loadGroupRobotNumber();
    }

    /**
     * Reloads the robot count each time the page returns to the foreground, such as after the
     * robot page opened from the click handler, in addition to the load init already started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadGroupRobotNumber();
    }

    /**
     * Only owners and admins see the robot row, and only then is it made clickable.
     */
    @Override
    protected void showGroupRobotRow() {
        super.showGroupRobotRow();
        if (!isOwner && !isAdmin) {
            mGroupRobotView.setVisibility(View.GONE);
        } else {
            mGroupRobotView.setVisibility(View.VISIBLE);
            mGroupRobotView.setOnClickListener(mAntiFastClickListener);
        }
    }

    /**
     * Shows the robot count only when the response has error code 1 and a non-empty body that
     * parses to a RobotCount with data. A count of 3 shows "3", while 0 or less clears the text.
     * Any other response, or an error, leaves the current text unchanged.
     */
    @Override
    public void loadGroupRobotNumber() {
        GroupRobotHandler.INSTANCE.getRobotCount(getChatGroupId(), new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result != null) {
                    if (result.getErrorCode() == 1 && !TextUtils.isEmpty(result.getResult())) {
                        final RobotCount count = GsonUtils.json2Bean(result.getResult(), RobotCount.class);
                        if (count != null && count.getData() != null) {
                            final int number = count.getData().getRobotNum();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (number > 0) {
                                        tvGroupRobotNumber.setText(String.valueOf(number));
                                    } else {
                                        tvGroupRobotNumber.setText("");
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
            }
        });
    }

    /**
     * Fetches the group record and, on success, caches it and sets up the member-verify row;
     * errors are shown through showErrorByTipLevel on the UI thread.
     */
    private void getGroupInfo() {
        GroupHandler.getInstance().getGroupInfo(mGid, getExtraQzId(), new YYResultCallBack<Group>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onCallback(final Jmodel jmodel) {
                TeamInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpResultUtil.showErrorByTipLevel(TeamInfoActivity.this, jmodel);
                    }
                });
            }

            @Override
            public void onSuccess(final Group group) {
                TeamInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null group leaves the cached field and the rows unchanged.
                        if (null == group) {
                            return;
                        }
                        TeamInfoActivity.this.group = group;
                        // Admins get no verify row. Others see a read-only label instead of the
                        // switch: pub 0 shows the verify-open text and any other value shows the
                        // verify-closed text. The background layout is hidden in both branches.
                        if (isAdmin) {
                            memberVerifyRow.setVisibility(View.GONE);
                            setChatBackGround.setOnClickListener(mAntiFastClickListener);
                            setChatBackGroundLayout.setVisibility(View.GONE);
                        } else {
                            setChatBackGroundLayout.setVisibility(View.GONE);
                            memberVerifyRow.setVisibility(View.VISIBLE);
                            memberVerifyText.setText(
                                    group.getPub() == 0 ? getString(R.string.im_member_verify_open) : getString(
                                            R.string.im_member_verify_close));
                            memberVerifyText.setVisibility(View.VISIBLE);
                            memberVerifySwitch.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Invites the comma-separated member ids and reports the outcome by toast. The progress dialog
     * shown in onPreExecute is dismissed in both the error and the success callback.
     */
    private void addGroupMember(String memberIds) {
        GroupHandler.getInstance().addGroupMember(mGid, getExtraQzId(), memberIds, new YYResultCallBack() {
            @Override
            public void onPreExecute() {
                TeamInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(getString(R.string.im_progress));
                    }
                });
            }

            @Override
            public void onCallback(final Jmodel jmodel) {
                dismissProgressDialog();
                HttpResultUtil.showErrorByTipLevel(TeamInfoActivity.this, jmodel);
            }

            @Override
            public void onSuccess(Object result) {
                MLog.d(TAG, String.format("addGroupMember onSuccess, result=%s", result));
                dismissProgressDialog();
                if (result != null && result instanceof Jmodel) {
                    Jmodel jmodel = (Jmodel) result;
                    Object data = jmodel.getData();
                    // The invite counts as waiting for an admin only when the result's data is a
                    // Map whose status value, as a string, equals "1". Any other shape, including
                    // a result that is not a Jmodel, gets the plain success toast.
                    boolean isNeedGroupAdminToInvite = data != null && data instanceof Map
                            && ((Map) data).get("status") != null
                            && TextUtils.equals(((Map) data).get("status").toString(), "1");
                    if (isNeedGroupAdminToInvite) {
                        ToastUtil.showToast(TeamInfoActivity.this,
                                TeamInfoActivity.this.getString(R.string.im_invite_success_need_admin));
                    } else {
                        ToastUtil.showToast(TeamInfoActivity.this,
                                TeamInfoActivity.this.getString(R.string.im_invite_success));
                    }
                } else {
                    ToastUtil.showToast(TeamInfoActivity.this, TeamInfoActivity.this.getString(R.string.im_invite_success));
                }
            }
        });
    }

    /**
     * Opens member selection in "owner_change" mode with a list holding only the current user's
     * id. It is reached from mExitTv, which initChildInfoList shows only to the owner.
     */
    private void showExitGroupDialog() {
        List<String> strings = new ArrayList<>();
        strings.add(YYIMSessionManager.getInstance().getUserId());
        ChooseMemberActivity.start(this, getChatGroupId(), "owner_change",
                strings);
    }

    /**
     * Owners are asked to dismiss the group and everyone else to quit it. The request runs only
     * after the positive button; cancel does nothing.
     */
    private void showDismissGroupDialog() {
        if (isOwner) {
            // 设置居中
            new CustomDialog.Builder(context).setDialogLocation(17).setMessage(
                    getString(R.string.group_dismiss_tip)).setGrivty(Gravity.CENTER).setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A successful dismissal broadcasts the exit action, returns RESULT_OK
                            // and closes the page. Errors are only shown, and no progress dialog
                            // is used on this path.
                            GroupHandler.getInstance().dismissGroup(mGid, getExtraQzId(), new YYResultCallBack() {
                                @Override
                                public void onPreExecute() {
                                }

                                @Override
                                public void onCallback(final Jmodel jmodel) {
                                    HttpResultUtil.showErrorByTipLevel(TeamInfoActivity.this, jmodel);
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    sendGroupExitBroadcast();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
        } else {
            // 设置居中
            new CustomDialog.Builder(context).setDialogLocation(17).setMessage(
                    getString(R.string.group_exit_tip)).setGrivty(Gravity.CENTER).setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Quitting shows a progress dialog and dismisses it on both outcomes.
                            // Success broadcasts the exit action and returns RESULT_CODE_EXIT with
                            // the gid extra before finishing.
                            GroupHandler.getInstance().quitGroup(mGid, getExtraQzId(), new YYResultCallBack() {
                                @Override
                                public void onPreExecute() {
                                    showProgressDialog(getString(R.string.im_process_exit_group));
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    dismissProgressDialog();
                                    sendGroupExitBroadcast();
                                    Intent intent = new Intent();
                                    intent.putExtra("gid", mGid);
                                    setResult(RESULT_CODE_EXIT, intent);
                                    finish();
                                }

                                @Override
                                public void onCallback(final Jmodel jmodel) {
                                    dismissProgressDialog();
                                    HttpResultUtil.showErrorByTipLevel(TeamInfoActivity.this, jmodel);
                                }
                            });
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
        }
    }

    /**
     * Passes the numeric id and the qz id as strings, together with the full IM group id.
     */
    private void openGroupSizeUpgradePage() {
        //团队人数升级
        TeamSizeUpdateActivity.startActivity(TeamInfoActivity.this, String.valueOf(mGid), getChatGroupId(),
                String.valueOf(getExtraQzId()));
    }

    /**
     * Shown when a non-admin opens an empty announcement; the confirm button only closes the
     * dialog.
     */
    private void showAnnouncementCantEditDialog() {
        // 设置居中
        new CustomDialog.Builder(context).setDialogLocation(17).setMessage(
                getString(R.string.im_team_announcement_cant_edit)).setGrivty(Gravity.CENTER).setPositiveButton(
                getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    /**
     * Does nothing until the base chatGroup is loaded. An empty announcement opens the editor for
     * admins and this dialog for others. A non-empty one opens the read page with isAdmin passed
     * along.
     */
    private void openAnnouncementPage() {
        if (chatGroup == null) {
            return;
        }
        String announcement = chatGroup.getAnnouncement();
        long timeStamp = chatGroup.getAnnouncementCreateTs();
        String username = chatGroup.getAnnouncementCreator();
        String title = this.getResources().getString(R.string.im_team_announcement);
        // Built the same way as getChatGroupId.
        String chatGroupId = JUMPHelper.buildImGroupIdWithQz(mGid, getExtraQzId());
        if (TextUtils.isEmpty(chatGroup.getAnnouncement())) {
            if (isAdmin) {
                Intent intent = new Intent(TeamInfoActivity.this, ChatGroupAnnouncementEditActivity.class);
                intent.putExtra("EXTRA_CONTENT", announcement);
                intent.putExtra("EXTRA_CREATE_TS", timeStamp);
                intent.putExtra("EXTRA_CREATOR", username);
                intent.putExtra("EXTRA_ADMIN", isAdmin);
                intent.putExtra("EXTRA_TITLE", title);
                intent.putExtra("EXTRA_CHATGROUP_ID", chatGroupId);
                startActivity(intent);
            } else {
                showAnnouncementCantEditDialog();
            }
        } else {
            ChatGroupAnnouncementActivity.start(TeamInfoActivity.this, chatGroupId, chatGroup.getAnnouncementCreator(),
                    chatGroup.getAnnouncementCreateTs(), chatGroup.getAnnouncement(), title, isAdmin);
        }
    }

    /**
     * Only RESULT_OK from the group edit page is handled. The returned "data" extra is JSON for a
     * Group, whose logo, name and description are copied into the cached group.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_GROUP_EDIT_CODE:
                if (data == null) {
                    return;
                }
                Group newGroup = (Group) GsonUtils.toObject(data.getStringExtra("data"), Group.class);
                if (group != null && newGroup != null) {
                    group.setGroup_logo(newGroup.getGroup_logo());
                    group.setGroup_name(newGroup.getGroup_name());
                    group.setDescription(newGroup.getDescription());
                }
                // This runs even when the cached group is still null or the JSON did not parse. It
                // forwards the edit page's intent to this page's caller with
                // RESULT_CODE_CHANGE_NAME (2).
                setResult(RESULT_CODE_CHANGE_NAME, data);
                break;
        }
    }

    /**
     * Shared click handler for every row; each branch matches one view id, and unmatched ids are
     * ignored.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                onBackPressed();
            } else if (id == R.id.ll_group_edit) {
                if (group == null) {
                    return;
                }
                Intent intent = new Intent(TeamInfoActivity.this, GroupInfoActivity.class);
                // The edit page gets a level from the role: owner 2, an admin who is not the owner
                // 3, any other member 1.
                group.setLevel(isOwner ? 2 : isAdmin ? 3 : 1);

                intent.putExtra("extra_group_info", GsonUtils.toJson(group));
                intent.putExtra("qz_id", getExtraQzId());
                startActivityForResult(intent, REQUEST_GROUP_EDIT_CODE);
            } else if (id == R.id.ll_group_share) {
                openQrcodeInfoPage();
            } else if (id == R.id.tv_exit_group) {
                showExitGroupDialog();
            } else if (id == R.id.tv_dismiss_group) {
                showDismissGroupDialog();
            } else if (id == R.id.chatgroup_info_list_chatgroup_announcement) {
                openAnnouncementPage();
            } else if (id == R.id.team_size_upgrade) {
                openGroupSizeUpgradePage();
            } else if (id == R.id.ll_group_manage) {
                openManage();
            } else if (id == R.id.chatgroup_set_chat_background) {
                // The two background rows differ only in the last flag: false for the chat
                // background, true for the personal one.
                ImSetBackGroundPresenter.openSetBackGroundActivity(context, getChatGroupId(),
                        String.valueOf(getExtraQzId()), "groupchat", false);
            } else if (id == R.id.chatgroup_set_person_bg) {
                ImSetBackGroundPresenter.openSetBackGroundActivity(context, getChatGroupId(),
                        String.valueOf(getExtraQzId()), "groupchat", true);
            } else if (id == R.id.llGroupRobot) {
                GroupRobotActivity.start(TeamInfoActivity.this, getChatGroupId(), String.valueOf(getExtraQzId()));
            }
        }
    };

    /**
     * Passes the base chatGroup object itself as an extra, together with a fixed mark naming this
     * entry point.
     */
    private void openQrcodeInfoPage() {
        Intent intent = new Intent(this, ChatGroupQRcodeActivity.class);
        intent.putExtra("CHAT_GROUP", chatGroup);
        intent.putExtra("SHOW_MARK", "CHAT_GROUP_INFO");
        startActivity(intent);
    }

    /**
     * 发送退群广播
     */
    private void sendGroupExitBroadcast() {
        // Sent on both a successful dismissal and a successful quit, just before the page
        // finishes.
        Intent intent = new Intent("intent.action.group.exit");
        sendBroadcast(intent);
    }

    /**
     * Handles the member-verify switch after the base handler runs. Checked sends pub 0 and
     * unchecked sends pub 1, the same coding getGroupInfo reads, where 0 shows verify open. The
     * other arguments are fixed values.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        super.onCheckedChanged(buttonView, isChecked);
        int id = buttonView.getId();
        if (id == R.id.chatgroup_member_verify_switch) {
            GroupHandler.getInstance().setGroupInfo(mGid, getExtraQzId(), false, "", isChecked ? 0 : 1, "", "", -1, new YYResultCallBack<Group>() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onCallback(final Jmodel jmodel) {
                    TeamInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // The error tip is skipped once the page is finishing, though the
                            // progress dialog is still dismissed.
                            if (!TeamInfoActivity.this.isFinishing()) {
                                HttpResultUtil.showErrorByTipLevel(TeamInfoActivity.this, jmodel);
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(final Group group) {
                    TeamInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success the feed info is refreshed with the returned group's id,
                            // name and pub == 1 as the boolean, but only if a page provider is
                            // registered.
                            IEsnPageProvider pageProvider = YYIMUIProviderHandler.getInstance().getEsnPageProvider();
                            if (pageProvider != null) {
                                pageProvider.updateFeedInfo(Integer.valueOf(group.getGid()), group.getGroup_name(), group.getPub() == 1);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Joins the selected users' ids with commas and invites them, so ids 11, 12 and 13 become
     * "11,12,13"; a null or empty selection does nothing.
     */
    @Override
    protected void processUserSelect(List<ISelectUser> selectUserList) {
        if (selectUserList != null && selectUserList.size() > 0) {
            String ids = "";
            for (ISelectUser user : selectUserList) {
                if (TextUtils.isEmpty(ids)) {
                    ids += user.getId();
                } else {
                    ids += "," + user.getId();
                }
            }
            addGroupMember(ids);
        }
    }

    /**
     * Combines mGid with the qz id through JUMPHelper; the GroupHandler calls here take mGid and
     * the qz id separately instead.
     */
    @Override
    protected String getChatGroupId() {
        return JUMPHelper.buildImGroupIdWithQz(mGid, getExtraQzId());
    }

    /**
     * After the base fills the shared rows, applies the team rules: no verify row for admins, the
     * announcement text or the unset tip, and role-dependent exit and dismiss rows.
     */
    @Override
    protected void initChildInfoList() {
        super.initChildInfoList();
        if (isAdmin) {
            memberVerifyRow.setVisibility(View.GONE);
        } else {
            memberVerifyRow.setVisibility(View.VISIBLE);
        }
        mTvGroupName.setText(chatGroup.getName());
        mGroupEditLl.setOnClickListener(mAntiFastClickListener);
        mGroupShareLl.setOnClickListener(mAntiFastClickListener);

        announcementView.setOnClickListener(mAntiFastClickListener);
        if (chatGroup != null && !TextUtils.isEmpty(chatGroup.getAnnouncement())) {
            announcementContent.setText(chatGroup.getAnnouncement());
            announcementContent.setVisibility(View.VISIBLE);
            announcementUnsetTip.setVisibility(View.GONE);
        } else {
            announcementContent.setVisibility(View.GONE);
            announcementUnsetTip.setVisibility(View.VISIBLE);
        }
        mExitTv.setOnClickListener(mAntiFastClickListener);
        // For owners mExitTv leads to owner_change selection while mDismissTv dismisses; for
        // everyone else only mDismissTv shows, and it quits.
        mExitTv.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        if (isOwner) {
            mDismissTv.setText(R.string.dismiss_group);
        } else {
            mDismissTv.setText(R.string.exit_group);
        }
        mDismissTv.setOnClickListener(mAntiFastClickListener);
    }

    @Override
    public int getSelectUserType() {
        return 5;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the team variant of the manage page with the numeric id and the qz id.
     */
    private void openManage() {
        ChatGroupManageActivity.startTeam(this, mGid, getExtraQzId());
    }
}
