package com.galnovex.sns.im.adapter.chat.voip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 左侧语音/视频通话记录
 */
public class VoipLeftMessageRow extends VoipMessageRow {

    public VoipLeftMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // The holder is made once per inflated view; a recycled view already carries it.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_left_voip, parent, false);
            VoipMessageViewHolder viewHolder = new VoipMessageViewHolder(convertView);
            viewHolder.initProgressView(convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public int getRowType() {
        return MessageEnum.VOIP_LEFT_MESSAGE_ENUM.ordinal();
    }
}
