package com.galnovex.ai.xiaoyoulibrary.bean.commonbean;

public class CommonModelData {

    private String title;
    private String clickButton;
    private String clickButtonLocation;
    private String clickButtonAction;
    private String leftButton;
    private String leftButtonAction;
    private String rightButton;
    private String rightButtonAction;
    private int bodyValueMaxLine;
    private int bodyKeyLength;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClickButton() {
        return clickButton;
    }

    public void setClickButton(String clickButton) {
        this.clickButton = clickButton;
    }

    public String getClickButtonLocation() {
        return clickButtonLocation;
    }

    public void setClickButtonLocation(String clickButtonLocation) {
        this.clickButtonLocation = clickButtonLocation;
    }

    public String getClickButtonAction() {
        return clickButtonAction;
    }

    public void setClickButtonAction(String clickButtonAction) {
        this.clickButtonAction = clickButtonAction;
    }

    public String getLeftButton() {
        return leftButton;
    }

    public void setLeftButton(String leftButton) {
        this.leftButton = leftButton;
    }

    public String getLeftButtonAction() {
        return leftButtonAction;
    }

    public void setLeftButtonAction(String leftButtonAction) {
        this.leftButtonAction = leftButtonAction;
    }

    public String getRightButton() {
        return rightButton;
    }

    public void setRightButton(String rightButton) {
        this.rightButton = rightButton;
    }

    public String getRightButtonAction() {
        return rightButtonAction;
    }

    public void setRightButtonAction(String rightButtonAction) {
        this.rightButtonAction = rightButtonAction;
    }

    public int getBodyValueMaxLine() {
        return bodyValueMaxLine;
    }

    public void setBodyValueMaxLine(int bodyValueMaxLine) {
        this.bodyValueMaxLine = bodyValueMaxLine;
    }

    public int getBodyKeyLength() {
        return bodyKeyLength;
    }

    public void setBodyKeyLength(int bodyKeyLength) {
        this.bodyKeyLength = bodyKeyLength;
    }
}
