/*
 * Back button for the online meeting screen that replaces the inherited CloudDiskBackBtnFunc click
 * entirely. It never calls super, and when the back stack is down to one entry or empty it
 * finishes the BaseActivity host directly.
 */
package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.View;

import com.galnovex.sns.im.base.BaseActivity;

/**
 * 在线会议页面左侧的back按钮功能
 *
 */
public class NetMeetingLeftBtnFunc extends CloudDiskBackBtnFunc {
	public NetMeetingLeftBtnFunc(Activity activity) {
		super(activity);
	}
	@Override
	public void onclick(View v) {
		BaseActivity activity = (BaseActivity) getActivity();
		//回退栈中有多个条目时逐个回退，否则关闭页面
		if (activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
			activity.getSupportFragmentManager().popBackStack();
		}else {
			activity.finish();
		}
	}
}
