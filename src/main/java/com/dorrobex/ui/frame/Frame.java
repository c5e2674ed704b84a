package com.dorrobex.ui.frame;

import com.dorrobex.view.AttributeReader;

/**
 * A web page inside a frame ("frame" components). The host may supply its own.
 */
public interface Frame {

    void setName(String name);

    void setUrl(String url);

    void setData(String data);

    void setHeaders(AttributeReader headers);

    void setAvm(boolean avm);

    void setPageParam(AttributeReader pageParam);

    void setHistoryGestureEnabled(boolean enabled);

    void setBounces(boolean bounces);

    void setVScrollBarEnabled(boolean enabled);

    void setHScrollBarEnabled(boolean enabled);

    void setScaleEnabled(boolean enabled);

    void setProgress(AttributeReader progress);

    void setReload(boolean reload);

    void setAllowEdit(boolean allowEdit);

    void setOverScrollMode(String mode);

    void setCustomRefreshHeader(String header);
}
