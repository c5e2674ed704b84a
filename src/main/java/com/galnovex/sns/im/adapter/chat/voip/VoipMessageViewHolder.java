package com.galnovex.sns.im.adapter.chat.voip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

/**
 * Holds the call icon, the call summary and the unread dot of a voice/video call record.
 */
public class VoipMessageViewHolder extends BaseRowViewHolder {
    public ImageView voipIcon;
    public TextView voipMsg;
    public View unread;

    public VoipMessageViewHolder(View row) {
        super(row);
        voipIcon = (ImageView) row.findViewById(R.id.chat_item_voip_icon);
        voipMsg = (TextView) row.findViewById(R.id.chat_item_voip_msg);
        unread = row.findViewById(R.id.chat_item_voip_unread);
    }
}
