package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round text avatar: up to two characters of a name (the last two, as Chinese names are shown)
 * in white on a coloured disc. setBackgroundColor sets the disc colour.
 */
public class CharacterView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public CharacterView(Context context) {
        this(context, null);
    }

    public CharacterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CharacterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circlePaint.setColor(Color.parseColor("#FF5BCCFF"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setTitleText(String name) {
        if (TextUtils.isEmpty(name)) {
            text = "";
        } else {
            String trimmed = name.trim();
            text = trimmed.length() > 2 ? trimmed.substring(trimmed.length() - 2) : trimmed;
        }
        invalidate();
    }

    public String getTitleText() {
        return text;
    }

    @Override
    public void setBackgroundColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, size / 2f, circlePaint);
        if (!text.isEmpty()) {
            textPaint.setTextSize(size * (text.length() > 1 ? 0.34f : 0.45f));
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }
}
