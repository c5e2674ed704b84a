package com.galnovex.ai.xiaoyoulibrary.ui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局：子 View 从左到右排列，一行放不下时换到下一行（即基础库的 FlowLayout）。
 */
public class FlowLayout extends com.galnovex.chaoke.base.esn.view.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
