package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

/**
 * 小程序右上角胶囊按钮的样式 (来自小程序配置, 或页面通过 jsbridge 设置)。
 * capsuleStyle 为 1 时使用自定义颜色; fontColorMode 0 深色图标, 1 浅色图标。
 */
public class AppletCapsuleStyle implements Serializable {

    private int capsuleStyle;
    private int fontColorMode;
    private String customCapsuleBgColor;
    private float customCapsuleBgAlpha = 1f;
    private String customCapsuleImgColor;
    private String customCapsuleBorderColor;

    public AppletCapsuleStyle() {
    }

    public AppletCapsuleStyle(int capsuleStyle, String customCapsuleBgColor, float customCapsuleBgAlpha,
                              String customCapsuleImgColor, String customCapsuleBorderColor) {
        this.capsuleStyle = capsuleStyle;
        this.customCapsuleBgColor = customCapsuleBgColor;
        this.customCapsuleBgAlpha = customCapsuleBgAlpha;
        this.customCapsuleImgColor = customCapsuleImgColor;
        this.customCapsuleBorderColor = customCapsuleBorderColor;
    }

    public boolean isCapsuleStyle() {
        return capsuleStyle == 1;
    }

    public int getCapsuleStyle() {
        return capsuleStyle;
    }

    public int getFontColorMode() {
        return fontColorMode;
    }

    public void setFontColorMode(int fontColorMode) {
        this.fontColorMode = fontColorMode;
    }

    public String getCustomCapsuleBgColor() {
        return customCapsuleBgColor;
    }

    public float getCustomCapsuleBgAlpha() {
        return customCapsuleBgAlpha;
    }

    public String getCustomCapsuleImgColor() {
        return customCapsuleImgColor;
    }

    public String getCustomCapsuleBorderColor() {
        return customCapsuleBorderColor;
    }
}
