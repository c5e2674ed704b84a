/*
 * Shared base for the left and right relay rows, built on the text row. bindView first runs the
 * text binding, then shows the join button if RelayHandler says the relay has not expired. That
 * button opens RelayActivity with the message's chat group id and relay id. Message text comes
 * from RelayHandler and falls back to the text row's content when that is null. Subclasses supply
 * the layout, the holder and the row type.
 */
package com.galnovex.sns.im.adapter.chat.relay;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.sns.im.activity.RelayActivity;
import com.galnovex.sns.im.adapter.chat.text.TextMessageRow;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.relay.RelayHandler;

/**
 * 中转消息 基类
 */
public abstract class RelayMessageRow extends TextMessageRow {


    public RelayMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View bindView(View view, final YYMessage yyMessage) {
        // The text part is bound before the relay button; the tag check below then skips views
        // that were not built with a RelayMessageViewHolder.
        super.bindView(view, yyMessage);
        Object obj = view.getTag();
        if (!(obj instanceof RelayMessageViewHolder)) {
            return view;
        }
        RelayMessageViewHolder viewHonder = (RelayMessageViewHolder) obj;
        //设置是否隐藏加入话题按钮
        boolean isExpire = RelayHandler.isExpried(yyMessage);
        // The listener is set on every bind because views are recycled, so the button must point
        // at the message currently shown.
        if (!isExpire) {
            //非活动结束，显示加入话题按钮
            viewHonder.joinRelayTv.setOnClickListener(new AntiFastClickListener() {

                @Override
                protected void onValidClick(View v) {
                    // The row's context is cast to Activity here, so a row built with a
                    // non-Activity context would fail with ClassCastException on click.
                    RelayActivity.start((Activity) getContext(), null, yyMessage.getChatGroupId(), RelayHandler.getRelayId(yyMessage), 0, null, false, 0);
                }
            });
            viewHonder.joinRelayTv.setVisibility(View.VISIBLE);
        } else {
            viewHonder.joinRelayTv.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected String getMessageContent(YYMessage mYyMessage) {
        String content = RelayHandler.getRelayMessageContent(mYyMessage);
        // Null means RelayHandler produced no relay text, so the plain text row's content is used
        // instead.
        if (content == null) {
            return super.getMessageContent(mYyMessage);
        }
        return content;
    }

}
