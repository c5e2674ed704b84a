/*
 * Animates three wave lines whose height follows the input volume. On each frame it builds three
 * paths of quadratic curves along the same centre line, shifted from each other by a quarter
 * period and by the animator's offset. The paths are stroked with horizontal gradients of
 * decreasing opacity. onMeasure sets the centre line, the amplitude ceiling and the gradients, so
 * it must run before drawing or volume updates.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SpeechView extends View {

    private Paint paint;

    //振幅
    private float amplitude = 50; //初始ging动画的振幅，根据你自己的喜好作调整
    private float maxAmplitude;
    private float minAmplitude = 50;    //波纹下限
    //波长
    private int waveLength = 260;
    //波形周期
    private int period = waveLength * 4;

    private ValueAnimator animator;
    /**
     * The start offsets differ by 260, a quarter period, so the three lines are out of phase.
     */
    private int offset1 = 1300;
    private int offset2 = 1560;
    private int offset3 = 1820;

    private int currentOffset; //偏移
    private LinearInterpolator interpolator;
    private int centerY;

    private Path path1 = new Path();   //绘制贝塞尔曲线的Path
    private Path path2 = new Path();   //绘制贝塞尔曲线的Path
    private Path path3 = new Path();   //绘制贝塞尔曲线的Path

    //线性渐变
    private LinearGradient gradient1, gradient2, gradient3;

    public SpeechView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Example: in a 300 px tall view, maxAmplitude is 215 and the lines sit at y 150; the
        // amplitude is then clamped into 50..215.
        maxAmplitude = heightSize - 85;
        centerY = heightSize / 2;
        if (amplitude < minAmplitude) {
            amplitude = minAmplitude;
        }
        if (amplitude > maxAmplitude) {
            amplitude = maxAmplitude;
        }

        gradient1 = new LinearGradient(0, 0, widthSize, 0,
                Color.parseColor("#E14C46"), Color.parseColor("#3D7DEF"), Shader.TileMode.CLAMP);

        gradient2 = new LinearGradient(0, 0, widthSize, 0,
                Color.parseColor("#99E14C46"), Color.parseColor("#993D7DEF"), Shader.TileMode.CLAMP);

        gradient3 = new LinearGradient(0, 0, widthSize, 0,
                Color.parseColor("#66E14C46"), Color.parseColor("#663D7DEF"), Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //每次onDraw时重置贝塞尔曲线
        path1.reset();
        path1.moveTo(-offset1 + currentOffset, centerY);

        path2.reset();
        path2.moveTo(-offset2 + currentOffset, centerY);

        path3.reset();
        path3.moveTo(-offset3 + currentOffset, centerY);

        //依据View的周期遍历
        for (int i = -period; i <= getWidth() + period; i += period) {
            //相对坐标
            path1.rQuadTo(waveLength, -amplitude, waveLength * 2, 0);

            path1.rQuadTo(waveLength, amplitude, waveLength * 2, 0);

            path2.rQuadTo(waveLength, -amplitude, waveLength * 2, 0);

            path2.rQuadTo(waveLength, amplitude, waveLength * 2, 0);

            path3.rQuadTo(waveLength, -amplitude, waveLength * 2, 0);

            path3.rQuadTo(waveLength, amplitude, waveLength * 2, 0);
        }

        paint.setShader(gradient1);
        canvas.drawPath(path1, paint);

        paint.setShader(gradient2);
        canvas.drawPath(path2, paint);

        paint.setShader(gradient3);
        canvas.drawPath(path3, paint);
    }


    public void setVolumeLevel(float sensitivity, float minSensitivity, float maxSensitivity) {
        Log.d("speech" + "onVolumeChanged", "this.dy========" + sensitivity);
        // Maps sensitivity linearly from [min, max] onto [minAmplitude, maxAmplitude]. Example:
        // with a range of 0..30, maxAmplitude 215 and sensitivity 15, a = 5.5 and b = 132.5. Only
        // the lower bound is enforced here.
        float a = (maxAmplitude - minAmplitude) / (maxSensitivity - minSensitivity);
        float b = a * (sensitivity - minSensitivity) + minAmplitude;
        if (b < minAmplitude) {
            amplitude = minAmplitude;
        } else {
            amplitude = b;
        }
    }

    public void startWave() {
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, period);
        }
        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }

        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(interpolator);
        // Each call adds another update listener. stopWave removes all of them, so starting again
        // after a stop does not stack listeners.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The offset runs from 0 to period every 800 ms. A shift of one full period looks
                // identical, so the loop has no visible jump.
                currentOffset = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
    }

    public void stopWave() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
