/*
 * Back button for a SimpleTopbarActivity host: it pops one fragment while more than one is stacked
 * and finishes the activity otherwise.
 */
package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.View;

import com.galnovex.sns.im.activity.SimpleTopbarActivity;

public class CloudDiskBackBtnFunc extends CommonBackTopBtnFunc{

	public CloudDiskBackBtnFunc(Activity activity) {
		super(activity);
	}

	@Override
	public void onclick(View view) {
		// The host must be a SimpleTopbarActivity or this cast throws.
		SimpleTopbarActivity sba = (SimpleTopbarActivity) getActivity();
		int count = sba.getSupportFragmentManager().getBackStackEntryCount();
		if (count > 1) {
			sba.getSupportFragmentManager().popBackStack();
		} else {
			
			sba.finish();
		}
	}

}
