/*
 * Order screen for the sub-children of one parent Quanzi. When the order is submitted, the
 * reordered children go back under the parent with the same qzId inside a copy of the full list.
 */
package com.selrivo.youpu.user.qzorder;

import android.os.Bundle;
import android.view.View;

import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.ArrayList;
import java.util.List;

public class QzChildOrderFragment extends QzOrderFragment {
    private Quanzi parentQz;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // parentQz is read here, so setParentQz must be called before the view is created.
        quanziAdapter.setData(parentQz.getSubChildren());
    }

    public void setParentQz(Quanzi parentQz) {
        this.parentQz = parentQz;
    }

    @Override
    protected List<Quanzi> selectedQuanzis() {
        // The ArrayList copy is shallow, so setSubChildren also changes the matching Quanzi inside
        // quanzis. When no qzId matches, the list is returned unchanged.
        List<Quanzi> list = new ArrayList<>(quanzis);
        for (Quanzi quanzi : list) {
            if (quanzi.getQzId() == parentQz.getQzId()) {
                quanzi.setSubChildren(quanziAdapter.getData());
                break;
            }
        }
        return list;
    }

}
