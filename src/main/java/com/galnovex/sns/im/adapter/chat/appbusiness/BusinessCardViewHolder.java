package com.galnovex.sns.im.adapter.chat.appbusiness;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

/**
 * 业务卡片消息（红包、荣誉、企业升级等）：图标、标题、内容与底部类别文字
 */
public class BusinessCardViewHolder extends BaseRowViewHolder {
    public View container;
    public ImageView icon;
    public TextView title;
    public TextView content;
    public TextView label;

    public BusinessCardViewHolder(View row) {
        super(row);
        container = row.findViewById(R.id.chat_item_card_container);
        icon = (ImageView) row.findViewById(R.id.chat_item_card_icon);
        title = (TextView) row.findViewById(R.id.chat_item_card_title);
        content = (TextView) row.findViewById(R.id.chat_item_card_content);
        label = (TextView) row.findViewById(R.id.chat_item_card_label);
    }
}
