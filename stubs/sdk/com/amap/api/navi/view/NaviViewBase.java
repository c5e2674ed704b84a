// Stand-in for the AMap navigation SDK's base of the guide panels: a frame that can show or hide
// its GPS signal view.
package com.amap.api.navi.view;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NaviViewBase extends FrameLayout {
    protected NaviViewBase() {
        super(null);
    }

    protected NaviViewBase(Context context) {
        super(context);
    }

    public abstract void setGPSViewVisible(boolean isVisible);
}
