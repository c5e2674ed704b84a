package com.selrivo.youpu.vo.h5;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 新版网页导航栏的一个按钮或标题：文字、颜色、图标，点击时回调网页的 callback；
 * 标题项另有位置、字号和副标题
 */
public class NewNavMenuItem implements Serializable {

    private String title;
    private String titleColor;
    private String icon;
    private String callback;
    private int titlePosition;
    private int fontSize;
    private String subTitle;
    private String subTitleColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public int getTitlePosition() {
        return titlePosition;
    }

    public void setTitlePosition(int titlePosition) {
        this.titlePosition = titlePosition;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitleColor() {
        return subTitleColor;
    }

    public void setSubTitleColor(String subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    /** 交给 NavBar 和点击回调的 JSON，键与字段同名，空字段不写 */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("title", title);
            json.putOpt("titleColor", titleColor);
            json.putOpt("icon", icon);
            json.putOpt("callback", callback);
            json.put("titlePosition", titlePosition);
            json.put("fontSize", fontSize);
            json.putOpt("subTitle", subTitle);
            json.putOpt("subTitleColor", subTitleColor);
        } catch (JSONException e) {
            // 键都不为空，不会发生
        }
        return json;
    }
}
