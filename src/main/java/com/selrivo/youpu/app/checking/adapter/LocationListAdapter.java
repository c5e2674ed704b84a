package com.selrivo.youpu.app.checking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.bean.CheckingSelectLocationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 外勤定位页附近的地点
 */
public class LocationListAdapter extends BaseAdapter {

    private final Context context;
    private List<CheckingSelectLocationBean> data = new ArrayList<CheckingSelectLocationBean>();

    public LocationListAdapter(Context context) {
        this.context = context;
    }

    public List<CheckingSelectLocationBean> getData() {
        return data;
    }

    public void setData(List<CheckingSelectLocationBean> data) {
        this.data = data != null ? data : new ArrayList<CheckingSelectLocationBean>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_checking_item_row, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_checking_title);
        TextView desc = (TextView) convertView.findViewById(R.id.tv_checking_desc);
        TextView extra = (TextView) convertView.findViewById(R.id.tv_checking_extra);
        CheckingSelectLocationBean item = data.get(position);
        title.setText(item.name);
        desc.setText(item.address);
        extra.setText("");
        return convertView;
    }
}
