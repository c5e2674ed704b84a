/*
 * Holds the views of a calendar message: the text line, and a LinearLayout into which a
 * ScheduleCardView's own view is added once, when the holder is created, so that CalendarItemBase
 * only rebinds that card on each bind.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.calendar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.xy.im.meeting.ScheduleCardView;

public class CalendarViewHolder extends ChatViewHolder {
    LinearLayout calendarView;
    TextView textView;
    LinearLayout container;
    ScheduleCardView calendarHelper;
    public CalendarViewHolder(View itemView, BaseChatItem chatItemView) {
        super(itemView, chatItemView);
        this.calendarView = (LinearLayout) itemView.findViewById(R.id.calendar_chat_view);
        this.textView = (TextView) itemView.findViewById(R.id.xy_chat_tv);
        LinearLayout.LayoutParams helperparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The item view's context is cast to Activity, so the list must be inflated from an
        // Activity context.
        calendarHelper = new ScheduleCardView( ((Activity) itemView.getContext()), null);
        container = (LinearLayout) calendarHelper.createView();
        calendarView.addView(container,helperparams);
    }

}
