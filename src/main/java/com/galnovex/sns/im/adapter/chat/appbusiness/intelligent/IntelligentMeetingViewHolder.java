/*
 * Holds the views for a smart-meeting message row. It finds the container in the inflated layout,
 * builds a MeetingCardView on the context cast to Activity, and adds the card's created view to
 * the container at wrap-content size. IntelligentMeetingMessageRow keeps this holder in the view
 * tag and binds each message through meetingLabel.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.intelligent;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;
import com.galnovex.xy.im.meeting.MeetingCardView;

public class IntelligentMeetingViewHolder extends BaseRowViewHolder {
    ViewGroup container;
    MeetingCardView meetingLabel;
    LinearLayout meetingView;

    public IntelligentMeetingViewHolder(Context context, View convertView) {
        super(convertView);
        container = (ViewGroup) convertView.findViewById(R.id.container);
        try {
            meetingLabel = new MeetingCardView((Activity)context,null);
            meetingView = (LinearLayout) meetingLabel.createView();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(meetingView,layoutParams);
        } catch (Exception e) {
            // A failure during card setup is only printed, which can leave meetingLabel and
            // meetingView null for later binding.
            e.printStackTrace();
        }
    }
}
