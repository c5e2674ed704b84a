/*
 * Builds the row for a sent template message. getView inflates the right template layout only when
 * no recycled view is given, creates a TempleteMessageViewHolder, runs its right-side set-up and
 * tags the view; getRowType reports the right enum's ordinal.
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
 * 发送的模板消息消息行
 * 
 */
public class TempleteMessageRightRow extends TempleteMessageRow {

    public TempleteMessageRightRow(Context context, ChatAdapterOpertionListener chatAction) {
        super(context, chatAction);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_templete_right, parent,
                    false);
            TempleteMessageViewHolder holder = new TempleteMessageViewHolder(convertView);
            // The right-side set-up must run before the holder is tagged, and only the sent layout
            // gets it.
            holder.initRightView(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public int getRowType() {
        return MessageEnum.BUSINESS_TEMPLETE_RIGHT.ordinal();
    }

}
