/*
 * Lists GroupData teams as checkbox rows plus a footer row. An entry whose gid is -1 is drawn as
 * the footer (view type 0, contact_footview); every other entry is a team row (type 1,
 * item_team_contact). Tapping a checkbox flips the team's checked flag in the data itself, then
 * tells the listener. The footer reads "open more" or "pack up" depending on list size and where
 * it sits.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.data.GroupData;

import java.util.List;

public class ContactTeamAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<GroupData> list;
	private OnCheckedChangeListener changeListener;

	public ContactTeamAdapter(Context context,List<GroupData> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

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
	public synchronized int getItemViewType(int position) {
		// Positions past the end, or an empty list, fall back to the team-row type.
		if (list != null && list.size() > 0 && list.size()>position && list.get(position).getGid() == -1) {
			return 0;
		}
		return 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TeamHolder holder = null;
		FootHolder footHolder = null;
		if (convertView == null) {
			if (getItemViewType(position) == 1) {
				holder = new TeamHolder();
				convertView = inflater.inflate(R.layout.item_team_contact, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checked);
				convertView.setTag(holder);
			} else {
				footHolder = new FootHolder();
				convertView = inflater.inflate(R.layout.contact_footview, null);
				footHolder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(footHolder);
				holder = null;
			}		
		} else {
			// The holder type is chosen from the recycled view's tag, matching the layout it was
			// inflated with.
			if (convertView.getTag() instanceof TeamHolder) {
				holder = (TeamHolder)convertView.getTag();
			} else {
				footHolder = (FootHolder) convertView.getTag();
				holder = null;
			}
		}
		if (getItemViewType(position) == 1) {
			final GroupData team = list.get(position);
			if(team !=null && team.getGid()!=-1){
				holder.checkBox.setChecked(team.isChecked());
				holder.nameView.setText(team.getGroupName());
				// A click listener rather than a check-change listener, so the setChecked call
				// above never triggers it. The model is toggled first, so the listener receives
				// the new state.
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						team.setChecked(!team.isChecked());
						if (changeListener!=null) {
							changeListener.onChecked(position, team.isChecked());
						}
						
					}
				});
				
			}
			return convertView;
		} else {
			// With exactly 9 entries the footer at index 8 shows open_more; with more than 9 the
			// footer at the last index shows pack_up_more. Any other case leaves the footer text
			// untouched.
			if (list.size() == 9) {
				if (position == 8) {
					footHolder.nameView.setText(mContext.getResources().getString(R.string.open_more));
				}
			} else if(list.size() > 9) {
				if (position == list.size()-1) {
					footHolder.nameView.setText(mContext.getResources().getString(R.string.pack_up_more));
				}
			}
			return convertView;
		}
	}
	
	public interface OnCheckedChangeListener {
		public void onChecked(int position, boolean isChecked);
	}
	
	class TeamHolder {
		TextView nameView;
		CheckBox checkBox;
	}
	
	class FootHolder{
		TextView nameView;
	}
	
}
