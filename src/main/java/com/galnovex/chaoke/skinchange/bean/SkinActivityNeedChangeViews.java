/*
 * Collects the views on one screen that need re-skinning, with one map for each kind of attribute,
 * keyed by the view itself. Because the key is the view, a view holds at most one SkinItem per
 * map, and putting it again replaces the old item. The getters hand out the live maps, so callers
 * add to and remove from them directly; a setter swaps in a whole new map. The maps keep strong
 * references to their views for as long as this object lives.
 */
package com.galnovex.chaoke.skinchange.bean;

import android.view.View;

import com.galnovex.chaoke.skinchange.attr.SkinItem;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 皮肤配置
 */
public class SkinActivityNeedChangeViews {

    private Map<View, SkinItem> textColorHashMap = new HashMap<View, SkinItem>();

    private Map<View, SkinItem> textHintColorHashMap = new HashMap<View, SkinItem>();

    private Map<View, SkinItem> bgColorHashMap = new HashMap<View, SkinItem>();

    /**
     * SkinItems of the two picture-filter types can share this one map, so each view keeps only
     * its latest filter item.
     */
    private Map<View, SkinItem> picFilterColorHashMap = new HashMap<View, SkinItem>();

    private Map<View, SkinItem> picUrlHashMap = new HashMap<View, SkinItem>();

    /**
     * The items here refresh list adapters rather than set a color.
     */
    private Map<View, SkinItem> listViewHashMap = new HashMap<View, SkinItem>();

    /**
     * text color的集合
     */
    public Map<View, SkinItem> getTextColorHashMap() {
        return textColorHashMap;
    }

    public void setTextColorHashMap(Map<View, SkinItem> textColorHashMap) {
        this.textColorHashMap = textColorHashMap;
    }

    public Map<View, SkinItem> getTextHintColorHashMap() {
        return textHintColorHashMap;
    }

    public void setTextHintColorHashMap(Map<View, SkinItem> textHintColorHashMap) {
        this.textHintColorHashMap = textHintColorHashMap;
    }

    /**
     * 背景色的集合
     */
    public Map<View, SkinItem> getBgColorHashMap() {
        return bgColorHashMap;
    }

    public void setBgColorHashMap(Map<View, SkinItem> bgColorHashMap) {
        this.bgColorHashMap = bgColorHashMap;
    }

    /**
     * 背景色过滤图片色的集合
     */

    public Map<View, SkinItem> getPicFilterColorHashMap() {
        return picFilterColorHashMap;
    }

    public void setPicFilterColorHashMap(Map<View, SkinItem> picFilterColorHashMap) {
        this.picFilterColorHashMap = picFilterColorHashMap;
    }

    public Map<View, SkinItem> getListViewHashMap() {
        return listViewHashMap;
    }

    public void setListViewHashMap(Map<View, SkinItem> listViewHashMap) {
        this.listViewHashMap = listViewHashMap;
    }

    public Map<View, SkinItem> getPicUrlHashMap() {
        return picUrlHashMap;
    }

    public void setPicUrlHashMap(Map<View, SkinItem> picUrlHashMap) {
        this.picUrlHashMap = picUrlHashMap;
    }
}
