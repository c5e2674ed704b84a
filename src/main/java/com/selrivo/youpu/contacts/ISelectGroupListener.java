/*
 * Callback for picking a group within a selection category, passing the indicator image to update.
 */
package com.selrivo.youpu.contacts;

import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.data.SelectGroupData;
import com.galnovex.chaoke.base.esn.data.SubjectData;

/**
 * 选择分组的监听器
 *
 */
public interface ISelectGroupListener {
    public void onSelectGroup(SelectGroupData.SelectCategory category, SubjectData group,ImageView indicator);
}
