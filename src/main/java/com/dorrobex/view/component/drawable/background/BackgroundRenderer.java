package com.dorrobex.view.component.drawable.background;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorrobex.view.css.Length;
import com.dorrobex.view.util.DisplayUtils;

/**
 * A view's background as set by styles: color, gradient and image (with position, size and
 * repeat) clipped to the corner radius, then the border on top.
 */
public class BackgroundRenderer extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int color;
    private BackgroundGradient gradient;
    private Drawable image;
    private Length positionX;
    private Length positionY;
    private Length width;
    private Length height;
    private Shader.TileMode repeatX;
    private Shader.TileMode repeatY;
    private int borderWidth;
    private int borderColor;
    private float cornerRadius;

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public void setGradient(BackgroundGradient gradient) {
        this.gradient = gradient;
        invalidateSelf();
    }

    public void setImage(Drawable image) {
        this.image = image;
        invalidateSelf();
    }

    public void setPosition(Length x, Length y) {
        this.positionX = x;
        this.positionY = y;
        invalidateSelf();
    }

    public void setSize(Length width, Length height) {
        this.width = width;
        this.height = height;
        invalidateSelf();
    }

    public void setRepeat(Shader.TileMode x, Shader.TileMode y) {
        this.repeatX = x;
        this.repeatY = y;
        invalidateSelf();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidateSelf();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidateSelf();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF rect = new RectF(bounds);
        canvas.save();
        clip.reset();
        clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clip);
        if (color != 0) {
            canvas.drawColor(color);
        }
        if (gradient != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(gradient.createShader(bounds));
            canvas.drawRect(rect, paint);
            paint.setShader(null);
        }
        if (image != null) {
            drawImage(canvas, bounds);
        }
        canvas.restore();
        if (borderWidth > 0) {
            float inset = borderWidth / 2f;
            rect.inset(inset, inset);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * Repeat needs a bitmap: a repeated BitmapDrawable is drawn with a tiled shader, any other
     * image once at its position and size. Lengths are dp, percentages fractions of the bounds.
     */
    private void drawImage(Canvas canvas, Rect bounds) {
        int w = resolve(width, bounds.width(), image.getIntrinsicWidth());
        int h = resolve(height, bounds.height(), image.getIntrinsicHeight());
        int x = bounds.left + resolve(positionX, bounds.width() - w, 0);
        int y = bounds.top + resolve(positionY, bounds.height() - h, 0);
        if ((repeatX != null || repeatY != null) && image instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, w), Math.max(1, h), true);
            Shader.TileMode tx = repeatX != null ? repeatX : Shader.TileMode.CLAMP;
            Shader.TileMode ty = repeatY != null ? repeatY : Shader.TileMode.CLAMP;
            BitmapShader shader = new BitmapShader(scaled, tx, ty);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(x, y);
            shader.setLocalMatrix(matrix);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(shader);
            canvas.drawRect(new RectF(repeatX != null ? bounds.left : x, repeatY != null ? bounds.top : y,
                    repeatX != null ? bounds.right : x + w, repeatY != null ? bounds.bottom : y + h), paint);
            paint.setShader(null);
            return;
        }
        image.setBounds(x, y, x + w, y + h);
        image.draw(canvas);
    }

    private static int resolve(Length length, int full, int fallback) {
        if (length == null) {
            return fallback < 0 ? full : fallback;
        }
        if (length.getUnit() == Length.UNIT_PERCENT) {
            return Math.round(full * length.floatValue());
        }
        return DisplayUtils.toPixels(length.floatValue());
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
