/*
 * Callback for a group's selection toggling, passing the new state and adapter involved.
 */
package com.selrivo.youpu.contacts;

import com.selrivo.youpu.contacts.adapter.SeleteQunzuAdapter;
import com.galnovex.chaoke.base.esn.data.QunzuData;

/**
 * 选择群组的监听器
 *
 */
public interface ISelectQunzuListener {
    void onSelectQunzu(boolean selected, QunzuData group, SeleteQunzuAdapter adapter);
}
