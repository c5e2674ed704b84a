package com.selrivo.youpu.scan.frame;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.zxing.camera.CameraManager;

public final class RatioScanFrame extends CameraManager {

	private float widthRatio;
	private float heightRatio;
	private float leftRatio;
	private float topRatio;

	public RatioScanFrame(Context context, float widthRatio, float heightRatio, float leftRatio, float topRatio) {
		super(context);
		
		this.widthRatio = widthRatio;
		this.heightRatio = heightRatio;
		this.leftRatio = leftRatio;
		this.topRatio = topRatio;
	}

	/**
	 * Calculates the framing rect: the scan rect widened by a tenth of its
	 * size on each side, clamped to the screen resolution when it is known.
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
			int l,t,r,b;
			int hm = rect.width() / 10;
			int vm = rect.height() / 10;
			Rect temp = new Rect(rect);
			t = temp.top - vm;
			temp.top = t<0?0:t;
			l = temp.left - hm;
			temp.left = l<0?0:l;

			Point p = configManager.getScreenResolution();
			if(p != null){
				r = temp.right + hm;
				temp.right = r>p.x?p.x:r;
				b = temp.bottom + vm;
				temp.bottom = b>p.y?p.y:b;
			}else {
				temp.right += hm;
				temp.bottom += vm;
			}

			framingRect = temp;
			EsnLogger.i(TAG, "getFramingRect rect="+framingRect);
		}
		return framingRect;
	}

	/**
	 * Computes the scan rect from the screen resolution and the given ratios.
	 */
	@Override
	public synchronized Rect getScanRect() {
		if (scanRect == null) {
			if(camera == null){
				return null;
			}
			
			Point p = configManager.getScreenResolution();
			if(p == null){
				return null;
			}

			int width = (int)(p.x*widthRatio);
			int height = (int)(p.y*heightRatio);
			int w = (int)(p.x*leftRatio);
			int h = (int)(p.y*topRatio);

			Rect rect = new Rect();
			rect.left = w;
			rect.right = w + width;
			rect.top = h;
			rect.bottom = h + height;
			scanRect = rect;
			EsnLogger.i(TAG, "getScanRect rect="+scanRect);
		}
		
		return scanRect;
	}
}
