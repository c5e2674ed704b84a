/*
 * Shows a centred business prompt for a message. The text defaults to the raw message content, and
 * a template built from the content's notice template id and i18n data replaces it when that
 * template yields non-empty content.
 */
package com.galnovex.sns.im.adapter.chat.prompt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.messageTemplate.GroupMessageTemplate;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.MessageTemplateManager;

public class BusinessPromptMessageRow extends BaseMessageRow {

    public BusinessPromptMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }


    /**
     * Inflates chat_item_prompt only for a new view and stores its holder in the tag; a recycled
     * view is returned as it is.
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
            // With no chat content the text stays null, which a TextView shows as empty.
            String promptMsg = null != yyMessage.getChatContent() ? yyMessage.getChatContent().getMessage() : null; //点对点提示语认为就是消息的原始内容
            if (null!=yyMessage.getChatContent() && null!=yyMessage.getChatContent().getEsnNotice()) {
                GroupMessageTemplate tplItem = MessageTemplateManager.
                        buildGroupMessage(yyMessage.getChatContent().getEsnNotice().getTemplateId(),
                                yyMessage.getChatContent().getEsnNotice().getI18nData());
                // A missing or empty template result keeps the raw message text instead of
                // blanking the row.
                if (null!=tplItem && null!=tplItem.getContent() && !TextUtils.isEmpty(tplItem.getContent())) {
                    promptMsg = tplItem.getContent();
                }
            }
            promptRowViewHolder.prmptView.setText(promptMsg);
        }
        return view;
    }

    /**
     * The row type is the ordinal of BUSINESS_PROMPT_MESSAGE_ENUM, so reordering that enum changes
     * the value returned here.
     */
    @Override
    public int getRowType() {
        return MessageEnum.BUSINESS_PROMPT_MESSAGE_ENUM.ordinal();
    }
}
