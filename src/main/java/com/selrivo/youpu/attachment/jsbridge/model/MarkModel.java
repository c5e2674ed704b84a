package com.selrivo.youpu.attachment.jsbridge.model;

/**
 * 网页传来的图片水印参数
 */
public class MarkModel {

    /** 水印文字，可多行 */
    private String text;
    /** 位置 1-7，其余为默认 */
    private int position;
    /** 颜色，如 #FFFFFF */
    private String color;
    /** 字号：0 中，1 大，2 小 */
    private int font;
    /** 透明度 0-1 */
    private double alpha;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }
}
