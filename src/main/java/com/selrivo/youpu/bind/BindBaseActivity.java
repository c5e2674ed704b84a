/*
 * Keeps the support fragment manager and records the BindBaseFragment last passed to
 * onFragmentAttached, then uses that fragment for back presses: it can swallow the press, the last
 * remaining fragment finishes the activity, and any deeper one is popped.
 */
package com.selrivo.youpu.bind;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.FragmentUtils;
import com.galnovex.chaoke.base.esn.MFragmentActivity;

public class BindBaseActivity extends MFragmentActivity implements
		BindBaseFragment.BindFragmentListener {
	protected FragmentManager fragmentManager;
	private BindBaseFragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
	}

	@Override
	public void onFragmentAttached(BindBaseFragment fragment) {
		currentFragment = fragment;
	}

	public BindBaseFragment getCurrentFragment() {
		return currentFragment;
	}

	@Override
	public void onBackPressed() {
		BindBaseFragment currentFragment2 = getCurrentFragment();
		// A true canBind() from the current fragment consumes the press entirely.
		if (currentFragment2 != null && currentFragment2.canBind()) {
			return;
		}
		if (FragmentUtils.getFragments(getSupportFragmentManager()).size() == 1) {
			finish();
		} else {
			FragmentUtils.pop(getSupportFragmentManager());
		}
	}
}
