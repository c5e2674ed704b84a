/*
 * Outgoing (right-side) version of the share-card row: getView inflates
 * chat_item_right_share_app_business only when nothing is recycled. It calls initRightView on the
 * new holder before storing it as the view's tag, so the shared bindView finds a fully set-up
 * holder. It reports APP_BUSINESS_RIGHT_ENUM's ordinal as its row type and returns true from
 * supportGroupTask.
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

public class AppBusinessShareRightMessageRow extends AppBusinessShareMessageRow {

    public AppBusinessShareRightMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.chat_item_right_share_app_business, parent, false);
            AppBusinessViewHolder holder = new AppBusinessViewHolder(convertView);
            // Runs only for newly inflated views, so right-side setup happens once per view rather
            // than on every bind.
            holder.initRightView(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public int getRowType() {
        return MessageEnum.APP_BUSINESS_RIGHT_ENUM.ordinal();
    }

    @Override
    protected boolean supportGroupTask() {
        return true;
    }
}
