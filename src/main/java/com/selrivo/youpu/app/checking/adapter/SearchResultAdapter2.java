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
 * 地点搜索页：type 1 为搜索历史（只有关键字），type 2 为搜索结果
 */
public class SearchResultAdapter2 extends BaseAdapter {

    private final Context context;
    private List<CheckingSelectLocationBean> data = new ArrayList<CheckingSelectLocationBean>();
    private int type;

    public SearchResultAdapter2(Context context) {
        this.context = context;
    }

    public List<CheckingSelectLocationBean> getDataList() {
        return data;
    }

    public void setData(List<CheckingSelectLocationBean> data, int type) {
        this.data = data != null ? data : new ArrayList<CheckingSelectLocationBean>();
        this.type = type;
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
        desc.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        desc.setText(item.address);
        extra.setText("");
        return convertView;
    }
}
