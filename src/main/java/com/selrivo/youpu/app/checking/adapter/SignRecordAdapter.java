package com.selrivo.youpu.app.checking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.bean.SignBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到记录：日期时间、主题和地点；外出签到（signType 1）标注“外出”
 */
public class SignRecordAdapter extends BaseAdapter {

    private final Context context;
    private List<SignBean> data = new ArrayList<SignBean>();

    public SignRecordAdapter(List<SignBean> data, Context context) {
        this.context = context;
        this.data = data != null ? data : new ArrayList<SignBean>();
    }

    public List<SignBean> getDataList() {
        return data;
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
        SignBean item = data.get(position);
        title.setText(item.getSignDate() + " " + item.getSignTime().trim());
        desc.setText(item.getSignAddress());
        extra.setText(item.getSignType() == 1 ? "外出" : item.getSignSubject());
        return convertView;
    }
}
