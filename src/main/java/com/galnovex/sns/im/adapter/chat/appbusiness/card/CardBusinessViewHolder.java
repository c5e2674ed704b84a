package com.galnovex.sns.im.adapter.chat.appbusiness.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

/**
 * Holds the views of a personal card (name card) message.
 */
public class CardBusinessViewHolder extends BaseRowViewHolder {
    public View card;
    public ImageView appIcon;
    public TextView content;

    public CardBusinessViewHolder(View row) {
        super(row);
        card = row.findViewById(R.id.chat_item_card);
        appIcon = (ImageView) row.findViewById(R.id.chat_item_card_icon);
        content = (TextView) row.findViewById(R.id.chat_item_card_content);
    }
}
