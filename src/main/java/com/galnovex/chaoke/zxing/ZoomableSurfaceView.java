package com.galnovex.chaoke.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import com.galnovex.chaoke.zxing.camera.CameraManager;

/**
 * Camera preview surface that zooms the camera with a two-finger pinch.
 */
public class ZoomableSurfaceView extends SurfaceView {

	private CameraManager cameraManager;
	private final ScaleGestureDetector scaleDetector;

	public ZoomableSurfaceView(Context context) {
		this(context, null);
	}

	public ZoomableSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoomableSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (cameraManager != null) {
					cameraManager.zoom(detector.getScaleFactor());
				}
				return true;
			}
		});
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() > 1) {
			scaleDetector.onTouchEvent(event);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
