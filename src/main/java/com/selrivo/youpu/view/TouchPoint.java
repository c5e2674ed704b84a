/*
 * Holds a touch position (posX, posY), start and end indexes, and mode constants; every field is
 * public and mutable.
 */
package com.selrivo.youpu.view;

public class TouchPoint {
    public static int MODE_NONE = 0;
    public static int MODE_HORIZONTAL = 1;
    public static int MODE_VERTICAL = 2;

    public int startIndex = 0;
    public int endIndex = 0;
    public float posX;
    public float posY;

    public TouchPoint() {
    }

    public TouchPoint(float x, float y) {
        this.posX = x;
        this.posY = y;
    }
}
