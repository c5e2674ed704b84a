package com.galnovex.sns.im.adapter.chat.appnotify;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

/**
 * Holds the views of an app notification card. icon1 is the round app icon, icon2 the square one; the row picks one by notice group.
 */
public class AppNotifyViewHolder extends BaseRowViewHolder {
    public View card;
    public TextView title;
    public TextView content;
    public TextView state;
    public View accept;
    public View refuse;
    public View link;
    public View linkLine;
    public View arraw;
    public ImageView icon1;
    public ImageView icon1Mask;
    public ImageView icon2;
    public ImageView icon2Mask;

    public AppNotifyViewHolder(View row) {
        super(row);
        card = row.findViewById(R.id.chat_item_notify_card);
        title = (TextView) row.findViewById(R.id.chat_item_notify_title);
        content = (TextView) row.findViewById(R.id.chat_item_notify_content);
        state = (TextView) row.findViewById(R.id.chat_item_notify_state);
        accept = row.findViewById(R.id.chat_item_notify_accept);
        refuse = row.findViewById(R.id.chat_item_notify_refuse);
        link = row.findViewById(R.id.chat_item_notify_link);
        linkLine = row.findViewById(R.id.chat_item_notify_link_line);
        arraw = row.findViewById(R.id.chat_item_notify_arrow);
        icon1 = (ImageView) row.findViewById(R.id.chat_item_notify_icon1);
        icon1Mask = (ImageView) row.findViewById(R.id.chat_item_notify_icon1_mask);
        icon2 = (ImageView) row.findViewById(R.id.chat_item_notify_icon2);
        icon2Mask = (ImageView) row.findViewById(R.id.chat_item_notify_icon2_mask);
    }
}
