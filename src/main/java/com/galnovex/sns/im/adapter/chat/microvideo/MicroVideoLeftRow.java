package com.galnovex.sns.im.adapter.chat.microvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 左侧小视频消息
 */
public class MicroVideoLeftRow extends MicroVideoRow {

    public MicroVideoLeftRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // The holder is made once per inflated view; a recycled view already carries it.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_left_micro_video, parent, false);
            MicroVideoRowViewHolder viewHolder = new MicroVideoRowViewHolder(convertView);
            viewHolder.initProgressView(convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public int getRowType() {
        return MessageEnum.MICRO_VIDEO_LEFT_MESSAGE_ENUM.ordinal();
    }
}
