/*
 * Callback for picking a work group, passing the row's indicator image.
 */
package com.selrivo.youpu.contacts;

import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.data.InGroupData;

/**
 * 选择工作组的监听器
 *
 */
public interface ISelectMyGroupListener {
    public void onSelectInGroup(InGroupData group,ImageView indicator);
}
