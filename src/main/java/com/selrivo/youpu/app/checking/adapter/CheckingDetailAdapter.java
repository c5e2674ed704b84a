package com.selrivo.youpu.app.checking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.bean.CheckinDetaiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 某天考勤详情中的各时段记录
 */
public class CheckingDetailAdapter extends BaseAdapter {

    private final Context context;
    private List<CheckinDetaiBean.Profile> data = new ArrayList<CheckinDetaiBean.Profile>();

    public CheckingDetailAdapter(Context context) {
        this.context = context;
    }

    public List<CheckinDetaiBean.Profile> getData() {
        return data;
    }

    public void setData(List<CheckinDetaiBean.Profile> data) {
        this.data = data != null ? data : new ArrayList<CheckinDetaiBean.Profile>();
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
        CheckinDetaiBean.Profile item = data.get(position);
        title.setText(item.getGap());
        desc.setText(item.getReason());
        extra.setText(item.getCause());
        return convertView;
    }
}
