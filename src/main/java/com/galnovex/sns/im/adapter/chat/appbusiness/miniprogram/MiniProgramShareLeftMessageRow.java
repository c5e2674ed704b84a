/*
 * Builds the row for a received mini program share. getView inflates the left layout only when no
 * recycled view is given, and stores a MiniProgramViewHolder as its tag so the inherited bindView
 * can find and fill it.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.miniprogram;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 收到的小应用分享消息行
 * 
 */
public class MiniProgramShareLeftMessageRow extends MiniProgramShareMessageRow {

    public MiniProgramShareLeftMessageRow(Context context, ChatAdapterOpertionListener chatAction) {
        super(context, chatAction);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A recycled view already carries its holder, so inflating and tagging happen once per
        // view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_left_mini_program, parent,
                    false);
            convertView.setTag(new MiniProgramViewHolder(convertView));
        }
        return convertView;
    }

    /**
     * The left enum's ordinal keeps received rows in a separate recycling pool from sent ones.
     */
    @Override
    public int getRowType() {
        return MessageEnum.MINI_PROGRAM_SHARE_LEFT_ENUM.ordinal();
    }

}
