/*
 * Shows a navigation bar with a title image and adds AppCommonUseFragment into the fl_fragment
 * container. The only handled tap is the left bar button, which closes the activity.
 */
package com.selrivo.youpu.app;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.view.NavBar;

public class AppCenterActivity extends MFragmentActivity2 implements
		View.OnClickListener {

	private NavBar navBar;
	private Fragment fragment;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_app_center);
		navBar = (NavBar) findViewById(R.id.nav_bar);
		navBar.setTitleImage(R.drawable.icon_app_insert);
		navBar.setOnClickListener(this);
		addFragment();
	}

	private void addFragment() {
		fragment = new AppCommonUseFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_fragment, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		// Taps with any other id are ignored.
		int id = v.getId();
		if (id == R.id.nav_left_bt) {
			finish();
		}
	}
	

}
