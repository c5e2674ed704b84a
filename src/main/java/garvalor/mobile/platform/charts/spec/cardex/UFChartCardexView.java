/*
 * An AdapterView that shows adapter items as a stack of tilted 3D cards and flips through them
 * with vertical drags. Touches reach a GestureDetector; onScroll passes each pixel step to
 * turnOverCard. turnOverCard adds the steps to mYDistance, and when one flip distance is crossed
 * it removes or inserts a child, recycling views through a cache. On every draw
 * getChildStaticTransformation places each child from its depth slot (adapter index minus
 * mCurrentCardIndex) and from mYDistance. On release, the tracked velocity seeds a Dynamic whose
 * runnable keeps flipping until it rests. A double tap rotates the front card flat and leaves card
 * mode while that expand animation runs.
 */
package garvalor.mobile.platform.charts.spec.cardex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;

import com.galnovex.uap.um.log.Log;

import java.util.LinkedList;

public class UFChartCardexView extends AdapterView<UFChartCardexAdapter>
		implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
		Animation.AnimationListener
{
	/**
	 * Resting tilt of every card around the X axis. While the front card is dragged it is scaled
	 * beyond this, for example to -90 at half a flip.
	 */
	private static final float	DEFAULT_ROTATE_DEGREE		= -60f;
	private static final int	INVALID_INDEX				= AdapterView.INVALID_POSITION;
	private static final int	LAYOUT_MODE_ABOVE			= 1;
	private static final int	LAYOUT_MODE_BELOW			= 0;
	/**
	 * Units for computeCurrentVelocity, so velocities are in pixels per second.
	 */
	private static final int	PIXELS_PER_SECOND			= 1000;
	/**
	 * Together with VELOCITY_TOLERANCE, decides when the fling runnable stops re-posting itself.
	 */
	private static final float	POSITION_TOLERANCE			= 0.4f;
	static final String			TAG							= "UFChartCardexView";
	/**
	 * Slop in pixels. Moving further than this from the down point on either axis makes
	 * onInterceptTouchEvent take the gesture from the children.
	 */
	private static final int	TOUCH_SCROLL_THRESHOLD		= 10;
	private static final int	TOUCH_STATE_CLICK			= 1;
	private static final int	TOUCH_STATE_RESTING			= 0;
	private static final int	TOUCH_STATE_SCROLL			= 2;
	private static final float	VELOCITY_TOLERANCE			= 0.5f;
	private UFChartCardexAdapter	mAdapter;
	private Dynamic					mDynamics;
	/**
	 * Created once in endTouch and reused. startTouch removes it from the queue so a new touch
	 * stops any fling.
	 */
	private Runnable				mDynamicsRunnable;
	protected OnExpandListener		mOnExpandListener;
	/**
	 * Hit-test rectangle, allocated on first use and reused.
	 */
	private Rect					mRect;
	private int						mTouchStartX;
	private int						mTouchStartY;
	/**
	 * Y of the latest scroll event.
	 */
	private int						mTouchTraceY;
	private VelocityTracker			mVelocityTracker;
	private int						mTouchState					= UFChartCardexView.TOUCH_STATE_RESTING;
	private String					mTitle						= "";

	/**
	 * 卡片3D渲染时，每次都需要使用到
	 */
	private Camera								mCamera						= new Camera();

	/**
	 * 缓存的Item View
	 */
	private final LinkedList<View> mCachedItemViews	= new LinkedList<View>();

	/**
	 * 当前显示的第一张卡片在Adapter中的坐标 [0, mAdapter.getCount() - 1]
	 */
	private int									mCurrentCardIndex;

	/**
	 * 同时显示的卡片最大数目
	 */
	private int									mMaxShowCardNum;

	/**
	 * 一张卡片正背面切换每次所需要的像素距离
	 */
	private int									mPixelsPerFlip;

	/**
	 * 用户滑动卡片时的累计滑动距离
	 */
	private float								mYDistance;

	/**
	 * 卡片3D位置/朝向参数 (x, y, z, rotateXDegrees)
	 */
	private Card3DPosition						m3DPosition;

	/**
	 * 是否是刚滑动到新的卡片
	 */
	private boolean								mIsNewBorn;

	private GestureDetector mGestureDetector;

	public UFChartCardexView(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
		// Needed so getChildStaticTransformation runs for each child and applies the 3D camera
		// matrix.
		setStaticTransformationsEnabled(true);
		// Enables getChildDrawingOrder, which draws child 0 (the front card) last so it sits on
		// top.
		setChildrenDrawingOrderEnabled(true);

		mCurrentCardIndex = 0;
		mMaxShowCardNum = 10;
		// A drag of 100 dp advances the stack by one card.
		mPixelsPerFlip = dip2Px(100);
		mYDistance = 0;
		m3DPosition = new Card3DPosition();
		mIsNewBorn = true;
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);
		mIsCardexMode = true;
		mExpandAnimation = null;
		mShrinkAnimation = null;
		mYOffset = 0;
		// A friction of 0.9 multiplies the fling velocity on every update.
		setDynamics(new SimpleDynamics(0.9F, 0.6F));
	}

	public UFChartCardexView(Context paramContext)
	{
		this(paramContext, null);
	}

	/**
	 * Rebuilds the matrix from scratch on each draw. The shared m3DPosition is filled just before
	 * it is read. The camera is saved and restored so no child's translation leaks into the next.
	 * The pre/post translate pair moves the pivot to the bottom centre, because centerY is the
	 * full height.
	 */
	@Override
	protected boolean getChildStaticTransformation(View paramView,
			Transformation paramTransformation)
	{
		paramTransformation.clear();
		paramTransformation.setTransformationType(Transformation.TYPE_MATRIX);

		float centerX = paramView.getWidth() / 2.0F;
		float centerY = paramView.getHeight();
		mCamera.save();
		Matrix drawMatrix = paramTransformation.getMatrix();
		
		calculate3DPosition(((UFChartCardexItem) paramView).getIndex() - mCurrentCardIndex);
		mCamera.translate(0, m3DPosition.getY(), m3DPosition.getZ());
		mCamera.rotateX(m3DPosition.getRotateXDegrees());
		mCamera.getMatrix(drawMatrix);

		drawMatrix.preTranslate(-centerX, -centerY);
		drawMatrix.postTranslate(centerX, centerY);

		mCamera.restore();
		return true;
	}

	/**
	 * Children are cleared so onLayout refills them. mCurrentCardIndex is kept, so the refill
	 * starts from the current front card.
	 */
	public void setAdapter(UFChartCardexAdapter paramSpinnerAdapter)
	{
		mAdapter = paramSpinnerAdapter;

		// 清空Layout中的Item视图
		this.removeAllViewsInLayout();
		requestLayout();
	}

	public UFChartCardexAdapter getAdapter()
	{
		return mAdapter;
	}

	/**
	 * Every call throws; this view has no selection.
	 */
	public void setSelection(int position)
	{
		throw new UnsupportedOperationException("Not supported");
	}

	public View getSelectedView()
	{
		throw new UnsupportedOperationException("Not supported");
	}

	/**
	 * DOWN is recorded but not intercepted, so children still receive it. MOVE is taken once it
	 * passes the slop. Any other action, including UP, ends the touch with zero velocity, which
	 * starts no fling.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		int action = ev.getAction();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				startTouch(ev);
				return false;
			case MotionEvent.ACTION_MOVE:
				return startScrollIfNeeded(ev);
			default:
				endTouch(0);
				return false;
		}
	}

	/**
	 * mYDistance is cleared first, so a partial drag snaps back to rest positions. Only the
	 * release velocity then decides whether a fling continues in endTouch.
	 */
	protected void onUp(MotionEvent ev)
	{
		mYDistance = 0;
		invalidate();
		mVelocityTracker.addMovement(ev);
		mVelocityTracker.computeCurrentVelocity(PIXELS_PER_SECOND);
		float velocity = mVelocityTracker.getYVelocity();
		endTouch(velocity);
	}

	public boolean onTouchEvent(MotionEvent ev)
	{
		// When not in card mode, touches are consumed without flipping, so an expanded card stays
		// still.
		if (!mIsCardexMode)
		{
			// 非卡片模式下捕获掉所有的Touch事件
			return true;
		}

		if (getChildCount() == 0)
		{
			return false;
		}

		boolean handled = mGestureDetector.onTouchEvent(ev);

		int action = ev.getAction();
		// UP and CANCEL both finish the gesture the same way.
		if (action == MotionEvent.ACTION_UP)
		{
			onUp(ev);
		}
		else if (action == MotionEvent.ACTION_CANCEL)
		{
			onUp(ev);
		}

		return handled;
	}

	/**
	 * Returning true keeps the GestureDetector delivering scroll events for this gesture.
	 */
	public boolean onDown(MotionEvent e)
	{
		startTouch(e);
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return true;
	}

	public void onLongPress(MotionEvent e)
	{
	}

	/**
	 * distanceY is the previous Y minus the current Y, so negating it makes a downward finger move
	 * positive. For example, moving from y=200 to y=215 gives distanceY=-15 and turnOverCard(15),
	 * which advances toward later cards.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		mVelocityTracker.addMovement(e2);
		turnOverCard((int) -distanceY);
		mTouchTraceY = (int) e2.getY();
		return true;
	}

	public void onShowPress(MotionEvent e)
	{
	}

	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		return false;
	}

	public boolean onSingleTapUp(MotionEvent e)
	{
		return true;
	}

	/**
	 * The parent's measure specs are overridden with a fixed 320 by 520 dp size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 根据Context设置UFChartCardexView的初始尺寸
		setMeasuredDimension(dip2Px(320), dip2Px(520));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		// Adapter或数据集合为空
		if (mAdapter == null)
		{
			return;
		}

		// Fills the stack only when it is empty, appending cards so child 0 is the lowest index.
		// For example, 4 items from index 0 give 4 cards, and 25 items give at most
		// mMaxShowCardNum (10).
		if (this.getChildCount() == 0)
		{
			// 添加第一页的Item视图进来
			int cardNum = mAdapter.getCount();
			cardNum = Math.min(cardNum - mCurrentCardIndex, mMaxShowCardNum);
			for (int i = mCurrentCardIndex; i < mCurrentCardIndex + cardNum; i++)
			{
				addSubViewFromAdpter(i, LAYOUT_MODE_BELOW);
			}
		}

		positionItems();
		invalidate();
	}

	/**
	 * A new VelocityTracker replaces any old one, which is recycled. endTouch relies on it being
	 * non-null.
	 */
	private void startTouch(MotionEvent ev)
	{
		mTouchStartX = (int) ev.getX();
		mTouchStartY = (int) ev.getY();
		mTouchTraceY = mTouchStartY;
		removeCallbacks(mDynamicsRunnable);

		if (mVelocityTracker != null)
		{
			mVelocityTracker.recycle();
		}
		mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		mTouchState = TOUCH_STATE_CLICK;
	}

	/**
	 * Before the old dynamics is replaced, its current position and velocity are fixed at the
	 * current animation time.
	 */
	public void setDynamics(Dynamic dynamic)
	{
		if (mDynamics != null)
		{
			mDynamics.setState(mDynamics.getPosition(), mDynamics.getVelocity(),
					AnimationUtils.currentAnimationTimeMillis());
		}
		mDynamics = dynamic;
	}

	/**
	 * Reusable holder for one card's placement. reset returns it to zero offsets with the default
	 * tilt.
	 */
	private class Card3DPosition
	{
		/**
		 * X轴参数
		 */
		private float x;

		/**
		 * Y轴参数
		 */
		private float y;

		/**
		 * Z轴参数
		 */
		private float z;

		/**
		 * 翻转角度参数
		 */
		private float rotateXDegrees;

		public void reset()
		{
			x = 0;
			y = 0;
			z = 0;
			rotateXDegrees = DEFAULT_ROTATE_DEGREE;
		}

		public float getX()
		{
			return x;
		}

		public void setX(float x)
		{
			this.x = x;
		}

		public float getY()
		{
			return y;
		}

		public void setY(float y)
		{
			this.y = y;
		}

		public float getZ()
		{
			return z;
		}

		public void setZ(float z)
		{
			this.z = z;
		}

		public float getRotateXDegrees()
		{
			return rotateXDegrees;
		}

		public void setRotateXDegrees(float rotateXDegrees)
		{
			this.rotateXDegrees = rotateXDegrees;
		}

		public Card3DPosition()
		{
			reset();
		}

		public void setParameters(float x, float y, float z, float rotateXDegrees)
		{
			this.setX(x);
			this.setY(y);
			this.setZ(z);
			this.setRotateXDegrees(rotateXDegrees);
		}

	}

	/**
	 * Ends the touch and recycles the tracker, which startTouch must have created.
	 */
	private void endTouch(float velocity)
	{
		mVelocityTracker.recycle();
		mVelocityTracker = null;

		if (mDynamicsRunnable == null)
		{
			mDynamicsRunnable = new Runnable()
			{

				@Override
				public void run()
				{
					if (mDynamics == null)
					{
						return;
					}

					// 0.016 s is taken as one frame step. For example, 1500 px/s gives 1500 *
					// 0.016 * 2 = 48 px passed to turnOverCard.
					mDynamics.update(AnimationUtils.currentAnimationTimeMillis());

					// 注意滑动卡片时，手指每时一步计算应该乘以2
					turnOverCard((int) (mDynamics.getVelocity() * 0.016f * 2));

					if (!mDynamics.isAtRest(VELOCITY_TOLERANCE, POSITION_TOLERANCE))
					{
						post(this);
					}
					else
					{
						mYDistance = 0;
						invalidate();
					}
				}
			};
		}

		if (mDynamics != null)
		{
			// A fling starts only forward with more than three cards shown, or backward with the
			// front index at least 2. Otherwise the cards rest at the positions onUp reset.
			if ((velocity > 0 && getChildCount() > 3)
					|| (velocity < 0 && mCurrentCardIndex >= 2))
			{
				mDynamics.setState(0, velocity, AnimationUtils.currentAnimationTimeMillis());
				post(mDynamicsRunnable);
			}
		}
		mTouchState = TOUCH_STATE_RESTING;
	}

	/**
	 * Forward drags (positive) remove the front card once per full flip distance and append the
	 * next adapter item at the back. Backward drags insert the previous item at the front at the
	 * halfway point. mIsNewBorn ensures only one insertion per backward flip.
	 */
	private void turnOverCard(int turnYDistance)
	{
		if (turnYDistance == 0)
			return;
		mYDistance = mYDistance + turnYDistance;
		if (mYDistance >= 0)
		{
			if (mCurrentCardIndex < mAdapter.getCount() - 1)
			{
				if (mYDistance >= mPixelsPerFlip)
				{
					removeTheMostFrontView();
					if (mCurrentCardIndex + getChildCount() < mAdapter.getCount())
					{
						insertOneViewFromBack();
					}
					// After a forward flip the remainder is taken from the accumulated distance.
					// With a 100 px flip and 130 px accumulated, 30 px is left.
					mYDistance = mYDistance % mPixelsPerFlip;
				}
			}
			else
			{
				// At the last card the distance is held below 8 px, leaving only a small wobble.
				// Java float % keeps the sign, so 19 becomes 3.
				mYDistance %= 8.0f;
			}

		}
		else // mYDistance < 0
		{
			if (mCurrentCardIndex == 0)
			{
				// At the first card a backward drag is held above -12 px.
				mYDistance %= 12.0f;
			}
			else
			{
				// -mPixelsPerFlip / 2 uses integer division. With a 100 px flip, crossing -50
				// inserts the previous card and decrements the index; crossing -100 then leaves,
				// for example, -110 % 100 = -10 and re-arms mIsNewBorn.
				if (mYDistance <= -mPixelsPerFlip / 2 && mIsNewBorn)
				{
					if (this.getChildCount() == mMaxShowCardNum)
					{
						removeTheMostBackView();
					}
					insertOneViewFromFront();
					mIsNewBorn = false;
				}
				if (mYDistance <= -mPixelsPerFlip)
				{
					mYDistance = mYDistance % mPixelsPerFlip;
					mIsNewBorn = true;
				}
			}
		}
		invalidate();
	}

	/**
	 * The check is a box test, so movement past 10 px on either axis alone is enough.
	 */
	private boolean startScrollIfNeeded(MotionEvent ev)
	{
		int xPos = (int) ev.getX();
		int yPos = (int) ev.getY();

		if (xPos < mTouchStartX - TOUCH_SCROLL_THRESHOLD || xPos > mTouchStartX + TOUCH_SCROLL_THRESHOLD
				|| yPos < mTouchStartY - TOUCH_SCROLL_THRESHOLD || yPos > mTouchStartY + TOUCH_SCROLL_THRESHOLD)
		{
			mTouchState = TOUCH_STATE_SCROLL;
			return true;
		}

		return false;
	} // startScrollIfNeeded() method

	/**
	 * Children are scanned from last to first. INVALID_INDEX is returned when no hit rectangle
	 * contains the point.
	 */
	private int getContainingChildIndex(int x, int y)
	{
		if (mRect == null)
		{
			mRect = new Rect();
		}

		for (int index = getChildCount() - 1; index >= 0; index--)
		{
			getChildAt(index).getHitRect(mRect);
			if (mRect.contains(x, y))
			{
				return index;
			}
		}
		return INVALID_INDEX;
	}

	private void clickChildAt(int x, int y)
	{
		final int index = getContainingChildIndex(x, y);
		if (index != INVALID_INDEX)
		{
			// 不调用点击回调事件
			getChildAt(index);
		}
	}

	/**
	 * Does nothing at the last adapter card or when at most one child remains, so the stack is
	 * never emptied. Otherwise it moves child 0 to the cache and advances mCurrentCardIndex,
	 * keeping child 0 at that index.
	 */
	private void removeTheMostFrontView()
	{
		int childCount = getChildCount();
		if (mCurrentCardIndex == mAdapter.getCount() - 1 || childCount <= 1)
		{
			return;
		}
		final View child = getChildAt(0);
		if (child != null)
		{
			removeViewInLayout(child);
			mCachedItemViews.addLast(child);
			mCurrentCardIndex++;
		}
	}

	/**
	 * The next unseen adapter index is mCurrentCardIndex plus the child count. It is appended at
	 * the back.
	 */
	protected void insertOneViewFromBack()
	{
		if (mCurrentCardIndex + getChildCount() < mAdapter.getCount())
		{
			// 新添加的view保持index不变
			addSubViewFromAdpter(mCurrentCardIndex + getChildCount(), LAYOUT_MODE_BELOW);
		}
	}

	/**
	 * Uses the same guards as removeTheMostFrontView but leaves mCurrentCardIndex unchanged,
	 * because the back card is not the front index.
	 */
	private void removeTheMostBackView()
	{
		int childCount = getChildCount();
		if (mCurrentCardIndex == mAdapter.getCount() - 1 || childCount <= 1)
		{
			return;
		}
		final View child = getChildAt(childCount - 1);
		if (child != null)
		{
			removeViewInLayout(child);
			mCachedItemViews.addLast(child);
		}
	}

	/**
	 * LAYOUT_MODE_ABOVE inserts at position 0, making a new front card; BELOW appends. Passing
	 * true to addViewInLayout avoids requesting another layout. The width is forced to this view's
	 * width and the height is left unspecified, so the card picks its own height.
	 */
	private void addAndMeasureChild(final View child, int layoutMode)
	{
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null)
		{
			// 构造layoutparams
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		addViewInLayout(child, layoutMode == LAYOUT_MODE_ABOVE ? 0 : -1, params, true);

		final int itemWidth = getWidth();
		child.measure(MeasureSpec.EXACTLY | itemWidth, MeasureSpec.UNSPECIFIED);
	}

	// 从Adapter取出指定位置的Item视图，设置分组标题后加入布局
	void addSubViewFromAdpter(int index, int layoutMode)
	{
		// A recycled view from the cache, or null, is passed to the adapter as the view to reuse.
		UFChartCardexItem child = (UFChartCardexItem) mAdapter.getView(index, getCachedView(),
				UFChartCardexView.this);
		// Captured from the first bound item's tag height and later passed to the rotate
		// animations.
		if (mYOffset == 0)
		{
			mYOffset = child.tag.getLayoutParams().height;
		}
		// Type 1001 items show the section title and tag. Others use INVISIBLE, which still
		// reserves their space, so every card keeps the same layout.
		if (mAdapter.getItemViewType(index) == 1001)
		{
			child.title.setVisibility(View.VISIBLE);
			child.tag.setVisibility(View.VISIBLE);
			child.title.setText(mAdapter.getTitleForSection(index));
		}
		else
		{
			child.title.setVisibility(View.INVISIBLE);
			child.tag.setVisibility(View.INVISIBLE);
		}
		addAndMeasureChild(child, layoutMode);
	}

	/**
	 * Adds the previous adapter item as child 0 and decrements the index, so child 0 and
	 * mCurrentCardIndex stay matched.
	 */
	protected void insertOneViewFromFront()
	{
		if (mCurrentCardIndex > 0)
		{
			addSubViewFromAdpter(mCurrentCardIndex - 1, LAYOUT_MODE_ABOVE);
			mCurrentCardIndex--;
		}
	}

	/**
	 * 计算每一个孩子的位置
	 */
	private void positionItems()
	{
		// Every child gets the same rectangle, horizontally centred 120 dp from the top. Depth
		// comes only from the static transformation.
		int currentY = dip2Px(120);

		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			int childLeft = (getWidth() - childWidth) / 2;
			child.layout(childLeft, currentY, childLeft + childWidth, currentY + childHeight);
		}
	}

	/**
	 * Cached views are reused first-in, first-out. An empty cache returns null, so the adapter
	 * must create a view.
	 */
	private View getCachedView()
	{
		if (mCachedItemViews.size() == 0)
		{
			return null;
		}
		else
		{
			return mCachedItemViews.removeFirst();
		}
	}

	/**
	 * Y grows per slot and shifts back by the fraction of the current flip. At 160 dpi with a 100
	 * px flip, slot 2 and mYDistance 30 give 100 + 60 * (2 - 0.3) = 202.
	 */
	private float calculateY(int position)
	{
		float result = 0;
		Resources resources = getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int densityDpi = metrics.densityDpi;
		if (densityDpi < 240)
		{
			// 小于240
			result = dip2Px(100) + (float) dip2Px(60) * (position - mYDistance / mPixelsPerFlip);
		}
		else
		{
			// 大于等于240
			result = dip2Px(30) + (float) dip2Px(60) * (position - mYDistance / mPixelsPerFlip);
		}
		return result;
	}

	/**
	 * At densityDpi 240 (1.5 px per dp), slot 1 at rest gives 525 + 52 * 1 = 577, since 35 dp
	 * truncates to 52. Below 240, the step is a literal 52 rather than dp.
	 */
	private float calculateZ(int position)
	{
		float result = 0;
		Resources resources = getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int pixel = metrics.densityDpi;
		if (pixel < 240)
		{
			// 小于240
			result = dip2Px(300) + 52 * (position - mYDistance / mPixelsPerFlip);
		}
		else
		{
			// 大于等于240
			result = dip2Px(350) + dip2Px(35) * (position - mYDistance / mPixelsPerFlip);
		}
		return result;
	}

	/**
	 * The argument is the card's depth slot. The last slot is pushed to Y only during backward
	 * drags. Middle slots keep the default tilt. Slots at or below 0 (the front card, or a card
	 * just inserted ahead of it) rotate with the drag.
	 */
	private void calculate3DPosition(int coordinateInView)
	{
		m3DPosition.reset();
		if (coordinateInView == (mMaxShowCardNum - 1))
		{
			if (mYDistance < 0)
			{
				m3DPosition.setY(calculateY(coordinateInView));
			}
			else
			{
				m3DPosition.setParameters(0, calculateY(coordinateInView), calculateZ(coordinateInView),
						DEFAULT_ROTATE_DEGREE);
			}
		}
		else if (coordinateInView >= (mMaxShowCardNum - 1) || coordinateInView <= 0)
		{
			if (mIsNewBorn)
			{
				if (mYDistance < 0)
				{
					m3DPosition.setParameters(0, calculateY(coordinateInView),
							calculateZ(coordinateInView), DEFAULT_ROTATE_DEGREE);
				}
				else
				{
					// Forward drag tilts the front card from -60 toward -120. At half a flip it is
					// at -90.
					m3DPosition.setParameters(0, calculateY(coordinateInView), calculateZ(coordinateInView),
							DEFAULT_ROTATE_DEGREE - mYDistance / mPixelsPerFlip
									* (-DEFAULT_ROTATE_DEGREE));
				}

			}
			else
			{
				if (mYDistance < 0 && mYDistance > -mPixelsPerFlip / 2)
				{
					m3DPosition.setParameters(0, calculateY(coordinateInView), calculateZ(coordinateInView),
							DEFAULT_ROTATE_DEGREE);
				}
				else if (mYDistance <= -mPixelsPerFlip / 2)
				{
					// After a backward insertion the new front card turns back from -90 to -60.
					// With a 100 px flip and mYDistance -80, the result is -60 - 0.2 * 60 = -72.
					m3DPosition.setParameters(0, calculateY(coordinateInView), calculateZ(coordinateInView),
							DEFAULT_ROTATE_DEGREE - ((mPixelsPerFlip + mYDistance) / mPixelsPerFlip)
									* (-DEFAULT_ROTATE_DEGREE));
				}
				else
				// mYDistance >= 0
				{
					m3DPosition.setParameters(0, calculateY(coordinateInView), calculateZ(coordinateInView),
							DEFAULT_ROTATE_DEGREE - mYDistance / mPixelsPerFlip
									* (-DEFAULT_ROTATE_DEGREE));
				}

			}
		}
		else
		{
			m3DPosition.setParameters(0, calculateY(coordinateInView), calculateZ(coordinateInView),
					DEFAULT_ROTATE_DEGREE);
		}
	}

	/**
	 * 是否处于卡片模式
	 */
	public boolean				mIsCardexMode;
	/**
	 * Both animations are built on first use and reused, so their centre and Y/Z values are those
	 * at the first run.
	 */
	UFChartCardexRotateAnimation	mExpandAnimation;
	UFChartCardexRotateAnimation	mShrinkAnimation;

	private float					mYOffset;

	/**
	 * Rotates the front card from the default tilt to flat over one second around the bottom
	 * centre, accelerating. This view receives the start and end callbacks.
	 */
	private void applyExpandRotation()
	{
		final float centerX = getWidth() / 2.0f;
		final float centerY = getHeight();
		if (mExpandAnimation == null)
		{
			mExpandAnimation = new UFChartCardexRotateAnimation(DEFAULT_ROTATE_DEGREE, 0.0f, centerX,
					centerY, calculateY(0), calculateZ(0), mYOffset, false);
			mExpandAnimation.setDuration(1000);
			mExpandAnimation.setFillAfter(true);
			mExpandAnimation.setInterpolator(new AccelerateInterpolator());
			mExpandAnimation.setAnimationListener(this);
		}

		final UFChartCardexItem v = getChildCount() > 0 ? (UFChartCardexItem) getChildAt(0) : null;
		v.startAnimation(mExpandAnimation);
	}

	/**
	 * Runs the reverse rotation, from flat back to the default tilt.
	 */
	public void applyShrinkRotation()
	{
		final float centerX = getWidth() / 2.0f;
		final float centerY = getHeight();
		if (mShrinkAnimation == null)
		{
			calculate3DPosition(0);
			mShrinkAnimation = new UFChartCardexRotateAnimation(0.0f, DEFAULT_ROTATE_DEGREE,
					centerX, centerY, calculateY(0), calculateZ(0), mYOffset, true);
			mShrinkAnimation.setDuration(1000);
			mShrinkAnimation.setFillAfter(true);
			mShrinkAnimation.setInterpolator(new AccelerateInterpolator());
			mShrinkAnimation.setAnimationListener(this);
		}

		final UFChartCardexItem v = getChildCount() > 0 ? (UFChartCardexItem) getChildAt(0) : null;
		v.startAnimation(mShrinkAnimation);
	}

	/**
	 * Logs the tap position and starts the expand rotation.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		String msg = "Tapped";
		msg += " at: (" + e.getX() + "," + e.getY() + ")";
		Log.d("Double Tap", msg);

		applyExpandRotation();
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return true;
	}

	/**
	 * After the expand, a click sound plays and the listener is called, only if a listener is set.
	 * After the shrink, the front card's animation is cleared and card mode is turned back on.
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (mExpandAnimation == animation && mOnExpandListener != null)
		{
			playSoundEffect(SoundEffectConstants.CLICK);

			mOnExpandListener.afterExpand(this);
		}

		if (mShrinkAnimation == animation)
		{
			final UFChartCardexItem v = getChildCount() > 0 ? (UFChartCardexItem) getChildAt(0)
					: null;
			v.startAnimation(mExpandAnimation);
			v.clearAnimation();
			mIsCardexMode = true;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	/**
	 * Card mode is turned off as soon as the expand starts, so touches during the rotation are
	 * swallowed.
	 */
	@Override
	public void onAnimationStart(Animation animation)
	{
		if (animation == mExpandAnimation)
		{
			mIsCardexMode = false;
		}
	}

	/**
	 * Called once the expand animation ends, with this view as the argument.
	 */
	public static interface OnExpandListener
	{
		public void afterExpand(View view);
	}

	public void setOnExpandListener(OnExpandListener listener)
	{
		this.mOnExpandListener = listener;
	}

	/**
	 * Converts dp to pixels and truncates toward zero. For example, 100 dp at 1.5 density gives
	 * 150.
	 */
	private int dip2Px(int dipValue)
	{
		Resources resources = this.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	/**
	 * Velocity decays by mFrictionFactor on each update, whatever dt is. For example, 2000 px/s
	 * falls to about 697 after ten updates at 0.9.
	 */
	class SimpleDynamics extends Dynamic
	{

		/**
		 * Creates a new simple dynamics object with the specified friction and snap to strength.
		 * <p>
		 * Friction is specified as a value from 0-1 (exclusive) where values close to zero have a strong frictional
		 * force, and values close to 1 have a lighter force.
		 */
		public SimpleDynamics(float friction, float snapToForce)
		{
			mFrictionFactor = friction;
			mSnapToFactor = snapToForce;
		}

		@Override
		protected void onUpdate(int dt)
		{
			// dt is in milliseconds, so dividing by 1000 applies pixels-per-second velocity.
			mPosition += mVelocity * dt / 1000;
			mVelocity *= mFrictionFactor;
		}

		private float	mFrictionFactor;
		private float	mSnapToFactor;
	}

	/**
	 * Reverses the draw order so the last child is drawn first. With 3 children, i=0 draws child
	 * 2.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i)
	{
		return childCount - i - 1;
	}
}
