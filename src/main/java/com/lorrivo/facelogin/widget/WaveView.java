package com.lorrivo.facelogin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water-wave fill drawn inside a circle or square: two sine waves (behind and front) at a water
 * level, shifted sideways by waveShiftRatio (0..1 of a wave length), with an optional border.
 */
public class WaveView extends View {
    public enum ShapeType {
        CIRCLE, SQUARE
    }

    private ShapeType shapeType = ShapeType.CIRCLE;
    private int behindWaveColor = 0x28FFFFFF;
    private int frontWaveColor = 0x3CFFFFFF;
    private float waterLevelRatio = 0.5f;
    private float amplitudeRatio = 0.05f;
    private float waveShiftRatio = 0f;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
        invalidate();
    }

    /** Border of the given width (px, 0 for none) and colour. */
    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        float border = borderPaint.getStrokeWidth();
        clipPath.reset();
        if (shapeType == ShapeType.CIRCLE) {
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - border, Path.Direction.CW);
        } else {
            clipPath.addRect(border, border, w - border, h - border, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        drawWave(canvas, w, h, behindWaveColor, waveShiftRatio + 0.25f);
        drawWave(canvas, w, h, frontWaveColor, waveShiftRatio);
        canvas.restore();
        if (border > 0) {
            if (shapeType == ShapeType.CIRCLE) {
                canvas.drawCircle(w / 2f, h / 2f, (Math.min(w, h) - border) / 2f, borderPaint);
            } else {
                canvas.drawRect(border / 2f, border / 2f, w - border / 2f, h - border / 2f, borderPaint);
            }
        }
    }

    private void drawWave(Canvas canvas, int w, int h, int color, float shift) {
        float level = h * (1 - waterLevelRatio);
        float amplitude = h * amplitudeRatio;
        double omega = 2 * Math.PI / w;
        wavePath.reset();
        wavePath.moveTo(0, h);
        for (int x = 0; x <= w; x += 2) {
            wavePath.lineTo(x, (float) (level + amplitude * Math.sin(omega * x + 2 * Math.PI * shift)));
        }
        wavePath.lineTo(w, h);
        wavePath.close();
        wavePaint.setColor(color);
        canvas.drawPath(wavePath, wavePaint);
    }
}
