package com.galnovex.sns.im.adapter.chat.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

/**
 * Holds the card views of a shared link row.
 */
public class ShareRowViewHolder extends BaseRowViewHolder {
    public View shareContainer;
    public TextView shareTitle;
    public TextView shareDesc;
    public ImageView shareImage;

    public ShareRowViewHolder(View row) {
        super(row);
        shareContainer = row.findViewById(R.id.chat_item_share_container);
        shareTitle = (TextView) row.findViewById(R.id.chat_item_share_title);
        shareDesc = (TextView) row.findViewById(R.id.chat_item_share_desc);
        shareImage = (ImageView) row.findViewById(R.id.chat_item_share_image);
    }
}
