/*
 * Shows a list of search record strings, one TextView per row. The list is held by reference, so
 * getData returns the same list the caller passed and changes to it appear once the adapter is
 * notified.
 */
package com.galnovex.email.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.email.R;

import java.util.List;

public class SearchRecordAdapter extends BaseAdapter{
	
	private Context context;
	private List<String> dataList;
	
	public SearchRecordAdapter(Context context, List<String> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}
	
	public List<String> getData() {
		return dataList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated without a parent and keep their TextView in a Holder tag, so
		// recycled rows skip findViewById.
		Holder holder = null;
		if (convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_mail_record_list_item, null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_record);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		holder.tv.setText(dataList.get(position));
		return convertView;
	}
	
	static class Holder{
		public TextView tv;
	}
}
