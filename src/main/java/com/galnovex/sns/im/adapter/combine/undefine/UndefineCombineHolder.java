package com.galnovex.sns.im.adapter.combine.undefine;

import android.view.View;

import com.galnovex.sns.im.adapter.combine.BaseCombineRowHolder;

/**
 * Row for a message type this version cannot show; the layout carries a fixed hint.
 */
public class UndefineCombineHolder extends BaseCombineRowHolder {
    public UndefineCombineHolder(View convertView) {
        super(convertView);
    }
}
