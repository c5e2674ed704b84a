/*
 * Lists friend candidates and requests, each row with an avatar, a name, a company, a description
 * line and one action button styled by the item's relation. Tapping the button starts a
 * phone-invite flow for type 0 items or accepts an IM roster invite for other types. A successful
 * accept removes the row from the inherited mDatas, refreshes the list and opens the user's
 * profile. Avatars go through one AvatarManager built in the constructor.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.biz.FriendManager;
import com.selrivo.youpu.contacts.friend.FriendVerifyActivity;
import com.selrivo.youpu.user.UserInfoActivity;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.data.FriendData;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMRosterManager;

public class NewFriendsAdapter extends ContactsAdapter<FriendData> {
    private AvatarManager mAvatarManager;
    /**
     * The same Context as the inherited mContext; used by the callbacks and the description text.
     */
    private Context context;

    public NewFriendsAdapter(Context context) {
        super(context, R.layout.contacts_new_friends_select_item);
        this.context = context;
        initAvatarManager(context);
    }

    private void initAvatarManager(Context context) {
        mAvatarManager = new AvatarBuild(context).setAvatarRadius((int) context.getResources()
                .getDimension(R.dimen.avatar_width))
                .build();
    }

    @Override
    public void convert(final ViewHolder holder, final FriendData data, final int position) {
        Button button = (Button) holder.getView(R.id.btn_invite);
        button.setTag(position);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 0 items are invited by phone: only a number accepted by Util.isMobileNum
                // goes on to FriendVerifyActivity, with the data under the "extra_frienddata" key;
                // other numbers only get a toast.
                if (data.getType() == 0) {
                    if (Util.isMobileNum(data.getPhone())) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("extra_frienddata", data);
                        FriendVerifyActivity.start(mContext, bundle);
                    } else {
                        ToastUtil.showToast(mContext,
                                mContext.getResources().getString(R.string.only_can_invite_phone));
                    }
                } else {
                    // The member id is sent as a string; view and list changes from the callback
                    // are posted to the main handler so they run on the UI thread.
                    YYIMRosterManager.getInstance().acceptRosterInvite(String.valueOf(data.getMemberID()), new YYIMCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            // The timestamp below is saved on the callback thread right after
                            // posting, so it may be stored before the row is removed.
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Removes the accepted item by equals and redraws before
                                    // opening the accepted member's profile.
                                    mDatas.remove(data);
                                    NewFriendsAdapter.this.notifyDataSetChanged();
                                    UserInfoActivity.startById(context, data.getMemberID());
                                }
                            });
                            //保存添加好友的时间戳
                            FriendManager.getInstance().setFriendInviteTimestamp(mContext, System.currentTimeMillis());
                        }

                        @Override
                        public void onError(int i, String s) {
                            // Only a tip_level_fail toast is shown; the row stays as it was.
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(context, R.string.tip_level_fail);
                                }
                            });
                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                }
            }
        });
        button.setVisibility(View.VISIBLE);
        holder.getView(R.id.select_btn).setVisibility(View.GONE);
        // Relation picks the button state: FRIEND and SEND_REQUEST disable it, RECEIVE_REQUEST
        // shows agree_apply and anything else shows add; disabled buttons get no taps, so only the
        // last two reach the click handler.
        if (data.getRelation() == FriendData.RelationShip.FRIEND) {
            hasAdded(button);
        } else if (data.getRelation() == FriendData.RelationShip.SEND_REQUEST) {
            hasSent(button);
        } else if (data.getRelation() == FriendData.RelationShip.RECEIVE_REQUEST) {
            agree(button);
        } else {
            add(button);
        }
        mAvatarManager.loadAvatar(data.getUserName(), data.getAvatar(), (ImageView) holder.getView(R.id.avatar));
        holder.setVisibility(R.id.avatar, View.VISIBLE);
        holder.setText(R.id.user_name, data.getUserName());
        holder.setText(R.id.phone_num, data.getCompany());
        // Type 0 shows the invite_contacts label, a colon and the user name; other types show
        // getProduce.
        holder.setText(R.id.tv_produce, data.getType() == 0 ? context.getResources().getText(R.string.invite_contacts) + ":" + data.getUserName() : data.getProduce());
    }

    /**
     * Disabled look with a 19dp right margin, light text and no background; hasSent uses the same
     * style with other text.
     */
    private void hasAdded(Button btn) {
        RelativeLayout.LayoutParams laparam = (RelativeLayout.LayoutParams) btn.getLayoutParams();
        laparam.rightMargin = Util.dip2px(mContext, 19);
        btn.setText(mContext.getResources().getString(R.string.already_added));
        btn.setTextColor(Util.getMColor(mContext.getResources(), R.color.color_black_light));
        Util.setMBackground(btn, null);
        btn.setEnabled(false);
    }

    /**
     * Enabled look with a 25dp right margin and the invite background; agree uses the same style
     * with other text. The margin is changed on the existing LayoutParams, so the button needs a
     * RelativeLayout parent.
     */
    private void add(Button btn) {
        RelativeLayout.LayoutParams laparam = (RelativeLayout.LayoutParams) btn.getLayoutParams();
        laparam.rightMargin = Util.dip2px(mContext, 25);
        btn.setEnabled(true);
        btn.setText(mContext.getResources().getString(R.string.add));
        btn.setTextColor(Util.getMColor(mContext.getResources(), R.color.color_btn_bg));
        Util.setMBackground(btn, mContext.getResources(), R.drawable.btn_contacts_invite);
    }

    private void agree(Button btn) {
        RelativeLayout.LayoutParams laparam = (RelativeLayout.LayoutParams) btn.getLayoutParams();
        laparam.rightMargin = Util.dip2px(mContext, 25);
        btn.setEnabled(true);
        btn.setText(mContext.getResources().getString(R.string.agree_apply));
        btn.setTextColor(Util.getMColor(mContext.getResources(), R.color.color_btn_bg));
        Util.setMBackground(btn, mContext.getResources(), R.drawable.btn_contacts_invite);
    }

    private void hasSent(Button btn) {
        ((RelativeLayout.LayoutParams) btn.getLayoutParams()).rightMargin = Util.dip2px(mContext, 19);
        btn.setText(mContext.getResources().getString(R.string.sent));
        btn.setTextColor(Util.getMColor(mContext.getResources(), R.color.color_black_light));
        Util.setMBackground(btn, null);
        btn.setEnabled(false);
    }
}
