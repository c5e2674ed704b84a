package com.selrivo.youpu.app.checking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.bean.CheckBean;
import com.selrivo.youpu.app.checking.widget.CalenderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 考勤日历的日期格子。date 小于等于 0 的为空白格；有考勤状态的格子显示状态，点击回调 OnCellClickListener。
 */
public class DateGridAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<CheckBean> data;
    private final CalenderView.OnCellClickListener listener;

    public DateGridAdapter(Context context, ArrayList<CheckBean> data, CalenderView.OnCellClickListener listener) {
        this.context = context;
        this.data = data != null ? data : new ArrayList<CheckBean>();
        this.listener = listener;
    }

    /**
     * 今天所在格子的位置，没有今天时为 0
     */
    public int getCurrentPosition() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        for (int i = 0; i < data.size(); i++) {
            if (today.equals(data.get(i).getCurrentDate())) {
                return i;
            }
        }
        return 0;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.app_checking_item_date, parent, false);
        }
        TextView dayView = (TextView) convertView.findViewById(R.id.tv_checking_day);
        TextView stateView = (TextView) convertView.findViewById(R.id.tv_checking_state);
        final CheckBean bean = data.get(position);
        if (bean.getDate() <= 0) {
            dayView.setText("");
            stateView.setText("");
            convertView.setOnClickListener(null);
            return convertView;
        }
        dayView.setText(String.valueOf(bean.getDate()));
        stateView.setText(bean.getCheckResult() != null ? bean.getCheckResult() : "");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCellClick(bean);
                }
            }
        });
        return convertView;
    }
}
