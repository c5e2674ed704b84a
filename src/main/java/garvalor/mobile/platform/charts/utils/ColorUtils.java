package garvalor.mobile.platform.charts.utils;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Colour arithmetic of the chart views.
 */
public final class ColorUtils {

	private ColorUtils() {
	}

	/**
	 * Blends a over b with a's alpha; the result is opaque.
	 */
	public static DrawColor mixColor(DrawColor a, DrawColor b) {
		return DrawColor.mixColor(a, b);
	}
}
