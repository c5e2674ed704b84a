/*
 * Renders combined-history rows of the undefined kind as a fixed placeholder layout. getView
 * inflates that layout once and tags it with a holder, bindView leaves the view unchanged, and
 * getRowType reports the ordinal of the undefine enum constant.
 */
package com.galnovex.sns.im.adapter.combine.undefine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.combine.BaseCombineRow;
import com.galnovex.sns.im.adapter.combine.CombineMessageEnum;
import com.galnovex.sns.im.entity.message.YYCombineMessage;

/**
 * @file UndefineCombieRow.java
 * @brief 未定义聊天历史
 */
public class UndefineCombieRow extends BaseCombineRow {
	
    public UndefineCombieRow(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // Inflation runs only when no recycled view is supplied; a recycled view is returned as it
        // is, holder included.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.combine_undefine_item, parent, false);
            UndefineCombineHolder holder = new UndefineCombineHolder(convertView);
            convertView.setTag(holder);
        }
        
        return convertView;
    }

    /**
     * 获取类型
     */
    @Override
    public int getRowType() {
        // The enum ordinal is the row type id, so reordering the enum constants changes the value
        // returned here.
        return CombineMessageEnum.undefine.ordinal();
    }

    /**
     * 绑定view
     */
    @Override
    public View bindView(View convertView, YYCombineMessage msg) {
        // No message data is bound, so the row looks the same for every message.
        return convertView;
    }
    
}
