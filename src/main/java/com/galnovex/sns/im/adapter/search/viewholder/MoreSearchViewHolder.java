package com.galnovex.sns.im.adapter.search.viewholder;

import android.view.View;

/**
 * “查看更多”行：只有分隔线，点击由列表处理
 */
public class MoreSearchViewHolder extends BaseSearchViewHolder {

    public MoreSearchViewHolder(View convertView) {
        super(convertView);
    }
}
