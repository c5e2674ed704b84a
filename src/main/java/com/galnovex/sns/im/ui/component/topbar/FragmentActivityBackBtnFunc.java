/*
 * Back button for fragment-based activities. While the support fragment back stack holds more than
 * one entry, a click pops one entry; with one or none it falls back to the inherited back
 * handling, so the last fragment is never popped here.
 */
package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 *  启fragment的activity中调用该功能类作为back的功能
 */
public class FragmentActivityBackBtnFunc extends CommonBackTopBtnFunc {
	public FragmentActivityBackBtnFunc(Activity host) {
		super(host);
	}
	@Override
	public void onclick(View v) {
		FragmentActivity activity = (FragmentActivity) getActivity();
		if (activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
			activity.getSupportFragmentManager().popBackStack();
		}else {
			super.onclick(v);
		}
	}
}
