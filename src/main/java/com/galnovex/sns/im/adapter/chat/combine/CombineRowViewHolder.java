package com.galnovex.sns.im.adapter.chat.combine;

import android.view.View;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

/**
 * Holds the title and summary of a combined (merged forward) message row.
 */
public class CombineRowViewHolder extends BaseRowViewHolder {
    public TextView title;
    public TextView content;

    public CombineRowViewHolder(View row) {
        super(row);
        title = (TextView) row.findViewById(R.id.chat_item_combine_title);
        content = (TextView) row.findViewById(R.id.chat_item_combine_content);
    }
}
