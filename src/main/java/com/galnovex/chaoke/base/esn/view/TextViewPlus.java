package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with one compound drawable whose side is chosen by index (0 left, 1 top, 2 right,
 * 3 bottom) and whose size can be fixed (setLeftWidth / setLeftHeight); a negative side or
 * resource clears the drawables.
 */
public class TextViewPlus extends TextView {

    private int drawableWidth;
    private int drawableHeight;

    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLeftWidth(int width) {
        this.drawableWidth = width;
    }

    public void setLeftHeight(int height) {
        this.drawableHeight = height;
    }

    public void setDrawable(int position, int resId) {
        if (position < 0 || resId <= 0) {
            setCompoundDrawables(null, null, null, null);
            return;
        }
        Drawable drawable = getResources().getDrawable(resId);
        int w = drawableWidth > 0 ? drawableWidth : drawable.getIntrinsicWidth();
        int h = drawableHeight > 0 ? drawableHeight : drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, Math.max(w, 0), Math.max(h, 0));
        Drawable[] sides = new Drawable[4];
        sides[Math.min(position, 3)] = drawable;
        setCompoundDrawables(sides[0], sides[1], sides[2], sides[3]);
    }
}
