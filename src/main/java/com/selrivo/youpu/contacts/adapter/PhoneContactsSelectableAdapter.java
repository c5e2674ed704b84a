/*
 * Lists phone contacts, sorted by getPname, for either inviting or selecting them, depending on
 * the type set through setCurrentType. setData sorts the incoming list and keeps a copy in items
 * for index-letter lookups. It also moves invited rows to their new positions by matching mobile
 * phone numbers. In invite mode, convert draws each row's button as already joined, already
 * invited or invitable, using mRegPhones and mInvitePhones; a click records the row position and
 * passes the number to InviteActivity when that is the host context. In other modes the selection
 * icon follows selectDatas, checked by user id or mobile.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.contacts.ContactsSelectDatas;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.invite.InviteActivity;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.util.PingYinTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhoneContactsSelectableAdapter extends ContactsSelectableAdapter<UserData> {

	public static final int TYPE_INVITE = 0x1111;
	
	/**
	 * Holds adapter positions, not phone numbers. setData re-maps them by phone number when the
	 * list is re-sorted or replaced.
	 */
	public List<Integer> mInvitePhones ;
	
	/**
	 * Starts at -1, which is neither TYPE_INVITE nor 0, so rows use the selection layout until
	 * setCurrentType is called.
	 */
	private int mType = -1;
	
	/**
	 * Numbers in this list show as already joined in invite mode; it holds whatever list
	 * setRegPhones was given.
	 */
	private List<String> mRegPhones;
	
	private AvatarManager mAvatarManager;
	
	/**
	 * A copy of the last data passed to setData, used to read the previous row's name and to
	 * re-map invited positions.
	 */
	private List<UserData> items;

	public PhoneContactsSelectableAdapter(Context context) {
		super(context, R.layout.contacts_phone_select_item, null);
		initAvatarManager(context);
		mInvitePhones = new ArrayList<Integer>();
	}

	public PhoneContactsSelectableAdapter(Context context, ContactsSelectDatas selectDatas) {
		super(context, R.layout.contacts_phone_select_item, selectDatas);
		initAvatarManager(context);
		mInvitePhones = new ArrayList<Integer>();
	}

	private void initAvatarManager(Context context) {
		mAvatarManager = new AvatarBuild(context).setAvatarRadius((int) context.getResources().getDimension(R.dimen.avatar_width)).build();
	}
	
	@Override
	public void setData(List<UserData> data) {
		if(data != null) {
			// Sorts the caller's list in place, case-insensitively by getPname, before anything
			// else reads it.
			Collections.sort(data, new Comparator<UserData>() {
				@Override
				public int compare(UserData lhs, UserData rhs) {
					return comparePname(lhs, rhs);
				}

				public int comparePname(UserData o1, UserData o2) {
					return o1.getPname().compareToIgnoreCase(o2.getPname());
				}
			});
		}
		if (data != null) {
			// The mobiles at the old invited positions are collected before items is replaced;
			// afterwards every new index whose mobile is in that set is marked. Example: old rows
			// A(111) and B(222) with B invited, and new sorted rows C(000), A(111), B(222), move
			// the invite from 1 to 2. Rows that share one number are all marked.
			List<String> invitedMobiles = new ArrayList<>();
			if (items != null && mInvitePhones != null) {
				for (Integer pos : mInvitePhones) {
					if (pos != null && pos >= 0 && pos < items.size()) {
						invitedMobiles.add(items.get(pos).getMobilePhone());
					}
				}
			}
			items = new ArrayList<>(data);
			if (mInvitePhones != null) {
				mInvitePhones.clear();
				for (int i = 0; i < items.size(); i++) {
					if (invitedMobiles.contains(items.get(i).getMobilePhone())) {
						mInvitePhones.add(i);
					}
				}
			}
		}
		// Runs for null data too, after the invite positions are updated.
		super.setData(data);
	}

	public void setCurrentType(int type) {
		mType = type;
	}
	
	@Override
	public void updateView(String key, View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		DarkModeUtil.setNotForceDarkAllowed(holder.getView(R.id.select_btn));
		if (selectDatas.isItemSelect(key)) {
			holder.setImageResource(R.id.select_btn, R.drawable.icon_selected);
		} else {
			holder.setImageResource(R.id.select_btn, R.drawable.icon_wait_select);
		}
	}

	@Override
	public void convert(ViewHolder holder, final UserData user, final int position) {
		Button inviteBtn = (Button) holder.getView(R.id.btn_invite);
		// The row position travels as the button tag, so the click handler records the position
		// the row had when it was bound.
		inviteBtn.setTag(position);
		inviteBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String mobile = user.getMobilePhone();
    			// Only numbers that pass Util.isMobileNum can be invited. The position is stored
    			// once even if the button is clicked again, and the refresh redraws the row as
    			// invited.
    			if (Util.isMobileNum(mobile)) {
    				if (!mInvitePhones.contains(v.getTag())) {
    					mInvitePhones.add((Integer)v.getTag());
    				}
    				notifyDataSetChanged();
    				if(mContext instanceof InviteActivity) {
    					((InviteActivity) mContext).inviteReg(mobile);
    				}
    			} else {
    				ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.only_can_invite_phone));
    			}
            }
        });
		// In invite mode, a number in mRegPhones shows as joined and is disabled; otherwise a
		// position in mInvitePhones shows as invited; every other row gets the active invite
		// button.
		if (mType == TYPE_INVITE) {
			inviteBtn.setVisibility(View.VISIBLE);
			holder.getView(R.id.select_btn).setVisibility(View.GONE);
			if (null != mRegPhones && mRegPhones.size() != 0) {
				if (mRegPhones.contains(user.getMobilePhone())) {
					hasJoin(inviteBtn);
				} else {
					if (null != mInvitePhones && mInvitePhones.size() != 0) {
						if (mInvitePhones.contains(position)) {
							hasInvite(inviteBtn);
						} else {
							invite(inviteBtn);
						}
					} else {
						invite(inviteBtn);
					}
				}
			} else {
				if (null != mInvitePhones && mInvitePhones.size() != 0) {
					if (mInvitePhones.contains(position)) {
						hasInvite(inviteBtn);
					} else {
						invite(inviteBtn);
					}
				} else {
					invite(inviteBtn);
				}
			}
		} else if (mType == 0) {
			// Type 0 hides both the invite button and the selection icon.
			holder.getView(R.id.select_btn).setVisibility(View.GONE);
			inviteBtn.setVisibility(View.INVISIBLE);
		} else {
			// Any other type, including the initial -1, is selection mode.
			inviteBtn.setVisibility(View.INVISIBLE);
			holder.getView(R.id.select_btn).setVisibility(View.VISIBLE);
			DarkModeUtil.setNotForceDarkAllowed(holder.getView(R.id.select_btn));
			String id = String.valueOf(user.getId());
			String mobile = user.getMobile();
			// The user's id is checked before getMobile(); whichever key is selected decides the
			// icon, which is grey when that selection cannot be removed.
			if (selectDatas.isItemSelect(id)) {
				if (selectDatas.isItemCanDel(id)) {
					holder.setImageResource(R.id.select_btn, R.drawable.icon_selected);
				} else {
					holder.setImageResource(R.id.select_btn, R.drawable.icon_gray_selected);
				}
			} else if (selectDatas.isItemSelect(mobile)) {
				if (selectDatas.isItemCanDel(mobile)) {
					holder.setImageResource(R.id.select_btn, R.drawable.icon_selected);
				} else {
					holder.setImageResource(R.id.select_btn, R.drawable.icon_gray_selected);
				}
			} else {
				holder.setImageResource(R.id.select_btn, R.drawable.icon_wait_select);
			}
		}
		TextView contactsIndexTv = (TextView) holder.getView(R.id.contacts_index);
		String name = user.getName();
		// Names must be non-empty here. For a Chinese or letter initial, the header letter shows
		// on the first row or when it differs from the previous row's letter, so two consecutive
		// "L" names show the header only above the first.
		if (Util.isChineseOrCharacter(name.substring(0, 1))) {
			String packyinStr = getFirstCharacter(name);
			if (packyinStr.matches("[A-Z]")) {
				if (position == 0) {
					contactsIndexTv.setVisibility(View.VISIBLE);
					contactsIndexTv.setText(packyinStr.toUpperCase());
				} else {
					if (null != items && items.size() > (position - 1)) {
						String pystr = getFirstCharacter(items.get(position - 1).getName());
						if (packyinStr.equalsIgnoreCase(pystr)) {
							contactsIndexTv.setVisibility(View.GONE);
						} else {
							contactsIndexTv.setVisibility(View.VISIBLE);
							contactsIndexTv.setText(packyinStr.toUpperCase());
						}
					}
				}
			}
		} else {
			// Names that start with any other character show a "#" header only at position 0.
			if (position == 0) {
				contactsIndexTv.setVisibility(View.VISIBLE);
				contactsIndexTv.setText("#");
			} else {
				contactsIndexTv.setVisibility(View.GONE);
			}
		}
		
		// The user must have at least one avatar entry; the first is loaded, with the name passed
		// alongside.
		mAvatarManager.loadAvatar(user.getName(), user.getAvatars()[0], (ImageView) holder.getView(R.id.avatar));
		holder.setVisibility(R.id.avatar, View.VISIBLE);
		holder.setText(R.id.user_name, user.getName());
		if (TextUtils.isEmpty(user.getMobilePhone())) {
			holder.setVisibility(R.id.phone_num, View.GONE);
		} else {
			holder.setText(R.id.phone_num,
					user.getMobilePhone());
			holder.setVisibility(R.id.phone_num, View.VISIBLE);
		}
		
		// The divider is hidden on the last row only.
		holder.setVisibility(R.id.divider, position < getCount() -1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each state helper sets margin, text, colour, background and enabled state together, because
	 * a recycled button may carry any of the three previous states.
	 */
	private void hasJoin(Button inviteBtn) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inviteBtn.getLayoutParams();
		params.rightMargin = Util.dip2px(mContext, 19);
		inviteBtn.setText(mContext.getResources().getString(R.string.already_join));
		inviteBtn.setTextColor(Util.getMColor(mContext.getResources(), R.color.color_black_light));
		Util.setMBackground(inviteBtn, null);
		inviteBtn.setEnabled(false);
	}
	
	
	/**
	 * Re-enables the button and restores its drawable, undoing hasJoin or hasInvite on a recycled
	 * row.
	 */
	private void invite(Button inviteBtn) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inviteBtn.getLayoutParams();
		params.rightMargin = Util.dip2px(mContext, 25);
		inviteBtn.setEnabled(true);
		inviteBtn.setText(mContext.getResources().getString(R.string.group_member_add));
		inviteBtn.setTextColor(Util.getMColor(mContext.getResources(), R.color.color_c46));
		Util.setMBackground(inviteBtn, mContext.getResources(), R.drawable.new_contacts_invite);
	}
	
	
	private void hasInvite(Button inviteBtn) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inviteBtn.getLayoutParams();
		params.rightMargin = Util.dip2px(mContext, 19);
		Util.setMBackground(inviteBtn, null);
		inviteBtn.setText(mContext.getResources().getString(R.string.already_invite));
		inviteBtn.setTextColor(Util.getMColor(mContext.getResources(), R.color.contacts_invite_contacts_gray));
		inviteBtn.setEnabled(false);
	}

	/**
	 * Keeps the given list object itself, so addRegPhones later appends into the caller's list. A
	 * null argument empties any current list instead of dropping it, and every call refreshes the
	 * rows.
	 */
	public void setRegPhones(List<String> regPhones) {
		if (null != regPhones) {
			mRegPhones = regPhones;
		} else {
			if (null != mRegPhones) {
				mRegPhones.clear();
			}
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Converts the whole name with PingYinTools and returns its first character in upper case; the
	 * conversion must yield a non-empty string.
	 */
	private String getFirstCharacter(String name) {
		String packyinStr = PingYinTools.getPingYin(name);
		return packyinStr.substring(0, 1).toUpperCase();
	}
	
	/**
	 * Appends only when a list was set by setRegPhones; otherwise the numbers are dropped, but the
	 * rows still refresh.
	 */
	public void addRegPhones(List<String> phones) {
        if (null != mRegPhones) {
            mRegPhones.addAll(phones);
        }
		notifyDataSetChanged();
	}
	
	private List<String> mMobiles;
	
	public void setSelectMobiles(List<String> mobiles) {
		mMobiles = mobiles;
	}
	
}
