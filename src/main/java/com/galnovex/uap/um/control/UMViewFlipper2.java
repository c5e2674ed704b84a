/*
 * Builds a swipeable page container: a ViewFlipper filling the frame, with a bottom-centred row of
 * dot images, one dot for each page added through addView. Horizontal flings and large scroll
 * steps move the flipper and then move the highlighted dot, whose position is tracked in
 * currentImg. Touch events reach a single GestureDetector from dispatchTouchEvent, from the
 * flipper's touch listener and from onTouchEvent. After a fling, onInterceptTouchEvent uses the
 * isfling flag to steal one event. Lifecycle, attributes and the onnextflipper and
 * onpreviousflipper events go through the ThirdControl helper.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class UMViewFlipper2 extends FrameLayout implements OnGestureListener,
		OnTouchListener, UMControl {
	private static final String NEXT_FLIPPER = "onnextflipper";
	private static final String PREVIOUS_FLIPPER = "onpreviousflipper";
	private boolean fling;
	/**
	 * Each instance keeps its own. setDisplayedView stores the requested page
	 * here. The next fling re-syncs currentImg to it and then resets it to -1.
	 */
	private int index=-1;
	private boolean isfling = true;
	private boolean canFlip = true;
	private Context mContext = null;
	ThirdControl mControl = new ThirdControl(this);
	private ViewFlipper vf = null;
	private LinearLayout ll = null;
	private List<ImageView> imgviewList = null;
	private int currentImg = 0;

	private GestureDetector mGestureDetector = null;
	
	/**
	 * Both dot images are loaded once per instance when the fields are initialized, and stative
	 * mode swaps between them to mark the current page.
	 */
	Drawable dotcurrent = BitmapUtil.getDrawableFromSrc("","flipper_dotcurrent.png");
	Drawable dotothers = BitmapUtil.getDrawableFromSrc("","flipper_dotothers.png");

	public enum state {
		stative, dynamic
	}
	
	/**
	 * Stative mode marks the current page with dotcurrent and sets push animations on each fling.
	 * Dynamic mode sets dot alpha to 0 instead, and calls stopFlipping when a fling leaves the
	 * last or first page.
	 */
	public state flipperStyle=state.stative;

	/**
	 * Only this constructor calls initVf. The other two leave vf, ll, imgviewList and the detector
	 * null, and the null checks in the touch and lookup methods allow for that.
	 */
	public UMViewFlipper2(Context context) {
		super(context);
		this.mContext = context;
		initVf(this.mContext);
	}

	public UMViewFlipper2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public UMViewFlipper2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * The two-argument addView calls here go to FrameLayout, not to the one-argument override
	 * below, so the flipper and the dot row become direct children rather than pages. The dot row
	 * is anchored bottom-centre, 30 px above the edge.
	 */
	private void initVf(Context context) {
		vf = new ViewFlipper(context);
		ll = new LinearLayout(context);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		param.bottomMargin = 30;
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER);
		imgviewList = new ArrayList<ImageView>();

		// The detector reports back to this view's onFling, onScroll and the other
		// OnGestureListener callbacks.
		this.mGestureDetector = new GestureDetector(this);

		this.vf.setOnTouchListener(this);
		this.vf.setClickable(true);

		this.addView(vf, params);
		this.addView(ll, param);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return this.mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A left swipe needs the finger to move more than 60 px leftward with under 50 px of
		// vertical drift; for example X 300 to 200 with Y 400 to 420 qualifies. Velocity is not
		// checked.
		if (e1.getX() - e2.getX() > 60
				&& Math.abs(e1.getY() - e2.getY()) < 50) {
			if(flipperStyle == state.dynamic){
				// The pending index from setDisplayedView is honoured only in stative mode;
				// dynamic mode keeps currentImg as it is.
				imgviewList.get(currentImg).setAlpha(0);
			}else if(index>=0){
				currentImg= index;
				imgviewList.get(currentImg).setImageDrawable(dotothers);
			}else{
				imgviewList.get(currentImg).setImageDrawable(dotothers);
			}
			
			if(flipperStyle != state.dynamic){
				vf.setInAnimation(this.mContext, ResourceUtil.getAnimId(this.mContext,
						"push_left_in"));
				vf.setOutAnimation(this.mContext, ResourceUtil.getAnimId(this.mContext,
						"push_left_out"));
			}
			
			if(flipperStyle == state.dynamic){
				if(vf.getDisplayedChild()==vf.getChildCount()-1){
					vf.stopFlipping();
				}
				// With canFlip false (the disabled attribute), the page stays, currentImg is
				// unchanged and the same dot is re-marked, but the event below still fires.
				if(canFlip){vf.showNext();}
			}else{
				if(canFlip){vf.showNext();}
			}
			
			if(canFlip){
				// Wraps the same way the flipper does: with three pages, currentImg 2 becomes 0.
				if (currentImg == imgviewList.size() - 1) {
					currentImg = 0;
				} else {
					currentImg += 1;
				}
			}
			if(flipperStyle == state.dynamic){
				imgviewList.get(currentImg).setAlpha(0);
			}else{
				imgviewList.get(currentImg).setImageDrawable(dotcurrent);
			}
			
			mControl.onEvent(NEXT_FLIPPER, UMViewFlipper2.this, null);
			// Setting isfling to false makes onInterceptTouchEvent claim the next event once.
			fling = true;
			isfling = false;
			index=-1;
			return true;
		} else if (e2.getX() - e1.getX() > 60
				&& Math.abs(e1.getY() - e2.getY()) < 50) {
			if(flipperStyle == state.dynamic){
				imgviewList.get(currentImg).setAlpha(0);
			}else if(index>=0){
				currentImg= index;
				imgviewList.get(currentImg).setImageDrawable(dotothers);
			}else{
				imgviewList.get(currentImg).setImageDrawable(dotothers);
			}
			
			if(flipperStyle != state.dynamic){
				vf.setInAnimation(this.mContext, ResourceUtil.getAnimId(this.mContext,
						"push_right_in"));
				vf.setOutAnimation(this.mContext, ResourceUtil.getAnimId(this.mContext,
						"push_right_out"));
			}
			
			if(flipperStyle == state.dynamic){
				if(vf.getDisplayedChild()==0){
					vf.stopFlipping();
				}
				if(canFlip){vf.showPrevious();}
			}else{
				if(canFlip){vf.showPrevious();}
			}
			
			if(canFlip){
				// With three pages, currentImg 0 wraps to 2, matching showPrevious wrapping from
				// the first child.
				if (currentImg == 0) {
					currentImg = imgviewList.size() - 1;
				} else {
					currentImg -= 1;
				}
			}
			if(flipperStyle == state.dynamic){
				imgviewList.get(currentImg).setAlpha(0);
			}else{
				imgviewList.get(currentImg).setImageDrawable(dotcurrent);
			}
			
			mControl.onEvent(PREVIOUS_FLIPPER, UMViewFlipper2.this, null);
			index=-1;
			fling = true;
			isfling = false;
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Making the flipper clickable at every gesture start lets its own onTouchEvent consume
		// the down, so it keeps getting the gesture's later events.
		this.vf.setClickable(true);
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.v("tag", e1.getX() + "---" + e2.getX() + "---"
				+ distanceX + "---" + distanceY);
		// distanceX is the X change since the previous scroll callback and is positive when the
		// finger moves left. Only a jump of more than 100 px between two move events flips a page;
		// slower drags flip nothing, yet every scroll is consumed.
		if (distanceX > 100) {
			this.vf.showNext();
			syncDots();
			return true;
		} else if (distanceX < -100) {
			this.vf.showPrevious();
			syncDots();
			return true;

		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_MOVE is claimed; down and up return false after the detector has seen them.
		super.onTouchEvent(event);
		if (this.mGestureDetector != null) {
			this.mGestureDetector.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			return false;
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector sees every event before any child does. Returning true keeps this view in
		// the dispatch chain for the whole gesture, whatever the children return.
		if (this.mGestureDetector != null) {
			this.mGestureDetector.onTouchEvent(event);
		}
		super.dispatchTouchEvent(event);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A fling recognized on ACTION_UP has already run onFling here before super dispatches, so
		// isfling is false for that same up. Intercepting it sends the child a cancel instead of
		// the up, so the swipe is not also taken as a tap. The flag is reset, so only one event is
		// stolen.
		if (this.mGestureDetector != null) {
			if (!isfling) {
				isfling = true;
				return true;
			}
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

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
		// A value that does not parse, or an index whose dot lookup throws, falls back to page 0
		// without touching the dots. viewindex is never passed on to mControl.
		if (property.equalsIgnoreCase("viewindex")) {
			try{
				int viewIndex = Integer.parseInt(value);
				setDisplayedView(viewIndex);
			}catch(Exception e){
				vf.setDisplayedChild(0);
			}
			
			return;
		}
		if(property.equalsIgnoreCase("flippertype")){
			if(value.equalsIgnoreCase("stative")){
				flipperStyle = state.stative;
			}else if(value.equalsIgnoreCase("dynamic")){
				flipperStyle = state.dynamic;
			}
		}
		// Unlike viewindex, a bad number here throws out of the method. When the page is already
		// shown, the method returns before mControl sees the property; otherwise the dots are
		// resynced and the property is forwarded.
		if (property.equalsIgnoreCase("flipperappointed")){
			int index = Integer.parseInt(value);
			if (this.vf.getCurrentView().equals(this.vf.getChildAt(index))) {
				return;
			}
			this.vf.setDisplayedChild(index);
			syncDots();
		}	
		mControl.setProperty(property, value);
	}

	@Override
	public void setProperty(UMAttributeSet attributeSet) {
		// Only the literal value disabled turns flipping off, and nothing here turns it back on.
		if(attributeSet.containsKey("disabled")&&attributeSet.pop("disabled").equalsIgnoreCase("disabled")){		
			canFlip = false;			
		}
		mControl.setProperty(attributeSet);
	}

	@Override
	public String getProperty(String property) {
		return mControl.getProperty(property);
	}

	@Override
	public void setEvent(String evenName, OnEventListener eventListener) {
		mControl.setEvent(evenName, eventListener);
	}

	@Override
	public void addView(View flippview) {
		// Each page gets its own dot, in the same order as the pages, which keeps currentImg
		// usable as a page index.
		this.vf.addView(flippview);
		flippview.setClickable(false);
		ImageView imgview = new ImageView(mContext);
		if(flipperStyle != state.dynamic){
			imgview.setImageDrawable(dotothers);
		}
		// The flipper shows its first child by default, so only a page that is already current
		// when added gets the current dot.
		if (this.vf.getCurrentView().equals(flippview) && flipperStyle != state.dynamic) {
			imgview.setImageDrawable(dotcurrent);
		}
		imgview.setScaleType(ImageView.ScaleType.FIT_XY);
		// Dots are 8 by 8 pixels with 4 px margins, given as raw pixels.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				8, 8);
		layoutParams.setMargins(4, 4, 4, 4);
		imgview.setLayoutParams(layoutParams);
		this.ll.addView(imgview);
		imgviewList.add(imgview);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	public View getChildViewAt(int index) {
		if (this.vf==null) {
			return null;
		}
		return this.vf.getChildAt(index);
	}

	@SuppressWarnings("static-access")
	public void setDisplayedView(int index) {
		// The requested index is stored only once its dot is set. The loop relies on one dot per
		// page.
		if (this.vf==null) {
			return;
		}
		this.vf.setDisplayedChild(index);
		for (int i = 0; i < vf.getChildCount(); i++) {
			imgviewList.get(i).setImageDrawable(dotothers);
		}
		imgviewList.get(index).setImageDrawable(dotcurrent);
		this.index = index;
	}

	public View getCurrent() {
		if (this.vf==null) {
			return null;
		}
		return this.vf.getCurrentView();
	}

	private void syncDots() {
		// Reads the position from the flipper instead of counting, so it stays correct after jumps
		// of more than one page, and drops any pending setDisplayedView index.
		currentImg = vf.getDisplayedChild();
		index = -1;
		if (flipperStyle == state.dynamic) {
			return;
		}
		for (ImageView dot : imgviewList) {
			dot.setImageDrawable(dotothers);
		}
		imgviewList.get(currentImg).setImageDrawable(dotcurrent);
	}

}
