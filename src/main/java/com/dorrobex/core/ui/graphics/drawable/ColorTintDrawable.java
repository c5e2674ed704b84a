package com.dorrobex.core.ui.graphics.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Wraps a drawable and tints it with the active color while the view is checked and the
 * inactive color otherwise.
 */
public class ColorTintDrawable extends DrawableWrapper {
    private int activeColor;
    private int inactiveColor;

    public ColorTintDrawable(Drawable drawable, int activeColor, int inactiveColor) {
        super(drawable);
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        updateTint(getState());
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
        updateTint(getState());
    }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
        updateTint(getState());
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        super.onStateChange(state);
        updateTint(state);
        return true;
    }

    private void updateTint(int[] state) {
        boolean checked = false;
        for (int each : state) {
            if (each == android.R.attr.state_checked) {
                checked = true;
            }
        }
        setTint(checked ? activeColor : inactiveColor);
        invalidateSelf();
    }
}
