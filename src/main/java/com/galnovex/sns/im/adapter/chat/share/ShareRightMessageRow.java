package com.galnovex.sns.im.adapter.chat.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 右侧分享链接消息
 */
public class ShareRightMessageRow extends ShareMessageRow {

    public ShareRightMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // The holder is made once per inflated view; a recycled view already carries it.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_right_share, parent, false);
            ShareRowViewHolder viewHolder = new ShareRowViewHolder(convertView);
            viewHolder.initRightView(convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public int getRowType() {
        return MessageEnum.SHARE_RIGHT_MESSAGE_ENUM.ordinal();
    }
}
