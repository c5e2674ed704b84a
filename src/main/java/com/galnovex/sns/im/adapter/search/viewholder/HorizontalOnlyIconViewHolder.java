/*
 * Keeps only an icon and a name for a search-result row, plus the parent's dividers. It uses the
 * same search_result_icon and search_result_name ids as the other search holders.
 */
package com.galnovex.sns.im.adapter.search.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;

public class HorizontalOnlyIconViewHolder extends BaseSearchViewHolder {

    public ImageView icon;
    public TextView name;

    public HorizontalOnlyIconViewHolder(View convertView) {
        super(convertView);
        icon = (ImageView) convertView.findViewById(R.id.search_result_icon);
        name = (TextView) convertView.findViewById(R.id.search_result_name);
    }
}
