/*
 * Draws the image's bitmap as a rectangle with 9dp rounded corners that fills the measured view
 * size. The bitmap is taken from the drawable according to its type; when none is found, the
 * normal ImageView drawing is used instead.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.galnovex.sns.im.util.common.DensityUtils;

public class RoundImageView extends ImageView {

	private Shader shader;
	private Bitmap shaderBitmap;
	private Paint paint;
	private Context context;

	public RoundImageView(Context context,@Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
			// When a bitmap exists, super.onDraw is skipped, so scaleType and the image matrix do
			// not apply. The shader paints the bitmap at its own pixel size from the top-left
			// corner, and CLAMP repeats the edge pixels beyond its bounds.
			Bitmap bitmap = getDrawableBitmap();
			if(bitmap==null){
				super.onDraw(canvas);
				return;
			}
			// The shader is built on the first draw that has a bitmap and rebuilt whenever the bitmap
			// changes. Later draws with the same bitmap reuse that shader.
			if(shader==null || shaderBitmap!=bitmap){
				shader = new BitmapShader(bitmap,Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				shaderBitmap = bitmap;
				if(paint==null){
					// The paint is created once and reused; only its shader is swapped.
					paint=new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
				}
			}
			paint.setShader(shader);
			canvas.drawRoundRect(0.0F, 0.0F, getMeasuredWidth(), getMeasuredHeight(), DensityUtils.dipTopx(context, 9.0F),
					DensityUtils.dipTopx(context, 9.0F), paint);
	}

	private Bitmap getDrawableBitmap() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		Bitmap bitmap;
		// The types are checked in this order. A GradientDrawable or any other type yields null,
		// which sends onDraw to the default drawing path.
		if (drawable instanceof RoundedBitmapDrawable) {
			bitmap = ((RoundedBitmapDrawable) drawable).getBitmap();
		} else if(drawable instanceof SquaringDrawable) {

			bitmap = ((GlideBitmapDrawable)drawable.getCurrent()).getBitmap();
		}else if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable)drawable).getBitmap();
		}else if (drawable instanceof GlideBitmapDrawable){
			bitmap=((GlideBitmapDrawable)drawable.getCurrent()).getBitmap();
		}else if (drawable instanceof GradientDrawable){
			bitmap = null;
		}else {
			return null;
		}
		return bitmap;
	}

}
