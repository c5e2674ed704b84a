package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galnovex.chaoke.base.esn.R;

/**
 * Three dots pulsing in turn while something loads; show() starts it, hide() stops and hides it.
 */
public class LoadingAnimationView extends View {

    private static final long FRAME_MS = 300L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                step = (step + 1) % 3;
                invalidate();
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public LoadingAnimationView(Context context) {
        this(context, null);
    }

    public LoadingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.laser_color));
    }

    public void show() {
        setVisibility(VISIBLE);
        if (!running) {
            running = true;
            postDelayed(tick, FRAME_MS);
        }
    }

    public void hide() {
        running = false;
        removeCallbacks(tick);
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (16 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getHeight() / 2f, getWidth() / 8f);
        float cy = getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            paint.setAlpha(i == step ? 255 : 90);
            float cx = getWidth() / 2f + (i - 1) * r * 3f;
            canvas.drawCircle(cx, cy, i == step ? r : r * 0.7f, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
