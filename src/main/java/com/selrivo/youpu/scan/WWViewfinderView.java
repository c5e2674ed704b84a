/*
 * Viewfinder overlay that draws its tip bitmap centred across the canvas, a density-scaled 10
 * units below the scan frame.
 */
package com.selrivo.youpu.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.galnovex.chaoke.zxing.ViewfinderView;

public class WWViewfinderView extends ViewfinderView {

    public WWViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 在扫码框下方居中绘制提示图
    @Override
    protected void drawTip(Rect frame, Canvas canvas) {
        tipWidth = tipBitmap.getWidth();
        tipHeight = tipBitmap.getHeight();
        // A 1080 px canvas and a 200 px tip give a left of 440. At density 3, the tip starts 30 px
        // below the frame.
        tipLeft = (canvas.getWidth() - tipWidth) / 2;
        tipTop = (int)(frame.bottom + density * 10.0f);
        canvas.drawBitmap(tipBitmap, tipLeft, tipTop, paint);
    }
}
