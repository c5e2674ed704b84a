/*
 * Shows a list of SubjectData names and marks one row, the selected index, with a visible
 * indicator. setItems and setSelectedIndex both trigger a redraw; getView reuses rows through an
 * ItemViewHolder stored as the view's tag.
 */
package com.selrivo.youpu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.data.SubjectData;

import java.util.List;

/**
 * 左边群组列表的适配器
 *
 */
public class SubjectListAdapter<T extends SubjectData> extends BaseAdapter {

	// resource
	private int itemLayoutRes = com.galnovex.chaoke.base.esn.R.layout.main_qz_item;

	// 数据和状态
	private List<T> items; // 数据
	/**
	 * Starts at 0, so the first row shows the indicator until another index is set.
	 */
	protected int selectedIndex;
	// adapter 状态
	protected LayoutInflater inflater;

	public SubjectListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * No range check: an index at or past getCount() simply leaves every row without the
     * indicator.
     */
    public void setSelectedIndex(int position) {
		selectedIndex = position;
		notifyDataSetChanged();
	}

	public void setItems(List<T> items) {
		// Only the reference is kept, so later changes to the list show up only after another
		// notifyDataSetChanged call.
		this.items = items;
		notifyDataSetChanged();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	// 无数据或位置超出范围时返回null
	public T getItemAt(int position) {
		// Returns null when there are no items or the position is at or past the end, so a
		// shrinking list cannot cause an index error here.
		return items != null && items.size() > position ? items.get(position)
				: null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		final T item = getItemAt(position); // 此处采用getItemAt，防止底层数据变化时越界

		if (convertView == null) {
			// Passing false inflates with the parent's layout params without attaching, as adapter
			// views require.
			convertView = inflater.inflate(itemLayoutRes, parent, false);
			holder = new ItemViewHolder();

			// icon
			holder.checkedIndicator = (ImageView) convertView
					.findViewById(com.galnovex.chaoke.base.esn.R.id.qz_indicator_iv);
			holder.checkedIndicator.setVisibility(View.VISIBLE);
			// text 1
			holder.nameView = (TextView) convertView
					.findViewById(com.galnovex.chaoke.base.esn.R.id.qz_name_tv);
			holder.indicatorTextView = (TextView) convertView
					.findViewById(com.galnovex.chaoke.base.esn.R.id.indicator_tv);

			// 0.set holder
			convertView.setTag(holder);

		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// 1.set viewholder and selected state
		if (position == selectedIndex) {
			holder.checkedIndicator.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the indicator's space, so names stay aligned whether or not a row is
			// selected.
			holder.checkedIndicator.setVisibility(View.INVISIBLE);
		}

		// 2.set text
		holder.nameView.setText(item.getName());

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	public class ItemViewHolder {
		public ImageView checkedIndicator;
		public TextView nameView;
		public TextView indicatorTextView;
	}
}
