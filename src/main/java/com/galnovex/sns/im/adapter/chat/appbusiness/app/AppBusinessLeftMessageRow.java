package com.galnovex.sns.im.adapter.chat.appbusiness.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 左侧应用业务消息
 */
public class AppBusinessLeftMessageRow extends AppBusinessMessageRow {

    public AppBusinessLeftMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // The holder is made once per inflated view; a recycled view already carries it.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_left_app_business, parent, false);
            AppBusinessViewHolder viewHolder = new AppBusinessViewHolder(convertView);
            viewHolder.initProgressView(convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public int getRowType() {
        return MessageEnum.APP_BUSINESS_LEFT_ENUM.ordinal();
    }
}
