/*
 * Lets the user send a friend request to one person along with an editable introduction line. The
 * target FriendData arrives inside a Bundle nested in the launch Intent, and without it the screen
 * closes at once. A shared AntiFastClickListener dispatches by view id for the nav bar, the edit
 * icon, the send button and the two buttons of the introduction dialog. Sending goes through
 * YYIMRosterManager.addRoster, and its results are brought back to the UI thread.
 */
package com.selrivo.youpu.contacts.friend;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.FriendData;
import com.galnovex.chaoke.base.esn.events.CloseContactsInviteEvent;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMRosterManager;
import com.galnovex.sns.im.entity.avatar.IUser;

import de.greenrobot.event.EventBus;

/**
 * <p>功能:填写好友验证flag</p>
 */

public class FriendVerifyActivity extends MFragmentActivity2 {

    private NavBar navBar;
    /**
     * Required: init finishes the activity when this is missing.
     */
    private FriendData friendData;
    private ImageView mIvAvstar;
    private TextView mTvName;
    private TextView mTvProduce;
    private ImageView mIvEdit;
    /**
     * Reassigned each time the dialog is built, so confirm reads the field of the dialog currently
     * open.
     */
    private EditText mFrinedProduceET;
    private Dialog mAddFriendDialog;
    private Button mBtnSend;
    private AntiFastClickListener mAntiFastClickListener;
    private AvatarManager mAvatarManager;
    /**
     * Key of the FriendData inside the bundle passed to start.
     */
    public static final String EXTRA_FRIENDDATA = "extra_frienddata";
    /**
     * Intent extra key under which start stores that bundle.
     */
    public static final String BUNDLE_FRIENDDATA = "bundle_frienddata";

    /**
     * Callers must put a FriendData under EXTRA_FRIENDDATA in the bundle, or init finishes the
     * screen.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FriendVerifyActivity.class);
        intent.putExtra(BUNDLE_FRIENDDATA, bundle);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contacts_friend_verify);
        if (getIntent() != null) {
            // Two-level lookup: first the bundle from the Intent extra, then the FriendData inside
            // it.
            Bundle bundleExtra = getIntent().getBundleExtra(BUNDLE_FRIENDDATA);
            if (bundleExtra != null) {
                friendData = (FriendData) bundleExtra.get(EXTRA_FRIENDDATA);
            }
        }
        // The return stops setup, so no line below reads a null friendData.
        if (friendData == null) {
            finish();
            return;
        }

        // Built before the views below receive it as their click listener.
        initClickListener();
        navBar = (NavBar) findViewById(R.id.nav_bar);
        mIvEdit = (ImageView) findViewById(R.id.iv_edit);
        mIvAvstar = (ImageView) findViewById(R.id.friend_icon);
        mTvName = (TextView) findViewById(R.id.friend_name);
        mTvName.setText(friendData.getUserName());
        mTvProduce = (TextView) findViewById(R.id.tv_produce);
        // The default introduction is the greeting string followed by the logged-in user's name;
        // the edit dialog can replace it.
        String introduction = getString(R.string.hello_iam) + UserInfoManager.getInstance().getLoginInfo().getName();
        mTvProduce.setText(introduction);
        mBtnSend = (Button) findViewById(R.id.btn_send_friend);
        mBtnSend.setOnClickListener(mAntiFastClickListener);
        navBar.setOnClickListener(mAntiFastClickListener);
        mIvEdit.setOnClickListener(mAntiFastClickListener);
        // Must come before the avatar load below, which uses mAvatarManager.
        initAvatarManager();
        //下载好友头像
        mAvatarManager.loadAvatarOnRoute(new IUser() {
            @Override
            public String getName() {
                return friendData.getUserName();
            }

            @Override
            public String getId() {
                // The numeric member id is turned into the string id the avatar loader works with.
                return String.valueOf(friendData.getMemberID());
            }

            @Override
            public String getIcon() {
                return friendData.getAvatar();
            }
        }, AvatarType.user, mIvAvstar);
    }

    private void initAvatarManager() {
        AvatarBuild avatarBuild = new AvatarBuild(this);
        // The avatar radius comes from the menu_avatar_width dimension, cut to whole pixels by the
        // int cast.
        avatarBuild.setDefaultUserIcon().setAvatarRadius((int) getResources().getDimension(R.dimen.menu_avatar_width));
        mAvatarManager = avatarBuild.build();
    }

    private void initClickListener() {
        mAntiFastClickListener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                int id = v.getId();
                if (id == R.id.nav_left_bt) {
                    finish();
                } else if (id == R.id.iv_edit) {
                    showAddTagDialog();
                } else if (id == R.id.btn_send_friend) {
                    // Sends the member id together with whatever the introduction text currently
                    // shows.
                    YYIMRosterManager.getInstance().addRoster(String.valueOf(friendData.getMemberID()), mTvProduce.getText().toString(), new YYIMCallBack() {
                        @Override
                        public void onSuccess(Object object) {
                            // Both callbacks wrap their work in runOnUiThread before showing
                            // toasts or finishing the activity.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(context, getString(R.string.sended_add_Friend));
                                    // Posts CloseContactsInviteEvent for other subscribers before
                                    // this screen finishes.
                                    EventBus.getDefault().post(new CloseContactsInviteEvent());
                                    finish();
                                }
                            });

                        }

                        @Override
                        public void onError(int code, String info) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(context, R.string.tip_level_fail);
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }
                    });
                } else if (id == R.id.cancel_btn) {
                    // cancel_btn and confirm_btn exist only in the dialog view, so these branches
                    // run only after showAddTagDialog has created the dialog.
                    mAddFriendDialog.dismiss();
                } else if (id == R.id.confirm_btn) {
                    mAddFriendDialog.dismiss();
                    // An empty entry keeps the previous introduction instead of clearing it.
                    if (!TextUtils.isEmpty(mFrinedProduceET.getText().toString())) {
                        mTvProduce.setText(mFrinedProduceET.getText().toString());
                    }
                }
            }

        };


    }

    private void showAddTagDialog() {
        // Each call builds a new dialog and a new input field.
        View contentView = LayoutInflater.from(FriendVerifyActivity.this).inflate(R.layout.dialog_friend_verify, null);
        mAddFriendDialog = new Dialog(FriendVerifyActivity.this, R.style.alert_dialog);
        mFrinedProduceET = (EditText) contentView.findViewById(R.id.et_friend_produce);
        mFrinedProduceET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)}); // 最多20个英文字
        mFrinedProduceET.setHint(R.string.max_ems_20);
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(mAntiFastClickListener);
        contentView.findViewById(R.id.confirm_btn).setOnClickListener(mAntiFastClickListener);
        mAddFriendDialog.setContentView(contentView);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mAddFriendDialog.getWindow().getAttributes();
        // The dialog is as wide as the screen minus Util.dip2px of 100dp. If that scales by a 3.0
        // density, a 1080px screen gives 1080 - 300 = 780px.
        p.width = d.getWidth() - Util.dip2px(FriendVerifyActivity.this, 100.0F);
        mAddFriendDialog.getWindow().setAttributes(p);
        mAddFriendDialog.getWindow().setGravity(Gravity.CENTER);
        // Touches outside do not close the dialog; cancel, confirm or the back key still do.
        mAddFriendDialog.setCanceledOnTouchOutside(false);
        mAddFriendDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
