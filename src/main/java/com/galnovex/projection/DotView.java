/*
 * Draws a round color dot over a slightly larger circle in a fixed background color, sized from
 * the view's width; TouchPanel uses these as its pen color palette.
 */
package com.galnovex.projection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

class DotView extends View {
    private Paint paint = new Paint();
    /**
     * Ring thickness in pixels: the colored circle's radius is the half-width minus this.
     */
    int borderWidth = 5;

    public DotView(Context context, int color) {
        super(context);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        // The width is used for both axes, so the dot is centered in square views such as
        // TouchPanel's 88 by 88 slots.
        int centerY = centerX;
        int radius = getWidth() / 2;

        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#F5F5F5"));

        // 绘制外框圆
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
        canvas.drawCircle(centerX, centerY, radius - borderWidth, paint);
    }

}
