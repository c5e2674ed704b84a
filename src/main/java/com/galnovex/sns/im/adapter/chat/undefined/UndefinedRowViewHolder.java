package com.galnovex.sns.im.adapter.chat.undefined;

import android.view.View;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

/**
 * Holds the hint bubble of a message type this version cannot show.
 */
public class UndefinedRowViewHolder extends BaseRowViewHolder {
    public TextView content;

    public UndefinedRowViewHolder(View row) {
        super(row);
        content = (TextView) row.findViewById(R.id.chat_item_undefined_content);
    }
}
