/*
 * Callback for picking an external contact group, passing its indicator image.
 */
package com.selrivo.youpu.contacts;

import android.widget.ImageView;

import com.selrivo.youpu.contacts.vo.CategoryBean;

/**
 * 选择外部联系人分组的监听器
 *
 */
public interface ISelectExternalGroupListener {
    void onSelectExtlGroup(CategoryBean group,ImageView indicator);
}
