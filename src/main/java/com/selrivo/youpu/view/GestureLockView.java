/*
 * Implements a 3x3 gesture-lock pad that turns a finger path over its nodes into a digit string
 * and draws the nodes and connecting arrows. onTouchEvent keeps the ordered list of selected nodes
 * and the finger position up to date, and onDraw then paints them through drawPattern and
 * drawSegment. When the finger lifts, the pattern goes to the OnCompleteListener and touch stays
 * disabled until the selection is cleared, either at once or later on a Timer. Stored-password
 * checks go through GestureInfo.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.util.GeometryUtil;
import com.galnovex.chaoke.base.esn.db.GestureInfo;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * 手势锁View
 */
public class GestureLockView extends View {

	/**
	 * Static, so the minimum length is shared by every instance; a shorter path yields a null
	 * pattern plus an error display.
	 */
	public static int minPasswordLength = 4;
	private OnCompleteListener onCompleteListener;
	private Context context;
	// 资源bitmap
	private Bitmap bitmapNormal;
	private Bitmap bitmapSelected;
	private Bitmap bitmapError;
	private Bitmap bitmapLine;
	private Bitmap bitmapLineBlank;
	private Bitmap bitmapBlankError;
	private Bitmap bitmapArrow;
	private Bitmap bitmapLineError;

	/**
	 * The view's size at first draw, then shrunk to the side of the centred square that holds the
	 * grid.
	 */
	private float viewWidth = 0;
	private float viewHeight = 0;

	/* Internal variables */
	private boolean initialized = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Filled only by initLayout on the first onDraw, so touch lookups before the first draw find
	 * no node.
	 */
	private TouchPoint[][] points = new TouchPoint[3][3];

	private float bitmapOffset = 0;
	// 需要绘制的选中点
	private List<TouchPoint> selectedPoints = new ArrayList<TouchPoint>();

	/**
	 * Set only when ACTION_DOWN lands on a node, so a drag that starts between nodes never selects
	 * anything.
	 */
	private boolean touching = false; // 用户是否正在触摸屏幕

	/**
	 * Milliseconds to wait before showError and clearLater clear the selection.
	 */
	private long clearDelay = 250;
	private boolean enabled = true;
	private Matrix matrix = new Matrix();
	/**
	 * Alpha used for connecting lines; scheduleClear raises it to 130 so the finished pattern
	 * shows more strongly.
	 */
	private int lineAlpha = 60;
	/**
	 * Only stored and returned here, for callers that compare a first entry against a second one.
	 */
	private String firstPassword;

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	@Override
	public void onDraw(Canvas canvas) {
		if (!initialized) {
			initLayout();
		}
		drawPattern(canvas);
	}

	/**
	 * Set per touch event when a line should run from the last selected node to the finger instead
	 * of ending at a node.
	 */
	boolean drawTail = false;

	/**
	 * startIndex carries each node's look: MODE_HORIZONTAL draws it as selected, MODE_VERTICAL as
	 * an error, and anything else as normal. Segments follow the order of selectedPoints.
	 */
	private void drawPattern(Canvas canvas) {
		for (int h = 0; h < points.length; h++) {
			for (int w = 0; w < points[h].length; w++) {
				TouchPoint point = points[h][w];
				if (point.startIndex == TouchPoint.MODE_HORIZONTAL) {
					canvas.drawBitmap(bitmapSelected, point.posX - bitmapOffset, point.posY - bitmapOffset, paint);// 选中
				} else if (point.startIndex == TouchPoint.MODE_VERTICAL) {
					canvas.drawBitmap(bitmapError, point.posX - bitmapOffset, point.posY - bitmapOffset, paint);// 失败
				} else {
					canvas.drawBitmap(bitmapNormal, point.posX - bitmapOffset, point.posY - bitmapOffset, paint);// 正常
				}
			}
		}
		if (selectedPoints.size() > 0) {// 绘制箭头
			int saved = paint.getAlpha();
			paint.setAlpha(lineAlpha);
			TouchPoint tp = selectedPoints.get(0);
			for (int i = 1; i < selectedPoints.size(); i++) {
				TouchPoint next = selectedPoints.get(i);
				drawSegment(canvas, tp, next);
				tp = next;
			}
			// The tail goes to the last finger position stored in touchX and touchY.
			if (drawTail) drawSegment(canvas, tp, new TouchPoint((int) touchX, (int) touchY));
			paint.setAlpha(saved);
			lineAlpha = paint.getAlpha();
		}
	}
	/**
	 * Lays out the nine node centres inside the largest centred square, and scales every bitmap
	 * down when a node image is wider than the grid cell.
	 */
	private void initLayout() {
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		float offsetX = 0, offsetY = 0;
		// Example: on a 1080x1200 view, offsetY = 60 and both sizes become 1080.
		if (viewWidth > viewHeight) {
			offsetX = (viewWidth - viewHeight) / 2;
			viewWidth = viewHeight;
		} else {
			offsetY = (viewHeight - viewWidth) / 2;
			viewHeight = viewWidth;
		}

		bitmapNormal = BitmapFactory.decodeResource(this.getResources(), R.drawable.gesture_lock_original);
		bitmapSelected = BitmapFactory.decodeResource(this.getResources(), R.drawable.gesture_lock_click);
		bitmapError = BitmapFactory.decodeResource(this.getResources(), R.drawable.gesture_lock_click_error);
		bitmapLine = BitmapFactory.decodeResource(this.getResources(), R.drawable.gesture_lock_line);
		bitmapLineBlank = BitmapFactory.decodeResource(this.getResources(), R.drawable.gesture_lock_line_blank);
		bitmapLineError = BitmapFactory.decodeResource(this.getResources(), R.drawable.gesture_lock_line_error);
		bitmapBlankError = BitmapFactory.decodeResource(this.getResources(), R.drawable.gesture_lock_blank_error);
		bitmapArrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.gesture_lock_arrow);

		// For a 1080 side, scale = 1080/8*2 = 270 and padding = 135, so with margin 4 added twice
		// (offsetX 8), node [0][0] sits at (143, 195) and [1][1] at (548, 600).
		float scale = (viewWidth > viewHeight ? viewHeight : viewWidth) / 8.0f * 2;
		float padding = scale / 2;// 图片与Y轴的padding
		// The remainder of the side divided by 16, halved. For 1080 that is 8, then 4.
		float margin = (viewWidth > viewHeight ? viewHeight : viewWidth) % 16;// 余数默认存留给margin
		margin /= 2;
		offsetX += margin;
		offsetX += margin;
		// 长度是否超过
		if (bitmapNormal.getWidth() > scale) {
			// All eight bitmaps use the same ratio, so the line, blank and arrow pieces keep their
			// proportions to the node image.
			float ratio = scale * 1.0f / bitmapNormal.getWidth();
			bitmapNormal = GeometryUtil.scaleBitmap(bitmapNormal, ratio);
			bitmapSelected = GeometryUtil.scaleBitmap(bitmapSelected, ratio);
			bitmapError = GeometryUtil.scaleBitmap(bitmapError, ratio);
			bitmapLine = GeometryUtil.scaleBitmap(bitmapLine, ratio);
			bitmapLineBlank = GeometryUtil.scaleBitmap(bitmapLineBlank, ratio);
			bitmapLineError = GeometryUtil.scaleBitmap(bitmapLineError, ratio);
			bitmapBlankError = GeometryUtil.scaleBitmap(bitmapBlankError, ratio);
			bitmapArrow = GeometryUtil.scaleBitmap(bitmapArrow, ratio);
			padding = bitmapNormal.getWidth() / 2;
		}
		// 初始化x轴不变，y轴变换9个点坐标
		points[0][0] = new TouchPoint(offsetX + 0 + padding, offsetY + 0 + padding);
		points[0][1] = new TouchPoint(offsetX + viewWidth / 2, offsetY + 0 + padding);
		points[0][2] = new TouchPoint(offsetX + viewWidth - padding, offsetY + 0 + padding);
		//
		points[1][0] = new TouchPoint(offsetX + 0 + padding, offsetY + viewHeight / 2);
		points[1][1] = new TouchPoint(offsetX + viewWidth / 2, offsetY + viewHeight / 2);
		points[1][2] = new TouchPoint(offsetX + viewWidth - padding, offsetY + viewHeight / 2);
		//
		points[2][0] = new TouchPoint(offsetX + 0 + padding, offsetY + viewHeight - padding);
		points[2][1] = new TouchPoint(offsetX + viewWidth / 2, offsetY + viewHeight - padding);
		points[2][2] = new TouchPoint(offsetX + viewWidth - padding, offsetY + viewHeight - padding);
		// 初始化另一个坐标
		int index = 0;
		// Numbers the nodes 0 to 8 row by row. These numbers become the pattern digits, so 0 is
		// top-left and 8 is bottom-right.
		for (TouchPoint[] pointList : points) {
			for (TouchPoint point : pointList) {
				point.endIndex = index++;
			}
		}
		// Half the node height, used both to centre node bitmaps and as the hit radius in
		// findPointAt.
		bitmapOffset = bitmapNormal.getHeight() / 2;
		initialized = true;
	}

	/**
	 * 绘制两点之间的连线路径 这里主要画出连线部分并根据不同的情况个体连线一端设置不同的图片
	 * 
	 * @param canvas
	 * @param a 第一个触摸点
	 * @param b 第二个触摸点
	 */
	private void drawSegment(Canvas canvas, TouchPoint a, TouchPoint b) {
		// Rotates the canvas about a so that the segment lies along +x. Pieces are drawn
		// horizontally from a, and the rotation is undone at the end so later draws are not
		// skewed.
		float lineLength = (float) GeometryUtil.distance(a.posX, a.posY, b.posX, b.posY);
		float degrees = getAngle(a, b);
		canvas.rotate(degrees, a.posX, a.posY);

		// 连线的处理
		if (a.startIndex == TouchPoint.MODE_VERTICAL) {// 错误情况的处理
			// The line bitmap is stretched horizontally so that line plus end blank span the
			// segment. Example: length 540, blank width 30, line width 10 gives x scale 51.
			matrix.setScale((lineLength - bitmapBlankError.getWidth()) / bitmapLineError.getWidth(), 1);
			matrix.postTranslate(a.posX, a.posY - bitmapLineError.getHeight() / 2.0f);
			canvas.drawBitmap(bitmapLineError, matrix, paint);// 中间连线部分
			canvas.drawBitmap(bitmapBlankError, a.posX + bitmapLineError.getWidth(), a.posY - bitmapLineError.getHeight() / 2.0f, paint);// 尾部连线尾部的空白
		} else {
			matrix.setScale((lineLength - bitmapLineBlank.getWidth()) / bitmapLine.getWidth(), 1);
			matrix.postTranslate(a.posX, a.posY - bitmapLine.getHeight() / 2.0f);
			canvas.drawBitmap(bitmapLine, matrix, paint);// 中间连线部分
			canvas.drawBitmap(bitmapLineBlank, a.posX + lineLength - bitmapLineBlank.getWidth(), a.posY - bitmapLine.getHeight() / 2.0f, paint);// 尾部连线尾部的空白
		}
		// 画出箭头
		canvas.drawBitmap(bitmapArrow, a.posX, a.posY - bitmapArrow.getHeight() / 2.0f, paint);
		canvas.rotate(-degrees, a.posX, a.posY);
	}
	/**
	 * Returns the canvas rotation in degrees from a to b. With the screen's y axis pointing down,
	 * 0 points right, 90 down, 180 left and 270 up. Coincident points return 0.
	 */
	public float getAngle(TouchPoint a, TouchPoint b) {
		float dx = a.posX;
		float dy = a.posY;
		if (b.posX == dx) {
			if (b.posY > dy) {
				return 90f;
			} else if (b.posY < dy) {
				return 270f;
			}
		} else if (b.posY == dy) {
			if (b.posX > dx) {
				return 0f;
			} else if (b.posX < dx) {
				return 180f;
			}
		} else if (b.posX > dx) {
			// The diagonal cases add the GeometryUtil.angle value to, or subtract it from, a base
			// of 0, 90, 270 or 360, depending on which side of a b lies.
			if (b.posY > dy) {// 第四象限，0~90
				return 0 + distance(Math.abs(b.posY - dy), Math.abs(b.posX - dx));
			} else if (b.posY < dy) {// 第一象限，270~360
				return 360 - distance(Math.abs(b.posY - dy), Math.abs(b.posX - dx));
			}
		} else if (b.posX < dx) {
			if (b.posY > dy) {// 第三象限，180~270
				return 90 + distance(Math.abs(b.posX - dx), Math.abs(b.posY - dy));
			} else if (b.posY < dy) {// 第二象限，90~180
				return 270 - distance(Math.abs(b.posX - dx), Math.abs(b.posY - dy));
			}
		}
		return 0f;
	}
	/**
	 * 计算两点之间的角度
	 * 
	 * @param X
	 * @param Y
	 */
	private float distance(float X, float Y) {
		return (float) GeometryUtil.angle(X, Y);
	}
	/**
	 * Returns the first node whose centre is within bitmapOffset of the touch. Coordinates are
	 * truncated to int before the test.
	 */
	private TouchPoint findPointAt(float x, float y) {
		if (points == null || points.length <= 0) return null;
		for (int h = 0; h < points.length; h++) {
			for (int w = 0; w < points[h].length; w++) {
				TouchPoint p = points[h][w];
				if (p != null && GeometryUtil.isWithinRadius(p.posX, p.posY, bitmapOffset, (int) x, (int) y)) {
					return p;
				}
			}
		}
		return null;
	}

	private void clearSelection() {
		// Resets the look of each selected node, empties the path and re-enables touch. This is
		// the only place in this class, apart from enableTouch, where enabled becomes true again.
		for (TouchPoint point : selectedPoints) {
			point.startIndex = TouchPoint.MODE_NONE; // 清除样式状态
		}
		selectedPoints.clear(); // 清除点
		enableTouch();
	}

	/**
	 * 返回触摸点的状态
	 * 
	 * @param p
	 * @return 0(空) or 1(选中) or 2（经过）
	 */
	private int getPointState(TouchPoint p) {
		// Example: with path 0,1,4, touching node 0 again gives 2 (passed through) and touching 4
		// gives 1. While the path has two nodes or fewer, any node already in it gives 1.
		if (selectedPoints.contains(p)) {// 首先检查一下是否已经路过
			if (selectedPoints.size() > 2) {
				if (selectedPoints.get(selectedPoints.size() - 1).endIndex != p.endIndex) {// 经过点
					return 2;
				}
			}
			return 1;
		}
		return 0;
	}
	private void selectPoint(TouchPoint p) {
		selectedPoints.add(p);
	}
	/**
	 * Concatenates the node numbers in selection order, so top row then centre gives "0124".
	 * Returns null when the path is shorter than minPasswordLength.
	 */
	private String buildPattern() {
		int len = selectedPoints.size();
		String pattern = null;
		if (len >= minPasswordLength) {
			for (TouchPoint p : selectedPoints) {
				if (pattern == null) pattern = String.valueOf(p.endIndex);
				else
					pattern += String.valueOf(p.endIndex);
			}
		} else {
			// The short path is shown as an error and cleared after clearDelay. That clear also
			// re-enables touch, which disableTouch turns off just before this call.
			markError();
			clearLater(); // 清除选择状态
			ToastUtil.showToast(getContext(),
					getResources().getString(R.string.password_too_short));
		}
		return pattern;
	}

	/**
	 * Finger position for the tail segment. It is written only while moving off any node or over
	 * an already-passed node.
	 */
	float touchX;
	float touchY;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While disabled, every event is ignored and not consumed, including ACTION_DOWN.
		if (!enabled) return false;
		TouchPoint selected = null;// 选中点引用
		drawTail = false;

		// 当前触摸点坐标
		float tpX = event.getX();
		float tpY = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 开始滑动
			// A new touch cancels any pending delayed clear, so it cannot wipe the path being
			// drawn now.
			if (clearTask != null) {
				clearTask.cancel();
				clearTask = null;
				MLog.d("task", "touch cancel()");
			}
			// Also re-enables touch, which is a no-op here because the guard above already needs
			// it enabled.
			clearSelection();
			selected = findPointAt(tpX, tpY);
			if (selected != null) {
				touching = true;
			}
			break;
		case MotionEvent.ACTION_MOVE: // 用户手指在移动一直到抬起
			if (touching) {
				// Only Y is clamped, to the grid square's height.
				if (tpY < 0) tpY = 0;
				if (tpY > viewHeight) tpY = viewHeight;
				selected = findPointAt(tpX, tpY);
				if (selected == null) {
					drawTail = true;
					touchX = tpX;
					touchY = tpY;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// touching becomes false here, so the block below never adds a node on lift.
			selected = findPointAt(tpX, tpY);
			touching = false;
			break;
		default:
		}
		// 获取选中点,检查选中点状态
		if (event.getAction() != MotionEvent.ACTION_UP && touching && selected != null) {
			// Nodes reached during the drag are added in order. A node already in the path is not
			// added again, but the tail is still drawn to the finger.
			int state = getPointState(selected);
			if (state == 2) {
				drawTail = true;
				touchX = tpX;
				touchY = tpY;
			} else if (state == 0) {
				selected.startIndex = TouchPoint.MODE_HORIZONTAL;
				selectPoint(selected);
			}
		}
		// 如果当前为触摸弹起，获取绘制的图形密码
		if (event.getAction() == MotionEvent.ACTION_UP && onCompleteListener != null) {
			// With no listener set, lifting neither disables touch nor builds a pattern. With a
			// listener, touch stays off until the caller clears or re-enables it, for example via
			// showError, clearLater or enableTouch.
			disableTouch(); // 设置View无法响应触屏事件了
			onCompleteListener.onComplete(buildPattern());
		}
		// postInvalidate queues the redraw for the UI thread.
		this.postInvalidate();
		return true;
	}
	/**
	 * Gives every selected node the error look without clearing it. Clearing is left to the
	 * caller.
	 */
	private void markError() {
		for (TouchPoint point : selectedPoints) {
			point.startIndex = TouchPoint.MODE_VERTICAL;
		}
	}
	/**
	 * 显示SelectedPoint的错误状态，并带有清除功能
	 * 
	 * @see #showErrorThenClear(long)
	 */
	public void showError() {
		showErrorThenClear(clearDelay);
	}

	/**
	 * 显示SelectedPoint的错误状态，并清除功能
	 * 
	 * @param delay 延时时间(不大于1时立即清除)
	 */
	public void showErrorThenClear(long delay) {
		// Marks the path as an error and redraws at once. The path then stays visible until
		// scheduleClear removes it.
		for (TouchPoint point : selectedPoints) {
			point.startIndex = TouchPoint.MODE_VERTICAL;
		}
		postInvalidate();
		scheduleClear(delay);
	}

	/**
	 * 允许View响应触屏事件
	 */
	public void enableTouch() {
		this.enabled = true;
	}

	/**
	 * 禁止View响应触屏事件
	 */
	public void disableTouch() {
		this.enabled = false;
	}
	/**
	 * 延时清除选中的触摸点
	 */
	public void clearLater() {
		scheduleClear(clearDelay);
	}

	/**
	 * At most one pending clear is tracked. Scheduling a new one or touching down cancels the
	 * previous one.
	 */
	private TimerTask clearTask = null;
	private Timer timer = new Timer();

	/**
	 * 延时清除选中的触摸点
	 * 
	 * @param delay 延时时间
	 */
	public void scheduleClear(long delay) {
		// A delay of 0 or 1 clears synchronously on the calling thread. Anything larger runs
		// clearSelection later on the Timer's own thread.
		if (delay > 1) {
			if (clearTask != null) {
				clearTask.cancel();
				MLog.d("task", "clearPassword cancel()");
			}
			// 强制重新绘制，显示所有状态
			lineAlpha = 130;
			postInvalidate();
			clearTask = new TimerTask() {
				@Override
				public void run() {
					clearSelection(); // 在这里清除点的选中状态，包括点和连线的状态
					postInvalidate();
				}
			};
			MLog.d("task", "clearPassword schedule(" + delay + ")");
			timer.schedule(clearTask, delay);
		} else {
			clearSelection();
			postInvalidate();
		}
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}
	/**
	 * 完成绘制手势后触发事件
	 */
	public interface OnCompleteListener {
		void onComplete(String password);
	}
	/**
	 * Reads the saved pattern from GestureInfo. checkPassword compares against it directly.
	 */
	private String getPassword() {
		return GestureInfo.getPassword();
	}
	public void savePassword(String pwd) {
		GestureInfo.insertOrUpdate(pwd);
	}

	/**
	 * Empty or null input is rejected before the stored value is read.
	 */
	public boolean checkPassword(String password) {
		if (TextUtils.isEmpty(password)) return false;
		if (password.equals(getPassword())) {
			return true;
		} else {
			return false;
		}
	}
	public void setFirstPassword(String password) {
		this.firstPassword = password;
	}
	public String getFirstPassword() {
		return this.firstPassword;
	}

}
