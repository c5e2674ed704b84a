package com.selrivo.youpu.vo.h5;

import java.io.Serializable;
import java.util.List;

/**
 * 旧版网页导航栏设置（NavBarHandler）：标题、颜色、右侧按钮（type 1 图标，2 文字）、
 * 右侧弹出菜单项 values、标题位置的菜单项 centerValues；screenOrientation 为 "2" 时横屏
 */
public class NavMenu implements Serializable {

    private String title;
    private String navColor;
    private int type;
    private String icon;
    private String rightTitle;
    private String screenOrientation;
    private List<MenuItem> values;
    private List<MenuItem> centerValues;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNavColor() {
        return navColor;
    }

    public void setNavColor(String navColor) {
        this.navColor = navColor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public List<MenuItem> getValues() {
        return values;
    }

    public void setValues(List<MenuItem> values) {
        this.values = values;
    }

    public List<MenuItem> getCenterValues() {
        return centerValues;
    }

    public void setCenterValues(List<MenuItem> centerValues) {
        this.centerValues = centerValues;
    }
}
