/*
 * View holder for both relay layouts: it holds the text row's views plus the join relay button,
 * looked up by join_relay_tv in each inflated layout.
 */
package com.galnovex.sns.im.adapter.chat.relay;

import android.view.View;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.text.TextRowViewHolder;

/**
 * 中转消息viewHolder
 */
public class RelayMessageViewHolder extends TextRowViewHolder {
    public TextView joinRelayTv;

    public RelayMessageViewHolder(View view) {
        super(view);
        joinRelayTv = (TextView) view.findViewById(R.id.join_relay_tv);
    }
}
