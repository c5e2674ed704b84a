package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnovex.chaoke.base.esn.R;

/**
 * Font size slider: a line with POINT_COUNT stops (small "A" at the left, large at the right) and
 * a knob that snaps to the nearest stop; the stop index (0 to POINT_COUNT - 1) is reported when
 * the finger lifts.
 */
public class SetTextSizeView extends View {

    public interface OnPointResultListener {
        void onPointResult(int size);
    }

    public static final int POINT_COUNT = 6;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int currentPoint = 1;
    private float touchX = -1;
    private OnPointResultListener listener;

    public SetTextSizeView(Context context) {
        this(context, null);
    }

    public SetTextSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setColor(getResources().getColor(R.color.color_ad));
        linePaint.setStrokeWidth(density);
        knobPaint.setColor(getResources().getColor(R.color.laser_color));
        textPaint.setColor(getResources().getColor(R.color.main_text_color));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnPointResultListener(OnPointResultListener listener) {
        this.listener = listener;
    }

    public void setCurrentPoint(int point) {
        this.currentPoint = Math.max(0, Math.min(POINT_COUNT - 1, point));
        invalidate();
    }

    private float margin() {
        return 30 * density;
    }

    private float pointX(int i) {
        return margin() + (getWidth() - 2 * margin()) * i / (POINT_COUNT - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize((int) (80 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() * 0.6f;
        canvas.drawLine(pointX(0), y, pointX(POINT_COUNT - 1), y, linePaint);
        for (int i = 0; i < POINT_COUNT; i++) {
            float x = pointX(i);
            canvas.drawLine(x, y - 5 * density, x, y + 5 * density, linePaint);
        }
        textPaint.setTextSize(12 * density);
        canvas.drawText("A", pointX(0), y - 14 * density, textPaint);
        textPaint.setTextSize(22 * density);
        canvas.drawText("A", pointX(POINT_COUNT - 1), y - 14 * density, textPaint);
        float knobX = touchX >= 0 ? Math.max(pointX(0), Math.min(pointX(POINT_COUNT - 1), touchX)) : pointX(currentPoint);
        canvas.drawCircle(knobX, y, 10 * density, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float step = (getWidth() - 2 * margin()) / (POINT_COUNT - 1);
                int point = Math.round((event.getX() - margin()) / step);
                touchX = -1;
                setCurrentPoint(point);
                if (listener != null) {
                    listener.onPointResult(currentPoint);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
