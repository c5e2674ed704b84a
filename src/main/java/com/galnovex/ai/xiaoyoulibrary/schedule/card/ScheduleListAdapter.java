/*
 * Renders each schedule entry of a list card as one row. Each row has a three-part colour bar
 * tinted with the entry's category colour, start and end times formatted from numeric strings, and
 * the title with the object-type name beneath it. The caller owns the list: ScheduleListCard
 * passes either a leading subList or the whole list, and swaps between them through setItems,
 * which asks the ListView to redraw.
 */
package com.galnovex.ai.xiaoyoulibrary.schedule.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean.ScheduleListData;
import com.galnovex.ai.xiaoyoulibrary.util.DateUtils2;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.util.List;

/**
 * 日程列表卡片消息的adapter
 */
public class ScheduleListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<ScheduleListData> items;
    private Context context;

    public ScheduleListAdapter(Context context, List<ScheduleListData> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the reference is replaced, so the adapter shows whatever view the caller hands in.
     * notifyDataSetChanged makes the ListView call getCount and getView again, which is how expand
     * and collapse take effect.
     */
    public void setItems(List<ScheduleListData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, and convertView is not used. Every field below is
        // therefore set from scratch.
        View rowView = inflater.inflate(R.layout.robot_calendar_list_item, null);

        //分类色条显示
        TextView classification_tag_line1 = (TextView) rowView.findViewById(R.id.calendar_list_item_classification_line1);
        TextView classification_tag_line2 = (TextView) rowView.findViewById(R.id.calendar_list_item_classification_line2);
        TextView classification_tag_line3 = (TextView) rowView.findViewById(R.id.calendar_list_item_classification_line3);

        // The first row hides the upper colour segment, and every later row shows it.
        if (position == 0) {
            classification_tag_line1.setVisibility(View.INVISIBLE);
        } else {
            classification_tag_line1.setVisibility(View.VISIBLE);
        }
        //设置着色的颜色
        String cate_color = items.get(position).getCate_color();
        // Color.parseColor throws IllegalArgumentException if cate_color is not a colour string it
        // accepts. The same string feeds the fill, the stroke and both plain segments.
        int strokeColor = Color.parseColor(cate_color);

        classification_tag_line1.setBackgroundColor(Color.parseColor(cate_color));

        // The 4 dp corner radius is converted to pixels, so the middle segment looks the same on
        // different screen densities.
        int radius = DensityUtils.dipTopx(context, 4.0F);
        int fillColor = Color.parseColor(cate_color);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(radius);
        // The 1 px stroke uses the fill colour, so the border blends into the fill instead of
        // outlining it.
        gd.setStroke(1, strokeColor);
        // View.setBackground exists only from API 16. On older devices the middle segment keeps
        // the background from its layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            classification_tag_line2.setBackground(gd);
        }
        classification_tag_line3.setBackgroundColor(Color.parseColor(cate_color));

        //时间显示
        TextView tv_start_time = (TextView) rowView.findViewById(R.id.calendar_list_item_start_time);
        TextView tv_end_time = (TextView) rowView.findViewById(R.id.calendar_list_item_end_time);
        String start_time = items.get(position).getStart_time();
        String end_time = items.get(position).getEnd_time();
        // Both times are stored as strings, parsed to long and formatted by
        // DateUtils2.formatHourMinute. A non-numeric value throws NumberFormatException.
        tv_start_time.setText(DateUtils2.formatHourMinute(Long.parseLong(start_time)));
        tv_end_time.setText(DateUtils2.formatHourMinute(Long.parseLong(end_time)));

        //日程主题显示
        TextView tv_title = (TextView) rowView.findViewById(R.id.calendar_list_item_title);
        TextView tv_desc = (TextView) rowView.findViewById(R.id.calendar_list_item_desc);
        String title = items.get(position).getTitle();
        // The second line of the row shows the entry's object-type name, not a description field.
        String desc = items.get(position).getObjTypeName();
        tv_title.setText(title);
        tv_desc.setText(desc);

        return rowView;
    }
}
