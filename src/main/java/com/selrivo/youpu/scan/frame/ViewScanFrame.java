package com.selrivo.youpu.scan.frame;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.zxing.camera.CameraManager;

public final class ViewScanFrame extends CameraManager {

	private float widthRatio;
	private float heightRatio;
	private float leftRatio;
	private float topRatio;
	private View view;

	public ViewScanFrame(Context context, float widthRatio, float heightRatio, float leftRatio, float topRatio, View view) {
		super(context);
		
		this.widthRatio = widthRatio;
		this.heightRatio = heightRatio;
		this.leftRatio = leftRatio;
		this.topRatio = topRatio;
		this.view = view;
	}

	/**
	 * The framing rect is the same as the scan rect.
	 *
	 * @return the framing rect, or null if there is no scan rect
	 */
	@Override
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			Rect rect = getScanRect();
			if (rect == null) {
				return null;
			}

			framingRect = rect;
			EsnLogger.i(TAG, "getFramingRect rect="+framingRect);
		}
		return framingRect;
	}

	/**
	 * Uses the whole size of the given view as the scan rect.
	 */
	@Override
	public synchronized Rect getScanRect() {
		if (scanRect == null) {
			if(camera == null || view == null){
				return null;
			}
			
			Rect rect = new Rect();
			rect.left = 0;
			rect.right = view.getWidth();
			rect.top = 0;
			rect.bottom = view.getHeight();
			scanRect = rect;
			EsnLogger.i(TAG, "getScanRect rect="+scanRect);
		}
		
		return scanRect;
	}
}
