/*
 * Shows QZData entries as checkbox rows. Row 0 is always checked and cannot be clicked. Every
 * other row reports checkbox changes to an OnCheckedChangeListener by position. Each row also
 * shows a main label when getIsMainQz() is 1 and an outer icon when getIsOuter() is non-zero. Each
 * row picks a full or an indented divider from whether it and the next entry are both children.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.data.QZData;

import java.util.List;

public class ContactRoomAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<QZData> list;
	private OnCheckedChangeListener changeListener;

	public ContactRoomAdapter(Context context,List<QZData> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Items and ids are not exposed: callers always get null and 0.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.changeListener = listener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RoomHolder holder = null;
		if (convertView == null) {
			holder = new RoomHolder();
			convertView = inflater.inflate(R.layout.item_room_contact, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checked);
			holder.labelView = (ImageView) convertView.findViewById(R.id.label);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow);
			holder.descView = (TextView) convertView.findViewById(R.id.desc);
			holder.outerView = (ImageView) convertView.findViewById(R.id.outer);
			holder.lineView = (TextView) convertView.findViewById(R.id.line);
			holder.subLineView = (TextView) convertView.findViewById(R.id.sub_line);
			convertView.setTag(holder);
		} else {
			holder = (RoomHolder)convertView.getTag();
		}
		QZData qz = list.get(position);
		holder.nameView.setText(qz.getQzName());
		holder.descView.setText(qz.getTeamName());
		if (1 == qz.getIsMainQz()) {
			holder.labelView.setVisibility(View.VISIBLE);
		} else {
			holder.labelView.setVisibility(View.GONE);
		}
		// Cleared before setChecked so restoring a recycled row's state cannot fire the listener
		// left from the row it showed before.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(qz.isChecked());
		// Row 0 is forced checked whatever qz.isChecked() says, and it gets no listener at 379, so
		// it never reports a change.
		if (position ==0) {
			holder.checkBox.setClickable(false);
			holder.checkBox.setChecked(true);
			holder.arrowView.setVisibility(View.GONE);
		} else {
			holder.checkBox.setClickable(true);
			holder.arrowView.setVisibility(View.VISIBLE);
		}
		if (qz.getIsOuter() == 0) {
			holder.outerView.setVisibility(View.GONE);
		} else {
			holder.outerView.setVisibility(View.VISIBLE);
		}
		// A child row followed by another child shows sub_line. The last child of a run, and every
		// non-child row, shows the full line. Example with [parent, child, child, parent]: row 1
		// gets sub_line, row 2 gets line.
		if (qz.isChild()) {
			if (position < list.size()-1) {
				if (list.get(position+1).isChild()) {
					holder.lineView.setVisibility(View.GONE);
					holder.subLineView.setVisibility(View.VISIBLE);
				} else {
					holder.lineView.setVisibility(View.VISIBLE);
					holder.subLineView.setVisibility(View.GONE);
				}
			} else {
				holder.lineView.setVisibility(View.VISIBLE);
				holder.subLineView.setVisibility(View.GONE);
			}
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
			holder.subLineView.setVisibility(View.GONE);
		}
		if (position != 0) {
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					// changeListener is called without a null check, so it must be set before the
					// user can toggle a box. The adapter does not write the new state back to qz,
					// so the listener has to, or a rebound row shows the old state.
					changeListener.onChecked(position, arg1);
				}
			});
		}
		return convertView;
	}
	
	public interface OnCheckedChangeListener {
		public void onChecked(int position,boolean isChecked);
	}
	
	class RoomHolder {
		TextView nameView;
		CheckBox checkBox;
		ImageView arrowView;
		ImageView labelView;
		TextView descView;
		ImageView outerView;
		TextView lineView;
		TextView subLineView;
	} 
}
