/*
 * Serves as the FrameGroup when the host supplies none: a plain FrameLayout whose FrameGroup
 * methods do nothing.
 */
package com.dorrobex.ui.frame;

import android.content.Context;
import android.widget.FrameLayout;

import com.dorrobex.deepengine.apiadapt.APIParams;
import com.dorrobex.deepengine.apiadapt.PageListener;

import java.util.List;

/**
 * 占位view.
 * 不允许在该view上进行设置任何东西。
 */
public class FrameGroupView extends FrameLayout implements FrameGroup {
    public FrameGroupView(Context context) {
        super(context);
    }

    @Override
    public void loadFrames(List<APIParams> frames) {

    }

    @Override
    public void setPageListener(PageListener listener) {

    }

    /**
     * Because this returns null, each "change" listen call on this view builds a new listener,
     * which setPageListener then drops.
     */
    @Override
    public PageListener getPageListener() {
        return null;
    }

    @Override
    public void setIndex(int index, boolean animated, boolean reload) {

    }


    @Override
    public void setGroupName(String groupName) {

    }

    @Override
    public void setDefaultIndex(int defaultIndex) {

    }

    @Override
    public void setScrollEnabled(boolean scrollEnabled) {

    }

    @Override
    public void setPreload(int preload) {

    }


}
