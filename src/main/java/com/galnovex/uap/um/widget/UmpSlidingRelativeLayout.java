/*
 * Does the same as the LinearLayout sliding panel for a RelativeLayout: it stores a sliding role
 * and delegates properties, events and lifecycle calls to a ThirdControl bound to this view.
 * Unlike the linear variant, it has no "layout" key, because a RelativeLayout has no orientation
 * to set.
 */
package com.galnovex.uap.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

public class UmpSlidingRelativeLayout extends RelativeLayout implements UMControl,
		UmpSlidingLayout.UmpSlidingView {

	/**
	 * Defaults to MAIN until a "slidingtype" property arrives.
	 */
	private UmpSlidingLayout.SlidingViewType slidingType = UmpSlidingLayout.SlidingViewType.MAIN;

	public UmpSlidingLayout.SlidingViewType getSlidingType() {
		return slidingType;
	}

	public void setSlidingType(UmpSlidingLayout.SlidingViewType slidingType) {
		this.slidingType = slidingType;
	}

	ThirdControl mControl;

	public UmpSlidingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mControl = new ThirdControl(this);
	}

	public UmpSlidingRelativeLayout(Context context) {
		super(context);
		mControl = new ThirdControl(this);
	}

	@Override
	public void addView(View view) {
		super.addView(view);
	}

	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	public void setProperty(String key, String value) {
		// Only "slidingtype" (any case) is handled locally; every other key, including "layout",
		// goes to mControl.
		if (key.equalsIgnoreCase("slidingtype")) {
			setSlidingType(UmpSlidingLayout.getSlidingType(value));
			return;
		} else {
			mControl.setProperty(key, value);
		}
	}

	@Override
	public void setProperty(UMAttributeSet aUMAttributeSet) {
		mControl.setProperty(aUMAttributeSet);
	}

	@Override
	public String getProperty(String name) {
		return mControl.getProperty(name);
	}

	@Override
	public void setEvent(String event, OnEventListener func) {
		mControl.setEvent(event, func);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}
}
