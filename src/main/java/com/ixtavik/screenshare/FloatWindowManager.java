/*
 * Static holder that creates the single floating view and its overlay window parameters, and
 * attaches or detaches the view. show builds the view, plus the params on the first call ever, and
 * attaches only when flag is true and the view is not already attached. hide detaches if needed
 * and drops the view, so the next show builds a fresh one that reuses the kept params. The added
 * flag prevents repeated addView and removeView calls.
 */
package com.ixtavik.screenshare;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatWindowManager {
	/**
	 * 悬浮框 view
	 */
	private static FloatView floatView;

	/**
	 * Float 参数 window 实例
	 */
	private static WindowManager.LayoutParams layoutParams;

	/**
	 * 用于控制在屏幕上添加或移除悬浮窗
	 */
	private static WindowManager windowManager;

	private static boolean added = false;

	public static void show( Context context, boolean flag ) {
		// The WindowManager is cached from the first context passed in.
		WindowManager windowManager = getWindowManager( context );
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if ( floatView == null ) {
			floatView = new FloatView( context );
			if ( layoutParams == null ) {
				layoutParams = new WindowManager.LayoutParams();
				// 8.0适配
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
					layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				} else {
					layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				}
				layoutParams.format = PixelFormat.RGBA_8888;
				layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				// viewWidth and viewHeight were just set by the FloatView constructor, so the view
				// must be built before these lines.
				layoutParams.width = floatView.viewWidth;
				layoutParams.height = floatView.viewHeight;
				// Example: a 1080x1920 screen places the view at x 860 and y 384.
				layoutParams.x = screenWidth - 220;
				layoutParams.y = screenHeight / 5;
			}
			floatView.setParams( layoutParams );
		}
		if ( flag && !added ) {
			windowManager.addView( floatView, layoutParams );
			added = true;
		}
	}

	public static void hide( Context context ) {
		if ( floatView != null ) {
			WindowManager windowManager = getWindowManager( context );
			if ( added ) {
				windowManager.removeView( floatView );
				added = false;
			}
			floatView = null;
		}
	}

	private static WindowManager getWindowManager( Context context ) {
		if ( windowManager == null ) {
			windowManager = ( WindowManager ) context
					.getSystemService( Context.WINDOW_SERVICE );
		}
		return windowManager;
	}

}
