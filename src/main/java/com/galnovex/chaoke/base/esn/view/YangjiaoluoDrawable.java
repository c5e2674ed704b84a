package com.galnovex.chaoke.base.esn.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Avatar drawable: the bitmap scaled to fill the bounds (centre-cropped) and clipped to a circle,
 * or to a rounded rectangle when a corner radius is given, inset by margin pixels.
 */
public class YangjiaoluoDrawable extends Drawable {

    protected final Bitmap bitmap;
    private final int cornerRadius;
    private final int margin;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();

    /**
     * @param cornerRadius corner radius in pixels, 0 for a circle
     * @param margin       inset from the bounds in pixels
     */
    public YangjiaoluoDrawable(Bitmap bitmap, int cornerRadius, int margin) {
        this.bitmap = bitmap;
        this.cornerRadius = cornerRadius;
        this.margin = margin;
        if (bitmap != null) {
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        rect.set(bounds.left + margin, bounds.top + margin, bounds.right - margin, bounds.bottom - margin);
        if (bitmap != null && paint.getShader() != null && rect.width() > 0 && rect.height() > 0) {
            float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(rect.left + (rect.width() - bitmap.getWidth() * scale) / 2f,
                    rect.top + (rect.height() - bitmap.getHeight() * scale) / 2f);
            paint.getShader().setLocalMatrix(matrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        if (cornerRadius <= 0) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f, paint);
        } else {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
