package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide 圆角变换，可只圆某一边的角
 */
public class GlideRoundCornersTransUtils extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    private static final String ID = "com.galnovex.chaoke.base.esn.util.GlideRoundCornersTransUtils";

    private final float radius;
    private final CornerType cornerType;

    public GlideRoundCornersTransUtils(Context context, int radius, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888),
                toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // 不需要圆角的一侧用直角矩形盖住
        switch (cornerType) {
            case TOP:
                canvas.drawRect(new RectF(0, height - radius, width, height), paint);
                break;
            case BOTTOM:
                canvas.drawRect(new RectF(0, 0, width, radius), paint);
                break;
            case LEFT:
                canvas.drawRect(new RectF(width - radius, 0, width, height), paint);
                break;
            case RIGHT:
                canvas.drawRect(new RectF(0, 0, radius, height), paint);
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundCornersTransUtils
                && ((GlideRoundCornersTransUtils) o).radius == radius
                && ((GlideRoundCornersTransUtils) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return (ID + radius + cornerType).hashCode();
    }

    @Override
    public String getId() {
        return ID + radius + cornerType;
    }
}
