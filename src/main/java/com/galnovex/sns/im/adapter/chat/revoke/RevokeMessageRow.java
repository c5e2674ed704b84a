/*
 * Shows the notice left in place of a revoked message. bindView fills the im_revoke_message format
 * with the revoker's display name. For direction 1 it may append a highlighted re-edit link whose
 * click passes the message to the listener's onReEditRovoke; other directions get plain text. The
 * background is the date-style drawable when the listener asks for a custom background, and
 * transparent otherwise.
 */
package com.galnovex.sns.im.adapter.chat.revoke;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMMessageUtil;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * 撤回消息Row
 */
public class RevokeMessageRow extends BaseMessageRow {
    public RevokeMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_revoke,
                    parent, false);
            convertView.setTag(new RevokeRowViewHolder(convertView));
        }
        return convertView;
    }

    @Override
    public View bindView(View view, final YYMessage yyMessage) {
        Object obj = view.getTag();
        if (!(obj instanceof RevokeRowViewHolder)) {
            return view;
        }
        final RevokeRowViewHolder viewHolder = (RevokeRowViewHolder) obj;
        //设置内容
        String operator = IMMessageUtil.getRevokeUsername(yyMessage.getRevokeUserId(),
                yyMessage.getDirection(), yyMessage.getUser());
        // The bare form of the revoker id is compared with the session user id below to tell
        // whether someone else revoked the message.
        String revokeUserId = JUMPHelper.getBareId(yyMessage.getRevokeUserId());

        // 设置撤回内容显示
        if (yyMessage.getDirection() == 1) {
            //非当前用户撤回的消息不显示 ”重新编辑“
            boolean isOtherUser = !TextUtils.isEmpty(revokeUserId) && !TextUtils.equals(revokeUserId, YYIMSessionManager.getInstance().getUserId()) ? true : false;
            // Re-editing needs all three: revoke type 2, not a business message, and revoked by
            // this user. For example, a type-2 message revoked by oneself gets the re_edit text
            // appended.
            boolean isRevokeTxt = yyMessage.getChatContent().getRevokeType() == 2 && !IMHelper.isBusinessMessage(yyMessage) && !isOtherUser ? true : false;
            // When re-editing is not allowed, nothing is appended, so the visible text is only the
            // revoke notice.
            String welTxt = !isRevokeTxt ? "" : getContext().getString(R.string.re_edit);
            viewHolder.revoke.setText(ContentParser.getInstance().getHighLightString(String.format(getContext().getString(R.string.im_revoke_message), operator) + welTxt, welTxt, yyMessage.getChatContent().getMessage(), new ContentParser.MClickableSpan.onTextClickedListener() {
                @Override
                public void onClick(View clickedView, String text, String content) {
                    if (chatAdapterOpertionListener == null || chatAdapterOpertionListener.isShowMoreOp() || isBanned() || !isRevokeTxt) {
                        //无监听、显示了转发/多选、被禁止输入或不可重新编辑时直接返回
                        return;
                    }
                    chatAdapterOpertionListener.onReEditRovoke(yyMessage);
                }
            }));
            // LinkMovementMethod makes the TextView pass taps to its clickable spans; without it
            // the re-edit link would not react.
            viewHolder.revoke.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // For any direction other than 1, no span or link is set, only the formatted notice.
            viewHolder.revoke.setText(String.format(getContext().getString(R.string.im_revoke_message), operator));
        }
        // A null listener falls to the transparent background.
        if (chatAdapterOpertionListener != null && chatAdapterOpertionListener.useCustomBg()) {
            viewHolder.revoke.setBackgroundResource(R.drawable.shape_chat_date_bg_hasdate);
        } else {
            viewHolder.revoke.setBackgroundColor(Color.TRANSPARENT);
        }
        return view;
    }

    @Override
    public int getRowType() {
        return MessageEnum.REVOKE_MESSAGE_ENUM.ordinal();
    }

}
