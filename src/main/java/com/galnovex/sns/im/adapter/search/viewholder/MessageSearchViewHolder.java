/*
 * Keeps the views of a search-result row: two icons, name, info text, date, category and
 * work-status labels, plus the parent's dividers. The info field holds the view with id
 * search_result_msg, and icon2 holds search_result_icon2. A missing id leaves its field null,
 * because findViewById returns null rather than throwing, so binding code has to check before
 * using a field.
 */
package com.galnovex.sns.im.adapter.search.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;

public class MessageSearchViewHolder extends BaseSearchViewHolder {
    public ImageView icon;
    public ImageView icon2;
    public TextView name;
    public TextView info;
    public TextView date;
    public TextView catagory;
    public TextView workStatus;

    public MessageSearchViewHolder(View convertView) {
        super(convertView);
        icon = (ImageView) convertView.findViewById(R.id.search_result_icon);
        icon2 = (ImageView) convertView.findViewById(R.id.search_result_icon2);
        name = (TextView) convertView.findViewById(R.id.search_result_name);
        info = (TextView) convertView.findViewById(R.id.search_result_msg);
        date = (TextView) convertView.findViewById(R.id.search_result_date);
        catagory = (TextView) convertView
                .findViewById(R.id.search_result_category);
        workStatus = (TextView) convertView
                .findViewById(R.id.search_result_workstatus);
    }
}
