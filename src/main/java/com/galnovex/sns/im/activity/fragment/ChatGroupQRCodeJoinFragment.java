/*
 * Shows a chat group found through a scanned QR code and lets the user join it. The YYQrcodeInfo
 * must be given through setInfo before the view is built. initInfo fills in the name, member
 * count, group avatar and owner, taking the owner from the info's items. Tapping join checks
 * capacity locally; a full group gets an error dialog. Otherwise it asks YYIMChatManager to join
 * with the group id and qrid. On success it opens ChatActivity for the group and finishes the host
 * activity, and on error it shows the message as a toast.
 */
package com.galnovex.sns.im.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.IQRCodeListener;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.zxing.entity.YYQrcode;
import com.galnovex.sns.im.zxing.entity.YYQrcodeInfo;

public class ChatGroupQRCodeJoinFragment extends BaseFragment implements View.OnClickListener,
        IQRCodeListener {

    protected ImageView icon;

    protected TextView name;

    protected TextView size;

    protected TextView join;

    protected ImageView ownerIcon;

    protected TextView ownerName;

    /**
     * Scanned group data that every display and join step reads; it is nulled on destroy.
     */
    protected YYQrcodeInfo info = null;

    protected AvatarManager mucAvatarManager = null;

    protected AvatarManager userAvatarManager = null;

    public YYQrcodeInfo getInfo() {
        return info;
    }

    public void setInfo(YYQrcodeInfo info) {
        this.info = info;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qrcode_join;
    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        this.icon = ((ImageView) view.findViewById(R.id.chatgroup_icon));
        this.name = ((TextView) view.findViewById(R.id.chatgroup_name));
        this.size = ((TextView) view.findViewById(R.id.chatgroup_size));
        this.ownerIcon = ((ImageView) view.findViewById(R.id.chatgroup_owner_icon));
        this.ownerName = ((TextView) view.findViewById(R.id.chatgroup_owner_name));
        this.join = ((TextView) view.findViewById(R.id.chatgroup_join));
        initInfo();
    }

    @Override
    public void onDestroy() {
        icon = null;
        name = null;
        size = null;
        join = null;
        info = null;
        super.onDestroy();
    }

    protected void initInfo() {
        // One builder produces both managers. It is first set up with the group default icon and
        // group radius and built, then switched to the user default icon and owner radius and
        // built again. Both managers are created even when info is null.
        AvatarBuild builder = new AvatarBuild(getFragmentActivity());
        builder.setDefaultMucIcon().setAvatarRadius((int) getResources().getDimension(
                R.dimen.im_chatgroup_join_icon));
        this.mucAvatarManager = builder.build();

        builder.setDefaultUserIcon().setAvatarRadius(
                (int) getResources().getDimension(R.dimen.im_chatgroup_qrcode_owner_icon));
        this.userAvatarManager = builder.build();

        // With null info, the views keep their layout defaults and the join button gets no click
        // listener, so tapping it does nothing.
        if (this.info != null) {
            this.name.setText(this.info.getNaturalLanguageName());
            this.join.setOnClickListener(this);
            this.join.setText(getString(R.string.im_qrcode_join_btn));
            // For example, a member count of 8 is passed as "8" into the im_total_people format.
            this.size.setText(String.format(getString(R.string.im_total_people), String.valueOf(this.info.getMemberCount())));
            this.mucAvatarManager.loadAvatarOnRoute(info, AvatarType.muc, icon);
            // The owner avatar and name are left untouched when no item is marked as owner.
            IUser user = getOwner();
            if (user != null) {
                this.userAvatarManager.loadAvatarOnRoute(user, AvatarType.user, this.ownerIcon);
                this.ownerName.setText(String.format(getString(R.string.im_group_owner),
                        user.getName()));
            }
        }
    }

    protected void openChatPage() {
        // This is called from the join callback, so the work is moved to the UI thread. The
        // current activity is finished after ChatActivity starts, and the join page is not kept.
        getFragmentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    Intent localIntent = new Intent(getFragmentActivity(), ChatActivity.class);
                    localIntent.putExtra("EXTRA_CHAT_GROUP_TYPE", "groupchat");
                    localIntent.putExtra(
                            "EXTRA_CHAT_GROUP_ID",
                            info.getId());
                    localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getFragmentActivity().startActivity(localIntent);
                    getFragmentActivity().finish();
                }
            }
        });
    }

    @Override
    public YYQrcode getYyQrcode() {
        // This page makes no QR code of its own, so it always reports null.
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chatgroup_join) {
            processClickJoinGroup();
        }
    }

    protected void processClickJoinGroup() {
        if (info == null) {
            return;
        }
        // For example, with maxUsers 200 and memberCount 200, the limit dialog opens with 200
        // formatted into it and no join is attempted. Both counts come from the scanned info,
        // which is not refreshed here.
        if (info.getMaxUsers() <= info.getMemberCount()) {
            //人数已经大于等于了后台设置的最大值
            showGroupErrorDialog(String.format(getString(R.string.im_qrcode_join_limit_error),
                    info.getMaxUsers()));
        } else {
            // The success result is ignored; only the fact that the join succeeded matters before
            // opening the chat.
            YYIMChatManager.getInstance().joinChatGroup(this.info.getId(), info.getQrid(), new YYIMCallBack() {

                @Override
                public void onSuccess(Object result) {
                    openChatPage();
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, final String errmsg) {
                    getFragmentActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.showShort(getFragmentActivity(), errmsg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows a centred message dialog with a single button whose listener is empty, so the button
     * does nothing beyond what CustomDialog does on its own.
     */
    protected void showGroupErrorDialog(String msg) {
        new CustomDialog.Builder(getActivity())
                .setDialogLocation(Gravity.CENTER)
                .setMessage(msg)
                .setGrivty(Gravity.CENTER)
                .setPositiveButton(getString(R.string.im_i_known), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .create().show();
    }

    /**
     * Returns the first non-null item flagged as owner, or null when info is null or no item is
     * flagged.
     */
    public IUser getOwner() {
        if (info != null) {
            for (YYQrcodeInfo.ItemsEntity item : info.getItems()) {
                if (item != null && item.isOwner()) {
                    return item;
                }
            }
        }
        return null;
    }
}
