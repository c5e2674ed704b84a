package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List that grows to the full height of its items instead of scrolling (for nesting in a ScrollView).
 */
public class ExpandableHeightListView extends ListView {

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An AT_MOST spec with the largest size lets every item be measured, so the view is as tall
     * as all of its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
