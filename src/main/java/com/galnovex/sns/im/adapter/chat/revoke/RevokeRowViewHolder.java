package com.galnovex.sns.im.adapter.chat.revoke;

import android.view.View;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

/**
 * Holds the notice text shown in place of a revoked message.
 */
public class RevokeRowViewHolder extends BaseRowViewHolder {
    public TextView revoke;

    public RevokeRowViewHolder(View row) {
        super(row);
        revoke = (TextView) row.findViewById(R.id.chat_item_revoke);
    }
}
