/*
 * Shows groups (QunzuData) with a checkbox in either single- or multi-select mode, comparing
 * selected items by getId. Rows never change the selection themselves: a tap is forwarded to the
 * Context if it implements ISelectQunzuListener, along with whether to select and this adapter.
 * That listener then uses setItemSelected, cancleItemSelected or setCheckSelected, none of which
 * notify, so it must also refresh the list. In multi mode the tap asks to select or deselect based
 * on the current state, while in single mode it always asks to select.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.contacts.ISelectQunzuListener;
import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;

import java.util.ArrayList;
import java.util.List;

public class SeleteQunzuAdapter extends BaseAdapter {

	private Context mContext;

	private List<QunzuData> mItems;

	private AvatarManager mAvatarManager;

	// 选中项
	private List<QunzuData> mSelectedItems = new ArrayList<QunzuData>();
	// 是否多选
	private boolean isMultiSelect = false;

	/**
	 * Changes both the icons and the meaning of a tap, but does not call notifyDataSetChanged.
	 */
	public void setMultiSelect(boolean select){
		isMultiSelect = select;
	}

	/**
	 * Returns the live list, so changes the caller makes to it change this adapter's selection.
	 */
	public List<QunzuData> getSelectedItems() {
		return mSelectedItems;
	}

	/**
	 * Keeps the caller's list rather than a copy, so later edits by either side are shared; null
	 * becomes a new empty list.
	 */
	public void setSelectedItems(List<QunzuData> selectedItems) {
		if (null == selectedItems) {
			this.mSelectedItems = new ArrayList<QunzuData>();
		} else {
			this.mSelectedItems = selectedItems;
		}
	}

	/**
	 * Scans the selection linearly by id, so each row bind costs one pass over the selected items.
	 */
	public boolean isItemSelect(int id) {

		for (QunzuData item : mSelectedItems) {
			if (id == item.getId()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Single-select update: clears the selection and then adds the item, leaving exactly that one
	 * item selected.
	 */
	public void setCheckSelected(QunzuData data) {
		mSelectedItems.clear();
		mSelectedItems.add(data);
	}

	/**
	 * Does not check for duplicates; if the same id is added twice, one cancleItemSelected call
	 * removes only the first copy.
	 */
	public void setItemSelected(QunzuData data) {
		mSelectedItems.add(data);
	}

	/**
	 * Removes the first selected item whose id matches; an id that is not selected leaves the list
	 * unchanged.
	 */
	public void cancleItemSelected(QunzuData data) {

		for (QunzuData v : mSelectedItems) {

			if (data.getId() == v.getId()) {
				mSelectedItems.remove(v);
				// Stopping right after remove is needed, because continuing the for-each loop over
				// the changed list would throw ConcurrentModificationException.
				break;
			}

		}

	}

	public SeleteQunzuAdapter(Context context) {
		mContext = context;
		initAvatarManager(context);
	}

	private void initAvatarManager(Context context) {
		mAvatarManager = new AvatarBuild(context)
		.setCenterInBitmap(R.drawable.contacts_ic_my_team)
		.setAvatarRadius((int)context.getResources().getDimension(R.dimen.avatar_width))
		.build();
	}

	/**
	 * Copies the list; a null argument throws from the ArrayList copy constructor.
	 */
	public void setData(List<QunzuData> items) {
		mItems = new ArrayList<QunzuData>(items);
		notifyDataSetChanged();
	}

	/**
	 * A null argument throws, because the copy is made before addAll.
	 */
	public void addItems(List<QunzuData> items) {
		if (mItems == null) {
			mItems = new ArrayList<QunzuData>();
		}

		mItems.addAll(new ArrayList<QunzuData>(items));
		notifyDataSetChanged();
	}
	
	public List<QunzuData> getData(){
		return mItems;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public QunzuData getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the group id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SeleteQunzuViewHolder holder;

		// Inflating and findViewById run only for a new row; a recycled row reuses its holder.
		if (convertView == null) {

			holder = new SeleteQunzuViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.contacts_select_qunzu_list_item, parent, false);
			holder.selectView = (ImageView) convertView
					.findViewById(R.id.select);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.contacts_list_item_name);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.avatar);
			holder.dividerView = convertView.findViewById(R.id.divider);
			holder.itemLayout = convertView.findViewById(R.id.item_ll);
			convertView.setTag(holder);

		} else {
			holder = (SeleteQunzuViewHolder) convertView.getTag();
		}

		// 选择框
		holder.avatarView.setVisibility(View.GONE);
		holder.selectView.setVisibility(View.VISIBLE);

		final QunzuData item = getItem(position);

		// The divider is hidden only on the last row: with 4 items, only position 3 has none.
		holder.dividerView.setVisibility(position == mItems.size() - 1 ? View.GONE
				: View.VISIBLE);

		// String concatenation turns a null name into the text "null".
		String name = "";

		name += item.getName();
		holder.nameView.setText(name);

		mAvatarManager
				.combineTeamAvatar(String.valueOf(item.getId()), item.getQzID(),item.getName(),item
						.getGroupLogo(), holder.avatarView);
		DarkModeUtil.setNotForceDarkAllowed(holder.selectView);
		// isItemSelect is evaluated again inside the click handler, so the flag it sends reflects
		// the selection at the time of the tap: true to add and false to remove.
		if(isMultiSelect){
			if (isItemSelect(item.getId())) {
				holder.selectView.setImageResource(R.drawable.icon_selected);
			} else {
				holder.selectView.setImageResource(R.drawable.icon_wait_select);
			}
			// Captures this adapter so the listener can change its selection and refresh it.
			final SeleteQunzuAdapter adapter = this;

			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// When the Context does not implement ISelectQunzuListener, the tap does
					// nothing.
					if(mContext instanceof ISelectQunzuListener){
						((ISelectQunzuListener)mContext).onSelectQunzu(!isItemSelect(item.getId()), item, adapter);
					}

				}
			});
		}else{
			// In single mode the tap always sends true, even for a row that is already selected.
			if (isItemSelect(item.getId())) {
				holder.selectView.setImageResource(R.drawable.icon_checked);
			} else {
				holder.selectView.setImageResource(R.drawable.icon_check_normal);

			}
			final SeleteQunzuAdapter adapter = this;
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(mContext instanceof ISelectQunzuListener){
						((ISelectQunzuListener)mContext).onSelectQunzu(true, item, adapter);
					}

				}
			});
		}

		return convertView;
	}

	class SeleteQunzuViewHolder {

		public TextView nameView;

		public ImageView selectView;

		public ImageView avatarView;

		public View dividerView;

		public View itemLayout;

	}
}
