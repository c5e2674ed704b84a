/*
 * Image view with two states. When both bitmaps of a caller-supplied pair are set, it draws the
 * matching bitmap; otherwise it uses the view's selected state plus day/night drawables.
 * setChecked and applyDrawables test the same bitmap pair, so once both bitmaps exist the drawable
 * fields are ignored.
 */
package com.amap.api.navi.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class CheckableImageView extends ImageView {
    private Drawable offDrawable;
    private Drawable onDrawable;
    private Drawable offBackground;
    private Drawable onBackground;
    private boolean checked;
    private Bitmap checkedBitmap;
    private Bitmap uncheckedBitmap;

    public void setCheckedImages(Bitmap uncheckedBitmap, Bitmap checkedBitmap) {
        try {
            this.checkedBitmap = checkedBitmap;
            this.uncheckedBitmap = uncheckedBitmap;
            // Reapplies the stored state so the new bitmaps show at once.
            setChecked(checked);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void setChecked(boolean checked) {
        try {
            this.checked = checked;
            // Both bitmaps must be set; with only one set, the state is carried by the view's
            // selected flag instead.
            if (checkedBitmap != null && uncheckedBitmap != null) {
                setImageBitmap(checked ? checkedBitmap : uncheckedBitmap);
            } else {
                setSelected(checked);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void applyDrawables(boolean dayMode) {
        if (checkedBitmap != null && uncheckedBitmap != null) {
            return;
        }
        setImageDrawable(dayMode ? onDrawable : offDrawable);
        setBackground(dayMode ? onBackground : offBackground);
    }

    protected CheckableImageView() {
        super(null);
    }
}
