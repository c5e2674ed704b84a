/*
 * Draws a horizontal progress bar whose percentage text moves with the current position: a reached
 * line up to the text, the text, then an unreached line to the right edge. Defaults computed in dp
 * and sp are overridden by HorizontalProgressBarWithNumber attributes in the constructor.
 * onMeasure stores the content width that onDraw uses to place the three parts, so drawing relies
 * on a prior measure. Subclasses reuse the shared paint, sizes and colours.
 */
package com.zhy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.zhy.library.view.R;

/**
 * 显示数值的ProgressBar
 */

public class HorizontalProgressBarWithNumber2 extends ProgressBar
{

    private static final int DEFAULT_TEXT_COLOR = 0xFF999999;
    private static final int DEFAULT_COLOR_REACHED_COLOR = DEFAULT_TEXT_COLOR;
    private static final int DEFAULT_COLOR_UNREACHED_COLOR = 0xFF258DD8;

    protected Paint paint = new Paint();
    protected int textColor = DEFAULT_TEXT_COLOR;
    /**
     * Field initialisers run after the ProgressBar constructor returns, so getResources is
     * available here and defaults are device pixels.
     */
    protected int textSize = sp2px(10);

    protected int textOffset = dp2px(10);

    protected int reachedBarHeight = dp2px(2);
    protected int reachedColor = DEFAULT_COLOR_REACHED_COLOR;

    protected int unreachedColor = DEFAULT_COLOR_UNREACHED_COLOR;
    protected int unreachedBarHeight = dp2px(2);

    /**
     * Measured width minus left and right padding; 0 until the first onMeasure.
     */
    protected int contentWidth;

    protected boolean textVisible = true;

    public HorizontalProgressBarWithNumber2(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HorizontalProgressBarWithNumber2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);



        initAttributes(attrs);

        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec)
    {

        // The width is taken from the spec as it stands, whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);

        contentWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();

    }

    private int measureHeight(int measureSpec)
    {
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);

        // Under EXACTLY the given height is kept. Otherwise the height is vertical padding plus
        // the larger of the bar heights and the text height, e.g. 0 + max(4, 28) = 28 px, capped
        // by the spec size under AT_MOST.
        if (mode != MeasureSpec.EXACTLY)
        {
            float textHeight = (paint.descent() - paint.ascent());
            val = (int) (getPaddingTop() + getPaddingBottom() + Math.max(
                    Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(textHeight)));
            if (mode == MeasureSpec.AT_MOST)
            {
                val = Math.min(val, MeasureSpec.getSize(measureSpec));
            }
        }

        return val;
    }

    private void initAttributes(AttributeSet attrs)
    {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.HorizontalProgressBarWithNumber);

        textColor = ta.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color, DEFAULT_TEXT_COLOR);
        textSize = (int) ta.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_text_size, textSize);

        // The default is the resolved textColor, so setting only the text colour also colours the
        // reached bar.
        reachedColor = ta.getColor(
                R.styleable.HorizontalProgressBarWithNumber_progress_reached_color,
                textColor);
        unreachedColor = ta.getColor(
                R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color,
                DEFAULT_COLOR_UNREACHED_COLOR);

        reachedBarHeight = (int) ta
                .getDimension(
                        R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height,
                        reachedBarHeight);
        unreachedBarHeight = (int) ta
                .getDimension(
                        R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height,
                        unreachedBarHeight);

        textOffset = (int) ta.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_text_offset, textOffset);

        int textVisible = ta
                .getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility,
                        0);
        // Any non-zero visibility value hides the text; 0 or an absent attribute keeps it shown.
        if (textVisible != 0)
        {
            this.textVisible = false;
        }
        ta.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        canvas.save();
        // Moving the origin to the vertical centre lets both bars and the text be drawn around y =
        // 0.
        canvas.translate(getPaddingLeft(), getHeight() / 2);


        boolean noNeedUnreached = false;

        float progress = getProgress() * 1.0f / getMax();
        // E.g. contentWidth 400 and progress 30 of 100 give x = 120.
        float progressPosX = (int) (contentWidth * progress);
        // The raw progress value is shown with "%", so it matches a true percentage only when max
        // is 100.
        String text = getProgress() + "%";

        float textWidth = paint.measureText(text);
        // ascent is negative and descent positive, so this is a small negative offset; drawing at
        // -score centres the glyphs on y = 0.
        float score = (paint.descent() + paint.ascent()) / 2;
        // draw reachedBar
        if ((progressPosX + textWidth) > contentWidth)
        {
            // Pins the text to the right end and drops the unreached bar, e.g. 95 of 100 on 400 px
            // gives x = 380; with text 40 px wide, 380 + 40 > 400, so x becomes 360.
            progressPosX = contentWidth - textWidth;
            noNeedUnreached = true;
        }


        // Leaves half of textOffset (integer division) before the text; at very low progress endX
        // is <= 0 and no reached line is drawn.
        float endX = progressPosX - textOffset / 2;
        if (endX > 0)
        {
            paint.setColor(reachedColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, endX, 0, paint);
        }

        // draw text
        if (textVisible)
        {
            paint.setColor(textColor);
            canvas.drawText(text, progressPosX, -score, paint);
        }

        // draw unreachedBar
        if (!noNeedUnreached)
        {
            // Starts half of textOffset after the end of the text.
            float start = progressPosX + textOffset / 2 + textWidth;
            paint.setColor(unreachedColor);
            paint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(start, 0, contentWidth, 0, paint);
        }
        canvas.restore();
    }

    /**
     * The pixel value is truncated, e.g. 1.5 px becomes 1.
     */
    protected int dp2px(int dpVal)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

    protected int sp2px(int spVal)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, getResources().getDisplayMetrics());
    }

}
