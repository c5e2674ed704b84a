/*
 * Shows a system prompt line, built by IMMessageUtil from the other party's id, the user's name,
 * the content and the message's specific status. The background follows the listener's
 * custom-background setting, and a message without a user hides the row.
 */
package com.galnovex.sns.im.adapter.chat.prompt;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.util.IMMessageUtil;

public class PromptMessageRow extends BaseMessageRow {

    public PromptMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }


    /**
     * Uses the same chat_item_prompt layout and holder as BusinessPromptMessageRow, inflated only
     * when no view is given to reuse.
     */
    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_prompt, parent, false);
            convertView.setTag(new PromptRowViewHolder(convertView));
        }
        return convertView;
    }

    @Override
    public View bindView(View view, YYMessage yyMessage) {
        Object tag = view.getTag();
        if(tag instanceof PromptRowViewHolder){
            PromptRowViewHolder promptRowViewHolder = (PromptRowViewHolder) tag;
            YYUser yyUser = yyMessage.getUser();
            // With no user, the text is cleared and the prompt is hidden.
            if(yyUser != null){
                // Direction 0 takes the sender id and any other direction takes the recipient id
                // as the party named in the prompt.
                String promptMsg = IMMessageUtil.genPromitMessage(yyMessage.getDirection().equals(Integer.valueOf(0))?
                        yyMessage.getFromId() : yyMessage.getToId(), yyUser == null ? "" : yyUser.getName(),
                        yyMessage.getChatContent(), yyMessage.getSpecific_status());
                promptRowViewHolder.prmptView.setText(promptMsg);
                // Visibility is set back to VISIBLE because a recycled view may have been hidden
                // by the no-user branch below.
                promptRowViewHolder.prmptView.setVisibility(View.VISIBLE);
                //是否使用自定义背景
                if (chatAdapterOpertionListener != null && chatAdapterOpertionListener.useCustomBg()) {
                    // Both branches set the background, so a recycled view never keeps the
                    // background from an earlier bind.
                    promptRowViewHolder.prmptView.setBackgroundResource(R.drawable.shape_chat_date_bg_hasdate);
                } else {
                    //清除背景
                    promptRowViewHolder.prmptView.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                promptRowViewHolder.prmptView.setText("");
                promptRowViewHolder.prmptView.setVisibility(View.GONE);
            }

        }
        return view;
    }

    /**
     * Returns the ordinal of PROMPT_MESSAGE_ENUM, which depends on that constant's position in the
     * enum.
     */
    @Override
    public int getRowType() {
        return MessageEnum.PROMPT_MESSAGE_ENUM.ordinal();
    }
}
