package com.galnovex.sns.im.adapter.combine.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.combine.BaseCombineRowHolder;

/**
 * Shared-link row of a combined message: card with image, title and description.
 */
public class ShareCombineHolder extends BaseCombineRowHolder {
    public View shareContainer;
    public ImageView shareImage;
    public TextView shareTitle;
    public TextView shareDesc;

    public ShareCombineHolder(View convertView) {
        super(convertView);
        shareContainer = convertView.findViewById(R.id.combine_item_share_container);
        shareImage = (ImageView) convertView.findViewById(R.id.combine_item_share_image);
        shareTitle = (TextView) convertView.findViewById(R.id.combine_item_share_title);
        shareDesc = (TextView) convertView.findViewById(R.id.combine_item_share_desc);
    }
}
