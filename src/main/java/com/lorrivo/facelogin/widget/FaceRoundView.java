package com.lorrivo.facelogin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Mask over the camera preview with a round window for the face. The window's ring turns red
 * while the face is out of range.
 */
public class FaceRoundView extends View {
    /** Window diameter as a part of the view's width. */
    private static final float WIDTH_RATIO = 0.66f;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean faceOutOfRange = false;

    public FaceRoundView(Context context) {
        this(context, null);
    }

    public FaceRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    /**
     * The square around the round window, in view coordinates: centred horizontally, its centre
     * at 40% of the height.
     */
    public Rect getFaceRoundRect() {
        int size = (int) (getWidth() * WIDTH_RATIO);
        int cx = getWidth() / 2;
        int cy = (int) (getHeight() * 0.4f);
        return new Rect(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
    }

    public void setFaceOutOfRange(boolean outOfRange) {
        if (faceOutOfRange != outOfRange) {
            faceOutOfRange = outOfRange;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getFaceRoundRect();
        float radius = rect.width() / 2f;
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addCircle(rect.centerX(), rect.centerY(), radius, Path.Direction.CW);
        canvas.drawPath(path, maskPaint);
        ringPaint.setColor(faceOutOfRange ? Color.RED : Color.rgb(0x2E, 0x9B, 0xFF));
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, ringPaint);
    }
}
