/*
 * Builds the row for a sent mini program share. getView inflates the right layout only when no
 * recycled view is given, creates a MiniProgramViewHolder, runs its right-side set-up and tags the
 * view; the inherited bindView then fills it.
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
 * 发送的小应用分享消息行
 * 
 */
public class MiniProgramShareRightMessageRow extends MiniProgramShareMessageRow {

    public MiniProgramShareRightMessageRow(Context context, ChatAdapterOpertionListener chatAction) {
        super(context, chatAction);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_right_mini_program, parent,
                    false);
            MiniProgramViewHolder holder = new MiniProgramViewHolder(convertView);
            // This extra set-up from BaseRowViewHolder runs only for the sent layout; the left row
            // skips it.
            holder.initRightView(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * The right enum's ordinal keeps sent rows apart from received ones when views are recycled.
     */
    @Override
    public int getRowType() {
        return MessageEnum.MINI_PROGRAM_SHARE_RIGHT_ENUM.ordinal();
    }

}
