/*
 * A floating window view that follows the finger while dragged and opens screen sharing when
 * tapped. Each touch gesture updates the window's layout params through the WindowManager. A
 * gesture that ends within 10 px of where it started, on both axes, counts as a tap. setParams
 * must be given the params used to add the window before the first drag, because updatePosition
 * writes into them. The inflated child's declared width and height are published in static fields
 * so the window manager can size the window.
 */
package com.ixtavik.screenshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galnovex.chaoke.base.esn.inject.ScreenShareInjectManager;

import java.lang.reflect.Field;

public class FloatView extends LinearLayout {
	/**
	 * 记录悬浮窗的宽度
	 */
	public static int viewWidth;

	/**
	 * 记录悬浮窗的高度
	 */
	public static int viewHeight;

	/**
	 * 记录状态栏的高度
	 */
	private static int statusBarHeight;

	/**
	 * 用于更新悬浮窗的位置
	 */
	private WindowManager windowManager;

	/**
	 * 悬浮窗的参数
	 */
	private WindowManager.LayoutParams layoutParams;

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float currentRawX;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float currentRawY;

	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float downRawX;

	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float downRawY;

	/**
	 * 记录手指按下时在小悬浮窗的View上的横坐标
	 */

	private float touchOffsetX;// 触摸的位置相对于悬浮框的位置偏移量

	/**
	 * 记录手指按下时在小悬浮窗的View上的纵坐标的值
	 */
	private float touchOffsetY;

	public FloatView(Context context) {
		super(context);
		windowManager = ( WindowManager ) context
				.getSystemService( Context.WINDOW_SERVICE );
		LayoutInflater.from( context ).inflate(
				R.layout.screenshare_float_window, this );
		View view = findViewById( R.id.ll_screenshare_float );
		// These fields are static, so each new FloatView overwrites them. FloatWindowManager reads
		// them right after constructing the view.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		switch ( event.getAction() ) {
		case MotionEvent.ACTION_DOWN :
			// 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
			touchOffsetX = event.getX();
			touchOffsetY = event.getY();
			downRawX = event.getRawX();
			downRawY = event.getRawY() - getStatusBarHeight();
			// The current position is reset to the down point. A tap with no MOVE events then
			// compares equal and still counts as a click.
			currentRawX = event.getRawX();
			currentRawY = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE :
			currentRawX = event.getRawX();
			currentRawY = event.getRawY() - getStatusBarHeight();
			updatePosition();
			break;
		case MotionEvent.ACTION_UP :
			// 手机抬起时，如果移动距离小于10，认为是点击事件，跳转到屏幕分享，否则认为是拖动
			if ( Math.abs( downRawX - currentRawX ) < 10
					&& Math.abs( downRawY - currentRawY ) < 10 ) {
				// Example: down at (100,200) and last move at (105,207) give differences of 5 and
				// 7. Both are under 10, so this is a tap.
				openScreenShare2();
			}
			break;
		}
		// Returning true for every action keeps the whole gesture coming to this view.
		return true;
	}

	/**
	 * 设置 window 的参数
	 * 
	 * @param layoutParams
	 */
	public void setParams( WindowManager.LayoutParams layoutParams ) {
		this.layoutParams = layoutParams;
	}

	/**
	 * 更新悬浮窗的位置
	 */
	private void updatePosition() {
		// The new top-left corner is the finger's position minus its offset in the view. Example:
		// raw (500,800), status bar 60 and offset (20,30) give x 480 and y 710.
		layoutParams.x = ( int ) ( currentRawX - touchOffsetX );
		layoutParams.y = ( int ) ( currentRawY - touchOffsetY );
		windowManager.updateViewLayout( this, layoutParams );
	}

	/***
	 * 跳转到屏幕分享
	 */
	private void openScreenShare2() {
		ScreenShareInjectManager.getInstance().openScreenShare();
	}

	/**
	 * 获取状态栏的高度.
	 * 
	 * @return 状态栏高度的像素值.
	 */
	private int getStatusBarHeight() {
		// The height is cached in a static field. If reflection fails the value stays 0, so 0 is
		// returned and the lookup is retried on the next call.
		if ( statusBarHeight == 0 ) {
			try {
				// The resource id comes from the platform's internal dimen class by reflection.
				// Any failure is printed and swallowed.
				Class<?> c = Class.forName( "com.android.internal.R$dimen" );
				Object o = c.newInstance();
				Field field = c.getField( "status_bar_height" );
				int x = ( Integer ) field.get( o );
				statusBarHeight = getResources().getDimensionPixelSize( x );
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

}
