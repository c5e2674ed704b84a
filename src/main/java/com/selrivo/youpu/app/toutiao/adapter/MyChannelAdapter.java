package com.selrivo.youpu.app.toutiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.view.DragGrid;
import com.galnovex.chaoke.base.esn.vo.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the subscribed channel cells of the drag grid. Position 0 is the fixed channel and
 * is never removed or moved. In edit mode every other cell is marked as removable.
 */
public class MyChannelAdapter extends BaseAdapter implements DragGrid.DragAdapter {

	private Context context;

	private List<ChannelItem> items;

	/** With selectionMode off, the last cell keeps its space but shows nothing (a channel is moving in). */
	private boolean selectionMode = true;

	/** Cell blanked by removeAt until refreshSelection drops it; -1 means none. */
	private int removedPosition = -1;

	private boolean editMode;

	/** Set when the user reorders, adds or removes a channel here. */
	private boolean changed;

	public MyChannelAdapter(Context context, List<ChannelItem> items) {
		this.context = context;
		this.items = items != null ? items : new ArrayList<ChannelItem>();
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
		if (items == null || items.size() == 0) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView titleView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
			titleView = (TextView) convertView.findViewById(R.id.text_item);
			convertView.setTag(titleView);
		} else {
			titleView = (TextView) convertView.getTag();
		}
		titleView.setText(getItemAt(position).getName());
		titleView.setVisibility(View.VISIBLE);
		// The selected state draws the removable mark, never on the fixed first channel.
		titleView.setSelected(editMode && position != 0);
		if (!selectionMode && position == items.size() - 1) {
			titleView.setText("");
			titleView.setVisibility(View.INVISIBLE);
		}
		if (position == removedPosition) {
			titleView.setText("");
		}
		return convertView;
	}

	public void addItem(ChannelItem item) {
		items.add(item);
		changed = true;
		notifyDataSetChanged();
	}

	/** Blanks the cell at position; refreshSelection then takes it out of the list. */
	public void removeAt(int position) {
		removedPosition = position;
		notifyDataSetChanged();
	}

	public void refreshSelection() {
		if (removedPosition != -1) {
			items.remove(removedPosition);
			removedPosition = -1;
			changed = true;
		}
		notifyDataSetChanged();
	}

	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public void exchange(int from, int to) {
		// The fixed first channel neither moves nor is displaced.
		if (from == 0 || to == 0) {
			return;
		}
		ChannelItem item = items.remove(from);
		items.add(to, item);
		changed = true;
		notifyDataSetChanged();
	}

	public void setItems(List<ChannelItem> items) {
		this.items = items;
	}

	public List<ChannelItem> getItems() {
		return items;
	}

	/** The subscribed channels in their current order. */
	public List<ChannelItem> getSelectedItems() {
		return items;
	}

	public boolean hasChanged() {
		return changed;
	}
}
