/*
 * Supplies the left-aligned audio row. It reports AUDIO_LEFT_MESSAGE_ENUM's ordinal as its row
 * type and inflates chat_item_left_audio only when no view is recycled. That new view gets an
 * AudioRowViewHolder with its progress view set up, stored as the tag. Binding is not overridden
 * here, so it comes from AudioMessageRow or its parents.
 */
package com.galnovex.sns.im.adapter.chat.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 左侧音频
 */
public class AudioLeftMessageRow extends AudioMessageRow {
    public AudioLeftMessageRow(Context context, ChatAdapterOpertionListener listener) {
        super(context, listener);
    }

    @Override
    public int getRowType() {
        return MessageEnum.AUDIO_LEFT_MESSAGE_ENUM.ordinal();
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A recycled view is returned unchanged and keeps the holder it was tagged with when first
        // inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_left_audio, parent, false);
            AudioRowViewHolder holder = new AudioRowViewHolder(convertView);
            holder.initProgressView(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }
}
