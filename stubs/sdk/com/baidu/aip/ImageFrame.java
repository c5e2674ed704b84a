// Stand-in for the Baidu face SDK: one camera frame (ARGB pixels and size).
package com.baidu.aip;

public class ImageFrame {

    private int width;
    private int height;
    private int[] argb;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int[] getArgb() {
        return argb;
    }

    public void setArgb(int[] argb) {
        this.argb = argb;
    }
}
