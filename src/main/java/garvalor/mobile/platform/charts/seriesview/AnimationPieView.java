/*
 * Draws a pie chart for a Series inside an Android View, with a pointer image fixed at one side of
 * the pie, and turns the pie so that a tapped sector comes to rest under that pointer. Everything
 * that depends on size is built on the first onDraw, in this order: pointer bitmap, layout,
 * pointer rectangle with drawables and sound, paints, then per-sector angles. For that reason
 * setSeries and setOffset have to be called before the view first draws. A tap is mapped to a
 * sector by its angle, and a RotateAnimation with fillAfter turns the whole view; when it ends,
 * four shorter rotations overshoot the sector centre and settle on it. While the main rotation
 * runs, a Timer task samples the interpolated angle every 10 ms, and each time a new sector of the
 * planned path reaches the pointer it plays a beep and reports that point to the host view.
 * mLastDegree, mLocateSectorIndex and the timer field are the state shared by the tap handler, the
 * animation callbacks and the timer thread.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.galnovex.uap.um.log.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * The view is its own gesture listener, so a single tap becomes a rotation. It is also the
 * listener of every rotation it starts, which is how one rotation leads to the next: move first,
 * then the four swing stages.
 */
public class AnimationPieView extends View implements
		GestureDetector.OnGestureListener, Animation.AnimationListener {
	public static final int INDICATOR_LEFT = 1;
	public static final int INDICATOR_TOP = 2;
	public static final int INDICATOR_RIGHT = 3;
	public static final int INDICATOR_BOTTOM = 4;

	private GestureDetector mGestureDetector;
	private PointF mCenterPoint;
	/**
	 * Starts as the radius passed to the constructor. offsetDrawrect shrinks it once so that the
	 * part of the pointer lying outside the pie still fits in the original diameter.
	 */
	private float mPieViewRadius;// radius of
									// mPieViewRect
	private RectF mPieViewRect;
	private RectF mIndicatorRect;
	private PointF mLastPoint;
	private Bitmap mIndicatorBitmap;
	private float mIndicatorBitmapScaling; // 缩放比例
	/**
	 * Current rotation of the pie in degrees, positive meaning clockwise on screen. It is set to
	 * the target as soon as a move or swing is started, not when it finishes. Label placement, tap
	 * hit-testing, the beep sampling and the swing all read it.
	 */
	private float mLastDegree = 0;
	/**
	 * initPieParams fills this array with ten fixed gradient or colour paints. The wedges are
	 * drawn with mArcPaints.
	 */
	private Paint[] mPaints;// 扇区画笔数组

	private Paint textPaint;// 外围百分比画笔
	private Paint textPercentsPaint;// 扇区显示文字画笔
	private Paint bitmapPaint;// 画指示器的画笔
	private Paint centerPaint;// 中心灰色区域画笔
	private Paint circlePaint; // 画中心圈画笔
	private Paint arcLinePaint;// 画从中心到每个扇区的弧形的画笔

	/**
	 * One fill paint per series point, at the same index as mDegrees.
	 */
	private Paint[] mArcPaints;
	/**
	 * RGB of each point's first colour, at the same index as mArcPaints.
	 */
	private int colors[];
	/**
	 * Square that bounds the drawn wedges. It is inset from mPieViewRect by the ring width, so its
	 * half-width is mInnerRadius.
	 */
	private RectF mBigOval;
	/**
	 * Set to 71/75 of mPieViewRadius in offsetDrawrect; with a radius of 150 this gives 142.
	 */
	private float mInnerRadius;// 扇区的内半径
	/**
	 * Share of the total for each point, in point order; the values add up to 1 when the total is
	 * non-zero.
	 */
	public ArrayList<Float> mPercents;
	/**
	 * Sweep of each sector in degrees (share times 360), so the values add up to 360.
	 */
	public ArrayList<Float> mDegrees;
	/**
	 * Centre angle of each sector at zero rotation, kept in [0, 360). Entry 0 equals the pointer
	 * angle, so sector 0 starts out centred on the pointer.
	 */
	public ArrayList<Float> mCenterDegrees;
	/**
	 * Start point of each sector on the inner radius, stored as an offset from the pie centre
	 * rather than as an absolute position.
	 */
	private ArrayList<PointF> mArcLinePoints;

	private float mCircleCenterX, mCircleCenterY;// 绘制的饼图中心所在的坐标

	/**
	 * The tap-driven rotation. Its start is the only one that launches the beep timer, and its end
	 * starts the swing.
	 */
	private RotateAnimation mMoveAnimation;
	/**
	 * Rotation at the moment the current move began. The timer task interpolates from this value
	 * towards mLastDegree.
	 */
	private float mStartAnimationDegree = 0;
	// for swing animation
	private RotateAnimation m1stRotate;
	private RotateAnimation m2ndRotate;
	private RotateAnimation m3rdRotate;
	private RotateAnimation m4thRotate;
	/**
	 * True from a tap until the fourth swing stage ends. While it is true, onDraw skips the
	 * labels.
	 */
	private Boolean mIsAnimating = false;
	/**
	 * Signed distance from the rotation at the start of the swing to the sector-centre target. The
	 * four stages overshoot by 3/4, -2/4 and 1/4 of it.
	 */
	private float mDegreeToSwing = 0;

	/**
	 * True until the first onDraw has built the layout, paints and sector lists.
	 */
	private boolean mIsInit = true;
	
	/**
	 * Which side the pointer sits on. It chooses the pointer angle, the bitmap rotation and the
	 * layout. The three-argument constructor replaces it only when given a non-null value.
	 */
	private DrawOptions.PointerLocation mIndicatorDirection = DrawOptions.PointerLocation.Bottom;

	private static String TAG = "AnimationPieView";
	/**
	 * The same file name is used for the classpath resource and for the copy in the cache
	 * directory that SoundPool loads.
	 */
	static final String PIE_BEEP = "pie_beep.wav";

	private Drawable mPieFrameDrawable;
	private Drawable mPieMaskDrawable;

	/**
	 * Needed on the first draw and on every tap, beep and label, so it has to be set before the
	 * view is drawn.
	 */
	private Series mSeries;

	public void setSeries(Series series) {
		this.mSeries = series;
	}

	/**
	 * Runs on a java.util.Timer thread at BEEP_INTERVAL while mMoveAnimation plays. Because it
	 * recomputes the pie angle from the clock and the animation's interpolator, it does not depend
	 * on the frames that are actually drawn. Field initialisers run when the task is built, so the
	 * start time, the timer and the path are fixed at that point.
	 */
	class MyTimerTask extends TimerTask {
		RotateAnimation mAnimation;
		/**
		 * Built inside onAnimationStart, so the clock starts when the animation actually starts
		 * rather than when the tap happened.
		 */
		float mStartTime = AnimationUtils.currentAnimationTimeMillis();
		float mDuraionTime;
		/**
		 * The timer this task runs on, taken when the task is built.
		 */
		Timer mTimer = timer;
		/**
		 * Copy of the sector path, taken on the UI thread when the task is built.
		 */
		ArrayList<Integer> mIndexList = new ArrayList<Integer>(mRotateLocationIndexList);

		public MyTimerTask(RotateAnimation ani) {
			mAnimation = ani;
			mDuraionTime = mAnimation.getDuration();
		}

		@Override
		public void run() {
			onAnimationPlayBeep();
		}

		public void onAnimationPlayBeep() {
			float curTime = (AnimationUtils.currentAnimationTimeMillis() - mStartTime);

			// 0 at the start of the move and 1 at its end. For example, 250 ms into a 500 ms move
			// gives 0.5.
			float normalizedTime = curTime / mDuraionTime;
			 
			// if animation is end, stop beep
			if (normalizedTime > 1.0f) {
				// The task stops its own timer once the move is over. The shared field is cleared
				// only if it still holds this timer, because a newer tap may already have put a
				// fresh timer in its place.
				mTimer.cancel();
				synchronized (AnimationPieView.this) {
					if (timer == mTimer) {
						timer = null;
					}
				}
			} else {
				float degree;
				
				// This is the same DecelerateInterpolator the animation uses, so the sampled angle
				// follows the drawn one. By the time this runs, mLastDegree already holds the end
				// angle of the move.
				float interpolatedTime = mAnimation.getInterpolator()
						.getInterpolation(normalizedTime);
				// The distance is taken along the turn, whose direction comes only from the
				// clockwise flag set in onLocationSectorAnimation. Example: start 0, a turn of 100,
				// interpolation 0.5 gives 50 clockwise or -50 otherwise.
				if (mAnimation.isIsClockwise()) {
					degree = mStartAnimationDegree + interpolatedTime
							* rectifyDegree(mLastDegree - mStartAnimationDegree);
				} else {
					degree = mStartAnimationDegree - interpolatedTime
							* rectifyDegree(mStartAnimationDegree - mLastDegree);
				}
				onPlayBeep(degree);
			}
		}
		
		/**
		 * Linear scan of this task's own copy of the path, so a new tap rebuilding the shared list
		 * does not change which sectors this task reports.
		 */
		private boolean inIndexList(int pos)
		{
			boolean inList=false;
			
			for(int i=0;i<mIndexList.size();i++)
			{
				if(pos== mIndexList.get(i))
				{
					inList=true;
					break;
				}
			}
			return inList;
		}

		/**
		 * Finds the sector under the pointer at the given rotation. It reacts only when that
		 * sector is on this move's path and differs from the last one reported.
		 */
		public void onPlayBeep(float pieCurrentDegree) {
			// compute mInitIndicatorCenterDegree
			float mInitIndicatorCenterDegree = getInitIndicatorCenterDegree();
			float mInitIndicatorCenterDegree2 = getInitIndicatorCenterDegree();

			// start angle of the arc
			float mDegree = mInitIndicatorCenterDegree2
					- mDegrees.get(0).floatValue() / 2 + pieCurrentDegree;
			// go through the points from 0
			for (int i = 0; i < mDegrees.size(); i++) {
				// Each start and end is wrapped at most once. The sectors are then walked in
				// order, each one starting where the previous one ended.
				if (mDegree >= 360) {
					mDegree = mDegree - 360;
				}
				// compute start angle and end angle
				float mCurrentSectorStartDegree = mDegree;
				float mCurrentSectorEndDegree = mDegree + mDegrees
						.get(i).floatValue();
				if (mCurrentSectorEndDegree >= 360) {
					mCurrentSectorEndDegree = mCurrentSectorEndDegree - 360;
				}

				// only sectors passed by the current rotation are checked
				if (inIndexList(i)
						&& ((mInitIndicatorCenterDegree > mCurrentSectorStartDegree  && mInitIndicatorCenterDegree <= mCurrentSectorEndDegree )
						|| (mCurrentSectorEndDegree < mCurrentSectorStartDegree && 
						(mInitIndicatorCenterDegree <= mCurrentSectorEndDegree ||  mInitIndicatorCenterDegree >= mCurrentSectorStartDegree )))) {
					// move to i sector
					if (mLocateSectorIndex != i) {
						// Only a change of sector produces a beep and a host call. This runs on
						// the timer thread, and mLocateSectorIndex is shared with the tap handler.
						mLocateSectorIndex = i;
						Log.i("mLocateSectorIndex="+mLocateSectorIndex);
						// play sound
						play(1);
						
						mSeries.getChart().getHostView()
						.didSeriesPointHited(mSeries.getActualPoints().get(i));						
					}
					
					// Sectors do not overlap, so the first match is the only one.
					break;
				}
				mDegree = mCurrentSectorEndDegree;
			}
		}
	}

	/**
	 * Returns the canvas angle of the pointer side. On a canvas, 0° points right and angles grow
	 * clockwise because y grows downward: Right is 0, Bottom 90, Left 180 and Top 270.
	 */
	private float getInitIndicatorCenterDegree() {
		float tempDegree = 0;
		switch (this.mIndicatorDirection) {
		case Left:
			tempDegree = 180.0f;
			break;
		case Top:
			tempDegree = 270.0f;
			break;
		case Right:
			break;
		case Bottom:
			tempDegree = 90.0f;
			break;

		default:
			break;
		}
		return tempDegree;
	}

	/**
	 * Loads the frame and mask drawables and the beep sound, then places the pointer so that it
	 * overlaps the pie edge. It reads mPieViewRect and the bitmap size, so it has to run after
	 * initIndicatorBitmap and offsetDrawrect.
	 */
	private void initIndicatorRect() {
		
		// load pie mask
         InputStream pieMaskInput = ChartView.class.getResourceAsStream(String.format("resources/%s.png", "pie_mask"));
         mPieMaskDrawable = new BitmapDrawable(getResources(), pieMaskInput);
         closeStream(pieMaskInput);
				
         // load pie frame
         InputStream pieFrameInput = ChartView.class.getResourceAsStream(String.format("resources/%s.png", "pie_frame"));
         mPieFrameDrawable = new BitmapDrawable(getResources(), pieFrameInput);
         closeStream(pieFrameInput);
         
		// load sounds
		initSounds();
		
		// set indicator rect
		switch (this.mIndicatorDirection) {
		// On the left and top sides, 3/5 of the pointer lies outside the pie; on the right and
		// bottom sides, 2/5 lies inside it. All of these are integer divisions: a width of 50
		// gives 50*3/5 = 30 px. The other coordinate centres the pointer on the pie's middle.
		case Left:
			mIndicatorRect.left = mPieViewRect.left - mIndicatorBitmap.getWidth()*3/5;
			mIndicatorRect.top = mPieViewRect.top + mPieViewRadius - mIndicatorBitmap.getHeight()/2;
			break;
		case Top:
			mIndicatorRect.left = mPieViewRect.left + mPieViewRadius - mIndicatorBitmap.getWidth()/2;
			mIndicatorRect.top = mPieViewRect.top - mIndicatorBitmap.getHeight()*3/5;
			break;
		case Right:
			mIndicatorRect.left = mPieViewRect.right - mIndicatorBitmap.getWidth()*2/5;
			mIndicatorRect.top = mPieViewRect.top + mPieViewRadius - mIndicatorBitmap.getHeight()/2;
			break;
		case Bottom:
			mIndicatorRect.left = mPieViewRect.left + mPieViewRadius - mIndicatorBitmap.getWidth()/2;
			mIndicatorRect.top = mPieViewRect.bottom - mIndicatorBitmap.getHeight()*2/5;
			break;

		default:
			break;
		}
	}

	/**
	 * Turns the points into per-sector shares, sweeps, centre angles, paints and arc-line offsets.
	 * It appends to the lists created in initPieParams, so it runs once, right after
	 * initPieParams. It needs mCenterPoint and mInnerRadius from offsetDrawrect.
	 */
	public void initArcLine() {
		mArcPaints = new Paint[mSeries.getActualPoints().size()];
		colors = new int[mSeries.getActualPoints().size()];
		// Sum of every point's first value. It is the denominator of each share.
		Float totalValues = Float.valueOf(0f);
		for (SeriesPoint point : mSeries.getActualPoints()) {
			totalValues += Float.valueOf((float) point.firstValue());
		}
		float degree = getInitIndicatorCenterDegree();
		Float lastCenterDegree = Float.valueOf(degree);

		// Step 1
		// compute the center degree of each sector, from 1st center degree, to
		// make sure it's between 0 ~ 360
		this.mCenterDegrees.add(Float.valueOf(lastCenterDegree));
		for (SeriesPoint point : mSeries.getActualPoints()) {

			// The division is done in floating point and never throws. If the total is zero, a
			// zero value gives NaN and any other value gives an infinite share.
			Float percent = Float.valueOf((float) (point.firstValue() / totalValues));
			Float sectorDegree = Float.valueOf(percent * 360);

			mPercents.add(percent);
			mDegrees.add(sectorDegree);
			// to compute the center degree of each sector
			if (mPercents.size() > 1) {
				Float centerDegree = Float.valueOf(lastCenterDegree + sectorDegree / 2
						+ mDegrees.get(mPercents.size() - 2) / 2);
				if (centerDegree >= 360) {
					centerDegree = centerDegree - 360;
				}
				lastCenterDegree = centerDegree;
				this.mCenterDegrees.add(centerDegree);
			}

			Paint mArcpaint = new Paint();
			DrawColor mArcDrawColor1 = mSeries.getSeriesView().getPointColor(
					mPercents.size() - 1);
			DrawColor mArcDrawColor2 = mSeries.getSeriesView().getPointColor2(
					mPercents.size() - 1);
			mArcpaint.setAntiAlias(true);
			mArcpaint.setStyle(Paint.Style.FILL);

			// Both gradient colours are the point's first colour, so each wedge is filled with one
			// flat colour.
			mArcpaint.setShader(new RadialGradient(mCenterPoint.x,
					mCenterPoint.y, mInnerRadius, mArcDrawColor1.getRGB(),
					mArcDrawColor1.getRGB(), Shader.TileMode.CLAMP));
			mArcpaint.setStrokeWidth(5f);
			mArcPaints[mPercents.size() - 1] = mArcpaint;
			colors[mPercents.size() - 1] = mArcDrawColor1.getRGB();
		}

		// no point
		if (mDegrees == null || mDegrees.size() == 0) {
			return;
		}

		// Step 2
		// compute the arcline points for each sector, from 1st arcline point to
		// 1st center degree
		float startAngle = (getInitIndicatorCenterDegree() - mDegrees.get(0)
				.floatValue() / 2);
		for (int i = 0; i < mDegrees.size(); i++) {
			float x1 = (float) (mInnerRadius * Math.cos(startAngle * Math.PI
					/ 180));
			float y1 = (float) (mInnerRadius * Math.sin(startAngle * Math.PI
					/ 180));
			startAngle = startAngle + mDegrees.get(i).floatValue();
			mArcLinePoints.add(new PointF(x1, y1));
		}
	}

	/**
	 * A null direction keeps the default Bottom. The direction is set before setRadius, and both
	 * are read only on the first draw.
	 */
	public AnimationPieView(Context context, float radius,
			DrawOptions.PointerLocation direction) {
		this(context);
		if (direction != null) {
			this.mIndicatorDirection = direction;
		}
		setRadius(radius);
	}
	
	public AnimationPieView(Context context, float radius) {
		this(context);
		setRadius(radius);
	}

	private AnimationPieView(Context context) {
		super(context);
	}

	/**
	 * The pointer bitmap is scaled by radius/150/2, so a radius of 150 gives 0.5. The rectangles
	 * are only allocated here; offsetDrawrect and initIndicatorRect fill them in.
	 */
	private void setRadius(float radius) {
		this.mPieViewRadius = radius;
		mIndicatorBitmapScaling = (mPieViewRadius / 150) / 2;
		mPieViewRect = new RectF();
		mIndicatorRect = new RectF();
	}

	/**
	 * Null streams are ignored. A close failure is printed and not rethrown.
	 */
	private static void closeStream(InputStream input) {
		if (input == null) {
			return;
		}
		try {
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the pointer image, then scales it and turns it by 90, 180, -90 or 0 degrees according
	 * to the side. Its width and height set the pie layout in offsetDrawrect and
	 * initIndicatorRect.
	 */
	private void initIndicatorBitmap() {
		InputStream pointerInput = ChartView.class
				.getResourceAsStream(String.format("resources/%s.png", "pie_pointer"));
		Drawable drawable = new BitmapDrawable(getResources(), pointerInput);
		closeStream(pointerInput);
		Bitmap temp = ((BitmapDrawable) drawable).getBitmap();
		switch (this.mIndicatorDirection) {
		case Left:
			mIndicatorBitmap = gerZoomRotateBitmap(temp,
					mIndicatorBitmapScaling, mIndicatorBitmapScaling, 90);
			break;
		case Top:
			mIndicatorBitmap = gerZoomRotateBitmap(temp,
					mIndicatorBitmapScaling, mIndicatorBitmapScaling, 180);
			break;
		case Right:
			mIndicatorBitmap = gerZoomRotateBitmap(temp,
					mIndicatorBitmapScaling, mIndicatorBitmapScaling, -90);
			break;
		case Bottom:
			mIndicatorBitmap = gerZoomRotateBitmap(temp,
					mIndicatorBitmapScaling, mIndicatorBitmapScaling, 0);
			break;

		default:
			break;
		}

		int w = mIndicatorBitmap.getWidth();
		int h = mIndicatorBitmap.getHeight();

		// Every pixel is overwritten with alpha 0. Only the bitmap's dimensions still affect what
		// is drawn.
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				mIndicatorBitmap.setPixel(j, i, Color.argb(0, 255, 0, 255));
			}
		}
	}

	private RotateAnimation mTouchSectorAnimation;
	/**
	 * Sector indices the current move passes, in order. It is rebuilt on each tap and copied by
	 * each MyTimerTask when the task is built.
	 */
	private ArrayList<Integer> mRotateLocationIndexList = new ArrayList<Integer>();// 为了播放指示音调
	/**
	 * Sector currently under the pointer. It starts at 0 because sector 0 is centred on the
	 * pointer at zero rotation. Taps read it as the starting sector.
	 */
	private int mLocateSectorIndex = 0;// 为了播放指示音调

	/**
	 * Creates the empty sector lists, the paints and the gesture detector. It reads mCenterPoint,
	 * so it must run after offsetDrawrect, and it must run before initArcLine fills the lists.
	 */
	private void initPieParams() {
		mCircleCenterX = mCenterPoint.x;
		mCircleCenterY = mCenterPoint.y;

		mPercents = new ArrayList<Float>();
		mDegrees = new ArrayList<Float>();
		mCenterDegrees = new ArrayList<Float>();
		mArcLinePoints = new ArrayList<PointF>();

		this.mPaints = new Paint[10];

		mPaints[0] = new Paint();
		mPaints[0].setAntiAlias(true);
		mPaints[0].setStyle(Paint.Style.FILL);

		mPaints[0].setShader(new RadialGradient(mCircleCenterX, mCircleCenterY,
				mInnerRadius, 0xffff0000, 0xffff88f8, Shader.TileMode.MIRROR));
		mPaints[0].setStrokeWidth(5f);

		mPaints[1] = new Paint(mPaints[0]);
		mPaints[1].setShader(new RadialGradient(mCircleCenterX, mCircleCenterY,
				mInnerRadius, 0xff888800, 0xff88ff88, Shader.TileMode.MIRROR));

		mPaints[2] = new Paint(mPaints[0]);
		mPaints[2].setStrokeWidth(4f);
		mPaints[2].setColor(0xffffffff);

		mPaints[3] = new Paint(mPaints[2]);

		mPaints[3].setShader(new RadialGradient(mCircleCenterX, mCircleCenterY,
				mInnerRadius, 0xff888888, 0xffffff88, Shader.TileMode.MIRROR));

		mPaints[4] = new Paint();
		mPaints[4].setAntiAlias(true);
		mPaints[4].setShader(new RadialGradient(mCircleCenterX, mCircleCenterY,
				mInnerRadius, 0xff000066, 0xff0000ff, Shader.TileMode.MIRROR));

		mPaints[5] = new Paint();
		mPaints[5].setAntiAlias(true);
		mPaints[5].setShader(new RadialGradient(mCircleCenterX, mCircleCenterY,
				mInnerRadius, 0xff444444, 0xffcccccc, Shader.TileMode.MIRROR));

		mPaints[6] = new Paint();
		mPaints[6].setAntiAlias(true);
		mPaints[6].setShader(new RadialGradient(mCircleCenterX, mCircleCenterY,
				mInnerRadius, 0xff888888, 0xff44ff44, Shader.TileMode.MIRROR));

		mPaints[7] = new Paint();
		mPaints[7].setAntiAlias(true);
		mPaints[7].setColor(Color.MAGENTA);
		mPaints[8] = new Paint();
		mPaints[8].setAntiAlias(true);
		mPaints[8].setColor(Color.YELLOW);
		mPaints[9] = new Paint();
		mPaints[9].setAntiAlias(true);
		mPaints[9].setColor(Color.CYAN);

		// 画扇区上面的小字
		textPaint = new Paint();
		textPaint.setColor(Color.DKGRAY);
		textPaint.setAntiAlias(true);
		// The size is converted through CommonUtils.getPx2dp so that labels scale with the screen
		// density helper used throughout the charts.
		textPaint.setTextSize(CommonUtils.getPx2dp(20));

		// 画百分比描述
		textPercentsPaint = new Paint();
		textPercentsPaint.setAntiAlias(true);
		textPercentsPaint.setColor(Color.WHITE);
		textPercentsPaint.setTextSize(CommonUtils.getPx2dp(12));
		textPercentsPaint.setStrokeWidth(8f);
		textPercentsPaint.setShadowLayer(1, 1, 1, Color.BLACK);

		// 画 悬浮指示器 画笔
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setStyle(Paint.Style.FILL);

		// 画中心灰色区域
		centerPaint = new Paint();
		centerPaint.setAntiAlias(true);
		centerPaint.setStyle(Paint.Style.FILL);
		centerPaint.setColor(Color.DKGRAY);
		// setAlpha runs after setColor because setColor also replaces the alpha. Alpha 0 makes
		// everything drawn with this paint fully transparent; circlePaint and arcLinePaint do the
		// same below.
		centerPaint.setAlpha(0);

		// 画中心圈
		circlePaint = new Paint(centerPaint);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(5f);
		circlePaint.setColor(Color.WHITE);
		circlePaint.setAlpha(0);

		// 画饼图从中心到每个圆弧的线
		arcLinePaint = new Paint();
		arcLinePaint.setAntiAlias(true);
		arcLinePaint.setStyle(Paint.Style.STROKE);
		arcLinePaint.setStrokeWidth(1f);
		arcLinePaint.setColor(Color.WHITE);
		arcLinePaint.setAlpha(0);

		mLastPoint = new PointF(150, 150);
		mCenterPoint = new PointF(mCircleCenterX, mCircleCenterY);
		// The detector sends taps to this view's OnGestureListener methods; only onSingleTapUp
		// acts on them.
		mGestureDetector = new GestureDetector(this);
	}

	/**
	 * Fixes the pie size and position inside the view from the pointer side and the pointer bitmap
	 * size, then derives the wedge oval and the centre from them.
	 */
	private void offsetDrawrect() {
		// 切割饼图要显示的矩形块
		switch (this.mIndicatorDirection) {
		case Left:
			// The diameter loses 3/5 of the pointer's size on that axis. For example, radius 150
			// with a 40 px pointer gives (300 - 24) / 2 = 138.
			mPieViewRadius = (mPieViewRadius * 2f - (mIndicatorBitmap
					.getWidth() * 3 / 5)) / 2f;
			mPieViewRect.left = mIndicatorBitmap.getWidth() * 3 / 5;
			mPieViewRect.top = 0;
			mPieViewRect.bottom = mPieViewRect.top + mPieViewRadius * 2f;
			mPieViewRect.right = mPieViewRect.left + mPieViewRadius * 2f;
			break;
		case Top:
			mPieViewRadius = (mPieViewRadius * 2f - (mIndicatorBitmap
					.getHeight() * 3 / 5)) / 2f;
			mPieViewRect.left = 0;
			mPieViewRect.top = mIndicatorBitmap.getHeight() * 3 / 5;
			mPieViewRect.bottom = mPieViewRect.top + mPieViewRadius * 2f;
			mPieViewRect.right = mPieViewRect.left + mPieViewRadius * 2f;
			break;
		case Right:
			mPieViewRadius = (mPieViewRadius * 2f - (mIndicatorBitmap
					.getWidth() * 3 / 5)) / 2f;
			mPieViewRect.left = 0;
			mPieViewRect.top = 0;
			mPieViewRect.right = mPieViewRect.left + mPieViewRadius * 2f;
			mPieViewRect.bottom = mPieViewRect.top + mPieViewRadius * 2f;
			break;
		case Bottom:
			mPieViewRadius = (mPieViewRadius * 2f - (mIndicatorBitmap
					.getHeight() * 3 / 5)) / 2f;
			mPieViewRect.top = 0;
			// Integer division: a 40 px pointer gives 40*3/5/2 = 12.
			mPieViewRect.left = mIndicatorBitmap.getHeight() * 3 / 5 / 2;
			mPieViewRect.bottom = mPieViewRect.top + mPieViewRadius * 2f;
			mPieViewRect.right = mPieViewRect.left + mPieViewRadius * 2f;
			break;

		default:
			break;
		}

		// The ring between the outer and inner radius is radius/75 * 4 wide, so a radius of 150
		// gives an inner radius of 142 and a ring of 8 px on each side.
		mInnerRadius = mPieViewRadius * (71f / 75f);
		float mRoundWidth = mPieViewRadius - mInnerRadius;
		mBigOval = new RectF(mPieViewRect);
		mBigOval.left = mPieViewRect.left + mRoundWidth;
		mBigOval.top = mPieViewRect.top + mRoundWidth;
		mBigOval.right = mBigOval.left + mInnerRadius * 2f;
		mBigOval.bottom = mBigOval.top + mInnerRadius * 2f;

		// 计算饼图中心点的坐标
		mCenterPoint = new PointF(mBigOval.left / 2 + mBigOval.right / 2,
				mBigOval.top / 2 + mBigOval.bottom / 2);
	}

	/**
	 * targetPoint is an offset from the centre, as stored in mArcLinePoints.
	 */
	private void drawArcLine(Canvas canvas, PointF center, PointF targetPoint,
			Paint paint) {
		canvas.drawLine(center.x, center.y, center.x + targetPoint.x, center.y
				+ targetPoint.y, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		canvas.save();
		// On the first draw, the order of these calls matters because each one reads what the one
		// before it set. After that the two rectangles are shifted by mOffset, so setOffset must
		// already have been called; mBigOval and mCenterPoint keep their unshifted values.
		if (mIsInit) {
			// init view
			this.initIndicatorBitmap();
			offsetDrawrect();
			initIndicatorRect();
			initPieParams();
			initArcLine();

			mIsInit = false;
			
			mPieViewRect.offset(mOffset.x, mOffset.y);
			mIndicatorRect.offset(mOffset.x, mOffset.y);
		}

		// 画圆弧
		float startAngle = (getInitIndicatorCenterDegree() - mDegrees.get(0)
				.floatValue() / 2);
		for (int i = 0; i < mPercents.size(); i++) {
			canvas.drawArc(mBigOval, startAngle,
					mDegrees.get(i).floatValue(), true,
					mArcPaints[i]);
			startAngle = startAngle + mDegrees.get(i).floatValue();
		}

		// 画从中心到每个扇区的弧形
		for (int i = 0; i < mArcLinePoints.size(); i++) {
			PointF pArc = mArcLinePoints.get(i);
			drawArcLine(canvas, mCenterPoint, pArc, arcLinePaint);
		}
		canvas.restore();

		// Sector 0 starts half its sweep before the pointer angle; every later sector starts where
		// the previous one ended.
		float start = getInitIndicatorCenterDegree() - mDegrees.get(0)
				.floatValue() / 2; // 开始角度
		// Labels are placed using mLastDegree, which already holds the target while a move or
		// swing is running, so they are drawn only when no animation is in progress.
		if (!mIsAnimating) {
			float gap = CommonUtils.getPx2dp(15); // 别重叠
			int count = 0;
			for (int i = 0; i < mPercents.size(); i++) {
				String currentValue = mSeries.getLabel()
						.getSeriesPointLable(mSeries.getActualPoints().get(i));

				// Screen start angle of this sector, brought into [0, 360) by a single wrap. For
				// example, start 45 with rotation 330 gives 375, which becomes 15.
				float cellSize = start + mLastDegree;
				Rect tempBounds = new Rect();
				textPercentsPaint.getTextBounds(currentValue, 0, currentValue.length(),
						tempBounds);

				float stringHeight = CommonUtils.getPx2dp(tempBounds.height());
				if (cellSize >= 360) {
					cellSize -= 360;
				}

				if (cellSize < 0) {
					cellSize += 360;
				}

				// There are three cases. If the sector lies wholly in the lower half (0 to 180),
				// the label goes at 2/3 of its sweep. If it starts there but crosses 180, the
				// label goes at mid-sweep. Otherwise it goes at 1/3 of its sweep. A sector ending
				// exactly at 180 falls into the last case.
				if (cellSize < 180
						&& mDegrees.get(i).floatValue() + cellSize < 180) {
					// Wide sectors get a label at 0.6 of the radius from the pie centre, and the
					// narrow-sector stack count is reset.
					if (mDegrees.get(i).floatValue() > 25) {
						float newX = (float) (mPieViewRect.left
								+ mPieViewRadius + (mPieViewRadius * 0.6)
								* Math.cos((mDegrees.get(i).floatValue() * 2.0f
										/ 3.0f + start + mLastDegree)
										* Math.PI / 180));
						float newY = (float) (mPieViewRect.top
								+ mPieViewRadius + (mPieViewRadius * 0.6)
								* Math.sin((mDegrees.get(i).floatValue() * 2.0f
										/ 3.0f + start + mLastDegree)
										* Math.PI / 180));
						// If less than a quarter of the text width remains between newX and the
						// view's width, the label is moved to the view width minus a sixteenth of
						// the text width (measureText / 4 / 4).
						if ((getRight() - (getLeft()) - newX) > textPercentsPaint
								.measureText(currentValue) / 4) {
							canvas.drawText(currentValue, newX, newY,
									textPercentsPaint);
						} else {
							canvas.drawText(currentValue, getRight()
									- (getLeft())
									- textPercentsPaint.measureText(currentValue)
									/ 4 / 4, newY, textPercentsPaint);
						}
						count = 0;
					} else {
						// For runs of sectors of 25° or less, each further label is pulled inward
						// by one more text height before the 0.6 factor, so neighbouring labels do
						// not sit on the same radius.
						float newX = (float) (mPieViewRect.left
								+ mPieViewRadius + (mPieViewRadius - stringHeight
								* count)
								* 0.6
								* Math.cos((mDegrees.get(i).floatValue() * 2.0f
										/ 3.0f + start + mLastDegree)
										* Math.PI / 180));
						float newY = (float) (mPieViewRect.top
								+ mPieViewRadius + (mPieViewRadius - stringHeight
								* count)
								* 0.6
								* Math.sin((mDegrees.get(i).floatValue() * 2.0f
										/ 3.0f + start + mLastDegree)
										* Math.PI / 180));
						count++;
						float tAngle = (mDegrees.get(i).floatValue() * 2.0f / 3.0f
								+ start + mLastDegree);
						if (tAngle > 180) {
							tAngle = tAngle - 180;
						}
						if (tAngle > 180) {
							tAngle = tAngle - 180;
						}
						int region = 0;
						if (tAngle > 90) {
							region = 1;
						} else if (tAngle == 90) {
							region = 0;
						} else {
							region = -1;
						}
						canvas.drawText(currentValue, newX, newY,
								textPercentsPaint);
					}
				} else if (cellSize < 180
						&& mDegrees.get(i).floatValue() + cellSize > 180) {
					// Crossing sectors use cellSize, which already includes the rotation, plus
					// half the sweep. So the label sits at the sector's middle on screen.
					if (mDegrees.get(i).floatValue() > 25) {
						float newX = (float) (mPieViewRect.left
								+ mPieViewRadius + (mPieViewRadius * 0.6)
								* Math.cos((cellSize + mDegrees.get(i)
										.floatValue() / 2)
										* Math.PI / 180));
						float newY = (float) (mPieViewRect.top
								+ mPieViewRadius + (mPieViewRadius * 0.6)
								* Math.sin((cellSize + mDegrees.get(i)
										.floatValue() / 2)
										* Math.PI / 180));
						canvas.drawText(currentValue, newX, newY,
								textPercentsPaint);
						count = 0;
					} else {
						float newX = (float) (mPieViewRect.left
								+ mPieViewRadius + (mPieViewRadius - stringHeight
								* count)
								* 0.6
								* Math.cos((cellSize + mDegrees.get(i)
										.floatValue() / 2)
										* Math.PI / 180));
						float newY = (float) (mPieViewRect.top
								+ mPieViewRadius + (mPieViewRadius - stringHeight
								* count)
								* 0.6
								* Math.sin((cellSize + mDegrees.get(i)
										.floatValue() / 2)
										* Math.PI / 180));
						count++;
						float tAngle = (cellSize + mDegrees.get(i).floatValue()
								/ 2);
						if (tAngle > 180) {
							tAngle = tAngle - 180;
						}
						if (tAngle > 180) {
							tAngle = tAngle - 180;
						}
						int region = 0;
						if (tAngle > 90) {
							region = 1;
						} else if (tAngle == 90) {
							region = 0;
						} else {
							region = -1;
						}
						canvas.drawText(currentValue, newX, newY,
								textPercentsPaint);
					}
				} else {
					if (mDegrees.get(i).floatValue() > 25) {
						float newX = (float) (mPieViewRect.left
								+ mPieViewRadius + (mPieViewRadius * 3.0f / 5.0f)
								* Math.cos((mDegrees.get(i).floatValue() / 3.0f
										+ start + mLastDegree)
										* Math.PI / 180));
						float newY = (float) (mPieViewRect.top
								+ mPieViewRadius + (mPieViewRadius * 3.0f / 5.0f)
								* Math.sin((mDegrees.get(i).floatValue() / 3.0f
										+ start + mLastDegree)
										* Math.PI / 180));
						if ((getRight() - (getLeft()) - newX) > textPercentsPaint.measureText(currentValue) / 4) {
						canvas.drawText(currentValue, newX, newY,
								textPercentsPaint);
						} else {
							canvas.drawText(currentValue, getRight()
									- (getLeft())
									- textPercentsPaint.measureText(currentValue) / 4 / 4, newY,
									textPercentsPaint);
						}
						count = 0;
					} else {
						// In this case narrow-sector labels step outward (radius plus count text
						// heights) instead of inward.
						float newX = (float) (mPieViewRect.left
								+ mPieViewRadius + (mPieViewRadius + stringHeight
								* count)
								* 3.0f
								/ 5.0f
								* Math.cos((mDegrees.get(i).floatValue() / 3.0f
										+ start + mLastDegree)
										* Math.PI / 180));
						float newY = (float) (mPieViewRect.top
								+ mPieViewRadius + (mPieViewRadius + stringHeight
								* count)
								* 3.0f
								/ 5.0f
								* Math.sin((mDegrees.get(i).floatValue() / 3.0f
										+ start + mLastDegree)
										* Math.PI / 180));
						count++;
						float tAngle = (mDegrees.get(i).floatValue() / 3.0f
								+ start + mLastDegree);
						if (tAngle > 180) {
							tAngle = tAngle - 180;
						}
						if (tAngle > 180) {
							tAngle = tAngle - 180;
						}
						int region = 0;
						if (tAngle > 90) {
							region = 1;
						} else if (tAngle == 90) {
							region = 0;
						} else {
							region = -1;
						}
						canvas.drawText(currentValue, newX, newY,
								textPercentsPaint);
					}
				}
				// Advances to the next sector's start, which is the unrotated angle; the rotation
				// is added through mLastDegree in each branch.
				start += mDegrees.get(i).floatValue();
			}
		}

		// The frame is given the pie's bounds and the mask gets 5 px more on each side. Both rely
		// on mPieViewRect, which has already been shifted by mOffset.
		mPieFrameDrawable.setBounds((int)mPieViewRect.left, (int)mPieViewRect.top, (int)mPieViewRect.right, (int)mPieViewRect.bottom); 
		mPieMaskDrawable.setBounds((int)mPieViewRect.left - 5, (int)mPieViewRect.top - 5, (int)mPieViewRect.right + 5, (int)mPieViewRect.bottom + 5);

		// 画饼图上小三角
		canvas.drawBitmap(mIndicatorBitmap, mIndicatorRect.left,
				mIndicatorRect.top, null);

		canvas.save();
		super.onDraw(canvas);
		canvas.restore();
	}

	/**
	 * Scales first and rotates second, about the origin. createBitmap then crops to the
	 * transformed bounds with filtering. For example, a 40×60 image at 0.5 and 90° comes out
	 * 30×20.
	 */
	private Bitmap gerZoomRotateBitmap(Bitmap bitmap, float w, float h, int r) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(w, h);
		matrix.postRotate(r);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return newbmp;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.d(TAG, "onLongPress");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.d(TAG, "onShowPress");
	}

	/**
	 * Every single tap, whether it is inside the pie or not, starts the sector search. The tap is
	 * always reported as handled.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.d(TAG, "onSingleTapUp");
		// handle single tap event only
		onLocationSectorAnimation(e);
		return true;

	}

	/**
	 * Returns the angle from sourcePoint to terminationPoint in [0, 360), clockwise from the +x
	 * axis in screen coordinates. For example, from (100,100) to (150,50) gives atan(50/50) = 45,
	 * plus 270, which is 315. Identical points log an error and give 0.
	 */
	public float getDegree(PointF sourcePoint, PointF terminationPoint) {
		float tempDegree = 0;
		if (terminationPoint.x > sourcePoint.x
				&& terminationPoint.y >= sourcePoint.y) {
			float opposite = Math.abs(terminationPoint.y - sourcePoint.y);
			float adjacent = Math.abs(terminationPoint.x - sourcePoint.x);
			tempDegree = (float) Math.atan(opposite / adjacent) / 3.1415927f
					* 180.0f;
		} else if (terminationPoint.x < sourcePoint.x
				&& terminationPoint.y > sourcePoint.y) {
			float opposite = Math.abs(terminationPoint.x - sourcePoint.x);
			float adjacent = Math.abs(terminationPoint.y - sourcePoint.y);
			tempDegree = (float) Math.atan(opposite / adjacent) / 3.1415927f
					* 180.0f + 90.0f;
		} else if (terminationPoint.x < sourcePoint.x
				&& terminationPoint.y < sourcePoint.y) {
			float opposite = Math.abs(terminationPoint.y - sourcePoint.y);
			float adjacent = Math.abs(terminationPoint.x - sourcePoint.x);
			tempDegree = (float) Math.atan(opposite / adjacent) / 3.1415927f
					* 180.0f + 180.0f;
		} else if (terminationPoint.x > sourcePoint.x
				&& terminationPoint.y < sourcePoint.y) {
			float opposite = Math.abs(terminationPoint.x - sourcePoint.x);
			float adjacent = Math.abs(terminationPoint.y - sourcePoint.y);
			tempDegree = (float) Math.atan(opposite / adjacent) / 3.1415927f
					* 180.0f + 270.0f;
		} else if (terminationPoint.x == sourcePoint.x
				&& terminationPoint.y > sourcePoint.y) {
			tempDegree = 90.0f;
		} else if (terminationPoint.x > sourcePoint.x
				&& terminationPoint.y == sourcePoint.y) {
			tempDegree = 0.0f;
		} else if (terminationPoint.x < sourcePoint.x
				&& terminationPoint.y == sourcePoint.y) {
			tempDegree = 180.0f;
		} else if (terminationPoint.x == sourcePoint.x
				&& terminationPoint.y < sourcePoint.y) {
			tempDegree = 270.0f;
		} else {
			Log.e("error", "getDegree");
		}
		return tempDegree;
	}

	// bring the angle back into the range 0 ~ 360
	public float rectifyDegree(float originalDegree) {
		float tempDegree = originalDegree;
		if (originalDegree >= 360) {
			tempDegree = originalDegree - 360;
		} else if (originalDegree < 0) {
			tempDegree = originalDegree + 360;
		}
		if (tempDegree < 0 || tempDegree >= 360) {
			tempDegree = rectifyDegree(tempDegree);
		}
		return tempDegree;
	}

	/**
	 * Platform rotation with a direction flag added. The flag is set only in
	 * onLocationSectorAnimation and read only by MyTimerTask.
	 */
	private class RotateAnimation extends android.view.animation.RotateAnimation {

		private boolean mIsClockwise = false;

		public boolean isIsClockwise() {
			return mIsClockwise;
		}

		public void setIsClockwise(boolean isClockwise) {
			this.mIsClockwise = isClockwise;
		}

		/**
		 * Constructor identical to {@link #RotateAnimation(float, float, int,
		 * float, int, float)} with the exception that the pivot point is
		 * centered around (focalX, focalY) defined in absolute coordinates (in
		 * pixels relative to the top-left corner of the object being animated).
		 * 
		 * @param fromDegrees
		 *            the angle the View is rotated from, in degrees.
		 * @param toDegrees
		 *            the angle the View is rotated to, in degrees.
		 * @param focalX
		 *            the abscissa of the center of the rotation, in pixels.
		 * @param focalY
		 *            the ordinate of the center of the rotation, in pixels.
		 */
		public RotateAnimation(float fromDegrees, float toDegrees, float focalX,
				float focalY) {
			super(fromDegrees, toDegrees, focalX, focalY);
		}

		/**
		 * Constructor identical to {@link #RotateAnimation(float, float, int,
		 * float, int, float)} with the exception that the pivot point is always
		 * at (0,0)
		 * 
		 * @param fromDegrees
		 *            the angle the View is rotated from, in degrees.
		 * @param toDegrees
		 *            the angle the View is rotated to, in degrees.
		 */
		public RotateAnimation(float fromDegrees, float toDegrees) {
			super(fromDegrees, toDegrees);
		}

		/**
		 * Constructor to use when building a RotateAnimation from code
		 * <p>
		 * 
		 * @param fromDegrees
		 *            Rotation offset to apply at the start of the animation.
		 * 
		 * @param toDegrees
		 *            Rotation offset to apply at the end of the animation.
		 */
		public RotateAnimation(float fromDegrees, float toDegrees, PointF focal) {

			this(fromDegrees, toDegrees, focal.x, focal.y);
		}

		/**
		 * Delegates unchanged to the platform rotation.
		 */
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
		}

		public RotateAnimation(float fromDegrees, float toDegrees, int pivotXType,
				float pivotXValue, int pivotYType, float pivotYValue) {
			super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType,
					pivotYValue);
		}

		public RotateAnimation(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void start() {
			super.start();
			Log.i("ani start");
		}

		@Override
		public void startNow() {
			super.startNow();
			Log.i("ani startNow");
		}

	}

	/**
	 * Drives the animation sequence. When the move ends, startSwing runs. Each swing stage then
	 * creates and starts the next one, and the fourth stage ends the animation. Every stage is
	 * compared by identity with the stored fields.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == mMoveAnimation || animation == mTouchSectorAnimation) {
			startSwing();
		}

		else if (animation == m1stRotate) {
			// The swing stages use the ends target+3/4 swing, target-2/4, target+1/4 and target,
			// each lasting ROTATE_DURATION. With a swing of 5 and a target of 45, this gives
			// 48.75, then 42.5, then 46.25, then 45.
			m2ndRotate = new RotateAnimation(mLastDegree + 3
					* mDegreeToSwing / 4, mLastDegree - 2 * mDegreeToSwing
					/ 4, mCenterPoint.x, mCenterPoint.y);
			m2ndRotate.setDuration(ROTATE_DURATION);
			m2ndRotate.setFillAfter(true);
			m2ndRotate.setAnimationListener(this);
			startAnimation(m2ndRotate);
		} else if (animation == m2ndRotate) {
			m3rdRotate = new RotateAnimation(mLastDegree - 2 * mDegreeToSwing
					/ 4, mLastDegree + mDegreeToSwing / 4, mCenterPoint.x,
					mCenterPoint.y);
			m3rdRotate.setDuration(ROTATE_DURATION);
			m3rdRotate.setAnimationListener(this);
			m3rdRotate.setFillAfter(true);
			startAnimation(m3rdRotate);
		} else if (animation == m3rdRotate) {
			m4thRotate = new RotateAnimation(mLastDegree + mDegreeToSwing / 4,
					mLastDegree, mCenterPoint.x, mCenterPoint.y);
			m4thRotate.setDuration(ROTATE_DURATION);
			m4thRotate.setFillAfter(true);
			m4thRotate.setAnimationListener(this);
			startAnimation(m4thRotate);
		} else if (animation == m4thRotate) {
			// Only here does the view leave the animating state. The sector index is then worked
			// out again from the final rotation.
			mIsAnimating = false;
			// reset mLocateSectorIndex according to mLastDegree
			resetCurrentLocationSectorIndex();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		Log.d("onAnimationRepeat", "anna");
	}

	/**
	 * Guarded by this object's lock wherever it is replaced or cleared, because MyTimerTask clears
	 * it from its own thread.
	 */
	private Timer timer = null;// for beep

	/**
	 * Only the move rotation starts beep sampling; the swing stages do not.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		if (animation == mMoveAnimation) {
			Log.i("------------------onAnimationStart,mTouchSectorAnimation="
					+ mMoveAnimation);
			// start a timer
			synchronized (this) {
				// The field is assigned before the task is built, because MyTimerTask's field
				// initialiser copies the current timer at that moment.
				timer = new Timer();
			}
			MyTimerTask timerTask = new MyTimerTask(
					mMoveAnimation);
			// The first sample runs immediately and the next ones every BEEP_INTERVAL ms, until
			// the task sees the normalised time go past 1.
			timer.schedule(timerTask, 0, BEEP_INTERVAL);
		}
	}

	/**
	 * Finds the sector whose rotated span holds the pointer. It then sets mLastDegree to the
	 * rotation that centres that sector on the pointer and starts the first, overshooting swing
	 * stage. If no sector matches, nothing is started.
	 */
	private void startSwing() {
		// Entry 0 equals the pointer angle, so it stands for the pointer here.
		float firstCenter = mCenterDegrees.get(0).floatValue();
		for (int i = 0; i < mCenterDegrees.size(); i++) {
			// Start and end of sector i on screen at the current rotation, both wrapped into [0,
			// 360).
			float tia = rectifyDegree(mCenterDegrees.get(i).floatValue()
					+ mLastDegree - mDegrees.get(i).floatValue() / 2);
			float tib = rectifyDegree(mCenterDegrees.get(i).floatValue()
					+ mLastDegree + mDegrees.get(i).floatValue() / 2);
			// The pointer must lie inside the sector: the end is past the pointer by no more than
			// the sweep, and the start is before it by less than the sweep.
			if (tib - firstCenter <= mDegrees.get(i).floatValue()
					&& tib > firstCenter
					&& firstCenter - tia < mDegrees.get(i).floatValue()) {
				// rotate to the center of this sector
				if (mCenterDegrees.get(i).floatValue() <= firstCenter) {
					// When the new target is more than 180 below the current rotation, the stage
					// starts from mLastDegree - 360 so that the turn takes the short way. For
					// example, from 350 to 10 it turns 20° instead of 340°.
					if (mLastDegree
							- (firstCenter - mCenterDegrees.get(i)
									.floatValue()) > 180) {
						mDegreeToSwing = (firstCenter - mCenterDegrees
								.get(i).floatValue())
								- (mLastDegree - 360);
						m1stRotate = new RotateAnimation(mLastDegree - 360,
								firstCenter - mCenterDegrees.get(i)
										.floatValue() + 3 * mDegreeToSwing / 4,
								mCenterPoint.x, mCenterPoint.y);
					} else {
						mDegreeToSwing = (firstCenter - mCenterDegrees
								.get(i).floatValue())
								- mLastDegree;
						m1stRotate = new RotateAnimation(mLastDegree, firstCenter
								- mCenterDegrees.get(i).floatValue() + 3
								* mDegreeToSwing / 4, mCenterPoint.x,
								mCenterPoint.y);
					}

					m1stRotate.setDuration(ROTATE_DURATION);
					m1stRotate.setFillAfter(true);

					// update current degree
					mLastDegree = firstCenter
							- mCenterDegrees.get(i).floatValue();

					m1stRotate.setAnimationListener(this);
					startAnimation(m1stRotate);
				} else {
					// A centre after the pointer needs the rotation 360 - (centre - pointer). For
					// example, a centre at 315 with the pointer at 90 gives 135.
					mDegreeToSwing = 360
							- (mCenterDegrees.get(i).floatValue() - firstCenter)
							- mLastDegree;
					m1stRotate = new RotateAnimation(
							mLastDegree,
							360 - (mCenterDegrees.get(i).floatValue() - firstCenter)
									+ 3 * mDegreeToSwing / 4, mCenterPoint.x,
							mCenterPoint.y);
					m1stRotate.setDuration(ROTATE_DURATION);

					m1stRotate.setFillAfter(true);

					// update current degree
					mLastDegree = 360
							- (mCenterDegrees.get(i).floatValue() - firstCenter);

					m1stRotate.setAnimationListener(this);
					startAnimation(m1stRotate);
				}
				break;
			}
		}
	}

	/**
	 * Works out from mLastDegree which sector the pointer is on. Starting at half of sector 0's
	 * sweep, it adds the sweeps from the last sector backwards. For sweeps 90, 90, 180, a rotation
	 * of 270 reaches 315 at index 1, so the result is 1. If no sum exceeds the rotation, the index
	 * is left as it was.
	 */
	private void resetCurrentLocationSectorIndex() {
		if (mLastDegree != 0) {
			float sectorStartDegree=0;
			float tempDegree = 0;

			sectorStartDegree = mDegrees.get(0) / 2;

			for (int i = mDegrees.size() - 1; i > 0; i--) {
				tempDegree = mDegrees.get(i);
				sectorStartDegree += tempDegree;

				if (mLastDegree < sectorStartDegree) {
					mLocateSectorIndex = i;
					break;
				}

			}
		} else {
			mLocateSectorIndex = 0;
		}
		Log.i(TAG, "----reset mLocateSectorIndex=" + mLocateSectorIndex);
	}

	/**
	 * Length of each swing stage in ms.
	 */
	private static int ROTATE_DURATION = 300;
	/**
	 * Milliseconds between beep samples.
	 */
	private static int BEEP_INTERVAL=10;
	private static int MOVE_DURATION = 10;
	/**
	 * Maps a tap to a sector and plans the shortest rotation that brings that sector's centre just
	 * past the pointer. It then builds the beep path and starts the move. The rotation's end
	 * callback then calls startSwing to settle the sector exactly.
	 */
	private void onLocationSectorAnimation(MotionEvent e) {
		float mDegreeToMove = 0;
		float moveDegree = 0;
		float mDegree = 0;
		int sectorIndex = 0;

		float x = e.getX();
		float y = e.getY();
			// Degree from clicked point to pie center
			float touchDegree = getDegree(mCenterPoint, new PointF(x, y));
			// start degree
			mDegree = rectifyDegree(getInitIndicatorCenterDegree()
					- mDegrees.get(mLocateSectorIndex) / 2);
			sectorIndex = mLocateSectorIndex;

			boolean isClockwise = false;// to the final degree in clockwise way
			float moveDegreeBetweenSectors = 0;// move to which sector
			boolean touched = false;
			for (int i = mLocateSectorIndex; i < mDegrees.size()
					+ mLocateSectorIndex; i++) {
				if (i >= mDegrees.size()) {
					sectorIndex = i - mDegrees.size();
				} else {
					sectorIndex = i;
				}
				if (mDegree >= 360) {
					mDegree = mDegree - 360;
				}
				float mCurrentSectorStartDegree = mDegree;
				float mCurrentSectorEndDegree = mDegree
						+ mDegrees.get(sectorIndex);
				if (mCurrentSectorEndDegree >= 360) {
					mCurrentSectorEndDegree = mCurrentSectorEndDegree - 360;
				}

				if ((touchDegree > mCurrentSectorStartDegree && touchDegree <= mCurrentSectorEndDegree) 
						|| (mCurrentSectorEndDegree < mCurrentSectorStartDegree && 
						(touchDegree <= mCurrentSectorEndDegree || touchDegree >= mCurrentSectorStartDegree)) ) {
					
					// Touch i sector, current position of its center
					moveDegreeBetweenSectors = rectifyDegree(mCenterDegrees.get(sectorIndex) + mLastDegree);
					touched = true;
					break;
				}
				mDegree = mCurrentSectorEndDegree;
			}

			// no sector found under the touch point
			if (!touched) {
				moveDegreeBetweenSectors = 90.0f;
				sectorIndex = 0;
			}

			// This is an exact float comparison. It matches only when the touched sector is
			// already centred exactly on the pointer, and in that case nothing moves.
			if (moveDegreeBetweenSectors == getInitIndicatorCenterDegree()) {
				return;
			}

			mIsAnimating = true;
						
			// Stops any beep timer from a previous move before the new one starts.
			synchronized (this) {
				if(timer!=null)
				{
					timer.cancel();
					timer=null;
				}
			}

			// Clockwise distance from the pointer to 1/8 of a sweep past the target centre. For
			// example, with the pointer at 90, a centre at 150 and a sweep of 40, it is 150 + 5 -
			// 90 = 65.
			mDegreeToMove = rectifyDegree(moveDegreeBetweenSectors + mDegrees.get(sectorIndex) / 8.0f - getInitIndicatorCenterDegree());
			// rotate clockwise or anticlockwise
			if (mDegreeToMove < 180) {
				moveDegree = mLastDegree - mDegreeToMove;
				isClockwise = false;
			} else {
				moveDegree = mLastDegree
						+ (360 - mDegreeToMove);
				isClockwise = true;
			}

			// create rotatelocationindex list
			createRotateLocationIndexList(mLocateSectorIndex,sectorIndex,isClockwise);
			
			mStartAnimationDegree = mLastDegree;			
			// use mMoveAnimation
			mMoveAnimation = new RotateAnimation(mStartAnimationDegree,
					moveDegree, mCenterPoint.x, mCenterPoint.y);
			mMoveAnimation.setInterpolator(new DecelerateInterpolator());
			
			//calculate the duration according to their rotated distance
			float duration = mDegreeToMove > 180 ? (360 - mDegreeToMove)
					: mDegreeToMove;			
			mMoveAnimation.setDuration((long) (duration *2800 / 360.0f));
			mMoveAnimation.setFillAfter(true);
			mMoveAnimation.setAnimationListener(this);
			
			//isClockwise is to inform mDegree will move bigger or smaller
			mMoveAnimation.setIsClockwise(isClockwise);
			startAnimation(mMoveAnimation);			
			// The animation starts on a later frame. By the time onAnimationStart runs,
			// mLastDegree already holds the wrapped end angle that the timer task interpolates
			// towards.
			mLastDegree = rectifyDegree(moveDegree);		
		}
	
	/**
	 * Lists the sector indices from start to to, both included, wrapping around. Anticlockwise
	 * counts up: size 4, from 3 to 1 gives 3, 0, 1. Clockwise counts down: from 1 to 3 gives 1, 0,
	 * 3. If start equals to, the list holds start alone.
	 */
	private void createRotateLocationIndexList(int start,int to,boolean isClockwise)
	{
		 mRotateLocationIndexList.clear();	
		 int sectiorSize=mDegrees.size();
		 if(!isClockwise)
		 {
			 for(int i=start;i<sectiorSize;i++)
			 {
				 mRotateLocationIndexList.add(Integer.valueOf(i));
				 if(i==to)
				 {
					 break;
				 }
				 if(i+1==sectiorSize)
				 {
					 i=-1;
				 }
			 }
		 }
		 else
		 {
			 // i only decreases here. Setting it to sectiorSize lets the loop's i-- land on the
			 // last index, so the condition stays true and the wrap goes around once.
			 for(int i=start;i<sectiorSize;i--)
			 {
				 mRotateLocationIndexList.add(Integer.valueOf(i));
				 if(i==to)
				 {
					 break;
				 }
				 if(i-1<0)
				 {
					 i=sectiorSize;
				 }
			 }
		 }
		 Log.i("mRotateLocationIndexList="+mRotateLocationIndexList);
	}

	/**
	 * Does the same as MyTimerTask.onPlayBeep but checks every sector, not only those on a planned
	 * path.
	 */
	public void onPlayBeep(float pieCurrentDegree) {
		// compute mInitIndicatorCenterDegree
		float mInitIndicatorCenterDegree = getInitIndicatorCenterDegree();

		// start angle of the arc
		float mDegree = (getInitIndicatorCenterDegree() - mDegrees.get(0)
				.floatValue() / 2) + pieCurrentDegree;
		// go through the points from 0
		for (int i = 0; i < mDegrees.size(); i++) {
			if (mDegree >= 360) {
				mDegree = mDegree - 360;
			}
			// compute start angle and end angle
			float mCurrentSectorStartDegree = mDegree;
			float mCurrentSectorEndDegree = mDegree + mDegrees.get(i);
			if (mCurrentSectorEndDegree >= 360) {
				mCurrentSectorEndDegree = mCurrentSectorEndDegree - 360;
			}

			if ((mInitIndicatorCenterDegree > mCurrentSectorStartDegree && mInitIndicatorCenterDegree <= mCurrentSectorEndDegree )
					|| (mCurrentSectorEndDegree < mCurrentSectorStartDegree && 
					(mInitIndicatorCenterDegree <= mCurrentSectorEndDegree || mInitIndicatorCenterDegree >= mCurrentSectorStartDegree)) ){

				if (mLocateSectorIndex != i) {
					// move to i sector
					mLocateSectorIndex = i;
					Log.d(TAG, String.format("==== mLocateSectorIndex: %d ====",
							mLocateSectorIndex));
					// play sound
					play(1);
					
					mSeries.getChart().getHostView()
					.didSeriesPointHited(mSeries.getActualPoints().get(i));					
				}
				break;
			}
			mDegree = mCurrentSectorEndDegree;
		}
	}

	private HashMap<Integer, Integer> soundPoolMap;
	private SoundPool mSoundPool;
	private boolean mSoundReleased = false;

	/**
	 * Creates a fresh SoundPool, copies the beep file from the classpath into the cache directory,
	 * then loads it from there under key 1. Copy errors are printed and the load is still
	 * attempted.
	 */
	public void initSounds() {
		
        // Allows up to 100 streams at once on the music stream.
        mSoundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap<Integer, Integer>();
        	         
        String soundFileName = String.format("resources/%s", PIE_BEEP);
        Log.d(TAG, "====================================");
        Log.d(TAG, ChartView.class.getResource(soundFileName).getPath());
        Log.d(TAG, "====================================");
        
		InputStream input = ChartView.class.getResourceAsStream(soundFileName);
		File soundSaveFile = new File(String.format("%s/%s", getContext()
				.getCacheDir(), PIE_BEEP));
        Log.d(TAG, "====================================");
        Log.d(TAG, soundSaveFile.getPath());
        Log.d(TAG, "====================================");
        
		BufferedInputStream bufferedInput = new BufferedInputStream(input);
		FileOutputStream outputFile = null;
		try {
					
			// The file is copied only if it does not exist yet, so an existing copy is reused.
			if (!soundSaveFile.exists()) {
				getContext().getCacheDir().mkdirs();
				outputFile = new FileOutputStream(soundSaveFile);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = bufferedInput.read(buffer)) > 0) {
					outputFile.write(buffer, 0, len);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (outputFile != null) {
					outputFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		// SoundPool loads in the background. The returned id is stored under key 1, the only key
		// play is called with.
		int soundId = mSoundPool.load(soundSaveFile.getPath(), 1);
		Log.d(TAG, String.format("==== soundId: %d ====", soundId));
        soundPoolMap.put(1, soundId);
	}

	int streamVolume;

	/**
	 * Plays at the music stream's current volume as a fraction of its maximum, on both channels.
	 * For example, volume 5 of 15 plays at 0.33, once, at normal speed.
	 */
	public void play(int SoundID) {
		Log.d(TAG, String.format("==== playing sound : %d ====", SoundID));
        AudioManager am = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
    	float streamVolumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
    	float streamVolumeMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	float volume = streamVolumeCurrent / streamVolumeMax;
		mSoundPool.play(soundPoolMap.get(SoundID), volume, volume, 1, 0, 1F);
	}

	/**
	 * Reloads sound only after a detach has released the pool. The very first load happens on the
	 * first draw instead.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mSoundReleased) {
			initSounds();
			mSoundReleased = false;
		}
	}

	/**
	 * Releases the pool at most once per detach and records it so that a later attach can rebuild
	 * it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (mSoundPool != null && !mSoundReleased) {
			mSoundPool.release();
			mSoundReleased = true;
		}
		super.onDetachedFromWindow();
	}
	
	private PointF mOffset;
	
	/**
	 * Read on the first draw to shift the pie and pointer rectangles, so it has to be called
	 * before then.
	 */
	public void setOffset(float x, float y) {
		mOffset = new PointF(x, y);
	}
	
	public Series getmSeries() {
		return mSeries;
	}
}
