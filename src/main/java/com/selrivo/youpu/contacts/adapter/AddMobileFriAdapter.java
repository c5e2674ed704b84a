/*
 * Shows friends found by phone number, sorted by pinyin, with a letter header above the first
 * entry of each initial and an add button whose label follows the friend's relation. setData sorts
 * the caller's list in place and keeps a copy in items, which convert reads to compare each row's
 * initial with the previous row's. The headers only line up if items and the rows shown by the
 * base class are in the same order. Tapping the button opens FriendVerifyActivity for mobile
 * numbers and shows a toast for any other number.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.friend.FriendVerifyActivity;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.data.FriendData;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.CharacterParser;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.util.PingYinTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 已通过手机号添加好友
 */
public class AddMobileFriAdapter extends
		ContactsIndexableAdapter<FriendData> {

	private AvatarManager mAvatarManager;
	/**
	 * Shared parser whose getSelling spelling supplies the header letters in getFirstCharacter.
	 */
	private CharacterParser characterParser = CharacterParser.getInstance();
	/**
	 * Copy of the sorted list, read by position in convert to find the previous row's name.
	 */
	private List<FriendData> items;

	public AddMobileFriAdapter(Context context) {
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
        if (data != null) {
            // Sorts the caller's list in place, case-insensitively, by the pinyin of getUserName,
            // the same name the index headers below use.
            Collections.sort(data, new Comparator() {
                @Override
                public int compare(Object arg0, Object arg1) {
                    return compareNames( (FriendData) arg0, (FriendData) arg1 );
                }

                public int compareNames(FriendData lv, FriendData rv) {
                    String clv = PingYinTools.getPingYin( lv.getUserName() );
                    String crv = PingYinTools.getPingYin( rv.getUserName() );
                    return clv.compareToIgnoreCase( crv );
                }
            });
            // Copied after sorting, so it keeps the sorted order even if the caller later changes
            // its own list.
            this.items = new ArrayList<FriendData>( data );
        }
        // Runs for null data too, while items keeps whatever list it held before.
        super.setData( data );
    }

	@Override
	public void convert(ViewHolder holder, final FriendData friend,
			final int position) {
		final Button addBtn = (Button) holder.getView(R.id.btn_invite);
		addBtn.setTag(position);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyDataSetChanged();
				// Only numbers accepted by Util.isMobileNum reach the verify screen; any other
				// number gets the only_can_invite_phone toast.
				if (Util.isMobileNum(friend.getPhone())) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("extra_frienddata", friend);
					FriendVerifyActivity.start(mContext, bundle);
				} else {
					ToastUtil
							.showToast(
									mContext,
									mContext.getResources().getString(
											R.string.only_can_invite_phone));
				}
			}
		});
		// Shown on every row, since nothing here hides it for the current user.
		addBtn.setVisibility(View.VISIBLE);
		View checkBtn = holder.getView(R.id.select_btn);
		checkBtn.setVisibility(View.GONE);
		// FRIEND disables the button, SEND_REQUEST keeps it active with the add_again label, and
		// any other relation shows the plain add label.
		if (friend.getRelation() == FriendData.RelationShip.FRIEND) {
			hasAdded(addBtn);
		} else if (friend.getRelation() == FriendData.RelationShip.SEND_REQUEST) {
			add(addBtn, R.string.add_again);
		} else {
			add(addBtn, R.string.add);
		}
		TextView contatsIndex = (TextView) holder.getView(R.id.contacts_index);
		// substring(0, 1) needs a non-empty user name; names whose first character passes
		// isChineseOrCharacter are grouped by the first letter of their pinyin, the rest under
		// '#'.
		if (Util.isChineseOrCharacter(friend.getUserName().substring(0, 1))) {
			String pinyin = getFirstCharacter(friend.getUserName());

			// A header appears only for initials A to Z, at position 0 or when the previous row's
			// initial differs; for names sorted as An, Bai, Bo the headers are A, B and none.
			if (pinyin.matches("[A-Z]")) {
				if (position == 0) {
					contatsIndex.setVisibility(View.VISIBLE);
					contatsIndex.setText(pinyin.toUpperCase());
				} else {
					if (items != null) {
						// position - 1 indexes items, so items must hold the rows in display
						// order.
						String prevChar = getFirstCharacter(items.get(
								position - 1).getUserName());
						if (!pinyin.equalsIgnoreCase(prevChar)) {
							contatsIndex.setVisibility(View.VISIBLE);
							contatsIndex.setText(pinyin.toUpperCase());
						} else {
							contatsIndex.setVisibility(View.GONE);
						}
					}
				}
			}
		} else {
			// Names outside the letter groups show the '#' header only when they are in the first
			// row.
			if (position == 0) {
				contatsIndex.setVisibility(View.VISIBLE);
				contatsIndex.setText("#");
			} else {
				contatsIndex.setVisibility(View.GONE);
			}
		}
		mAvatarManager.loadAvatar(friend.getUserName(), friend.getAvatar(),
				(ImageView) holder.getView(R.id.avatar));
		holder.setVisibility(R.id.avatar, View.VISIBLE);
		holder.setText(R.id.user_name, friend.getUserName());
		holder.setText(R.id.phone_num, friend.getPhone());
		// Only the last row hides its divider.
		holder.setVisibility(R.id.divider, (position < getCount() - 1) ? View.VISIBLE : View.GONE);
	}

	/**
	 * 已经添加好友了
	 * 
	 * @param addBtn
	 *            新的朋友中的邀请好友按钮
	 */
	private void hasAdded(Button addBtn) {
		// Right margin of 19dp, no background and disabled: the button reads as a label.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) addBtn
				.getLayoutParams();
		lp.rightMargin = Util.dip2px(mContext, 19f);
		addBtn.setText(mContext.getResources()
				.getString(R.string.already_added));
		addBtn.setTextColor(Util.getMColor(mContext.getResources(),
				R.color.color_black_light));
		Util.setMBackground(addBtn, null);
		addBtn.setEnabled(false);
	}

	/**
	 * 要提示用户添加好友
	 */
	private void add(Button addBtn, int resId) {
		// resId selects the label (add or add_again); the 25dp margin, colour and background are
		// reset on every call so a button that hasAdded styled looks active again.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) addBtn
				.getLayoutParams();
		lp.rightMargin = Util.dip2px(mContext, 25f);
		addBtn.setEnabled(true);
		addBtn.setText(mContext.getResources().getString(resId));
		addBtn.setTextColor(Util.getMColor(mContext.getResources(),
				R.color.color_c46));
		Util.setMBackground(addBtn, mContext.getResources(),
				R.drawable.new_contacts_invite);

	}

    /**
     * Upper-cases the first character of getSelling's spelling; that spelling must hold at least
     * one character.
     */
    private String getFirstCharacter(String name) {
		return characterParser.getSelling(name).substring(0, 1).toUpperCase();
	}

}
