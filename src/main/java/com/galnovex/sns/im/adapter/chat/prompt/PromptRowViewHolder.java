package com.galnovex.sns.im.adapter.chat.prompt;

import android.view.View;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

/**
 * Holds the single centred prompt text of a system prompt row.
 */
public class PromptRowViewHolder extends BaseRowViewHolder {
    public TextView prmptView;

    public PromptRowViewHolder(View row) {
        super(row);
        prmptView = (TextView) row.findViewById(R.id.chat_item_prompt);
    }
}
