/*
 * Looks up the views of an app-business chat card once, when the row is inflated, so that binds
 * can reuse them through the view's tag. findViewById returns null for any id missing from a given
 * layout, which is why bindView checks arrowIcon before using it.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;

public class AppBusinessViewHolder  extends BaseRowViewHolder {
    public TextView title;//标题
    public TextView content;//内容
    public ImageView appIcon;//应用图标
    public View card;//可点击的卡片
    public TextView link;//查看详情，可点击
    public TextView fromName;
    public ImageView maskImg;
    public ImageView arrowIcon;

    public AppBusinessViewHolder(View itemView) {
        super(itemView);
        this.title =  itemView.findViewById(R.id.app_business_title);
        this.content = itemView.findViewById(R.id.app_business_content);
        this.appIcon = itemView.findViewById(R.id.app_business_icon);
        this.card = itemView.findViewById(R.id.chat_item_app_business);
        this.link = itemView.findViewById(R.id.app_business_link);
        this.fromName = itemView.findViewById(R.id.from_name);
        this.maskImg = itemView.findViewById(R.id.chat_mask_img);
        // Used by AppBusinessMessageRow only for the dark-mode alpha, and only after a null check.
        arrowIcon = itemView.findViewById(R.id.icon_arrow);
    }
}
