/*
 * Order screen variant that submits every item in the adapter, in its dragged order.
 */
package com.selrivo.youpu.user.qzorder;

import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.List;

public class QzAllOrderFragment extends QzOrderFragment {

    @Override
    protected List<Quanzi> selectedQuanzis() {
        return quanziAdapter.getData();
    }

}
