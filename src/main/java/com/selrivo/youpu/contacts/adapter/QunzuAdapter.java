/*
 * Binds a list of groups (QunzuData) into rows showing a name highlighted against the search text,
 * a member count, a lock icon for non-public groups, an avatar and an optional subtitle. The
 * constructor decides the row layout and whether the indicator arrow is shown. Rows are built from
 * mItems, which setData replaces with a copy and which addData and appendItems extend; each of
 * these calls notifyDataSetChanged. getView reuses rows through a view holder and uses
 * isLoadTeamAvatar to pick one of two avatar calls on the shared AvatarManager.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.Util;

import java.util.ArrayList;
import java.util.List;

public class QunzuAdapter extends BaseAdapter {

	private Context mContext;

	private List<QunzuData> mItems;

	private AvatarManager mAvatarManager;

	// 搜索的文字
	private String mSearchStr;
	private boolean mShowIndicator;
	/**
	 * Row layout resource: contacts_group_list_item_1 from the one-argument constructor,
	 * contacts_group_list_item_2 from the three-argument one.
	 */
	private int grouplayout;
	private int type;
	//只加载团队加载头像
	private boolean isLoadTeamAvatar;
	
	/**
	 * Does not call notifyDataSetChanged, so only rows bound after this call use the new avatar
	 * mode.
	 */
	public void setLoadTeamAvatar(boolean isLoadTeamAvatar) {
		this.isLoadTeamAvatar = isLoadTeamAvatar;
	}

	/**
	 * With this constructor the indicator is always shown and type keeps its default of 0.
	 */
	public QunzuAdapter(Context context) {
		mContext = context;
		mShowIndicator = true;
		grouplayout = R.layout.contacts_group_list_item_1;
		initAvatarManager(context);
	}

	public QunzuAdapter(Context context, int type, boolean showIndicator) {
		mContext = context;
		this.type = type;
		grouplayout = R.layout.contacts_group_list_item_2;
		mShowIndicator = showIndicator;
		initAvatarManager(context);
	}

	/**
	 * One AvatarManager serves every row, with the team icon as its centred bitmap; getDimension
	 * returns a float, and the int cast drops the fraction.
	 */
	private void initAvatarManager(Context context) {
		mAvatarManager = new AvatarBuild(context)
				.setCenterInBitmap(R.drawable.contacts_ic_my_team)
				.setAvatarRadius((int)context.getResources().getDimension(R.dimen.avatar_width))
				.build();
	}

	/**
	 * Copies the list, so later changes to the caller's list do not reach the adapter; a null list
	 * throws from the ArrayList copy constructor.
	 */
	public void setData(List<QunzuData> items) {
		mItems = new ArrayList<QunzuData>(items);
		notifyDataSetChanged();
	}

	/**
	 * A null argument still turns a null mItems into an empty list, but adds nothing and does not
	 * notify.
	 */
	public void addData(List<QunzuData> items) {
		if (mItems == null) {
			mItems = new ArrayList<QunzuData>();
		}

		if (mItems != null && items != null) {
			mItems.addAll(items);
			notifyDataSetChanged();
		}

	}

	/**
	 * 追加数据
	 * 
	 * @param items
	 */
	public void appendItems(List<QunzuData> items) {
		// Unlike addData, a null argument throws here because the list is copied before addAll.
		if (mItems == null) {
			mItems = new ArrayList<QunzuData>();
		}

		mItems.addAll(new ArrayList<QunzuData>(items));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public QunzuData getItem(int position) {
		// Requires mItems to be set; before setData or an add call it throws, even though getCount
		// reports 0.
		return mItems.get(position);
	}
	
	public List<QunzuData> getData(){
		return mItems;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the group id, so it changes when rows are added or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QunzuViewHolder holder;

		// Inflating and findViewById run only for a new row; a recycled row gets its holder back
		// from the tag set below.
		if (convertView == null) {
			holder = new QunzuViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(grouplayout,
					parent, false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.contacts_list_item_name);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.avatar);
			holder.countView = (TextView) convertView
					.findViewById(R.id.contacts_list_item_count);
			holder.lockView = (ImageView) convertView.findViewById(R.id.lock);
			holder.indicatorView = (ImageView) convertView
					.findViewById(R.id.indicator);
			holder.dividerView = convertView.findViewById(R.id.divider);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_middle_row_2);
			holder.avatarView.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (QunzuViewHolder) convertView.getTag();
		}

		QunzuData item = getItem(position);

		// Util.setSearchStr receives the name and the current search text, so the name only
		// reflects a new search text when the row is next bound.
		Util.setSearchStr(mContext, holder.nameView, item.getName(), mSearchStr);

		holder.indicatorView.setVisibility(mShowIndicator ? View.VISIBLE : View.GONE);
		holder.countView.setVisibility(View.VISIBLE);
		// Only the last row hides its divider; with 3 items, position 2 has none and positions 0
		// and 1 show one.
		holder.dividerView.setVisibility(position == mItems.size() - 1 ? View.GONE
				: View.VISIBLE);

		String count = String.valueOf(item.getCount());

		// Both branches set visibility because a recycled row may still show the lock from the
		// group it displayed before.
		if (!item.isPub()) {
			holder.lockView.setImageResource(R.drawable.team_lock);
			holder.lockView.setVisibility(View.VISIBLE);
		} else {
			holder.lockView.setVisibility(View.GONE);
		}
		holder.countView.setText(count);
		//只加载团队加载头像
		if (isLoadTeamAvatar) {
			// Team-only mode passes the group id, name and logo; the other branch also passes
			// getQzID to combineTeamAvatar.
			mAvatarManager
			.loadTeamAvatar(String.valueOf(item.getId()),item.getName(),item.getGroupLogo(), holder.avatarView);
		}else {
			mAvatarManager
			.combineTeamAvatar(String.valueOf(item.getId()),item.getQzID(),item.getName(), item.getGroupLogo(), holder.avatarView);
		}
		

		// The subtitle shows the group's qz name only when it is non-empty, and is hidden
		// otherwise so a recycled row does not keep an old name.
		if (!TextUtils.isEmpty(item.getQzName())) {
			holder.subtitleView.setText(item.getQzName());
			holder.subtitleView.setVisibility(View.VISIBLE);
		} else {
			holder.subtitleView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class QunzuViewHolder {

		public TextView nameView;

		public ImageView avatarView;

		public TextView countView;

		public ImageView indicatorView;

		public ImageView lockView;

		public View dividerView;

		public TextView subtitleView;
	}

	/**
	 * Does not refresh the list; the caller must call notifyDataSetChanged for visible rows to
	 * pick up the new text.
	 */
	public void setSearchStr(String str) {
		this.mSearchStr = str;
	}
}
