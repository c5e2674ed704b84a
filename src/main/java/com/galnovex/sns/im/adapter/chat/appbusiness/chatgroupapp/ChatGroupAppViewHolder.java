package com.galnovex.sns.im.adapter.chat.appbusiness.chatgroupapp;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

/**
 * Holds the title and the content rows container of a group app message.
 */
public class ChatGroupAppViewHolder extends BaseRowViewHolder {
    public View conatiner;
    public TextView title;
    public LinearLayout contentContainerLl;

    public ChatGroupAppViewHolder(View row) {
        super(row);
        conatiner = row.findViewById(R.id.chat_item_group_app_container);
        title = (TextView) row.findViewById(R.id.chat_item_group_app_title);
        contentContainerLl = (LinearLayout) row.findViewById(R.id.chat_item_group_app_content);
    }
}
