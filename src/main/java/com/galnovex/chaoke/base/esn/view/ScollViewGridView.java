package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid placed inside a ScrollView: measures to the full height of its rows so the outer view scrolls.
 */
public class ScollViewGridView extends GridView {

    public ScollViewGridView(Context context) {
        super(context);
    }

    public ScollViewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScollViewGridView(Context context, AttributeSet attrs, int defStyle) {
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
