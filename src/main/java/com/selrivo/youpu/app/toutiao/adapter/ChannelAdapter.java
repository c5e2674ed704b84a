/*
 * Backs a list or grid of channel names, one text cell per ChannelItem. Callers add items, mark a
 * position as selected and later remove it, and each of those calls ends with notifyDataSetChanged
 * so the view rebinds. During a bind the selected cell shows empty text, and when showLast is off
 * the last cell is hidden, so its slot keeps its space but shows nothing.
 */
package com.selrivo.youpu.app.toutiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.vo.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter {

	private Context context;

	public List<ChannelItem> items;

	/**
	 * -1 means no cell is selected; any other value blanks that cell's text in getView.
	 */
	public int selectedPosition = -1;

	/**
	 * When false, getView makes the final cell invisible.
	 */
	boolean showLast = true;

	public ChannelAdapter(Context context, List<ChannelItem> items) {
		this.context = context;
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<ChannelItem>();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public ChannelItem getItemAt(int position) {
		// Returns null only for an empty list; any other position goes straight to List.get.
		if (items == null || items.size() == 0) {
			return null;
		} else {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelViewHolder chanelViewHolder = null;
		if (convertView == null) {
			chanelViewHolder = new ChannelViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
			chanelViewHolder.titleView = (TextView) convertView.findViewById(R.id.text_item);
			convertView.setTag(chanelViewHolder);
		} else {
			chanelViewHolder = (ChannelViewHolder) convertView.getTag();
		}
		ChannelItem item = getItemAt(position);
		chanelViewHolder.titleView.setText(item.getName());
		chanelViewHolder.titleView.setVisibility(View.VISIBLE);

		if (!showLast) {
			// INVISIBLE rather than GONE, so the cell still takes its place in the layout.
			if (position == (items.size() - 1)) {
				chanelViewHolder.titleView.setText("");
				chanelViewHolder.titleView.setVisibility(View.INVISIBLE);
			}
		}
		if (selectedPosition == position) {
			chanelViewHolder.titleView.setText("");
		}

		return convertView;
	}

	public void addItem(ChannelItem item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	/**
	 * Expects selectedPosition to index an existing item; it is reset to -1 afterwards so no cell
	 * stays blanked.
	 */
	public void removeSelected() {
		items.remove(selectedPosition);
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	public void setShowLast(boolean showLast) {
		// Takes effect at the next bind, since no refresh is requested here.
		this.showLast = showLast;
	}

	private class ChannelViewHolder {
		TextView titleView;
	}
}
