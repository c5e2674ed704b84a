/*
 * Callback that hands a chosen Quanzi back to whoever registered it.
 */
package com.selrivo.youpu.user.qzorder;

import com.galnovex.chaoke.base.esn.vo.Quanzi;

public interface QuanziCallback {
    public void onQuanziSelected(Quanzi quanzi);
}
