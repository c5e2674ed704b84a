package com.dorrobex.view.css.gradient;

/**
 * A parsed linear-gradient: CSS angle in degrees (0 points up, 90 right) and color stops.
 */
public class GradientData {
    public final float angle;
    public final Stop[] stops;

    public GradientData(float angle, Stop[] stops) {
        this.angle = angle;
        this.stops = stops;
    }

    /**
     * A color stop; position is a fraction of the gradient line, or NaN to spread evenly.
     */
    public static class Stop {
        public final int color;
        public final float position;

        public Stop(int color, float position) {
            this.color = color;
            this.position = position;
        }
    }
}
