/*
 * Incoming (left-side) version of the share-card row: getView inflates
 * chat_item_left_share_app_business only when no view is being recycled, and stores a new
 * AppBusinessViewHolder as its tag so the parent's bindView can find it. It reports
 * APP_BUSINESS_SHARE_LEFT_ENUM's ordinal as its row type and returns true from supportGroupTask.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.appshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.adapter.chat.appbusiness.app.AppBusinessViewHolder;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

public class AppBusinessShareLeftMessageRow extends AppBusinessShareMessageRow {

    public AppBusinessShareLeftMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A recycled convertView already carries its holder tag, so it is returned unchanged.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.chat_item_left_share_app_business, parent, false);
            AppBusinessViewHolder holder = new AppBusinessViewHolder(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public int getRowType() {
        return MessageEnum.APP_BUSINESS_SHARE_LEFT_ENUM.ordinal();
    }

    @Override
    protected boolean supportGroupTask() {
        return true;
    }
}
