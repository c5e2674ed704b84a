package com.dorrobex.view.image;

import android.graphics.drawable.Drawable;

/**
 * Receives a loaded image.
 */
public interface DrawableCallback {

    void onDrawableLoaded(Drawable drawable);
}
