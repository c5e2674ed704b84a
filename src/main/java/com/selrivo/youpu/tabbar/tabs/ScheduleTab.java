/*
 * A schedule tab built from the schedule layout; it finds its title and icon by the generic
 * tv_title and iv_icon ids and has no indicator.
 */
package com.selrivo.youpu.tabbar.tabs;

import android.content.Context;

import com.selrivo.youpu.R;

public class ScheduleTab extends BaseTab {
    public ScheduleTab(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.main_fragment_widget_schedule;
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
