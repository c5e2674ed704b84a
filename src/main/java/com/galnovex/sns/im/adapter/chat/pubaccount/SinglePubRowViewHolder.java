package com.galnovex.sns.im.adapter.chat.pubaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

/**
 * Holds a single-article public account message. textDate is looked up again here, on the same id as the base holder, so the row can set it from this package.
 */
public class SinglePubRowViewHolder extends BaseRowViewHolder {
    public TextView textDate;
    public View pubMessageContent;
    public TextView pubMessageTitle;
    public TextView pubMessageDigist;
    public ImageView pubMessageIcon;

    public SinglePubRowViewHolder(View row) {
        super(row);
        textDate = (TextView) row.findViewById(R.id.chat_item_date);
        pubMessageContent = row.findViewById(R.id.chat_item_pub_content);
        pubMessageTitle = (TextView) row.findViewById(R.id.chat_item_pub_title);
        pubMessageDigist = (TextView) row.findViewById(R.id.chat_item_pub_digest);
        pubMessageIcon = (ImageView) row.findViewById(R.id.chat_item_pub_icon);
    }
}
