package com.galnovex.sns.im.adapter.chat.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 左侧视频文件消息
 */
public class VideoLeftRow extends VideoRow {

    public VideoLeftRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // The holder is made once per inflated view; a recycled view already carries it.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_left_video, parent, false);
            VideoRowViewHolder viewHolder = new VideoRowViewHolder(convertView);
            viewHolder.initProgressView(convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public int getRowType() {
        return MessageEnum.VIDEO_LEFT_MESSAGE_ENUM.ordinal();
    }
}
