/*
 * Same back logic for LocalFileActivity hosts: it pops the support fragment back stack while it
 * has more than one entry, and otherwise uses the inherited back handling. Any other host type
 * makes the cast throw.
 */
package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.View;

import com.galnovex.chaoke.base.esn.LocalFileActivity;

/**
 * 本地文件页面
 */
public class LocalFileBackBtnFunc extends CommonBackTopBtnFunc {

	public LocalFileBackBtnFunc(Activity host) {
		super(host);
	}

	@Override
	public void onclick(View v) {
		LocalFileActivity activity = (LocalFileActivity) getActivity();
		if (activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
			activity.getSupportFragmentManager().popBackStack();
		} else {
			super.onclick(v);
		}
	}
}
