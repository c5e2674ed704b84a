/*
 * Receives a read place's checked state change and its list position.
 */
package com.selrivo.youpu.app.announce;

import com.galnovex.chaoke.base.esn.vo.ReadPlace;

public interface OnReadPlaceCheckListener {
    void onPlaceChecked(ReadPlace.Info info, boolean checked, int pos);
}
