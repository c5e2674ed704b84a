package com.selrivo.youpu.vo.h5;

import java.io.Serializable;
import java.util.List;

/**
 * 新版网页导航栏设置（NavMenuBridgeHandler / NavBarStyleHandler）：hide 为 1 时隐藏导航栏，
 * hideShadowImage 为 0 时显示底部分隔线；左、中、右三组按钮；page 为 1 表示设置的是扫码页
 */
public class NewNavMenu implements Serializable {

    private String tintColor;
    private int hide;
    private String backgroundColor;
    private int hideShadowImage;
    private String progressBarColor;
    private boolean leftBtnHidden;
    private int page;
    private List<NewNavMenuItem> leftItems;
    private List<NewNavMenuItem> centerItems;
    private List<NewNavMenuItem> rightItems;

    public String getTintColor() {
        return tintColor;
    }

    public void setTintColor(String tintColor) {
        this.tintColor = tintColor;
    }

    public int getHide() {
        return hide;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getHideShadowImage() {
        return hideShadowImage;
    }

    public void setHideShadowImage(int hideShadowImage) {
        this.hideShadowImage = hideShadowImage;
    }

    public String getProgressBarColor() {
        return progressBarColor;
    }

    public void setProgressBarColor(String progressBarColor) {
        this.progressBarColor = progressBarColor;
    }

    public boolean isLeftBtnHidden() {
        return leftBtnHidden;
    }

    public void setLeftBtnHidden(boolean leftBtnHidden) {
        this.leftBtnHidden = leftBtnHidden;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<NewNavMenuItem> getLeftItems() {
        return leftItems;
    }

    public void setLeftItems(List<NewNavMenuItem> leftItems) {
        this.leftItems = leftItems;
    }

    public List<NewNavMenuItem> getCenterItems() {
        return centerItems;
    }

    public void setCenterItems(List<NewNavMenuItem> centerItems) {
        this.centerItems = centerItems;
    }

    public List<NewNavMenuItem> getRightItems() {
        return rightItems;
    }

    public void setRightItems(List<NewNavMenuItem> rightItems) {
        this.rightItems = rightItems;
    }
}
