/*
 * Crops a picture chosen elsewhere into an avatar file. start passes the image path as the "path"
 * extra, and init reads it before building the views because setupClipView needs it. setupClipView
 * decodes that file at 70% of the screen width, turns it upright from its EXIF orientation, and
 * puts it in a zoomable view with a mask view laid over it. Pressing the clip button captures the
 * zoom view's bitmap and saves it as a JPEG under the avatar directory. The activity then ends
 * with the file path in "clippath", or with RESULT_CANCELED when no file was written.
 */
package com.selrivo.youpu.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.selrivo.youpu.R;
import com.selrivo.youpu.view.PathMaskView;
import com.selrivo.youpu.view.ZoomImageView2;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.util.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserLogoSlideActivity extends MFragmentActivity2 implements View.OnClickListener {
	
	private String imagePath;
	
	private ZoomImageView2 clipImageView;
	private PathMaskView clipOverlayView;
	
	private Context context;
	
	RelativeLayout clipImageLayout;

	/**
	 * Starts as a dp count and is replaced by its pixel value in setupClipView, so that method
	 * must run only once or the value is converted twice.
	 */
	private int horizontalPadding = 100;

	/**
	 * Does nothing when activity is null; the result comes back to the caller's onActivityResult
	 * under requestCode.
	 */
	public static void start(Activity activity, String path, int requestCode ) {
		if (activity == null) {
			return;
		}
		Intent it = new Intent(activity, UserLogoSlideActivity.class);
		it.putExtra("path", path);
		activity.startActivityForResult(it, requestCode);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.user_logo_slide);
		
		context = this;
		
		readImagePath();
		
		initViews();
	}
	
	private void readImagePath() {
		imagePath = getIntent().getStringExtra("path");
	}
	
	protected void initViews() {
		clipImageLayout = (RelativeLayout) findViewById(R.id.clip_image_layout);
		((Button) findViewById(R.id.clip)).setOnClickListener(this);
		setupClipView();
	}
	
	/**
	 * 加载要拷贝的图片
	 */
	private void setupClipView() {
		RelativeLayout root = (RelativeLayout) findViewById(R.id.clip_image_layout);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// Target decode width: a 1080-pixel-wide screen gives 756.
		int width =(int) (mDisplayMetrics.widthPixels * 0.7);

		clipImageView = new ZoomImageView2(context);
		clipOverlayView = new PathMaskView(context);
		// If decoding returns null, rotateByExif throws on the null bitmap and the view is left
		// without an image; an OutOfMemoryError is not an Exception and passes through this catch.
		try {
			clipImageView.setImageBitmap(rotateByExif(new File(imagePath).getAbsolutePath(), decodeSampledBitmap(new File(imagePath), width)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		root.addView(clipImageView, params);
		// The overlay is added second so it draws on top of the image; both views then receive the
		// same padding below.
		root.addView(clipOverlayView, params);
		
		horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,horizontalPadding, getResources().getDisplayMetrics());
		clipImageView.setHorizontalPadding(horizontalPadding);
		clipOverlayView.setHorizontalPadding(horizontalPadding);
	}
	
	/**
	 * 获取剪切的图片
	 */
	private Bitmap getClipBitmap() {
		return clipImageView.captureBitmap();
	}
	
	private void saveBitmap(String smallimg, String smalllpath) {
		Bitmap bmp = getClipBitmap();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Compresses at quality 70 into memory first, so the file is only opened once encoding has
		// finished.
		bmp.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		byte[] b = baos.toByteArray();
		FileOutputStream out = null;
		try {
			File path = new File(smallimg);
			if (!path.exists()) {
				path.mkdirs();
			}
			final File f = new File(path, smalllpath);
			out = new FileOutputStream(f);
			out.write(b);
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file so the existence check in saveAndReturnResult reports
			// failure.
			new File(smallimg, smalllpath).delete();
		} finally {
			if (out != null){
				try {
					out.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clip) {
			saveAndReturnResult();
		}
	}
	
	private void saveAndReturnResult() {
		String smallimg = StorageUtil.AVATAR_DATA_PATH;
		File pathF = new File(smallimg);
		if (!pathF.exists()) {
			pathF.mkdir();
		}
		// 构造参数
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
				"yyyyMMdd-HHmmss-SSS");
		// Names files by local time down to milliseconds, so repeated clips normally get distinct
		// names.
		String smalllpath = format.format(new Date()) + ".jpg";
		saveBitmap(smallimg, smalllpath);
		// The file's existence is the only success signal, since saveBitmap swallows its own
		// errors.
		if (!new File(smallimg, smalllpath).exists()) {
			setResult(Activity.RESULT_CANCELED);
			UserLogoSlideActivity.this.finish();
			return;
		}

		Intent resultIntent = new Intent();
		resultIntent.putExtra("clippath", smallimg + File.separator + smalllpath);
		setResult(Activity.RESULT_OK, resultIntent);
		UserLogoSlideActivity.this.finish();
	}
	
	/**
	 * 根据图片Exif中的方向信息旋转图片
	 */
	private Bitmap rotateByExif(final String filepath, Bitmap b) throws IOException, OutOfMemoryError {
		ExifInterface exif = new ExifInterface(filepath);
		// Only the three pure rotations are mapped; flipped or transposed orientations and a
		// missing tag leave degrees at 0.
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		float degrees = 0f;
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90f;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180f;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270f;
			break;
		}
		Matrix m = new Matrix();
        m.setRotate(degrees, (float) b.getWidth(), (float) b.getHeight());
		Bitmap newBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight() , m, true);
		// createBitmap can return the source itself when nothing changes; the source is recycled
		// only when a new bitmap was made, so the returned bitmap is never a recycled one.
		if(b != newBitmap){
			b.recycle();
		}else {
			newBitmap = b;
		}
		return newBitmap;
	}
	
	public static Bitmap decodeSampledBitmap(File file, int reqWidth) {
		if (reqWidth <= 0) {
			throw new IllegalArgumentException("\u7f29\u653e\u56fe\u7247\u7684\u5bbd\u9ad8\u8bbe\u7f6e\u4e0d\u80fd\u5c0f\u4e8e0");
		}
		
		// 读取图片尺寸
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int width = options.outWidth;
		int height = options.outHeight;
		// scale maps the file's width onto reqWidth: a 2000-pixel-wide file with reqWidth 700
		// gives 0.35.
		float scale = ((float) reqWidth) / ((float) width);
		if (scale != 0) {
			width = (int) (((float) width) / scale);
			height = (int) (((float) height) / scale);
		}
		// 载入图片
		Bitmap ret = null;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		
		// Both branches use sample size 1, so the file is decoded at full resolution and the
		// reduction happens only in scaleBitmap below: the 2000-pixel file is decoded at 2000 wide
		// and then scaled by 0.35 to 700.
		if (scale > 1) {
			options.inSampleSize = 1;
		}else {
			options.inSampleSize = 1;
		}
		options.outHeight = height;
		options.outWidth = width;
		options.inJustDecodeBounds = false;
		options.inDither = false;
		ret = BitmapFactory.decodeFile(file.getPath(), options);
		if (ret != null) {
			if (scale != 1){
				ret = scaleBitmap(ret, scale);
			}
		}
		return ret;
	}
	
	/**
	 * Scales both axes by scale and takes over the input: it is recycled whenever a different
	 * bitmap is returned, when an Exception makes the method return null, and before an Error is
	 * rethrown.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		Bitmap newb = null;
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			newb = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			if (newb == bitmap) {
				return newb;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (bitmap != null) {
				bitmap.recycle();
			}
			return null;
		} catch (Error err) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			throw err;
		}
		bitmap.recycle();
		return newb;
	}
}
