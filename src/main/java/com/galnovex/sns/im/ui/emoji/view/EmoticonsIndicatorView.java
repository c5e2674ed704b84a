package com.galnovex.sns.im.ui.emoji.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.sns.im.ui.emoji.data.PageSetEntity;

/**
 * Page dots under the emoticon pager: one dot per page of the visible set, the current one
 * darker. Hidden for sets that do not show an indicator or have a single page.
 */
public class EmoticonsIndicatorView extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFFD8D8D8;
    private static final int COLOR_SELECT = 0xFF8A8A8A;

    private final int mDotSize;

    public EmoticonsIndicatorView(Context context) {
        this(context, null);
    }

    public EmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mDotSize = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The pager jumped to page position of the set
     */
    public void playTo(int position, PageSetEntity pageSetEntity) {
        updateDots(pageSetEntity, position);
    }

    /**
     * The pager moved within the set
     */
    public void playBy(int startPosition, int nextPosition, PageSetEntity pageSetEntity) {
        updateDots(pageSetEntity, nextPosition);
    }

    private void updateDots(PageSetEntity pageSetEntity, int selected) {
        int count = pageSetEntity == null ? 0 : pageSetEntity.getPageCount();
        if (pageSetEntity == null || !pageSetEntity.isShowIndicator() || count <= 1) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        if (getChildCount() != count) {
            removeAllViews();
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                LayoutParams lp = new LayoutParams(mDotSize, mDotSize);
                lp.leftMargin = lp.rightMargin = mDotSize / 2;
                addView(dot, lp);
            }
        }
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? COLOR_SELECT : COLOR_NORMAL);
            getChildAt(i).setBackground(dot);
        }
    }
}
