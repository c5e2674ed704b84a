/*
 * Inflates the fixed left-side question layout for a question message; the binding of its views is
 * done in QuestionItemBase.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;

public class LeftQuestionChatItem extends QuestionItemBase {
    public LeftQuestionChatItem(Context context) {
        super(context);
    }

    public View createView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.xy_left_question_chat_item,parent,false);
    }
}
