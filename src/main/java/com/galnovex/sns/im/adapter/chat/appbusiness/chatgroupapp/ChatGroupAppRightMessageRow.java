/*
 * Right-hand (sent) form of the group app message row: it inflates the right layout, prepares the
 * holder's right-side parts, reports its row type, and supplies the right color pair for line
 * titles and values.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.chatgroupapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 群应用消息（右侧）
 *
 */
public class ChatGroupAppRightMessageRow extends ChatGroupAppMessageRow {

    public ChatGroupAppRightMessageRow(Context context, ChatAdapterOpertionListener opertionListener) {
        super(context, opertionListener);
    }

    @Override
    public View getView(View view, ViewGroup parent) {
        // Inflation and holder setup run only for a new view, because recycled views already carry
        // a prepared holder.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_right_chat_group_app, parent, false);
            ChatGroupAppViewHolder viewHolder = new ChatGroupAppViewHolder(view);
            // initRightView is called before the holder is set as the tag, so the holder is
            // complete when bindView casts it.
            viewHolder.initRightView(view) ;
            view.setTag(viewHolder);
        }
        return view;
    }

    @Override
    public int getRowType() {
        // A separate ordinal from the left row keeps sent and received layouts from being recycled
        // into each other.
        return MessageEnum.BUSINESS_CHAT_GROUP_APP_MESSAGE_RIGHT_ENUM.ordinal();
    }

    @Override
    protected int getRowTitleColor() {
        // Title and value colors come from the right-side palette, in contrast to the left row.
        return getContext().getResources().getColor(R.color.chat_item_right_message_3);
    }

    @Override
    protected int getRowContentColor() {
        return getContext().getResources().getColor(R.color.chat_item_right_message);
    }
}
