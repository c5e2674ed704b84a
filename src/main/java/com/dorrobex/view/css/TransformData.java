package com.dorrobex.view.css;

/**
 * Parsed CSS transform: translations and elevation in dp, rotations in degrees, scales as factors.
 */
public class TransformData {
    public float translateX;
    public float translateY;
    public float translateZ;
    public float elevation;
    public float rotation;
    public float rotationX;
    public float rotationY;
    public float scaleX = 1f;
    public float scaleY = 1f;
    private boolean set;

    public boolean hasTransform() {
        return set;
    }

    public void markSet() {
        set = true;
    }
}
