/*
 * Draws light grid lines over a GridView after its children are drawn. Each cell gets a bottom
 * line, and each cell that does not end a row also gets a right-hand divider, so the last column
 * has no right edge.
 */
package com.galnovex.sns.im.ui.emoji.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.galnovex.sns.im.R;

public class LineGridView extends GridView {

    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The first child sets the cell width for the column count; with no children there is
        // nothing to draw lines for.
        View localView = getChildAt(0);

        if (localView == null) {
            super.dispatchDraw(canvas);
            return;
        }

        // Assumes every cell is as wide as the first; example: a 1080-wide grid with 270-wide
        // cells gives 4 columns.
        int columns = getWidth() / localView.getWidth();

        int childCount = getChildCount();

        Paint localPaint;
        // A new paint with a 2-pixel stroke in color_EEE is built on every draw pass.
        localPaint = new Paint();

        localPaint.setStyle(Paint.Style.STROKE);
        localPaint.setStrokeWidth(2);
        localPaint.setColor(getContext().getResources().getColor(R.color.color_EEE));

        for (int i = 0; i < childCount; i++) {

            View cellView = getChildAt(i);
            // A cell whose 1-based index is a multiple of columns ends a row and gets only a
            // bottom line; with 4 columns, these are indexes 3, 7 and 11.
            if ((i + 1) % columns == 0) {
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
                        cellView.getRight(), cellView.getBottom(), localPaint);
            } else if ((i + 1) > (childCount - (childCount % columns))) {
                canvas.drawLine(cellView.getRight(),
                        cellView.getTop(),
                        cellView.getRight(),
                        cellView.getBottom(),
                        localPaint);
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
                        cellView.getRight(), cellView.getBottom(), localPaint);
            } else {
                canvas.drawLine(cellView.getRight(),
                        cellView.getTop(),
                        cellView.getRight(),
                        cellView.getBottom(),
                        localPaint);
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
                        cellView.getRight(), cellView.getBottom(), localPaint);
            }
        }
    }
}
