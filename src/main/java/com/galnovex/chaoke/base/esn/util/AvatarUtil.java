package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.chaoke.skinchange.bean.SkinColor;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AvatarUtil {
	/**
	 * These are color resource identifiers, not ARGB values, so callers must resolve them through
	 * resources before drawing.
	 */
	private static int[] LOGO_COLORS = { R.color.ckp_logo_0, R.color.ckp_logo_1,
			R.color.ckp_logo_2, R.color.ckp_logo_3, R.color.ckp_logo_4,
			R.color.ckp_logo_5, R.color.ckp_logo_6, R.color.ckp_logo_7 };
	
	/**
	 * Maps a one-character key to one of five hex colors that repeat in a fixed cycle. "def" is
	 * the fallback for any key with no entry, such as the empty key produced by an empty name.
	 */
	public static final HashMap<String, String> colorMap = new HashMap<String, String>();
    
    static {
        colorMap.put("a", "#E14C46");
        colorMap.put("b", "#00B39E");
        colorMap.put("c", "#47BAEE");
        colorMap.put("d", "#85D266");
        colorMap.put("e", "#FFBB37");

        colorMap.put("f", "#E14C46");
        colorMap.put("g", "#00B39E");
        colorMap.put("h", "#47BAEE");
        colorMap.put("i", "#85D266");
        colorMap.put("j", "#FFBB37");

        colorMap.put("k", "#E14C46");
        colorMap.put("l", "#00B39E");
        colorMap.put("m", "#47BAEE");
        colorMap.put("n", "#85D266");
        colorMap.put("o", "#FFBB37");

        colorMap.put("p", "#E14C46");
        colorMap.put("1", "#00B39E");
        colorMap.put("r", "#47BAEE");
        colorMap.put("s", "#85D266");
        colorMap.put("t", "#FFBB37");

        colorMap.put("u", "#E14C46");
        colorMap.put("v", "#00B39E");
        colorMap.put("w", "#47BAEE");
        colorMap.put("x", "#85D266");
        colorMap.put("y", "#FFBB37");

        colorMap.put("z", "#E14C46");
        colorMap.put("0", "#00B39E");
        colorMap.put("1", "#47BAEE");
        colorMap.put("2", "#85D266");
        colorMap.put("3", "#FFBB37");

        colorMap.put("4", "#E14C46");
        colorMap.put("5", "#00B39E");
        colorMap.put("6", "#47BAEE");
        colorMap.put("7", "#85D266");
        colorMap.put("8", "#FFBB37");

        colorMap.put("9", "#E14C46");

        colorMap.put("def", "#00B39E");

    }

	/**
	 * Shared by all callers; holds what is left of the current pass over LOGO_COLORS.
	 */
	private static ConcurrentLinkedQueue<Integer> linkedQueue = new ConcurrentLinkedQueue<>();

	// 依次循环取一个头像背景色
	public static int getRandomColor() {
		// When the queue is empty it is refilled with all eight ids in order and polled again. The
		// ninth call therefore returns the first id again.
		Integer color = linkedQueue.poll();
		while (color == null) {
			for (int i : LOGO_COLORS) {
				linkedQueue.offer(i);
			}
			color = linkedQueue.poll();
		}
		return color;
	}

	/**
	 * 生成默认头像：按用户名 MD5 首字符取背景色，绘制用户名的首字符或末尾文字
	 */
	public static Bitmap createDefaultUserBitmap(String userName, Type type) {
		// A null name is treated as empty. That gives an empty key, hence the "def" color, and
		// empty text, because the regex below needs at least one character.
		if (userName == null) {
			userName = "";
		}
		String secondLastChar = userName;
		String lastChar;
		// For two or more characters these are the last two characters. For a shorter name,
		// secondLastChar keeps the whole name and lastChar is empty, so "-" gives "-" and "".
		if (!TextUtils.isEmpty(userName) && userName.length() >= 2) {
			secondLastChar = userName.substring(userName.length() - 2, userName.length() - 1);
			lastChar = userName.substring(userName.length() - 1);
		} else {
			lastChar = "";
		}
		String key = "";
		if (!TextUtils.isEmpty(userName)) {
			String md5Str = MD5Util2.getMd5Str(userName);
			if (!TextUtils.isEmpty(md5Str)) {
				key = md5Str.toString().substring(0, 1);
			}
		}
		String backgroundStr = colorMap.get(key);
		if (TextUtils.isEmpty(backgroundStr)) {
			backgroundStr = colorMap.get("def");
		}
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		RectF oval = new RectF(0, 0, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (!TextUtils.isEmpty(backgroundStr)) {
			// getSkinColor always asks SkinManager for a color; the hex string is parsed directly
			// only when that call returns -1.
			int skinColor = getSkinColor(backgroundStr);
			if(skinColor!=-1){
				canvas.drawColor(skinColor);
			}else{
				canvas.drawColor(Color.parseColor(backgroundStr));
			}
		}
		textPaint.setTextSize(90);
		FontMetricsInt fm = textPaint.getFontMetricsInt();
		// Centers the font's top-to-bottom box vertically in the 200-px square. It takes half of
		// the space left over after the font height and subtracts fm.top, which is negative.
		int baseline = (int) (oval.top + (oval.bottom - oval.top
                - fm.bottom + fm.top) / 2 - fm.top);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// With Align.CENTER, x = 100 places the text centered horizontally.
		float tWidth = 100;
		float tHeigh = baseline;
		String ttt = "";
		// Names made only of ASCII letters, digits, underscores and spaces show their first
		// character. Other names show their last character, or the whole name if it is one
		// character long; for example, "a-b" shows "b".
		if (userName.matches("^[a-zA-Z0-9_ ]+$")) {
			ttt = userName.substring(0,
					userName.length() < 1 ? userName.length() : 1);
		} else {
			ttt = TextUtils.isEmpty(lastChar) ? secondLastChar : lastChar;
		}
		// The four corner types shift the 90-px glyph away from the center. leftTop draws at x =
		// 120 and 1.15 times the baseline; rigitBottom draws at x = 85 and 0.8 times it.
		if (type.equals(Type.leftTop)) {
			tWidth = (float) (tWidth * 1.2);
			tHeigh = (float) (tHeigh * 1.15);
		} else if (type.equals(Type.leftBottom)) {
			tWidth = (float) (tWidth * 1.2);
			tHeigh = (float) (tHeigh * 0.8);
		} else if (type.equals(Type.rigitTop)) {
			tWidth = (float) (tWidth * 0.85);
			tHeigh = (float) (tHeigh * 1.15);
		} else if (type.equals(Type.rigitBottom)) {
			tWidth = (float) (tWidth * 0.85);
			tHeigh = (float) (tHeigh * 0.8);
		} else if (type.equals(Type.newcenter)) {
			textPaint.setTextSize(60);
			fm = textPaint.getFontMetricsInt();
			tHeigh = (int) (oval.top + (oval.bottom - oval.top
	                - fm.bottom + fm.top) / 2 - fm.top);
		} else {
			textPaint.setTextSize(60);
			fm = textPaint.getFontMetricsInt();
			tHeigh = (int) (oval.top + (oval.bottom - oval.top
	                - fm.bottom + fm.top) / 2 - fm.top);
			if (userName.matches("^[a-zA-Z0-9_ ]+$")) {
				ttt = userName.substring(0,
						userName.length() < 2 ? userName.length() : 2);
			} else {
				ttt = secondLastChar + lastChar;
			}
		}
		canvas.drawText(ttt, tWidth, tHeigh, textPaint);
		return bitmap;
	}
	
	/**
	 * 颜色转换：将默认背景色映射为当前皮肤的颜色
	 */
	private static int getSkinColor(String backgroundStr) {
		if("#E14C46".equals(backgroundStr)){
			return SkinManager.getInstance().getSkinColor(SkinColor.COLOR_1);
		}else if("#00B39E".equals(backgroundStr)){
			return SkinManager.getInstance().getSkinColor(SkinColor.COLOR_2);
		}else if("#47BAEE".equals(backgroundStr)){
			return SkinManager.getInstance().getSkinColor(SkinColor.COLOR_3);
		}else if("#85D266".equals(backgroundStr)){
			return SkinManager.getInstance().getSkinColor(SkinColor.COLOR_4);
		}else if("#FFBB37".equals(backgroundStr)){
			return SkinManager.getInstance().getSkinColor(SkinColor.COLOR_5);
		}else {
			return SkinManager.getInstance().getSkinColor(SkinColor.COLOR_1);
		}

	}

	/**
	 * 默认中间显示
	 */
	public static Bitmap createDefaultUserBitmap(String userName) {
		return createDefaultUserBitmap(userName, Type.center);
	}
	
	/**
	 * Derives the background from teamName exactly as the user avatar does, but parses the hex
	 * directly with no skin mapping. It then frames the bitmap decoded from bitmapId.
	 */
	public static Bitmap createDefaultTeamBitmap(Context context, String teamName, int bitmapId) {
		String key = "";
		if (!TextUtils.isEmpty(teamName)) {
			String md5Str = MD5Util2.getMd5Str(teamName);
			if (!TextUtils.isEmpty(md5Str)) {
				key = md5Str.toString().substring(0, 1);
			}
		}
		String backgroundStr = colorMap.get(key);
		if (TextUtils.isEmpty(backgroundStr)) {
			backgroundStr = colorMap.get("def");
		}
		return createDefaultUserBitmap(Color.parseColor(backgroundStr), BitmapFactory.decodeResource(context.getResources(), bitmapId));
	}

	/**
	 * Pads the bitmap by 45 px on each side over a solid color. A 100x100 icon yields a 190x190
	 * bitmap with the icon drawn unscaled at (45,45)-(145,145).
	 */
	public static Bitmap createDefaultUserBitmap(int color, Bitmap bitmap) {
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dst = new Rect(45, 45, bitmap.getWidth() + 45,
				bitmap.getHeight() + 45);
		Bitmap b = Bitmap.createBitmap(bitmap.getWidth() + 90,
				bitmap.getHeight() + 90, Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		canvas.drawColor(color);
		canvas.drawBitmap(bitmap, src, dst, textPaint);
		return b;
	}

	/**
	 * Gives a stable color per list position: position 10 maps to index 10 % 8 = 2. A negative
	 * position yields a negative index and throws.
	 */
	public static int getAvatarBgColor(int position) {
		return LOGO_COLORS[position % LOGO_COLORS.length];
	}

	/**
	 * 圆形图片
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, int Radius) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float left = 0f;
		float top = 0f;
		float right = 0f;
		float bottom = 0f;
		float dst_left = 0f;
		float dst_top = 0f;
		float dst_right = 0f;
		float dst_bottom = 0f;

		// Portrait or square input is trimmed equally at top and bottom. For 60x100 with Radius
		// 10: src is (0,20)-(60,80), dst is (10,10)-(70,70), and the output is 80x80.
		if (width <= height) {
			left = 0;
			top = (height - width) / 2;
			right = width;
			bottom = height - top;
			dst_left = Radius;
			dst_top = Radius;
			dst_right = dst_left + width;
			dst_bottom = dst_top + width;
			height = width;
			width += Radius * 2;
			height += Radius * 2;
		} else {
			left = (width - height) / 2;
			top = 0;
			right = width - left;
			bottom = height;
			dst_left = Radius;
			dst_top = Radius;
			dst_right = dst_left + height;
			dst_bottom = dst_top + height;
			width = height;
		
			width += Radius * 2;
			height += Radius * 2;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(output);
			final int color = 0xffffffff;
			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(color);
			canvas.drawARGB(0, 0, 0, 0);
			final Rect src = new Rect((int) left, (int) top, (int) right,
					(int) bottom);
			final Rect dst = new Rect((int) dst_left, (int) dst_top,
					(int) dst_right, (int) dst_bottom);

			// 内圆半径为原图短边的一半
			canvas.drawCircle(output.getWidth() / 2, output.getWidth() / 2,
					(width - Radius * 2) / 2, paint);

			// SRC_IN keeps bitmap pixels only where the circle was painted, so the corners stay
			// transparent.
			paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

			canvas.drawBitmap(bitmap, src, dst, paint);

			Paint paint1 = new Paint();
			paint1.setAntiAlias(true);
			paint1.setColor(Color.WHITE);
			// DST_OVER paints the full-size white circle only behind pixels already drawn, so it
			// shows only in the ring around the photo.
			paint1.setXfermode(new PorterDuffXfermode(Mode.DST_OVER));
			canvas.drawCircle(output.getWidth() / 2, output.getWidth() / 2,
					output.getWidth() / 2, paint1);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The input bitmap is recycled whether or not drawing succeeded, so callers must not
			// use it after this call.
			try {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return output;
	}
	
	/**
	 * Chooses where createDefaultUserBitmap(String, Type) draws its text. The corner values move a
	 * 90-px character, newcenter draws one 60-px character, and center draws two.
	 */
	public enum Type {
		leftTop,
		rigitTop,
		leftBottom,
		rigitBottom,
		newcenter,
		center;
	}
}
