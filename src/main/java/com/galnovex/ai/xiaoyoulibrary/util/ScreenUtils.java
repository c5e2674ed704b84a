/*
 * Converts dp to pixels using the display density, which is read once and then cached in a static
 * field.
 */
package com.galnovex.ai.xiaoyoulibrary.util;

import android.content.Context;

public class ScreenUtils {

	/**
	 * 屏幕密度，首次获取后缓存
	 */
	private static float density = -1;

    private static int reservedIntOne = -1;
    private static int reservedIntTwo = -1;

	/**
	 * 获取密度
	 * @param context
	 * @return
	 */
	public static float getDensity(Context context) {
		if (density <= 0) {
			density = context.getResources().getDisplayMetrics().density;
		}
		return density;
	}

	/**
	 * dp转px
	 * @param dpValue
	 * @param context
	 * @return
	 */
	public static int dpToPx(float dpValue, Context context) {
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
		return (int)(dpValue * getDensity(context) + 0.5f);
	}

}
