/*
 * A horizontal pager that places each child at the page index stored in its tag and moves between
 * pages by scrolling the container itself. Touches go through handleDown and handleMove, which
 * lock a direction; a horizontal drag scrolls the view and fades the pages. On release a
 * neighbouring child is chosen and the Scroller, stepped by computeScroll, animates to it. When
 * the animation ends, onScrollSettled rotates the children so the shown page is at index 1 again
 * and tells the listener; this rotation happens only with at least three children.
 */
package com.selrivo.youpu.app.schedule;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.galnovex.chaoke.base.esn.util.Util;

/**
 * 自定义滑动视图
 */
public class MyFlowViewHorizontal extends LinearLayout{
	
	/**
	 * Called from onScrollSettled after a flip animation has ended and the children have been
	 * rotated.
	 */
	public interface OnFlipListener {
		/**
		 * @param isNext true when flipped to the next page, false when flipped to the previous one
		 */
		public void onFlip(boolean isNext);

	}
	/***
	 * canRightFlip--是否可以右滑动；canLeftFlip--是否可以左滑动
	 */
	public boolean canRightFlip = true,canLeftFlip = true;
	
	private Scroller scroller;
	/**
	 * Width of one page, taken from the measured width in onLayout; child positions and scroll
	 * targets are multiples of it.
	 */
	private int pageWidth = 0;
	private boolean isSettling = false;	
	/**
	 * Reference touch point, set on down and moved to the lock point when a drag starts, so drag
	 * distances are measured from there.
	 */
	private int lastX, lastY;
	private int touchSlop;
	private int flipThreshold = 100;
	/**
	 * Scroll offset when the drag started; drag positions and fade progress are measured against
	 * it.
	 */
	private int scrollStartX = 0;
	/**
	 * Child index being shown or scrolled to: 0 previous, 1 current, 2 next; onScrollSettled puts
	 * it back to 1.
	 */
	private int currentIndex = 1;
	private Context context;
	/**
	 * Page number read from the target child's tag; the settle scroll goes to pageWidth times this
	 * value.
	 */
	private int currentPage = 0;
	private OnFlipListener listener = null;
	private ViewGroup parentView;// 父亲
	
	public void setViewGroup(ViewGroup parentView){
		
		this.parentView = parentView;
	}
	
	private boolean isDirectionLocked = false;
	private boolean isDragging = false;
	
	/** 滑动的时候有动画alpha类可以渐变,此为开关,默认为true */
	private boolean useAnimation = true;

	
	public MyFlowViewHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		scroller = new Scroller(getContext(), new DecelerateInterpolator());
		touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
		setOrientation(VERTICAL);
		
		flipThreshold = Util.dip2px(context, 30);
	}
	
	
	public void setMyFlowViewHorizontalListener(OnFlipListener l){
		this.listener = l;
	}

	/**
	 * Child 0 is the previous page, 1 the shown page and 2 the next, as long as onScrollSettled
	 * keeps rotating them.
	 */
	public View getNowSelectView(){
		return getChildAt(1);
	}
	
	public View getPreView(){
		return getChildAt(0);
	}

	public View getNextView(){
		return getChildAt(2);
	}	
	
	/***
	 * 设置是否可以-->右滑动
	 * @param canRightFlip
	 */
	public void setIsCanRightFlip(boolean canRightFlip){
		
		this.canRightFlip = canRightFlip;
	}
	/***
	 * 设置是否可以-->左滑动
	 * @param canLeftFlip
	 */
	public void setIsCanLeftFlip(boolean canLeftFlip){
		
		this.canLeftFlip = canLeftFlip;
	}
	/** 滑动的时候有动画alpha类可以渐变,此为开关,默认为true */
	
	public void setIsUseAnimationWhenScroll(boolean useAnimation){
		
		this.useAnimation = useAnimation;
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// Each child is measured with the container's own specs, so each one can take the full
		// page width instead of a share.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){

		final int childCount = getChildCount();		
		pageWidth = getMeasuredWidth();
		View child;
		int scrollTo = 0;		
		for (int i = 0; i < childCount; i++) {
			child = getChildAt(i);
			if (child.getVisibility() != GONE) {				
				try {
					// A tag of 2 with pageWidth 720 places the child from 720*2 = 1440 to 2160; a
					// missing or non-numeric tag places it at page 0.
					scrollTo = Integer.valueOf(String.valueOf(child.getTag()));
				} catch (Exception e) {					
					scrollTo = 0;
				}finally{
					child.layout(pageWidth * scrollTo, 0, (scrollTo + 1) * pageWidth, child.getMeasuredHeight());
				}
			}
		}
	}

	private void handleDown(MotionEvent ev) {
		
		// Stops the parent from taking this gesture; ACTION_UP in onTouchEvent hands interception
		// back.
		if(parentView != null)  // 忽略 父亲事件
			parentView.requestDisallowInterceptTouchEvent(true);
		
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		lastX = x;
		lastY = y;
		isDirectionLocked = false;
		isDragging = false;
	}
	
	private boolean handleMove(MotionEvent ev) {
		boolean result = false;		
		if (!isDirectionLocked) {	
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int dx = x - lastX;
			int dy = y - lastY;
			// Horizontal lock when dx passes the slop while dy stays under it, or both pass twice
			// the slop; with slop 16, dx 40 and dy 5 locks horizontally. Vertical-only movement
			// locks the gesture with no drag.
			final boolean xMoved = Math.abs(dy) > touchSlop && Math.abs(dx) < touchSlop;
			final boolean yMoved = Math.abs(dx) > touchSlop && Math.abs(dy) < touchSlop;
			final boolean startDrag = Math.abs(dx) > touchSlop *2 && Math.abs(dy) > touchSlop *2;
			if (yMoved || startDrag) {
				isDirectionLocked = true;
				// A drag starts only if the direction is allowed: rightward needs canRightFlip,
				// leftward needs canLeftFlip.
				if ((dx > 0 && canRightFlip) || (dx < 0 && canLeftFlip)) {  //满足后可以开始拖动
					result = true;
					lastX = x;
					lastY = y;
					scrollStartX = getScrollX();
					isDragging = true;		
				}
			}else if(xMoved){
				
				isDirectionLocked = true;
			}
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a settle animation runs, touches go to the children.
		if (!scroller.isFinished())
			return false;
		final int action = ev.getAction();
		boolean intercept = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			handleDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:			
			intercept = handleMove(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		default:
			break;
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		switch(action){
		case MotionEvent.ACTION_DOWN: {
			handleDown(ev);			
			break;
		}
		case MotionEvent.ACTION_MOVE:			
			
			// Touches that reach this view directly also go through the direction lock here.
			handleMove(ev);
			if (isDragging) {
				int deltaX = (int) (x - lastX);
				// A finger moving right by 50 scrolls to scrollStartX - 50, which brings the
				// previous page into view.
				if (deltaX > 0 || deltaX < 0)
					scrollToAndFade(scrollStartX - deltaX, 0);
				else
					scrollToAndFade(scrollStartX, 0);
			}
			break;
		// Falls through, so release and cancel both choose and settle on a page.
		case MotionEvent.ACTION_UP:
			if (parentView != null) {  //忽略 父亲 事件
				parentView.requestDisallowInterceptTouchEvent(false);
			}		
		case MotionEvent.ACTION_CANCEL:			
			int deltaX = (int) (x - lastX);
			// The finger must travel more than flipThreshold; with a threshold of 60, a rightward
			// move of 80 steps currentIndex from 1 to 0, and a move of 40 returns to the same
			// page.
			if (deltaX > flipThreshold && canRightFlip) {  //右滑动
				if (currentIndex > 0)
					currentIndex--;
			} else if (deltaX < -flipThreshold && canLeftFlip) {  //左滑动
				if (currentIndex < (getChildCount() - 1))
					currentIndex++;
			}
			
			View child = getChildAt(currentIndex);			
			try {
				// If the tag does not parse, currentPage keeps its old value.
				currentPage = Integer.valueOf(String.valueOf(child.getTag()));
			} catch (Exception e) {			
				
			}finally{
				smoothScrollTo(pageWidth * currentPage, 0);				
			}
			break;
		}
		return true;
	}

	private void smoothScrollTo(int x, int y) {
		if (getChildCount() == 0) {
			setScrollingCacheEnabled(false);
			return;
		}
		int sx = getScrollX();
		int sy = getScrollY();
		int dx = x - sx;
		int dy = y - sy;
		// Already on target, so the settle step runs at once without an animation.
		if (dx == 0 && dy == 0) {
			onScrollSettled();
			return;
		}
		setScrollingCacheEnabled(true);
		isSettling = true;
		final int SETTLE_DURATION = 300;
		// Duration scales with distance up to 300 ms; with pageWidth 1000, dx 500 gives 150 and dx
		// 200 gives 60, which is raised to 100.
		int duration = (int)Math.min((Math.abs(dx)/(float)(pageWidth))*SETTLE_DURATION, SETTLE_DURATION);
		
		if((float)duration < 80){
			
			duration = 100;  // 过短的 duration 提升到 100
		}
		scroller.startScroll(sx, sy, dx, dy, duration);
		
		invalidate();
	}

	private void setScrollingCacheEnabled(boolean enabled) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.setDrawingCacheEnabled(enabled);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame takes the Scroller's next position and asks for another frame; once it
		// finishes, the pending settle is completed.
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			if (oldX != x || oldY != y) 
				scrollToAndFade(x, y);
			invalidate();
		} else if (isSettling) 
			onScrollSettled();		

	}

	// 变化中,用了super.scrollTo
	private void scrollToAndFade(int x, int y) {
		super.scrollTo(x, y);
		if(useAnimation){
			// Progress is the fraction of a page travelled from scrollStartX; 250 of 1000 fades
			// the shown page to 0.75 and the incoming page to 0.25.
			float scrollProgress = (float) Math.abs(x - scrollStartX) / pageWidth;			
			if (x > scrollStartX) {			
				setPageAlpha(getNowSelectView(), 1-scrollProgress, 0);			
				setPageAlpha(getNextView(), scrollProgress, 1);		
			} else {			
				setPageAlpha(getNowSelectView(), 1-scrollProgress, 0);	
				setPageAlpha(getPreView(), scrollProgress, 1);			
			}
		}
	}
	
	private float nowSelectAlpha = 1.0f;
	private float nextAlpha = 1.0f;
	
	/*** 
	 * pageType: 0--现在选取的透明度；1--下一个view的透明度
	 */
	private void setPageAlpha(View v , float alpha , int pageType){
		
		switch (pageType) {
		case 0:
			// Alpha never drops below 0.1, and a value equal to the last one set for that page
			// type is skipped.
			if(alpha < 0.1)  // alpha 最小为 0.1
				alpha = 0.1f;
			
			if(nowSelectAlpha == alpha)
				return;
			nowSelectAlpha = alpha;	
			break;
			
		case 1:
			if(alpha < 0.1)
				alpha = 0.1f;				
			if(nextAlpha == alpha)
				return;
			
			nextAlpha = alpha;	
			break;
		
		default:
			break;
		}
		// View.setAlpha exists from API 11.
		if (Build.VERSION.SDK_INT >= 11) {
			v.setAlpha(alpha);
		}
	}

	private void onScrollSettled() {		
		isSettling = false;
		if (getChildCount() < 3)
			return;
		View v;
		int index = currentIndex;		
		// Going back from page 5 lands on the page-4 child; the child holding page 6 is retagged 4
		// - 1 = 3 and moved to the front, leaving pages 3, 4, 5 in order.
		if (index == 0) {
			v = getChildAt(2);
			removeView(v);
			v.setTag(currentPage - 1);
			addView(v, 0);			
			currentIndex = 1;
			if (listener != null)
				listener.onFlip(false);
		} else if (index == 2) {
			v = getChildAt(0);
			removeView(v);
			v.setTag(currentPage + 1);
			addView(v);		
			currentIndex = 1;
			if (listener != null)
				listener.onFlip(true);
		}
		// Restores full opacity on the newly centred page after a fade.
		if(useAnimation)
			setPageAlpha(getNowSelectView(), 1.0f, 0);	
	}
}
