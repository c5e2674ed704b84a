/*
 * Shows a group's card and lets the user apply to join, open the group chat once joined, view all
 * members or open the creator's profile. The card holds the group's name, description, logo,
 * creator, member count, creation time and a row of member avatars. getGroupInfo fetches the group
 * through GroupHandler and fills the views on the UI thread. It runs at startup and again after a
 * join request succeeds, so the action button follows the new state. mGroup and creator stay null
 * until the first successful fetch, and the click handlers ignore taps that need them before then;
 * a failed fetch closes the screen after 500 ms while it is visible.
 */
package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Group;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.User;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.manager.group.GroupHandler;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.List;

/**
 * 群名片界面（申请入群）
 */
public class GroupCardActivity extends MFragmentActivity2 {
    private static final String TAG = "GroupCardActivity";
    private TextView groupNameTv;
    private TextView groupDescTv;
    private ImageView groupLogoIv;
    private TextView groupAdminNameTv;
    private TextView groupMemberCountTv;
    private TextView groupCreateTimeTv;
    private AvatarManager mUserAvatarManager;
    private AvatarManager mGroupAvatarManager;
    private Group mGroup;
    private LinearLayout groupMemberContainer;
    private Button stateBtn;
    private int gid;
    private int fid;
    private User creator;

    /**
     * Avatar size and right margin in dp, converted with Util.dip2px; they also decide how many
     * avatars fit in the row.
     */
    private int avatar_width = 30;
    private int avatar_marginRight = 18;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_card);
        // The group id arrives as a string extra and must parse as an integer, because
        // Integer.valueOf throws otherwise; fid defaults to -1 and is only passed on with a join
        // request.
        gid = Integer.valueOf(getIntent().getStringExtra("gid"));
        fid = getIntent().getIntExtra("fid", -1);

        groupMemberContainer = (LinearLayout) findViewById(R.id.ll_group_member_container);
        // The member strip starts hidden but already has its click handler attached.
        findViewById(R.id.ll_group_member).setVisibility(View.GONE);
        findViewById(R.id.ll_group_member).setOnClickListener(mAntiFastClickListener);
        findViewById(R.id.creator_container).setOnClickListener(mAntiFastClickListener);
        stateBtn = (Button) findViewById(R.id.btn_apply_join);
        stateBtn.setOnClickListener(mAntiFastClickListener);

        groupNameTv = (TextView) findViewById(R.id.tv_group_name);
        groupDescTv = (TextView) findViewById(R.id.tv_group_desc);
        groupLogoIv = (ImageView) findViewById(R.id.iv_group_avatar);

        groupAdminNameTv = (TextView) findViewById(R.id.tv_group_card_admin_name);
        groupMemberCountTv = (TextView) findViewById(R.id.tv_group_card_member_count);
        groupCreateTimeTv = (TextView) findViewById(R.id.tv_group_card_time);

        // Uses separate avatar managers: member avatars fall back to the default user icon, and
        // the group logo uses the team drawable centered; each has its own radius dimension.
        mUserAvatarManager = new AvatarBuild(context).setDefaultUserIcon()
                .setAvatarRadius((int) context.getResources().getDimension(R.dimen.avatar_small_width)).build();
        mGroupAvatarManager = new AvatarBuild(context).setCenterInBitmap(R.drawable.contacts_ic_my_team)
                .setAvatarRadius((int) context.getResources().getDimension(R.dimen.group_logo_width)).build();
        getGroupInfo();
    }

    /**
     * One listener is registered on several views, and onValidClick acts on the id of the clicked
     * view.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.nav_left_bt || viewId == R.id.nav_left_tv) {
                onBackPressed();
            } else if (viewId == R.id.btn_apply_join) {
                // State 2 means the button reads "joined", so it opens the group chat. State 1
                // disables the button, so a click reaching this branch is an apply request.
                // mGroup stays null until group info loads.
                if (mGroup == null) {
                    return;
                }
                if (mGroup.getState() == 2) {
                    // The chat id is built by JUMPHelper from gid and getExtraQzId(), the same qz
                    // id sent with the info and join requests.
                    String userAccountId = JUMPHelper.buildImGroupIdWithQz(gid, getExtraQzId());
                    ChatActivity.start(context, userAccountId, "groupchat");
                } else {
                    applyJoinGroup();
                }
            } else if (viewId == R.id.ll_group_member) {
                Intent intent = new Intent(GroupCardActivity.this, GroupAllMemberActivity.class);
                intent.putExtra(GroupAllMemberActivity.EXTAR_GROUP_ID, gid);
                startActivity(intent);
            } else if (viewId == R.id.creator_container) {
                // creator is set only by a successful group fetch, so taps before then are
                // ignored.
                if (creator == null) {
                    return;
                }
                RedirectHelper.startUserInfo(GroupCardActivity.this, creator.getMemberId());
            }
        }
    };

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned on every back press, including the title bar's back controls,
        // which call this method.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void applyJoinGroup() {
        GroupHandler.getInstance().applyJoinGroup(gid, fid, getExtraQzId(), new YYResultCallBack<Integer>() {

            @Override
            public void onCallback(Jmodel model) {
                HttpResultUtil.showErrorByTipLevel(GroupCardActivity.this, model);
            }

            @Override
            public void onSuccess(Integer extra) {
                // Only a result of 2 shows the success toast. The group is fetched again for any
                // result, so the button's text and enabled state follow the server's new state.
                if (extra == 2) {
                    ToastUtil.showToast(GroupCardActivity.this, R.string.group_card_join_success);
                }
                getGroupInfo();
            }

            @Override
            public void onPreExecute() {

            }

        });
    }

    private void getGroupInfo() {
        GroupHandler.getInstance().getGroupInfo(gid, getExtraQzId(), new YYResultCallBack<Group>() {

            @Override
            public void onCallback(final Jmodel model) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        HttpResultUtil.showErrorByTipLevel(GroupCardActivity.this, model);
                        // Any error code other than "0" closes the screen 500 ms later if it is
                        // still visible; the error tip is shown first in every case.
                        if (!"0".equals(model.getError_code()) && isVisible()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        }
                    }
                });
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(final Group group) {
                // A null group leaves the screen unchanged, with mGroup still null.
                if (group == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        groupNameTv.setText(group.getGroup_name());
                        groupDescTv.setText(group.getDescription());
                        mGroupAvatarManager.loadTeamAvatar(group.getGid(), group.getGroup_name(), group.getGroup_logo(), groupLogoIv);
                        groupMemberCountTv.setText(group.getMember_count());
                        groupCreateTimeTv.setText(Util.formatTime3(JUMPHelper.safeParseLong(group.getCreate_time())));
                        // mGroup is assigned only after the text views are filled, and the apply
                        // button does nothing until it is set.
                        mGroup = group;

                        creator = group.getCreator();
                        groupAdminNameTv.setText(creator.getName());

                        List<User> memberList = group.getMembers();
                        // Computes how many avatars fit on one row. For example, a width of 600 px
                        // at density 2 gives (600 + dip2px(18)) / dip2px(48) = 636 / 96 = 6.
                        int showMemberCount = groupMemberContainer.getWidth() + Util.dip2px(GroupCardActivity.this, avatar_marginRight);
                        showMemberCount /= Util.dip2px(GroupCardActivity.this, (avatar_width + avatar_marginRight));

                        // Old avatars are removed first because this code runs again after each
                        // join request.
                        groupMemberContainer.removeAllViews();
                        for (User user : memberList) {
                            ImageView memberView = new ImageView(GroupCardActivity.this);
                            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(Util.dip2px(
                                    GroupCardActivity.this, avatar_width), Util.dip2px(GroupCardActivity.this,
                                    avatar_width));
                            iconParams.setMargins(0, 0, Util.dip2px(GroupCardActivity.this, avatar_marginRight), 0);
                            memberView.setLayoutParams(iconParams);
                            mUserAvatarManager.loadAvatar(user.getName(), user.getAvatar(), memberView);
                            groupMemberContainer.addView(memberView);
                            // Because the count drops before the check, at least one avatar is
                            // drawn when the list is not empty. If the container is not measured
                            // yet, width 0 gives 36 / 96 = 0 at density 2, and the first avatar is
                            // still added before the loop stops.
                            if (--showMemberCount <= 0) {
                                break;
                            }
                        }

                        // States 0, 1 and 2 set the button to apply, waiting for approval
                        // (disabled) and joined; any other value leaves its current text and
                        // enabled state.
                        switch (group.getState()) {
                            case 0:
                                stateBtn.setEnabled(true);
                                stateBtn.setText(R.string.group_card_apply_join);
                                break;
                            case 1:
                                stateBtn.setEnabled(false);
                                stateBtn.setText(R.string.group_card_wait_verify);
                                break;
                            case 2:
                                stateBtn.setEnabled(true);
                                stateBtn.setText(R.string.group_card_joined);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }
}
