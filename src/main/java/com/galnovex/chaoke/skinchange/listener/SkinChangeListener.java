package com.galnovex.chaoke.skinchange.listener;

/**
 * 皮肤变更回调接口
 */
public interface SkinChangeListener {
    // 皮肤换肤结束接口
    void onSkinChange();
}
