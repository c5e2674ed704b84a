/*
 * Draws divider lines over the grid after the children have drawn. It estimates the column count
 * from the first child's width, then gives each child edge lines based on its row and column. All
 * lines use a 2-pixel stroke in a resource color.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.view.MGridView;

public class LineMGridView extends MGridView {

    public LineMGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // 分割竖线支持
        /* 获取列数 */
        int columnWidth = 1;

        View childView = getChildAt(0);
        if (childView != null && childView.getWidth() > 0) {
            // Integer division, so leftover spacing is dropped: a grid 1000 wide with children 240
            // wide gives 4 columns. It stays 1 when there is no child or its width is still 0, so
            // the modulo checks never divide by zero.
            columnWidth = getWidth() / childView.getWidth();
        }

        View child;
        int childCount = getChildCount();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(getContext().getResources().getColor(R.color.color_ed));
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            // Children on the first row have top 0 and get no top line.
            if (child.getTop() != 0) {
                canvas.drawLine(child.getLeft(), child.getTop() + 1, child.getRight(),
                        child.getTop() + 1, paint);
            }
            canvas.drawLine(child.getLeft() + 1, child.getTop(), child.getLeft() + 1,
                    child.getBottom(), paint);
            // Last child of each row gets a right edge: with 4 columns, i = 3, 7, 11.
            if ((i + 1) % columnWidth == 0) {
                canvas.drawLine(child.getRight(), child.getTop() + 1, child.getRight(),
                        child.getBottom() + 1, paint);
            }
            // No child sits directly below, so this child closes the grid's bottom. With 6
            // children in 4 columns, i = 2 to 5 qualify.
            if ((i + columnWidth) >= childCount) {
                canvas.drawLine(child.getLeft(), child.getBottom() + 1, child.getRight(),
                        child.getBottom() + 1, paint);
            }
            // A partial last row has no column-end child, so the final child gets a right line
            // here. With 6 children in 4 columns, that is i = 5.
            if (childCount % columnWidth != 0 && i == childCount - 1) {
                canvas.drawLine(child.getRight() + 1, child.getTop() + 1, child.getRight() + 1,
                        child.getBottom() + 1, paint);
            }
        }

    }
}
