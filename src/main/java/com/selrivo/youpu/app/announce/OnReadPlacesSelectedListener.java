/*
 * Receives the full list of chosen read places and a position.
 */
package com.selrivo.youpu.app.announce;

import com.galnovex.chaoke.base.esn.vo.ReadPlace;

import java.util.List;

public interface OnReadPlacesSelectedListener {
    void onPlacesSelected(List<ReadPlace.Info> deptDatas, int pos);
}
