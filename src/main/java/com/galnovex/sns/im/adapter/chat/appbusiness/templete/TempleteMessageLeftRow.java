/*
 * Builds the row for a received template message. getView inflates the left template layout only
 * when no recycled view is given and tags it with a TempleteMessageViewHolder; getRowType reports
 * the left enum's ordinal so these rows recycle apart from sent ones.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.templete;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 收到的模板消息消息行
 * 
 */
public class TempleteMessageLeftRow extends TempleteMessageRow {

    public TempleteMessageLeftRow(Context context,
            ChatAdapterOpertionListener chatAction) {
        super(context, chatAction);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A recycled view already carries its holder, so a new one is created only on first
        // inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.chat_item_templete_left, parent,
                    false);
            convertView.setTag(new TempleteMessageViewHolder(convertView));
        }
        return convertView;
    }

    @Override
    public int getRowType() {
        return MessageEnum.BUSINESS_TEMPLETE_LEFT.ordinal();
    }

}
