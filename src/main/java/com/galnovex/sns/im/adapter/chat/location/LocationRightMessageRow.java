package com.galnovex.sns.im.adapter.chat.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 右侧位置消息
 */
public class LocationRightMessageRow extends LocationMessageRow {

    public LocationRightMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // The holder is made once per inflated view; a recycled view already carries it.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_right_location, parent, false);
            LocationRowViewHolder viewHolder = new LocationRowViewHolder(convertView);
            viewHolder.initRightView(convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public int getRowType() {
        return MessageEnum.LOCALTION_RIGHT_MESSAGE_ENUM.ordinal();
    }
}
