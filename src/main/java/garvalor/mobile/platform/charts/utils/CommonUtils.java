package garvalor.mobile.platform.charts.utils;

import android.content.Context;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Shared helpers of the charts: rounding, dp conversion, rectangles and hit-state colours.
 */
public final class CommonUtils {

	private static Context sContext;

	private CommonUtils() {
	}

	public static void setContext(Context context) {
		sContext = context;
	}

	/**
	 * Rounds half away from zero.
	 */
	public static double round(double value) {
		return value < 0 ? -Math.floor(-value + 0.5) : Math.floor(value + 0.5);
	}

	/**
	 * Converts dp to pixels with the density of the context given to setContext.
	 */
	public static float getPx2dp(float dp) {
		if (sContext == null) {
			return dp;
		}
		return dp * sContext.getResources().getDisplayMetrics().density;
	}

	/**
	 * A copy of rect grown by dx on the left and right and dy on the top and bottom (negative
	 * values shrink it).
	 */
	public static RectF inflateRect(RectF rect, float dx, float dy) {
		return new RectF(rect.left - dx, rect.top - dy, rect.right + dx, rect.bottom + dy);
	}

	/**
	 * A hit (selected) object is drawn lighter: its colour is blended half way with white.
	 */
	public static DrawColor correctColorForState(DrawColor color, boolean isHit) {
		if (!isHit || DrawColor.isEmpty(color) || color.isTransparent()) {
			return color;
		}
		return DrawColor.mixColor(DrawColor.WHITE.colorWithAlpha(0x80), color);
	}

	/**
	 * The appearance of the chart an element belongs to (found through its owners), or null for
	 * an element not attached to a chart.
	 */
	public static MainAppearance getActualAppearance(ChartElement element) {
		ChartElement current = element;
		while (current != null && !(current instanceof ChartControl)) {
			current = current.getOwner();
		}
		return current == null ? null : ((ChartControl) current).getAppearance();
	}
}
