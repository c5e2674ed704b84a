package com.galnovex.sns.im.adapter.chat.redpacket;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.BusinessCardViewHolder;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.message.YYRedPacketEntity;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.util.common.ToastUtil;

/**
 * 红包消息（内容类型 9）：红色卡片显示祝福语。拆红包要用支付组件，本版本没有，点击只提示。
 */
public abstract class RedPacketMessageRow extends BaseMessageRow {

    private final boolean right;

    protected RedPacketMessageRow(Context context, ChatAdapterOpertionListener listener, boolean right) {
        super(context, listener);
        this.right = right;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    right ? R.layout.chat_item_right_card_imui : R.layout.chat_item_left_card_imui, parent, false);
            BusinessCardViewHolder holder = new BusinessCardViewHolder(convertView);
            if (right) {
                holder.initRightView(convertView);
            } else {
                holder.initProgressView(convertView);
            }
            holder.container.setBackgroundResource(R.drawable.imui_chat_red_packet_bg);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public View bindView(View view, final YYMessage yyMessage) {
        Object tag = view.getTag();
        if (!(tag instanceof BusinessCardViewHolder)) {
            return view;
        }
        BusinessCardViewHolder holder = (BusinessCardViewHolder) tag;
        YYRedPacketEntity redPacket = yyMessage.getChatContent().getYyRedPacketEntity();
        String greeting = redPacket != null ? redPacket.getMessage() : null;
        holder.title.setText(TextUtils.isEmpty(greeting) ? getContext().getString(R.string.imui_red_packet_default_greeting) : greeting);
        holder.content.setText(R.string.imui_red_packet_open);
        holder.label.setText(R.string.imui_red_packet_label);
        holder.icon.setImageResource(R.drawable.imui_chat_red_packet_bg);
        holder.container.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                if (onInterceptChildTouchEvent(yyMessage, true)) {
                    ToastUtil.showShort(getContext(), R.string.imui_red_packet_unsupported);
                }
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onInterceptChildTouchEvent(yyMessage, false)) {
                    showOpMessageDialog(yyMessage, v);
                }
                return true;
            }
        });
        return view;
    }
}
