package com.galnovex.chaoke.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: darkens everything outside the scan frame, marks the frame's
 * corners, moves a scan line down through it and shows a hint under it. After a hit the decoded
 * frame image (resultBitmap) is shown inside the frame instead.
 */
public class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 10L;

	protected CameraManager cameraManager;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Bitmap resultBitmap;
	protected boolean initialized;
	protected int slideTop;
	protected int slideBottom;
	protected boolean showTip = true;
	protected Bitmap tipBitmap;
	protected int tipWidth;
	protected int tipHeight;
	protected int tipLeft;
	protected int tipTop;
	protected final float density;
	private final int maskColor;
	private final int resultColor;
	private final int laserColor;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		resultColor = getResources().getColor(R.color.result_view);
		laserColor = getResources().getColor(R.color.laser_color);
		tipBitmap = textBitmap(getResources().getString(R.string.default_scan_info));
	}

	private Bitmap textBitmap(String text) {
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(14 * density);
		int width = Math.max(1, (int) Math.ceil(textPaint.measureText(text)));
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(text, 0, -fm.ascent, textPaint);
		return bitmap;
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
		this.initialized = false;
	}

	public void setShowTip(boolean showTip) {
		this.showTip = showTip;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		if (frame == null) {
			return;
		}
		if (!initialized) {
			initialized = true;
			slideTop = frame.top;
			slideBottom = frame.bottom;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// 扫码框外的蒙层
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		paint.setAlpha(Color.alpha(resultBitmap != null ? resultColor : maskColor));
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {
			paint.setAlpha(160);
			canvas.drawBitmap(resultBitmap, null, frame, paint);
			return;
		}

		// 四个角
		paint.setColor(laserColor);
		int corner = (int) (16 * density);
		int thick = (int) (3 * density);
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

		// 扫描线，自上而下循环移动
		slideTop += 5;
		if (slideTop >= slideBottom) {
			slideTop = frame.top;
		}
		Rect lineRect = new Rect(frame.left, slideTop, frame.right, slideTop + (int) (3 * density));
		canvas.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.scan_line)).getBitmap(),
				null, lineRect, paint);

		if (showTip) {
			drawTip(frame, canvas);
		}
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * Draws the hint centred 20 dp under the frame.
	 */
	protected void drawTip(Rect frame, Canvas canvas) {
		tipWidth = tipBitmap.getWidth();
		tipHeight = tipBitmap.getHeight();
		tipLeft = (canvas.getWidth() - tipWidth) / 2;
		tipTop = (int) (frame.bottom + density * 20.0f);
		canvas.drawBitmap(tipBitmap, tipLeft, tipTop, paint);
	}

	/**
	 * Back to the live scan line after a shown result.
	 */
	public void drawViewfinder() {
		Bitmap old = resultBitmap;
		resultBitmap = null;
		if (old != null) {
			old.recycle();
		}
		invalidate();
	}

	/**
	 * Shows the decoded frame inside the scan frame.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}
}
