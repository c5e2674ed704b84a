package com.galnovex.chaoke.base.esn.view.tagview;

import android.content.Context;
import android.util.AttributeSet;

import com.galnovex.chaoke.base.esn.view.FlowLayout;

/**
 * Wrapping container of tag chips; chips added with plain layout params get an 8dp gap to their
 * right and below.
 */
public class TagContainerLayout extends FlowLayout {

    private final int spacing;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return p;
        }
        MarginLayoutParams lp = new MarginLayoutParams(p);
        lp.rightMargin = spacing;
        lp.bottomMargin = spacing;
        return lp;
    }
}
