/*
 * Overlay for the floating scanner: it paints no mask outside the frame and no tip. While there is
 * no result bitmap, it moves a scan line down the framing rect and redraws that rect every 10 ms;
 * once a result bitmap exists, it draws that bitmap faded into the frame and stops animating.
 */
package com.selrivo.youpu.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.zxing.ViewfinderView;

/**
 * App特有的悬浮摄像头，摄像头不需要扫码框背景，所以实现的方式跟ViewfinderView不同
 */
public class WWFloatViewfinderView extends ViewfinderView {

    public WWFloatViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawTip(Rect frame, Canvas canvas) {
        // nothing
    }

    // 不需要绘制扫码框外的背景色
    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        // The slide range is fixed from the first frame rect seen, 8 px inside its top and bottom,
        // and later frame changes are ignored.
        if (!initialized) {
            initialized = true;
            slideTop = frame.top + 8;
            slideBottom = frame.bottom - 8;
        }

        int width = canvas.getWidth();
        canvas.getHeight();
        if (resultBitmap != null) {
            // 绘制扫码框里的影子帧
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            // 绘制扫描线
            slideTop += 5;
            // The line moves 5 px per draw and wraps back to the top at the lower limit. A frame
            // spanning 100 to 300 runs the line from 108 up to 292.
            if (slideTop >= slideBottom) {
                slideTop = frame.top + 8;
            }

            paint.setColor(Color.GREEN);
            Rect lineRect = new Rect();
            // The line spans the whole canvas width rather than just the frame, and it is 8 px
            // tall.
            lineRect.left = 0;
            lineRect.right = width;
            lineRect.top = slideTop;
            lineRect.bottom = slideTop + 8;
            canvas.drawBitmap(((BitmapDrawable) (getResources()
                    .getDrawable(R.drawable.scan_line))).getBitmap(), null, lineRect, paint);

            if (showTip) {
                drawTip(frame, canvas);
            }
            // 上下飞动的效果
            postInvalidateDelayed(10L, frame.left,
                    frame.top, frame.right,
                    frame.bottom);
        }
    }
}
