package com.galnovex.chaoke.base.esn.view.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction menu: an id reported on click, a title, an optional icon, whether a
 * divider follows it, and colours for its text and divider.
 */
public class ActionItem {

    private int actionId = -1;
    private String title;
    private Drawable icon;
    private boolean showDivider;
    private boolean selected;
    private int textColor;
    private int dividerColor;
    private String path;

    public ActionItem(int actionId, String title) {
        this(actionId, title, null);
    }

    public ActionItem(int actionId, String title, Drawable icon) {
        this(actionId, title, icon, false);
    }

    public ActionItem(int actionId, String title, Drawable icon, boolean showDivider) {
        this(actionId, title, icon, showDivider, false);
    }

    public ActionItem(int actionId, String title, Drawable icon, boolean showDivider, boolean selected) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
        this.showDivider = showDivider;
        this.selected = selected;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getTextColor() {
        return textColor;
    }

    public ActionItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public ActionItem setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    /** Local image path shown by image entries (e.g. the recent-picture tip). */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
