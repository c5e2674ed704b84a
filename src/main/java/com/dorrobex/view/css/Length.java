package com.dorrobex.view.css;

/**
 * A CSS length: number and unit. Absolute lengths (px, dp or no unit) are in dp; percentages are
 * kept as fractions ("50%" is 0.5).
 */
public class Length {
    public static final int UNIT_ABSOLUTE = 1;
    public static final int UNIT_EM = 2;
    public static final int UNIT_PERCENT = 3;

    private final float value;
    private final int unit;

    public Length(float value, int unit) {
        this.value = value;
        this.unit = unit;
    }

    public float floatValue() {
        return value;
    }

    public int intValue() {
        return (int) value;
    }

    public int getUnit() {
        return unit;
    }
}
