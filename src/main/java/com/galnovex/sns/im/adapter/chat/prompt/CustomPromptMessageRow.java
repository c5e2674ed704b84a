/*
 * Provides a prompt row that inflates its own layout and shows no per-message data, since bindView
 * leaves the view unchanged.
 */
package com.galnovex.sns.im.adapter.chat.prompt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

public class CustomPromptMessageRow extends BaseMessageRow {
    public CustomPromptMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }



    /**
     * Inflates chat_item_custom_prompt for new views and tags them with a PromptRowViewHolder; a
     * recycled view is returned unchanged.
     */
    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_custom_prompt, parent, false);
            convertView.setTag(new PromptRowViewHolder(convertView));
        }
        return convertView;
    }

    @Override
    public int getRowType() {
        return MessageEnum.CUSTOM_PROMPT_MESSAGE_ENUM.ordinal();
    }

    /**
     * No message data is bound, so the row shows only what the inflated layout contains.
     */
    @Override
    public View bindView(View view, YYMessage yyMessage) {
        return view;
    }
}
