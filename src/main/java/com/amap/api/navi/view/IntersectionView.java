/*
 * Shows the bitmap of a navigation crossing taken from an AMapNaviCross; drawing errors are caught
 * and logged, and every touch is consumed here.
 */
package com.amap.api.navi.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.amap.api.col._3n.ix;
import com.amap.api.navi.model.AMapNaviCross;

public class IntersectionView extends ImageView {
	private Bitmap bitmap;

	public void setIntersectionBitMap(AMapNaviCross cross) {
		try {
			// If cross is null or getBitmap throws, the error is only printed and the previous
			// bitmap stays shown.
			bitmap = cross.getBitmap();
			setImageBitmap(bitmap);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Throwable e) {
			e.printStackTrace();
			ix.c(e, "ZoomInIntersectionView", "onDraw");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return true;
	}

	protected IntersectionView() {
		super(null);
	}
}
