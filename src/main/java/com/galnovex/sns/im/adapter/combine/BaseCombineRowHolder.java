package com.galnovex.sns.im.adapter.combine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;

/**
 * Sender name, avatar and time shared by every combined-message row. The adapter fills them in
 * after the row's own bindView; a layout without one of these ids leaves that field null.
 */
public class BaseCombineRowHolder {
    public TextView name;
    public ImageView icon;
    public TextView time;

    public BaseCombineRowHolder(View convertView) {
        name = (TextView) convertView.findViewById(R.id.combine_item_name);
        icon = (ImageView) convertView.findViewById(R.id.combine_item_icon);
        time = (TextView) convertView.findViewById(R.id.combine_item_time);
    }
}
