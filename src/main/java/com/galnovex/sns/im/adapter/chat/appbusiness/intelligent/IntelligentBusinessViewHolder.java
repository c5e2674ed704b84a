/*
 * Holds the views for a smart-schedule message row. It finds the container in the inflated layout,
 * builds a ScheduleCardView on the context cast to Activity, and adds the card's created view to
 * the container at wrap-content size. IntelligentBusinessMessageRow keeps this holder in the view
 * tag and binds each message through scheduleLabel.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.intelligent;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;
import com.galnovex.xy.im.meeting.ScheduleCardView;

/**
 * 智能日程消息行容器
 */
public class IntelligentBusinessViewHolder extends BaseRowViewHolder {
    ViewGroup container;
    ScheduleCardView scheduleLabel;
    LinearLayout scheduleView;

    public IntelligentBusinessViewHolder(Context context, View convertView) {
        super(convertView);
        container = (ViewGroup) convertView.findViewById(R.id.container);
        try {
            scheduleLabel = new ScheduleCardView((Activity) context, null);
            scheduleView = (LinearLayout) scheduleLabel.createView();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(scheduleView, layoutParams);
        } catch (Exception e) {
            // A failure during card setup is only printed, which can leave scheduleLabel and
            // scheduleView null for later binding.
            e.printStackTrace();
        }
    }
}
