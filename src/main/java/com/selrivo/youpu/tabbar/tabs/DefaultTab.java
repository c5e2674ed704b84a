/*
 * A fallback tab built from the default tab item layout, with generic tv_title and iv_icon ids and
 * no indicator. TabManager returns it for pages without a dedicated tab.
 */
package com.selrivo.youpu.tabbar.tabs;

import android.content.Context;

import com.selrivo.youpu.R;

public class DefaultTab extends BaseTab {
    public DefaultTab(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_default_tab_item;
    }

    @Override
    public int getTitleId() {
        return R.id.tv_title;
    }

    @Override
    public int getIconId() {
        return R.id.iv_icon;
    }
}
