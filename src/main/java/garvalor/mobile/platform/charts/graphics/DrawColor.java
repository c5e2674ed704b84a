/*
 * Wraps an Android ARGB color int, plus two shared instances, EMPTY and TRANSPARENT, that carry
 * flags and a color value of 0. The factory methods either force full alpha or take it as given,
 * and they map fully transparent white onto the shared TRANSPARENT instance. No shown method
 * changes an instance after it is built.
 */
package garvalor.mobile.platform.charts.graphics;

import android.graphics.Color;

import garvalor.mobile.platform.charts.utils.CommonUtils;

public final class DrawColor {

	/**
	 * Declared before the color constants, so TRANSPARENT is already set when their initializers
	 * call colorFromARGB.
	 */
	static public DrawColor EMPTY = new DrawColor(true, false);

	static public DrawColor TRANSPARENT = new DrawColor(false, true);

	private boolean empty;

	private boolean transparent;

	private int color = 0;

	public boolean isEmpty() {
		return this.empty;
	}

	public boolean isTransparent() {
		return this.transparent;
	}

	public int colorValue() {
		return color;
	}

	protected DrawColor(boolean isEmpty, boolean isTransparent) {
		this.empty = isEmpty;
		this.transparent = isTransparent;
	}

	private DrawColor(int color) {
		this.color = color;
	}

	public static DrawColor colorFromARGB(int rgb) {
		// The input alpha is dropped and replaced by 255, so Color.TRANSPARENT, which is 0,
		// becomes the opaque black that BLACK holds.
		int argb = Color.argb(0xFF, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
		return new DrawColor(argb);
	}

	public static DrawColor colorFromARGB(int a, int r, int g, int b) {
		// Alpha 0 on white returns the shared TRANSPARENT instance, whose getRGB is 0.
		if ((a == 0x00) && (r == 0xFF) && (g == 0xFF) && (b == 0xFF)) {
			return DrawColor.TRANSPARENT;
		}
		return new DrawColor(Color.argb(a, r, g, b));
	}

	public static final DrawColor WHITE = colorFromARGB(Color.WHITE);

	public static final DrawColor BLACK = colorFromARGB(Color.TRANSPARENT);

	public static final DrawColor GOLD = colorFromARGB(0xFF, 255, 215, 0);

	public static final DrawColor GRAY = colorFromARGB(Color.GRAY);

	public static final DrawColor SILVER = colorFromARGB(255, 192, 192, 192);

	public DrawColor colorWithAlpha(int alpha) {
		return colorFromARGB(alpha, Color.red(this.color), Color.green(this.color), Color.blue(this.color));
	}

	public static DrawColor mixColor(DrawColor a, DrawColor b) {
		// Only a's alpha weights the blend; b's alpha is ignored and the result is opaque. Alpha 0
		// yields b's channels, alpha 255 yields a's, and each channel is truncated.
		float alpha = Color.alpha(a.color) / 255f;
		int r1 = Color.red(a.color);
		int g1 = Color.green(a.color);
		int b1 = Color.blue(a.color);

		int r2 = Color.red(b.color);
		int g2 = Color.green(b.color);
		int b2 = Color.blue(b.color);

		return DrawColor.colorFromARGB(0xFF, (int) (alpha * r1 + (1 - alpha) * r2), (int) (alpha * g1 + (1 - alpha) * g2), (int) (alpha * b1 + (1 - alpha) * b2));
	}

	public int getRGB() {
		return color;
	}

	public int getRed() {
		return Color.red(color);
	}

	public int getGreen() {
		return Color.green(color);
	}

	public int getBlue() {
		return Color.blue(color);
	}

	public DrawColor transparentColor(int transparency) {
		// Transparency is a percentage: 0 gives alpha 255, and 50 gives 127.5 before rounding.
		return DrawColor.colorFromARGB((int) CommonUtils.round((100 - transparency) * 2.55), getRed(), getGreen(), getBlue());
	}

	public static boolean isEmpty(DrawColor color) {
		// Null counts as empty.
		return color == null || color.isEmpty();
	}

}
