package com.galnovex.sns.im.adapter.combine.business;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.combine.BaseCombineRowHolder;

/**
 * App business card (shared page, scheme, light app or url message) and personal card rows of a
 * combined message: icon, title and content.
 */
public class BusinessCombineHolder extends BaseCombineRowHolder {
    public View container;
    public ImageView businessIcon;
    public TextView businessTitle;
    public TextView businessContent;

    public BusinessCombineHolder(View convertView) {
        super(convertView);
        container = convertView.findViewById(R.id.combine_item_business_container);
        businessIcon = (ImageView) convertView.findViewById(R.id.combine_item_business_icon);
        businessTitle = (TextView) convertView.findViewById(R.id.combine_item_business_title);
        businessContent = (TextView) convertView.findViewById(R.id.combine_item_business_content);
    }
}
