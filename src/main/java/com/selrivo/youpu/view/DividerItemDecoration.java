/*
 * Draws a divider drawable between the items of a linear RecyclerView and reserves space for it.
 * getItemOffsets pads each item below it (vertical) or to its right (horizontal) by the drawable's
 * intrinsic size. onDraw then paints the drawable into that gap for each attached child. Both
 * methods branch on the same orientation field, which setOrientation checks.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;

    private int orientation;


    /**
     * The divider is loaded from the given drawable resource. Orientation goes through
     * setOrientation, so an unsupported value throws here.
     */
    public DividerItemDecoration(Context context, int orientation, int resourceId) {
        divider = ContextCompat.getDrawable(context, resourceId);
        setOrientation(orientation);
    }


    /**
     * Only the two LinearLayoutManager constants are accepted. Any other value raises
     * IllegalArgumentException and leaves the field unchanged.
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL)
            throw new IllegalArgumentException("invalid orientation");
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL)
            drawVertical(c, parent);
        else
            drawHorizontal(c, parent);
    }


    /**
     * Walks only the children that are currently attached. Each strip spans the parent's padded
     * width and starts below the child's bottom margin. For example, a child with bottom 200,
     * bottomMargin 8 and a 2 px drawable gets bounds from top 208 to bottom 210.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView recyclerView = new RecyclerView(parent.getContext());
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            int top = view.getBottom() + layoutParams.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Mirrors drawVertical: a strip of the drawable's intrinsic width sits just right of each
     * child's right margin and spans the padded height.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            int left = view.getRight() + layoutParams.rightMargin;
            int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }


    /**
     * The offset equals the thickness of the drawn strip, so the divider lands in the gap rather
     * than over the next item.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL)
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
