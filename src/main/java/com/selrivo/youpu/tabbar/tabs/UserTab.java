/*
 * The Me tab, built from the user layout, with its icon at tab_me and an indicator image at
 * user_indicator_iv, both found in the inflated view.
 */
package com.selrivo.youpu.tabbar.tabs;

import android.content.Context;

import com.selrivo.youpu.R;

public class UserTab extends BaseTab {
    public UserTab(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.main_fragment_widget_user;
    }

    @Override
    public int getTitleId() {
        return R.id.icon_app_check;
    }

    @Override
    public int getIconId() {
        return R.id.tab_me;
    }

    @Override
    public int getIndicatorId() {
        return R.id.user_indicator_iv;
    }
}
