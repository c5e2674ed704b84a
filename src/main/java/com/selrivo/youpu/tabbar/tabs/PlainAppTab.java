/*
 * An app-layout tab without an indicator. TabManager creates three separate instances of it, one
 * per H5 page, so each page owns its own view.
 */
package com.selrivo.youpu.tabbar.tabs;

import android.content.Context;

import com.selrivo.youpu.R;

class PlainAppTab extends BaseTab {
    public PlainAppTab(Context context) {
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
}
