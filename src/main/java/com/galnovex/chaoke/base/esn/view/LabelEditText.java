package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.galnovex.chaoke.base.esn.R;

/**
 * Input field of the login and registration forms: a borderless EditText with a line under it
 * that turns to the accent colour and thickens while the field has focus (and has text).
 * onFocusChange can be called by the page to refresh the line after it changes the text.
 */
public class LabelEditText extends EditText implements View.OnFocusChangeListener {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int focusColor;
    private final float density;
    private boolean active;

    public LabelEditText(Context context) {
        this(context, null);
    }

    public LabelEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LabelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        normalColor = getResources().getColor(R.color.main_divider_color);
        focusColor = getResources().getColor(R.color.laser_color);
        setBackground(null);
        setSingleLine(true);
        super.setOnFocusChangeListener(this);
    }

    public void setEditHint(String hint) {
        setHint(hint);
    }

    public void setEditHint(int resId) {
        setHint(resId);
    }

    /**
     * A page's own focus listener is called after the field has updated its line.
     */
    private OnFocusChangeListener outerListener;

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.outerListener = l == this ? null : l;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        active = hasFocus;
        invalidate();
        if (outerListener != null && v == this) {
            outerListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = (active ? 1.5f : 0.75f) * density;
        linePaint.setColor(active ? focusColor : normalColor);
        linePaint.setStrokeWidth(stroke);
        float y = getHeight() - stroke / 2 + getScrollY();
        canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, linePaint);
    }
}
