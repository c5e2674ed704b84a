/*
 * ViewPager that does not take touches from its children until setTouchIntercept(true) is called,
 * so by default child views keep the touches.
 */
package com.selrivo.youpu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

@SuppressLint("WrongCall")
public class InterceptViewPager extends ViewPager {

	private boolean touchIntercept;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When enabled, ViewPager's normal swipe interception applies; otherwise it returns false.
		if (touchIntercept) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	public void setTouchIntercept(boolean touchIntercept) {
		this.touchIntercept = touchIntercept;
	}

	protected InterceptViewPager() {
		super(null);
	}

	public InterceptViewPager(Context context) {
		super(context);
	}

	public InterceptViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
