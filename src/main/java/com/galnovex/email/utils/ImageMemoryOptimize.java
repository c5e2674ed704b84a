/*
 * Decodes image files at reduced size to keep memory use low. Each decode first reads only the
 * dimensions, derives a sample size from them, then decodes again with that size. setLogoBitmap
 * targets 80 by 80 and puts the result into an ImageView; getSmallBitmapForPath returns a bitmap
 * sized for the caller's target.
 */
package com.galnovex.email.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public class ImageMemoryOptimize {

	/**
	 * 加载图片，防止OOM
	 */
	public static boolean setLogoBitmap(String imagePath, Bitmap image,
			ImageView nullBitmap) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass: decodeFile fills outWidth and outHeight and returns no bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inSampleSize = calculateInSampleSize(options, 80, 80);
		options.inJustDecodeBounds = false;
		// Assigns only the local parameter; the caller sees this bitmap only through the
		// ImageView. decodeFile returns null for an unreadable file, giving false.
		image = BitmapFactory.decodeFile(imagePath, options);
		SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(image);
		image = softBitmap.get();
		if (image != null) {
			nullBitmap.setImageBitmap(image);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 计算图片大小
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Example: 320 by 240 against 80 by 80 gives heightRatio 3 and widthRatio 4, so 3. Images
		// within the target keep 1.
		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 按指定大小压缩
	 */
	public static Bitmap getSmallBitmapForPath(Context context, String path,
			int requireWidth, int requireHeight) {
		Bitmap bitmap = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int compress_Size = getCompressSize(context,options,requireWidth,requireHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = compress_Size;
		bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap;
	}
	
	private static int getCompressSize(Context context, BitmapFactory.Options options, int requireWidth,int requireHeight){
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Zero dimensions, as from a failed bounds pass, keep 1. Integer division truncates and
		// the larger ratio wins, e.g. 1000 by 600 against 200 by 200 gives 3 and 5, so 5.
		// requireWidth and requireHeight must be nonzero.
		if(height != 0 && width!=0){
			int heightRatio = height/requireHeight;
			int widthRatio = width/requireWidth;
			inSampleSize = heightRatio>widthRatio?heightRatio:widthRatio;
			inSampleSize = inSampleSize>1?inSampleSize:1;
		}
		return inSampleSize;
	}
}
