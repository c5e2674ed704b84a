package com.dorrobex.view.component.drawable.background;

import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import com.dorrobex.view.css.gradient.GradientData;

/**
 * A linear gradient that builds its shader for the bounds it is drawn in.
 */
public class BackgroundGradient {
    private final float angle;
    private final GradientData.Stop[] stops;

    public BackgroundGradient(float angle, GradientData.Stop[] stops) {
        this.angle = angle;
        this.stops = stops;
    }

    /**
     * The gradient line passes through the center at the CSS angle and is long enough to reach
     * the corners.
     */
    public Shader createShader(Rect bounds) {
        double radians = Math.toRadians(angle);
        float dx = (float) Math.sin(radians);
        float dy = (float) -Math.cos(radians);
        float half = (Math.abs(bounds.width() * dx) + Math.abs(bounds.height() * dy)) / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        int[] colors = new int[stops.length];
        float[] positions = new float[stops.length];
        for (int i = 0; i < stops.length; i++) {
            colors[i] = stops[i].color;
            positions[i] = Float.isNaN(stops[i].position) ? i / (float) (stops.length - 1) : stops[i].position;
        }
        return new LinearGradient(cx - dx * half, cy - dy * half, cx + dx * half, cy + dy * half,
                colors, positions, Shader.TileMode.CLAMP);
    }
}
