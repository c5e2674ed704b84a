package com.galnovex.sns.im.adapter.chat.pubaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

/**
 * Holds a multi-article public account message: the lead article and the list of the others. textDate is looked up again here, on the same id as the base holder.
 */
public class MixedPubRowViewHolder extends BaseRowViewHolder {
    public TextView textDate;
    public ImageView pubMixedMessageIcon;
    public TextView pubMixedMessageTitle;
    public ListView pubMixedMessageList;

    public MixedPubRowViewHolder(View row) {
        super(row);
        textDate = (TextView) row.findViewById(R.id.chat_item_date);
        pubMixedMessageIcon = (ImageView) row.findViewById(R.id.chat_item_pub_mixed_icon);
        pubMixedMessageTitle = (TextView) row.findViewById(R.id.chat_item_pub_mixed_title);
        pubMixedMessageList = (ListView) row.findViewById(R.id.chat_item_pub_mixed_list);
    }
}
