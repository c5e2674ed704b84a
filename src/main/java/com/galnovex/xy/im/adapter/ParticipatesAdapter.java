/*
 * Supplies rows for a list of calendar participants, each showing a name and a department. A
 * participant entry can group several people with the same name, and the row then shows the person
 * marked as checked. If no one in the group is checked, the row shows a prompt string in place of
 * the department.
 */
package com.galnovex.xy.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.xy.im.R;
import com.galnovex.xy.im.bean.CalendarParticipates;
import com.galnovex.xy.im.bean.CalendarPersonInfos;

import java.util.List;

public class ParticipatesAdapter extends BaseAdapter{
	private List<CalendarParticipates> participates;
	private Context context;
	private LayoutInflater inflater = null;
	
	public ParticipatesAdapter(Context context,List<CalendarParticipates> participates){
		this.context = context;
		this.participates = participates;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return participates.size();
	}

	@Override
	public Object getItem(int position) {
		return participates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalendarParticipates participate = participates.get(position);
		// A new row is inflated on every call and convertView is ignored, so rows are never
		// reused.
		convertView = inflater.inflate(
				R.layout.xy_youzone_schedule_select_label_item, null);
		TextView name = (TextView) convertView
				.findViewById(R.id.calendar_select_name);
		TextView dep = (TextView) convertView
				.findViewById(R.id.calendar_select_content);
		
		name.setText(participate.getName());
		// The else branch reads index 0, so each participant's infos must hold at least one entry.
		if(participate.getInfos().size() > 1){
			boolean hit = false;
			for(int i=0;i<participate.getInfos().size();i++){
				// The loop does not stop at the first match, so the last checked person wins; with
				// indexes 0 and 2 both checked, index 2's name and department are shown.
				if(participate.getInfos().get(i).isChecked()){
					dep.setText(participate.getInfos().get(i).getDepartment());
					name.setText(participate.getInfos().get(i).getName());
					hit = true; 
				}
			}
			// Nobody checked: the name stays the participant's own name and the department line
			// shows the prompt resource.
			if(!hit){
				dep.setText(R.string.xy_ai_chat_find_more_result);
			}
		}else{
			name.setText(participate.getInfos().get(0).getName());
			dep.setText(participate.getInfos().get(0).getDepartment());
		}
		return convertView;
	}

}
