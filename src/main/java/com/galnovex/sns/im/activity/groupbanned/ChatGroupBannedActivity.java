/*
 * Screen for a chat group's mute settings: a mute-all switch plus two member grids, backed by a
 * ChatGroupBannedPresenter. init creates the presenter and asks it to load the black list, the
 * white list and the switch state for the group id taken from the intent. The presenter answers
 * through the view methods here, which resize the grids and post work to the UI thread when called
 * off the main thread. Broadcasts with either list action reload the matching grid. The
 * isCanCommit flag lets the code move the switch itself without calling commitSwitchBanned.
 */
package com.galnovex.sns.im.activity.groupbanned;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListenerProxy;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.ScollViewGridView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChooseMemberActivity;
import com.galnovex.sns.im.adapter.ChatGroupGridViewAdapter;
import com.galnovex.sns.im.base.BasePresenterSimpleTopbarActivity;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.List;

public class ChatGroupBannedActivity extends BasePresenterSimpleTopbarActivity<ChatGroupBannedContract.Presenter> implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, ChatGroupBannedContract.View {

    public static final String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
    public static final String EXTRA_ID = "group_id";
    /**
     * Both title rows start ChooseMemberActivity with this same request code.
     */
    private static final int REQUEST_CODE_ALL_BANNED_MEMBER = 1;
    private ScollViewGridView gvNotBannedMembers;
    private LinearLayout llNotBannedTitle;
    private Switch swBanned;
    private ScollViewGridView gvBannedMembers;
    private LinearLayout llBannedTitle;

    private ChatGroupGridViewAdapter mBlackListAdapter;
    private ChatGroupGridViewAdapter mWhiteListAdapter;
    private BroadcastReceiver mReceiver;
    private ChatGroupBannedPresenter mPresenter;
    /**
     * Cleared just before the code unchecks the switch itself. The resulting onCheckedChanged call
     * then skips commitSwitchBanned once and sets the flag back to true.
     */
    private boolean isCanCommit = true;

    @Override
    protected void init(Bundle bundle) {
        setContentView(R.layout.activity_chatgroup_banned);

        gvNotBannedMembers = findViewById(R.id.gv_not_banned_members);
        llNotBannedTitle = findViewById(R.id.ll_not_banned_members_title);
        swBanned = findViewById(R.id.sw_all_banned);
        gvBannedMembers = findViewById(R.id.gv_banned_members);
        llBannedTitle = findViewById(R.id.ll_banned_members_title);

        // Adapters and listeners must exist before the presenter loads data, because its callbacks
        // write straight into these adapters.
        initListener();
        initBannedMembersGv();
        initNotBannedMembersGv();

        mPresenter = new ChatGroupBannedPresenter(this);
        mPresenter.initBlacklistNumberData(getChatGroupId());
        mPresenter.initWhitelistNumberData(getChatGroupId());
        mPresenter.initSwBanned(getChatGroupId());
    }

    @Override
    protected Object getTopbarTitle() {
        return getResources().getString(R.string.mute_setting);
    }

    private void initListener() {
        AntiFastClickListenerProxy proxy = new AntiFastClickListenerProxy(this);
        llBannedTitle.setOnClickListener(proxy);
        llNotBannedTitle.setOnClickListener(proxy);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("banned_balck".equals(intent.getAction())) {
                    mPresenter.initBlacklistNumberData(getChatGroupId());
                } else if ("banned_white".equals(intent.getAction())) {
                    mPresenter.initWhitelistNumberData(getChatGroupId());
                }
            }
        };
        // One receiver is registered once per action. The single unregisterReceiver call in
        // onDestroy removes both filters.
        registerReceiver(mReceiver, new IntentFilter("banned_balck"));
        registerReceiver(mReceiver, new IntentFilter("banned_white"));
    }

    private void initBannedMembersGv() {
        mBlackListAdapter = new ChatGroupGridViewAdapter(this);
        mBlackListAdapter.setListener(new ChatGroupGridViewAdapter.MemberOptListener() {
            @Override
            public void onAddClick() {
                // The black list grid uses request code 1. Add passes the current user plus the
                // loaded black list member ids; kick, below, passes only the current user.
                ChooseMemberActivity.start(ChatGroupBannedActivity.this, getChatGroupId(), "add_admin", mPresenter.addBlackListMembers(), 1);
            }

            @Override
            public void onKickClick() {
                ChooseMemberActivity.start(ChatGroupBannedActivity.this, getChatGroupId(), "kick_admin", mPresenter.removeBlackListMembers(), 1);
            }
        });
        gvBannedMembers.setAdapter(mBlackListAdapter);
    }

    private void initNotBannedMembersGv() {
        mWhiteListAdapter = new ChatGroupGridViewAdapter(this);
        mWhiteListAdapter.setListener(new ChatGroupGridViewAdapter.MemberOptListener() {
            @Override
            public void onAddClick() {
                // Same as the black list grid, but with request code 2 and the white list ids.
                ChooseMemberActivity.start(ChatGroupBannedActivity.this, getChatGroupId(), "add_admin", mPresenter.addWhiteListMembers(), 2);
            }

            @Override
            public void onKickClick() {
                ChooseMemberActivity.start(ChatGroupBannedActivity.this, getChatGroupId(), "kick_admin", mPresenter.removeWhiteListMembers(), 2);
            }
        });
        gvNotBannedMembers.setAdapter(mWhiteListAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_banned_members_title) {
            Intent intent = new Intent(this, ChooseMemberActivity.class);
            intent.putExtra("EXTRA_TOKEN", "token_banned_all_members");
            intent.putExtra("EXTRA_CHAT_GROUP_ID", getChatGroupId());
            startActivityForResult(intent, REQUEST_CODE_ALL_BANNED_MEMBER);
        } else if (v.getId() == R.id.ll_not_banned_members_title) {
            Intent intent = new Intent(this, ChooseMemberActivity.class);
            intent.putExtra("EXTRA_TOKEN", "token_not_banned_all_members");
            intent.putExtra("EXTRA_CHAT_GROUP_ID", getChatGroupId());
            startActivityForResult(intent, REQUEST_CODE_ALL_BANNED_MEMBER);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checkedCall) {
        // Turning the switch on never commits directly. It opens a confirmation dialog, which
        // either commits or unchecks the switch.
        if (isMuteMode()) {//确定禁言
            showConfirmOpenMuteDialog();
        } else {
            // Turning it off commits at once, unless isCanCommit was cleared because the code
            // itself unchecked the switch. In that case the one event is swallowed and the flag
            // restored.
            if (isCanCommit) {
                mPresenter.commitSwitchBanned(getChatGroupId(), false);
            } else {
                isCanCommit = true;
            }
        }
    }

    private void showConfirmOpenMuteDialog() {
        new CustomDialog.Builder(context)
                .setDialogLocation(Gravity.CENTER)
                .setMessage(getString(R.string.confirm_open_mute))
                .setGrivty(Gravity.CENTER)
                .setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel rolls the switch back. Clearing isCanCommit first stops the
                        // resulting unchecked event from committing an unmute.
                        isCanCommit = false;
                        swBanned.setChecked(false);
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Commits only after confirmation. On success the presenter calls
                // updateNotBannedView(true); on error it calls showErrorTips.
                mPresenter.commitSwitchBanned(getChatGroupId(), true);
            }
        }).create().show();
    }

    /**
     * 是否是全员禁言
     */

    private boolean isMuteMode() {
        return swBanned.isChecked();
    }

    /**
     * 设置未禁言视图是否显示
     *
     * @param isBanned
     */
    private void setNotBannedVisibility(boolean isBanned) {
        // The white list grid and its title are shown only while the mute-all state passed in is
        // true.
        gvNotBannedMembers.setVisibility(isBanned ? View.VISIBLE : View.GONE);
        llNotBannedTitle.setVisibility(isBanned ? View.VISIBLE : View.GONE);
    }

    protected String getChatGroupId() {
        return getIntent().getStringExtra(EXTRA_CHAT_GROUP_ID);
    }

    @Override
    public void updateBannedMembersGv(List<YYChatGroupMember> listBanned) {
        mBlackListAdapter.setData(listBanned);
        // The height is recomputed after each setData because it depends on the adapter's new item
        // count.
        setGridViewHeight(gvBannedMembers);
    }

    @Override
    public void updateNotBannedMembersGv(List<YYChatGroupMember> listNotBanned) {
        mWhiteListAdapter.setData(listNotBanned);
        setGridViewHeight(gvNotBannedMembers);
    }

    /**
     * Sizes the grid to show every item without scrolling. The row count is the item count divided
     * by the columns, rounded up, and the height adds one vertical spacing above, between and
     * below the rows. Example: 10 items in 5 columns give 2 rows; with 100 px items and 10 px
     * spacing that is 2*100 + 3*10 = 230 px. 11 items would give 3 rows.
     */
    private void setGridViewHeight(GridView gridView) {
        int numColumns = getGridViewColumnCount();
        float itemHeight = getResources().getDimensionPixelSize(R.dimen.chatgroup_info_grid_item_height);
        float verticalSpacing = getResources().getDimensionPixelSize(R.dimen.chatgroup_info_grid_vertical_spacing);

        gridView.setNumColumns(numColumns);
        int size = gridView.getAdapter().getCount();
        int row;
        if (size % numColumns == 0) {
            row = size / numColumns;
        } else {
            row = size / numColumns + 1;
        }
        float totalHeight = row * itemHeight + (row + 1) * verticalSpacing;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = (int) totalHeight;
        gridView.setLayoutParams(params);
    }

    @Override
    public void showProgressDialog(String msgString) {
        // Presenter calls can come from any thread, so the dialog work is run directly on the main
        // thread and posted to it otherwise.
        if (isMainThread()) {
            super.showProgressDialog(msgString);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChatGroupBannedActivity.super.showProgressDialog(msgString);
                }
            });
        }
    }

    @Override
    public void closeProgressDialog() {
        if (isMainThread()) {
            super.dismissProgressDialog();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChatGroupBannedActivity.super.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public boolean isShowProgressDialog() {
        return isShowDialog;
    }

    @Override
    public void updateSwBanned(boolean isMute) {
        swBanned.setChecked(isMute);
        setNotBannedVisibility(isMute);
        // The stored state is applied before the listener is attached, so this first setChecked
        // never opens the confirm dialog or commits.
        swBanned.setOnCheckedChangeListener(this);
    }

    @Override
    public void startActivityForResultWithUiThread(final Intent intent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivityForResult(intent, REQUEST_SELECT_USER);
            }
        });
    }

    @Override
    public void updateNotBannedView(final boolean isOpenBanned) {
        if (isMainThread()) {
            setNotBannedVisibility(isOpenBanned);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setNotBannedVisibility(isOpenBanned);
                }
            });
        }
    }

    @Override
    public void showErrorTips(final String errmsg) {
        if (!isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShort(ChatGroupBannedActivity.this, errmsg);
                    // Rollback after a failed switch change. If the switch is on, the failed call
                    // was a mute, so isCanCommit is cleared and setChecked(false) fires
                    // onCheckedChanged, which swallows the event instead of committing an unmute.
                    // If the switch is already off, the flag stays true and setChecked(false)
                    // changes nothing.
                    isCanCommit = !swBanned.isChecked();
                    swBanned.setChecked(false);
                }
            });
        } else {
            ToastUtil.showShort(this, errmsg);
            isCanCommit = !swBanned.isChecked();
            swBanned.setChecked(false);
        }
    }

    @Override
    public int getGridViewColumnCount() {
        int hSpacing = getResources().getDimensionPixelSize(R.dimen.chatgroup_info_grid_horizatal_spacing);
        int imgHSize = getResources().getDimensionPixelSize(R.dimen.chatgroup_info_grid_image_size);
        int pWidth = getResources().getDisplayMetrics().widthPixels;
        // Counts how many columns fit across the screen, with one spacing before the first image
        // and one after each image; integer division drops any partial column. Example: width
        // 1080, spacing 20 and image 180 give (1080 - 20) / 200 = 5.
        return (pWidth - hSpacing) / (imgHSize + hSpacing);
    }

    public int getGid() {
        return getIntent().getIntExtra(EXTRA_ID, -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    /**
     * 启动聊天组禁言功能界面
     *
     * @param context
     */
    public static void startActivity(Context context, String mGroupId, int qzid) {
        // Only the group id and "qz_id" are put in the intent; init reads the group id back
        // through getChatGroupId.
        Intent intent = new Intent(context, ChatGroupBannedActivity.class);
        intent.putExtra(EXTRA_CHAT_GROUP_ID, mGroupId);
        intent.putExtra("qz_id", qzid);
        context.startActivity(intent);
    }
}
