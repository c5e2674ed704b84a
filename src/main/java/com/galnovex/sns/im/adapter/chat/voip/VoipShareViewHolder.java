package com.galnovex.sns.im.adapter.chat.voip;

import android.view.View;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

/**
 * Holds a shared net meeting invitation: title, topic, time and the join button.
 */
public class VoipShareViewHolder extends BaseRowViewHolder {
    public TextView title;
    public TextView topic;
    public TextView netmeetingTime;
    public View join;

    public VoipShareViewHolder(View row) {
        super(row);
        title = (TextView) row.findViewById(R.id.chat_item_meeting_title);
        topic = (TextView) row.findViewById(R.id.chat_item_meeting_topic);
        netmeetingTime = (TextView) row.findViewById(R.id.chat_item_meeting_time);
        join = row.findViewById(R.id.chat_item_meeting_join);
    }
}
