/*
 * Makes a LinearLayout usable as one panel of a sliding container: it carries a sliding role and
 * forwards generic property, event and lifecycle calls to a ThirdControl bound to this view.
 * setProperty(key, value) handles the "slidingtype" and "layout" keys itself and passes every
 * other key to that control.
 */
package com.galnovex.uap.um.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.ArrayList;

public class UmpSlidingLinearLayout extends LinearLayout implements UMControl,
		UmpSlidingLayout.UmpSlidingView {

	/**
	 * Stays MAIN until a "slidingtype" property is set through setProperty.
	 */
	private UmpSlidingLayout.SlidingViewType slidingType = UmpSlidingLayout.SlidingViewType.MAIN;

	public UmpSlidingLayout.SlidingViewType getSlidingType() {
		return slidingType;
	}

	public void setSlidingType(UmpSlidingLayout.SlidingViewType slidingType) {
		this.slidingType = slidingType;
	}

	ThirdControl mControl;

	boolean isDraw;

	private ArrayList<View> mViews = new ArrayList<View>();
	private Context context = null;

	public UmpSlidingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mControl = new ThirdControl(this);
		this.context = context;
	}

	public UmpSlidingLinearLayout(Context context) {
		super(context);
		mControl = new ThirdControl(this);
		this.context = context;
	}

	@Override
	public void addView(View view) {
		// Only this single-argument overload records the child in mViews; the other addView
		// overloads are not overridden, so children added through them are not listed.
		mViews.add(view);
		super.addView(view);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}


	@Override
    protected void dispatchDraw(Canvas canvas) {
    	super.dispatchDraw(canvas);
    }
	
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	public void setProperty(String key, String value) {
		// Keys are compared ignoring case, and the early return keeps "slidingtype" from ever
		// reaching mControl.
		if (key.equalsIgnoreCase("slidingtype")) {
			setSlidingType(UmpSlidingLayout.getSlidingType(value));
			return;
		}
		// "layout" is consumed here and never forwarded; a value other than "vbox" or "hbox"
		// leaves the current orientation unchanged.
		if (key.equalsIgnoreCase("layout")) {
			if (value.equalsIgnoreCase("vbox"))
				setOrientation(LinearLayout.VERTICAL);
			else if (value.equalsIgnoreCase("hbox"))
				setOrientation(LinearLayout.HORIZONTAL);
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
		// Returns the control's toString text rather than building a property listing here.
		return mControl.toString();
	}
}
