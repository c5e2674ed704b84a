/*
 * The tab for the app page, built from the app layout. PlainAppTab uses the same layout and ids,
 * but only this tab also exposes app_indicator_iv as its indicator.
 */
package com.selrivo.youpu.tabbar.tabs;

import android.content.Context;

import com.selrivo.youpu.R;

public class AppTab extends BaseTab {
    public AppTab(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.main_fragment_widghet_app;
    }

    @Override
    public int getTitleId() {
        return R.id.icon_app_check;
    }

    @Override
    public int getIconId() {
        return R.id.tab_app;
    }

    @Override
    public int getIndicatorId() {
        return R.id.app_indicator_iv;
    }
}
