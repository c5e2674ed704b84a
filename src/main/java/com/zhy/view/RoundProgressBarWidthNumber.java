/*
 * Draws circular progress with the parent's paint and attributes: a full ring, then an arc
 * sweeping clockwise from the 3 o'clock position by the progress fraction, with optional centred
 * text. Measuring forces a square view and recomputes the radius so the ring and its stroke fit
 * inside the padding.
 */
package com.zhy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zhy.library.view.R;

/**
 * 显示数值的ProgressBar
 * 
 */

public class RoundProgressBarWidthNumber extends HorizontalProgressBarWithNumber2
{
    private int radius = dp2px(30);
    private int maxBarHeight;
    /**
     * The constructor overwrites this with the ring_color attribute or its blue default.
     */
    private int ringColor = unreachedColor;
    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Overrides any reached height from the parent's attributes with 2.5 times the unreached
        // height, e.g. 4 px gives 10; it only affects maxBarHeight.
        reachedBarHeight = (int) (unreachedBarHeight * 2.5f);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBarWidthNumber);

        radius = (int) ta.getDimension(R.styleable.RoundProgressBarWidthNumber_round_radius, radius);

        ringColor = ta.getColor(R.styleable.RoundProgressBarWidthNumber_ring_color, 0xFF258DD8);
        // Text is hidden unless show_text is true, independent of the parent's visibility
        // attribute.
        showText = ta.getBoolean(R.styleable.RoundProgressBarWidthNumber_show_text,false);
        ta.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);  // 消除锯齿
        paint.setDither(true); 
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置线帽
    }

    private boolean showText;

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec)
    {
        maxBarHeight = Math.max(reachedBarHeight, unreachedBarHeight);
        int width = radius * 2 + maxBarHeight + getPaddingLeft() + getPaddingRight();
        int height = width;

        // The side is the smaller of the two resolved sizes. E.g. radius 60, bar 10 and no padding
        // want 130 px; if the width is limited to 100, the view is 100 x 100 and the radius
        // becomes (100 - 10) / 2 = 45.
        width = Math.min(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        height = width;
        /**
         * 锁死大小，让总宽度和总高度一样，并且总宽度和总高度由直径和线的宽度决定
         */
        setMeasuredDimension(width, height);

        radius = (width - getPaddingLeft() - getPaddingRight() - maxBarHeight) / 2;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {

        String text = getProgress() + "%";

        float textWidth = paint.measureText(text);
        float textHeight = (paint.descent() + paint.ascent()) / 2;
        canvas.save();
        // The half-bar shift keeps the stroke, which is centred on the circle, inside the view.
        canvas.translate(getPaddingLeft()+maxBarHeight/2, getPaddingTop()+maxBarHeight/2);

        // draw background ring
        paint.setStyle(Paint.Style.STROKE);
        // The full background ring uses reachedColor at the unreached width; the progress arc
        // drawn after it uses ringColor.
        paint.setColor(reachedColor);
        paint.setStrokeWidth(unreachedBarHeight);
        canvas.drawCircle(radius, radius, radius, paint);

        paint.setColor(ringColor);
        paint.setStrokeWidth(unreachedBarHeight);
        // Ranges from 0 to 360; drawArc measures the angle from the 3 o'clock position, clockwise.
        float sweepAngle = (getProgress()*1.0f/getMax()) * 360;
        RectF oval = new RectF(0, 0, radius * 2, radius * 2);
        canvas.drawArc(oval, 0, sweepAngle, false, paint);
        
        paint.setStyle(Paint.Style.FILL);

        // Text is filled in the paint's current colour, which is ringColor at this point, and is
        // centred on the ring's middle using the same ascent and descent offset as the parent.
        if (showText)
        {
            canvas.drawText(text, radius - textWidth / 2, radius - textHeight, paint);
        }


        canvas.restore();
    }
}
