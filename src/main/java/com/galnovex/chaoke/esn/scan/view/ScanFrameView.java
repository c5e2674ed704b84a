/*
 * Draws an overlay for a camera preview from the rectangle passed to setFrameRect; onDraw does
 * nothing until one is set. Outside the frame it paints a mask, then outlines the frame. While
 * frameImage is null it adds corner marks, a moving scan line and, if showTorch is set, a hint and
 * a torch button, then asks for a redraw of the frame area 10 ms later. Once frameImage is set,
 * the mask uses resultColor, the bitmap is drawn inside the frame and no further redraw is
 * scheduled. drawScanInfo records the torch icon's position, and onTouchEvent tests taps against
 * it to switch the torch on and off.
 */
package com.galnovex.chaoke.esn.scan.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnovex.chaoke.base.esn.R;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation.
 * 
 */
public class ScanFrameView extends View {

	/**
	 * Static, so each constructor call overwrites it for every instance; all dp-based sizes below
	 * are multiplied by it.
	 */
	protected static float density;	//屏幕密度
	/**
	 * 17 dp in pixels, e.g. density 2.0 gives 34 px per corner bar.
	 */
	private int cornerLength;
	/**
	 * Milliseconds between scan-line animation frames.
	 */
	protected static final long ANIMATION_DELAY = 10L;

	protected final Paint paint;

	// 画笔颜色
	private final int maskColor;	// 非扫描区域的颜色
	private final int resultColor;	// 扫描图片颜色
	private final int laserColor;		//扫描动画颜色

	// 扫描区
	private Rect frameRect;

	// 扫描动画
	protected int scanLineY;
	/**
	 * When scanLineY reaches this, the line jumps back to frame.top + 8.
	 */
	protected int scanLineLimit;
	/**
	 * Set on the first draw with a frame, so the scan bounds are computed once and a later
	 * setFrameRect does not move them.
	 */
	protected boolean initialized;

	// 手电筒图标
	protected Bitmap torchIcon;
	/**
	 * Torch geometry is written by drawScanInfo and read by onTouchEvent; it stays zero until the
	 * torch has been drawn once.
	 */
	protected int torchWidth;
	protected int torchHeight;
	protected int torchX;
	protected int torchY;
	private String torchText;
	protected boolean showTorch = true;

	// 扫描结果
	protected Bitmap frameImage;	// 轮廓图

	/**
	 * Its parity chooses the next state: even turns the torch on, odd turns it off.
	 */
	private int toggleCount;
	private OnTorchToggleListener torchToggleListener;

	public ScanFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		cornerLength = (int) (17.0F * density);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		laserColor = resources.getColor(R.color.laser_color); // 扫描激光的颜色
		// Starts with the closed icon and "open" label, matching toggleCount 0.
		torchIcon = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.torch_close)).getBitmap();
		torchText = this.getResources().getString(R.string.open_torch);
	}

	/**
	 * @param frameRect
	 *            扫描区域
	 */
	public void setFrameRect(Rect frameRect) {
		this.frameRect = frameRect;
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = frameRect; // 中间方框区域
		if (frame == null) {
			return;
		}
		if (!this.initialized) {
			this.initialized = true;
			this.scanLineY = frame.top + 8;
			this.scanLineLimit = frame.bottom - 8;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// 绘制区域
		paint.setColor(frameImage != null ? resultColor : maskColor);
		// Four mask bands: a full-width band above the frame, a strip to its left, a strip to its
		// right and a full-width band below. The +1 offsets leave the columns frame.left to
		// frame.right and the rows frame.top to frame.bottom unmasked.
		canvas.drawRect(0.0F, 0.0F, (float) width, frame.top, paint);
		canvas.drawRect(0.0F, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, (float) width, frame.bottom + 1, paint);
		canvas.drawRect(0.0F, frame.bottom + 1, (float) width, (float) height, paint);

		paint.setColor(Color.LTGRAY);
		canvas.drawLine(frame.left, frame.top, frame.right, frame.top, paint); // 绘制线段
		canvas.drawLine(frame.left, frame.top, frame.left, frame.bottom, paint);
		canvas.drawLine(frame.right, frame.top, frame.right, frame.bottom, paint);
		canvas.drawLine(frame.left, frame.bottom, frame.right, frame.bottom, paint);

		// 绘制动画
		if (frameImage != null) {
			// 160 of 255 makes the result image partly transparent; the setColor call at the start
			// of the next draw resets the alpha.
			paint.setAlpha(160);
			canvas.drawBitmap(frameImage, null, frame, paint);
			// 已获得扫描结果
		} else {

			// 绘制扫描动画
			paint.setColor(laserColor);
			// Each corner gets two 8 px bars, one horizontal and one vertical, each cornerLength
			// long.
			canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 8, paint);
			canvas.drawRect(frame.left, frame.top, frame.left + 8, frame.top + cornerLength, paint);
			canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 8, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom - 8, frame.left + cornerLength, frame.bottom, paint);
			canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 8, paint);
			canvas.drawRect(frame.right - 8, frame.top, frame.right, frame.top + cornerLength, paint);
			canvas.drawRect(frame.right - 8, frame.bottom - cornerLength, frame.right, frame.bottom, paint);
			canvas.drawRect(frame.right - cornerLength, frame.bottom - 8, frame.right, frame.bottom, paint);

			// Moves 5 px per frame. With frame.top 100 and frame.bottom 500, the line starts at
			// 108, the limit is 492, and it wraps back to 108 once it reaches 492.
			scanLineY += 5;
			if (scanLineY >= scanLineLimit) {
				scanLineY = frame.top + 8;
			}
			paint.setColor(Color.GREEN);
			Rect rect = new Rect();
			rect.left = frame.left;
			rect.right = frame.right;
			rect.top = scanLineY;
			rect.bottom = rect.top + 8;
			// The scan-line bitmap is stretched to the frame's width and 8 px in height.
			canvas.drawBitmap(((BitmapDrawable) this.getResources().getDrawable(R.drawable.scan_line)).getBitmap(), null,
					rect, paint);

			// 绘制说明信息和手电筒
			if (showTorch) {
				drawScanInfo(frame, canvas);
			}

			// 定时刷新
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
		}
	}

	/**
	 * 绘制扫一扫说明信息和手电筒
	 * 
	 * @param frame
	 *            中间方框区域
	 * @param canvas
	 */
	protected void drawScanInfo(Rect frame, Canvas canvas) {

		// 提示信息
		paint.setColor(Color.WHITE);
		// 14 dp text; the same size is set again for the torch label.
		paint.setTextSize(14.0F * density);

		String scanInfo = this.getResources().getString(R.string.default_scan_info);
		// This is the left offset that centres the hint inside the frame, not a width. For
		// example, frame width 600 and text width 200 give 200 + 1 = 201.
		int textWidth = (int) ((frame.right - frame.left - paint.measureText(scanInfo)) / 2.0F) + 1;
		canvas.drawText(scanInfo, frame.left + textWidth, frame.bottom + 30.0F * density, paint);

		// 手电筒图标
		torchWidth = torchIcon.getWidth();
		torchHeight = torchIcon.getHeight();
		// The icon is centred on the whole canvas, not on the frame, and sits 60 dp below the
		// frame.
		torchX = (canvas.getWidth() - torchWidth) / 2;
		torchY = (int) (frame.bottom + 60.0F * density);
		canvas.drawBitmap(torchIcon, torchX, torchY, paint);

		// 手电筒文本
		paint.setColor(Color.WHITE);
		paint.setTextSize(14.0F * density);
		// The label is centred on the canvas and placed 106 dp below the frame.
		float torchTextX = (canvas.getWidth() - paint.measureText(torchText)) / 2.0F;
		canvas.drawText(torchText, torchTextX,frame.bottom + 106.0F * density, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A qualifying ACTION_DOWN returns false, so the view does not claim the rest of that
		// gesture. Every other event returns true, including ACTION_DOWN when no listener is set
		// or the torch is hidden.
		if (event.getAction() == MotionEvent.ACTION_DOWN && torchToggleListener != null && showTorch) {
			// The hit box reaches 30 dp beyond the icon on the left, right and bottom, but not
			// above it.
			if (torchX - 30.0F * density <= event.getX() && event.getX() <= torchX + torchWidth + 30.0F * density
					&& event.getY() >= torchY && event.getY() <= torchY + torchHeight + 30.0F * density) {
				if (toggleCount % 2 == 0) {
					torchToggleListener.onTorchToggle(true);
					toggleTorch(true);
				} else {
					torchToggleListener.onTorchToggle(false);
					toggleTorch(false);
				}
				toggleCount++;
			}
			return false;
		}
		return true;
	}

	/**
	 * 切换手电筒
	 */
	private void toggleTorch(boolean left) {
		// true shows the open icon with the "close torch" label. postInvalidate repaints the whole
		// view, because the timed redraw covers only the frame.
		torchIcon = ((BitmapDrawable) ScanFrameView.this.getResources().getDrawable(
				left ? R.drawable.torch_open : R.drawable.torch_close)).getBitmap();
		torchText = ScanFrameView.this.getResources().getString(
				left ? R.string.close_torch : R.string.open_torch);
		ScanFrameView.this.postInvalidate();
	}

	public void setOnTorchToggleListener(OnTorchToggleListener aTorchToggleListener) {
		this.torchToggleListener = aTorchToggleListener;
	}

	/**
	 * 手电筒监听
	 * 
	 */
	public static interface OnTorchToggleListener {
		/**
		 * toStart is true when the tap should switch the torch on.
		 */
		void onTorchToggle(boolean toStart);
	}

	/**
	 * When false, the hint and torch are not drawn and taps are not passed to the listener.
	 */
	public void setShowTorch(boolean showTorch) {
		this.showTorch = showTorch;
	}
}
