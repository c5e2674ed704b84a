package com.galnovex.sns.im.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 拍摄按钮：白色圆点外加一圈；长按录像时放大，外圈按最长录制时长走进度，松开后缩回
 */
public class ZoomProgressButton extends View {

    private static final float ENLARGE_SCALE = 1.3f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private long maxDuration = 10000L;
    private float progress;
    private ValueAnimator progressAnimator;

    public ZoomProgressButton(Context context) {
        this(context, null);
    }

    public ZoomProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setColor(Color.parseColor("#99FFFFFF"));
        dotPaint.setColor(Color.WHITE);
        progressPaint.setColor(Color.parseColor("#FF2E7CF6"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
    }

    /** 最长录制时长（毫秒），决定进度圈走满的时间 */
    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    /** 开始录像：放大并开始走进度 */
    public void enlargeBtn() {
        animate().scaleX(ENLARGE_SCALE).scaleY(ENLARGE_SCALE).setDuration(200).start();
        stopProgress();
        progressAnimator = ValueAnimator.ofFloat(0f, 1f);
        progressAnimator.setDuration(maxDuration);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimator.start();
    }

    /** 结束录像：缩回原大小 */
    public void narrowBtn() {
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    /** 停止进度并清零 */
    public void onDestroy() {
        stopProgress();
        progress = 0f;
        invalidate();
    }

    private void stopProgress() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopProgress();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        canvas.drawCircle(cx, cy, radius * 0.7f, dotPaint);
        if (progress > 0f) {
            float half = progressPaint.getStrokeWidth() / 2f;
            arcRect.set(cx - radius + half, cy - radius + half, cx + radius - half, cy + radius - half);
            canvas.drawArc(arcRect, -90f, 360f * progress, false, progressPaint);
        }
    }
}
