package com.dorrobex.ui.frame;

import com.dorrobex.deepengine.apiadapt.APIParams;
import com.dorrobex.deepengine.apiadapt.PageListener;

import java.util.List;

/**
 * A view paging between frames ("frame-group" components). The host may supply its own.
 */
public interface FrameGroup {

    void loadFrames(List<APIParams> frames);

    void setPageListener(PageListener listener);

    PageListener getPageListener();

    void setIndex(int index, boolean animated, boolean reload);

    void setGroupName(String groupName);

    void setDefaultIndex(int defaultIndex);

    void setScrollEnabled(boolean scrollEnabled);

    void setPreload(int preload);
}
