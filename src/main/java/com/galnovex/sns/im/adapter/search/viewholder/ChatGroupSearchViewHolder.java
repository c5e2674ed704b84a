/*
 * Keeps an icon, a name, a subtitle and a category label from a search-result row, on top of the
 * two dividers found by the parent. The subtitle field holds the view with id search_result_msg. A
 * missing id leaves its field null, because findViewById returns null rather than throwing.
 */
package com.galnovex.sns.im.adapter.search.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;

public class ChatGroupSearchViewHolder extends BaseSearchViewHolder {

    public ImageView icon;
    public TextView name;
    public TextView subtitle;
    public TextView catagory;

    public ChatGroupSearchViewHolder(View convertView) {
        super(convertView);
        icon = (ImageView) convertView.findViewById(R.id.search_result_icon);
        name = (TextView) convertView.findViewById(R.id.search_result_name);
        subtitle = (TextView) convertView
                .findViewById(R.id.search_result_msg);
        catagory = (TextView) convertView
                .findViewById(R.id.search_result_category);

    }
}
