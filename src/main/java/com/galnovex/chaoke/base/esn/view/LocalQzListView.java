package com.galnovex.chaoke.base.esn.view;

import android.content.Context;

import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.List;

/**
 * Enterprise list that shows the locally cached enterprises at once and asks the server only when
 * nothing is cached yet.
 */
public class LocalQzListView extends QzListView {

    public LocalQzListView(Context context, IProgressDialog iProgressDialog) {
        super(context, iProgressDialog);
    }

    @Override
    public void requestQzs() {
        List<Quanzi> cached = QzCacheManager.getInstance().getCacheQzList();
        if (cached != null && !cached.isEmpty()) {
            expandableAdapter.setQzs(cached, false);
        } else {
            super.requestQzs();
        }
    }
}
