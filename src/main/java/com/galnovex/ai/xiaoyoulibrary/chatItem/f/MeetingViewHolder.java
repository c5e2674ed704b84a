/*
 * Holds the text view and a MeetingCardView for a meeting chat row. It creates the card in code
 * and adds the card's container into the row's LinearLayout.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.f;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.xy.im.meeting.MeetingCardView;

public class MeetingViewHolder extends ChatViewHolder {
    LinearLayout chatLayout;
    TextView chatText;
    MeetingCardView meetingView;

    LinearLayout meetingContainer;

    public MeetingViewHolder(View convertView, BaseChatItem baseChatItem) {
        super(convertView, baseChatItem);
        chatLayout = (LinearLayout) convertView.findViewById(AppResources.IdRes2.meeting_chat_view);
        chatText = (TextView) convertView.findViewById(AppResources.IdRes2.xy_chat_tv);

        LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Casts the row's context to Activity, so rows must be inflated with an Activity context.
        // Each holder builds exactly one card view, sized wrap_content, which later binds refill
        // through setBean.
        meetingView = new MeetingCardView((Activity) convertView.getContext(), null);
        meetingContainer = (LinearLayout) meetingView.createView();
        chatLayout.addView(meetingContainer, ps);
    }
}
