/*
 * Stamps text or image watermarks onto a picture and saves the result as a JPEG. watermark loads
 * the source bitmap and sends the text entries to setText, or the image entries to setImage only
 * when there are no text entries. Each of those copies the source into a mutable ARGB_8888 bitmap,
 * draws every entry through setTextStyle or setImageStyle, and hands the copy to saveBitmap.
 * Outcomes travel back through the same UMEventArgs as msg, success and watermarkFile entries
 * before RTHelper.execCallBack is called.
 */
package com.galnovex.uap.um.runtime;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.util.XBitmapUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMGraphics {

	/**
	 * Holds the arguments of the most recent watermark call; each call overwrites it.
	 */
	private static UMEventArgs argstag;

	/**
	 * Runs watermark on a new thread, so its return value is discarded and results arrive only
	 * through the callback.
	 */
	public static void watermarkInThread(final UMEventArgs args) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UMGraphics.watermark(args);
			}
		}).start();
	}

	public static String watermark(UMEventArgs args) {
		argstag = args;
		String src = args.getString("src");
		if (TextUtils.isEmpty(src)) {
			return null;
		}

		UMActivity act = args.getUMActivity();
		Bitmap bitmap = XBitmapUtil.getBitmap(act, src);

		String target = args.getString("target");
		Bitmap b = null;

		JSONArray textGroup = args.getJSONArray("textGroup");
		JSONArray imgGroup = args.getJSONArray("imgGroup");
		//优先加载文本水印
		if (textGroup != null && textGroup.length() >= 1) {
			b = setText(bitmap, textGroup, target, args);
		} else if (imgGroup != null && imgGroup.length() >= 1) {
			b = setImage(bitmap, imgGroup, target, args);
		} else {
			args.put("msg", "没有发现水印数据");
		}

		// saveBitmap has already recycled the copy it wrote, so these isRecycled checks keep the
		// bitmaps from being recycled a second time.
		if (b != null) {
			if (!b.isRecycled()) {
				b.recycle();
			}
		}
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}

		// The file path and callback are reported whichever branch ran, including when no
		// watermark data was found; msg and success carry the actual outcome.
		args.put("watermarkFile", target);
		RTHelper.execCallBack(args);
		return "SUCCESS";
	}

	public static Bitmap setText(Bitmap src, JSONArray textGroup, String target, UMEventArgs args) {
		Bitmap watermarkBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas cv = new Canvas(watermarkBitmap);
		Paint t = new Paint();
		try {
			for (int i = 0; i < textGroup.length(); i++) {
				JSONObject text = textGroup.getJSONObject(i);
				String txt = text.getString("text");
				JSONObject style = text.getJSONObject("style");

				if (style != null) {
					setTextStyle(watermarkBitmap, txt, cv, t, style);
				}
			}
		} catch (JSONException e) {
			// One malformed entry stops the loop, and nothing is saved for that call.
			args.put("msg", "水印文字格式错误");
			e.printStackTrace();
			return null;
		}

		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();

		saveBitmap(watermarkBitmap, target, args);

		return watermarkBitmap;
	}

	/**
	 * 设置文本的样式
	 */
	public static void setTextStyle(Bitmap src, String text, Canvas cv, Paint t, JSONObject style) {
		int w = src.getWidth();
		int h = src.getHeight();
		int textLength = text.length();

		// Offsets are read as dp strings; left defaults to 0, while right and bottom default to
		// 50.
		String left = new StringBuilder().append(style.optString("left", "0")).append("dp").toString();
		String bottom = new StringBuilder().append(style.optString("bottom", "50")).append("dp").toString();//默认距右侧和底部为50dp
		String right = new StringBuilder().append(style.optString("right", "50")).append("dp").toString();
		String top = new StringBuilder().append(style.optString("top", "")).append("dp").toString();

		int l = UMAttributeHelper.getSize(left);
		int b = UMAttributeHelper.getSize(bottom);
		int r = UMAttributeHelper.getSize(right);
		int tp = UMAttributeHelper.getSize(top);

		// A non-zero left wins over right and a non-zero top wins over bottom; zero means unset.
		if (l != 0) {
			r = 0;
		}
		if (tp != 0) {
			b = 0;
		}

		String fontSize = style.optString("font-size", "14");//默认14的字体大小
		String color = style.optString("color", "#ffffff");//默认白色字体
		String fontWeight = style.optString("font-family", "default");//默认字体
		String opacity = style.optString("opacity", "0.6");//默认不透明度为0.6

		// font-size must parse as an integer, e.g. 14, or a NumberFormatException escapes this
		// method.
		int fSize = Integer.parseInt(fontSize);
		float textSize = UMAttributeHelper.getPx2sp(fSize);

		Typeface tf = Typeface.create(fontWeight, Typeface.BOLD);
		t.setColor(Color.parseColor(color));
		t.setTypeface(tf);
		t.setTextSize(textSize);
		// Opacity 0.6 becomes alpha 153, which is 255 × 0.6 truncated.
		t.setAlpha((int) (255 * Float.parseFloat(opacity)));

		Rect rect = new Rect();
		t.getTextBounds(text, 0, textLength, rect);
		int textWidth = rect.width();
		int textHeight = rect.height();

		// With left unset, x = w − textWidth − r, e.g. w 1080, text 300 px wide and r 100 px give
		// 680. y is the text baseline: top + textHeight when measuring from the top, otherwise h −
		// b.
		int mLeft = l == 0 ? w - textWidth - r : l;
		int mTop = b == 0 ? tp + textHeight : h - b;

		cv.drawText(text, mLeft, mTop, t);
	}

	public static Bitmap setImage(Bitmap src, JSONArray img, String target, UMEventArgs args) {
		Bitmap watermarkBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		int srcw = watermarkBitmap.getWidth();
		int srch = watermarkBitmap.getHeight();

		Canvas cv = new Canvas(watermarkBitmap);
		try {
			for (int i = 0; i < img.length(); i++) {
				JSONObject imgTemp = img.getJSONObject(i);
				String imgPath = imgTemp.getString("img");

				UMActivity act = args.getUMActivity();
				Bitmap pic = XBitmapUtil.getBitmap(act, imgPath);

				int w = pic.getWidth();
				int h = pic.getHeight();

				JSONObject imgStyle = imgTemp.getJSONObject("style");

				if (imgStyle != null) {
					setImageStyle(watermarkBitmap, pic, w, h, srcw, srch, cv, imgStyle);
				}
			}
		} catch (JSONException e) {
			args.put("msg", "水印数据格式有误");
			e.printStackTrace();
			return null;
		}

		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();

		saveBitmap(watermarkBitmap, target, args);

		return watermarkBitmap;
	}

	/**
	 * Returns a new bitmap scaled to the given size, e.g. scaling 400×200 to 200×50 uses factors
	 * 0.5 and 0.25.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
	}

	public static void setImageStyle(Bitmap src, Bitmap pic, int w, int h, int srcw, int srch, Canvas cv,
			JSONObject style) {
		Paint t = new Paint();

		String left = style.optString("left", "");
		// Unlike the text offsets, these strings get no dp suffix, and bottom and right default to
		// 5.
		String bottom = style.optString("bottom", "5");//默认距底部和右侧5个像素距离
		String right = style.optString("right", "5");
		String top = style.optString("top", "");

		int l = UMAttributeHelper.getSize(left);
		int b = UMAttributeHelper.getSize(bottom);
		int r = UMAttributeHelper.getSize(right);
		int tp = UMAttributeHelper.getSize(top);

		if (l != 0) {
			r = 0;
		}
		if (tp != 0) {
			b = 0;
		}

		String opacity = style.optString("opacity", "0.6");
		float opacityf = Float.parseFloat(opacity);
		t.setAlpha((int) (255 * opacityf));

		cv.drawBitmap(src, 0f, 0f, null);

		// With left unset, x = srcw − w − r, so a 200 px wide image on a 1000 px picture with r 5
		// px starts at 795. A non-zero bottom measures y from the lower edge as srch − h − b;
		// otherwise top is used as y.
		int mLeft = l == 0 ? srcw - w - r : l;
		int mTop = b != 0 ? srch - h - b : tp;

		cv.drawBitmap(pic, mLeft, mTop, t);
	}

	/**
	 * 保存图片到本地
	 */
	public static void saveBitmap(Bitmap src, String path, UMEventArgs args) {
		// The path is split on slashes: the last segment is the file name, and removing it leaves
		// the folder, e.g. /sdcard/a/b.jpg gives /sdcard/a/ and b.jpg.
		String[] paths = path.split("/");
		String fileName = paths[paths.length - 1].toString();
		String p = path.replace(fileName, "");

		// compressionRatio defaults to 0.5, which gives JPEG quality 50.
		float com = (float) args.getDouble("compressionRatio", 0.5);

		File targetFile = new File(p, fileName);
		if (targetFile.exists()) {
			targetFile.delete();
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(targetFile);
			src.compress(Bitmap.CompressFormat.JPEG, (int) (com * 100), fos);
			fos.flush();
			fos.close();

			args.put("success", true);
			Log.d("saveBitmap", "保存成功");
		} catch (Exception e) {
			args.put("msg", e.getMessage());
			args.put("success", false);
			Log.d("saveBitmap", "保存失败");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The bitmap is recycled whatever the outcome, so callers must not draw on it after
			// this returns.
			if (!src.isRecycled()) {
				src.recycle();
			}
		}
	}

}
