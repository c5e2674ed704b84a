/*
 * A ViewFlipper that switches pages on horizontal flings and shows no position indicator. Its own
 * GestureDetector gets events from dispatchTouchEvent, onTouchEvent and its own touch listener.
 * onFling picks the direction, sets a slide-in animation and an 800 ms fade-out, moves one page
 * and fires onnextflipper or onpreviousflipper through ThirdControl. In dynamic style a fling past
 * the last or first page only calls stopFlipping and is ignored, while stative style lets showNext
 * and showPrevious wrap around. Lifecycle and attribute calls are forwarded to the same
 * ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.ResourceUtil;

public class UMViewFlipperNoDot extends ViewFlipper implements OnGestureListener, OnTouchListener
,UMControl
{
	private static final String NEXT_FLIPPER = "onnextflipper";
	private static final String PREVIOUS_FLIPPER = "onpreviousflipper";
	private GestureDetector mGestureDetector = null;
	private Context context;
	public enum state {
		stative, dynamic
	}
	public state flipperStyle = state.stative;
	
	public UMViewFlipperNoDot(Context context)
	{	
		super(context);
		this.context=context;
		// 手势检测工具
		this.mGestureDetector = new GestureDetector(this);
		this.setOnTouchListener(this);
		this.setClickable(true);
	}
	@Override
	public boolean onDown(MotionEvent e) 
	{

		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		float currentPosition = e1.getX();
		float lastPosition = e2.getX();
		
		// A fresh fade-out is built on each fling and used as the out animation for both
		// directions.
		Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
		animation.setDuration(800);
		// Uses the same thresholds as the dotted flipper: more than 60 px leftward and under 50 px
		// vertical, so X 250 to 150 means next.
		if (currentPosition - lastPosition > 60 && Math.abs(e1.getY() - e2.getY()) < 50)
		{
			// 动画效果
			this.setInAnimation(this.getContext(),ResourceUtil.getAnimId(this.context,"slide_in_right"));
			this.setOutAnimation(animation);
			if(flipperStyle == state.dynamic){
				// On the last page a dynamic flipper does not move and fires no event, and
				// returning false leaves the fling unconsumed.
				if(this.getDisplayedChild()==this.getChildCount()-1){
					stopFlipping();
					return false;
				}
				this.showNext();
			}else{
				this.showNext();
			}
			mControl.onEvent(NEXT_FLIPPER, UMViewFlipperNoDot.this, null);
			return true;
		}
		else if (lastPosition - currentPosition > 60 && Math.abs(e1.getY() - e2.getY()) < 50)
		{
			// 动画效果
			this.setInAnimation(this.getContext(),ResourceUtil.getAnimId(this.context,"slide_in_left"));
			this.setOutAnimation(animation);
			if(flipperStyle == state.dynamic){
				// On the first page a dynamic flipper likewise stays put without an event.
				if(this.getDisplayedChild()==0){
					stopFlipping();
					return false;
				}
				this.showPrevious();
			}else{
				this.showPrevious();
			}
			mControl.onEvent(PREVIOUS_FLIPPER, UMViewFlipperNoDot.this, null);
			return true;
		}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e)
	{

	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{

		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) 
	{

	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		return this.mGestureDetector.onTouchEvent(event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		super.onTouchEvent(event);
		return this.mGestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		this.mGestureDetector.onTouchEvent(event);
		super.dispatchTouchEvent(event);
		// Returning true keeps this view receiving the whole gesture even when the detector and
		// onTouchEvent report it unhandled.
		return true;
	}
	/**
	 * This field is created during construction like any field initializer, although it is
	 * declared after the methods, so it exists before init or any fling uses it.
	 */
	ThirdControl mControl = new ThirdControl(this);
	@Override
	public void init() {
		mControl.init();
	}
	@Override
	public void setup() {
		mControl.setup();
	}
	@Override
	public void setProperty(String property, String value) {
		if(property.equalsIgnoreCase("flippertype")){
			if(value.equalsIgnoreCase("stative")){
				flipperStyle = state.stative;
			}else if(value.equalsIgnoreCase("dynamic")){
				flipperStyle = state.dynamic;
			}
		}
		// A number that does not parse throws. If that page is already shown, the method returns
		// and mControl never sees the property.
		if (property.equalsIgnoreCase("flipperappointed")){
			int index = Integer.parseInt(value);
			if (this.getCurrentView().equals(this.getChildAt(index))) {
				return;
			}
			this.setDisplayedChild(index);
		}	
		mControl.setProperty(property, value);
	}
	@Override
	public void setProperty(UMAttributeSet attributeSet){
		mControl.setProperty(attributeSet);
	}
	@Override
	public String getProperty(String property){
		// Reads directly from ThirdControl's attribute set rather than through
		// ThirdControl.getProperty, which the dotted flipper uses.
		return mControl.getAttributes().pop(property);
	}
	@Override
	public void setEvent(String evenName, OnEventListener eventListener) {
		mControl.setEvent(evenName, eventListener);
	}
	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

}
