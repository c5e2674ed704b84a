package com.galnovex.chaoke.skinchange.attr;

/**
 * 视图需要换肤布局类型，1是非列表类似于activity，view只处理一次
 * 2是列表类view 特殊处理，
 */
public enum SkinItemType {
    /**
     * A view skinned once, unlike list views, which need special handling.
     */
    VIEW, //一次性view
    LISTVIEW
}
