package com.galnovex.sns.im.adapter.search.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;

/**
 * 公众号结果行：头像与名称
 */
public class PublicAccountViewHolder extends BaseSearchViewHolder {
    public ImageView icon;
    public TextView name;

    public PublicAccountViewHolder(View convertView) {
        super(convertView);
        icon = (ImageView) convertView.findViewById(R.id.search_result_icon);
        name = (TextView) convertView.findViewById(R.id.search_result_name);
    }
}
