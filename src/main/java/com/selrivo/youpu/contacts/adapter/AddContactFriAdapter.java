/*
 * Shows project contacts in rows from the contacts_phone_select_item layout, each with an avatar,
 * a name, a phone number and an add button. convert fills one row: it hides the select control,
 * hides the button on the current user's own row, and styles it either as a disabled already-added
 * label for existing friends or as an active add button. Tapping the button refreshes the list and
 * opens FriendVerifyActivity with the row's FriendData under the key extra_frienddata.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.friend.FriendVerifyActivity;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.data.FriendData;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.Util;

import java.util.List;

/**
 * 项目联系人Adapter
 */
public class AddContactFriAdapter extends ContactsAdapter<FriendData> {

	/**
	 * Built once in the constructor with the avatar_width dimension as its radius, and shared by
	 * every row.
	 */
	private AvatarManager mAvatarManager;

	public AddContactFriAdapter(Context context) {
		super(context, R.layout.contacts_phone_select_item);
		initAvatarManager(context);

	}

	private void initAvatarManager(Context context) {
		AvatarBuild build = new AvatarBuild(context);
		build.setAvatarRadius((int) context.getResources().getDimension(
				R.dimen.avatar_width));
		mAvatarManager = build.build();
	}

	@Override
	public void setData(List<FriendData> data) {
		super.setData(data);
	}

	@Override
	public void convert(ViewHolder holder, final FriendData friend,
			final int position) {
		// The listener captures this row's friend, so every rebind replaces it and a recycled
		// button never opens the previous contact.
		final Button addBtn = (Button) holder.getView(R.id.btn_invite);
		addBtn.setTag(position);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyDataSetChanged();
				Bundle bundle = new Bundle();
				bundle.putSerializable("extra_frienddata", friend);
				FriendVerifyActivity.start(mContext, bundle);
			}
		});
		// 自己不能添加自己，将自己排除
		if (friend.getMemberID() == UserInfoManager.getInstance().getMuserId()) {
			addBtn.setVisibility(View.GONE);
		} else {
			addBtn.setVisibility(View.VISIBLE);
		}
		View checkBtn = holder.getView(R.id.select_btn);
		checkBtn.setVisibility(View.GONE);
		// hasAdded and add each set margin, text, colour, background and enabled state, so a
		// recycled button never keeps the look of the other state.
		if (friend.isFriend()) {
			hasAdded(addBtn);
		} else {
			add(addBtn);
		}

		mAvatarManager.loadAvatar(friend.getUserName(), friend.getAvatar(),
				(ImageView) holder.getView(R.id.avatar));
		holder.setVisibility(R.id.avatar, View.VISIBLE);
		holder.setText(R.id.user_name, friend.getUserName());
		holder.setText(R.id.phone_num, friend.getPhone());
		// Only the last row hides its divider; with 3 contacts, positions 0 and 1 show it.
		holder.setVisibility(R.id.divider, (position < getCount() - 1) ? View.VISIBLE : View.GONE);
	}

	/**
	 * 已经添加好友了
	 * 
	 * @param addBtn
	 *            新的朋友中的邀请好友按钮
	 */
	private void hasAdded(Button addBtn) {
		// The cast requires the button to sit in a RelativeLayout; 19dp is converted to pixels for
		// the screen density, against 25dp in add.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) addBtn
				.getLayoutParams();
		lp.rightMargin = Util.dip2px(mContext, 19f);
		addBtn.setText(mContext.getResources()
				.getString(R.string.already_added));
		addBtn.setTextColor(Util.getMColor(mContext.getResources(),
				R.color.color_black_light));
		// With no background and setEnabled(false), the button acts as a plain already-added
		// label.
		Util.setMBackground(addBtn, null);
		addBtn.setEnabled(false);
	}

	/**
	 * 要提示用户添加好友
	 */
	private void add(Button addBtn) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) addBtn
				.getLayoutParams();
		lp.rightMargin = Util.dip2px(mContext, 25f);
		// Re-enables the button and restores its background, because the same button may have been
		// turned into a label by hasAdded on an earlier bind.
		addBtn.setEnabled(true);
		addBtn.setText(mContext.getResources().getString(R.string.add));
		addBtn.setTextColor(Util.getMColor(mContext.getResources(),
				R.color.color_btn_bg));
		Util.setMBackground(addBtn, mContext.getResources(),
				R.drawable.btn_contacts_invite);

	}

}
