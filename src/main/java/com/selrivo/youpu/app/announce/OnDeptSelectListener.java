/*
 * Receives a department row's selection or checkbox change, with its list position.
 */
package com.selrivo.youpu.app.announce;

import com.galnovex.chaoke.base.esn.data.DeptData;

public interface OnDeptSelectListener {
    public void onDeptSelected(DeptData data, int pos);

    public void onDeptChecked(DeptData data, boolean checked, int pos);
}
