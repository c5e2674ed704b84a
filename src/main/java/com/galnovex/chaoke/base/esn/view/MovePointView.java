package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galnovex.chaoke.base.esn.R;

/**
 * Page indicator: a short rounded bar that slides along the view as percent goes from 0 to 1.
 */
public class MovePointView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float percent;

    public MovePointView(Context context) {
        this(context, null);
    }

    public MovePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.laser_color));
    }

    /**
     * Position of the point, 0 at the left end and 1 at the right end.
     */
    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = Math.min(getWidth(), h * 3f);
        float left = (getWidth() - w) * percent;
        rect.set(left, 0, left + w, h);
        canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);
    }
}
