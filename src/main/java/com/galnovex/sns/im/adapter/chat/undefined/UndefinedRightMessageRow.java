package com.galnovex.sns.im.adapter.chat.undefined;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 右侧未知类型消息：只显示“当前版本不支持”的提示，长按仍可删除等操作
 */
public class UndefinedRightMessageRow extends BaseMessageRow {

    public UndefinedRightMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_right_undefined, parent, false);
            UndefinedRowViewHolder viewHolder = new UndefinedRowViewHolder(convertView);
            viewHolder.initRightView(convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public View bindView(View view, final YYMessage yyMessage) {
        Object tag = view.getTag();
        if (tag instanceof UndefinedRowViewHolder) {
            final UndefinedRowViewHolder viewHolder = (UndefinedRowViewHolder) tag;
            viewHolder.content.setText(R.string.im_undefined_message);
            viewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onInterceptChildTouchEvent(yyMessage, false)) {
                        showOpMessageDialog(yyMessage, viewHolder.viewFrame);
                    }
                    return isBlockTouchEvent(yyMessage);
                }
            });
        }
        return view;
    }

    @Override
    public int getRowType() {
        return MessageEnum.UNDEFIND_RIGHT_MESSAGE_ENUM.ordinal();
    }
}
