/*
 * Hosts AppCommonUseFragment behind a navigation bar and reports back to its caller whether the
 * app list changed. The "extra_is_form_applet" flag travels to the fragment and hides the edit
 * text. Tapping the edit text opens AppCenterEditActivity for a result; when that result reports a
 * change, the fragment reloads its apps and the change flag is remembered. Both the back key and
 * the left bar button leave through finishWithResult. A "more apps" hint banner stays visible
 * until its close button is pressed once, which is stored in SharedPreferences.
 */
package com.selrivo.youpu.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;

/**
 * app中心所有页面
 * 
 */
public class AppAllCenterActivity extends MFragmentActivity2 implements
		View.OnClickListener {

	private final static int REQUEST_CODE_APP_EDIT = 1;
	private NavBar navBar;
	private Fragment fragment;
	/**
	 * 关闭更多应用提示按钮
	 */
	private Button closeAppButton;

	/**
	 * 更多应用提示布局
	 */
	private RelativeLayout moreAppLayout;
	/**
	 * Each edit result overwrites this flag, so it reflects only the most recent edit round.
	 */
	boolean appChanged;

	
	private boolean isFromApplet;
	

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_app_center_new);
		navBar = (NavBar) findViewById(R.id.nav_bar);
		isFromApplet = getIntent().getBooleanExtra
				("extra_is_form_applet", false);
		if(!isFromApplet){
			navBar.setRightText(getString(R.string.edit));
			navBar.setRightText(true,
					getResources().getColor(R.color.main_text_color));
		}
		navBar.setOnClickListener(this);
		navBar.setRightMode(NavBar.RightMode.TEXT);
		setupFragment();

	}

	private void setupFragment() {
		fragment = new AppCommonUseFragment();
		Bundle args = new Bundle();
		args.putBoolean("extra_is_form_applet", isFromApplet);
		fragment.setArguments(args) ;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_fragment, fragment).commit();
		closeAppButton = (Button) findViewById(R.id.btn_close_app);
		moreAppLayout = (RelativeLayout) findViewById(R.id.layout_more_app);
		// The banner is made visible only while the saved flag is false; after the first close,
		// the stored true keeps it hidden.
		if (!SharedPreferencesUtil.getBoolean(this,
				ESNConstants.PrefsConfig.PREFS_KEY_HAS_CLICK_CLOSE_APP_MARKET_HINT, false)) {
			moreAppLayout.setVisibility(View.VISIBLE);
		}
		closeAppButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesUtil.saveBoolean(AppAllCenterActivity.this,
						ESNConstants.PrefsConfig.PREFS_KEY_HAS_CLICK_CLOSE_APP_MARKET_HINT, true);
				moreAppLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.nav_left_bt) {
			finishWithResult();
		} else if (id == R.id.nav_right_tv) {
			Intent intent = new Intent(this, AppCenterEditActivity.class);
			startActivityForResult(intent, REQUEST_CODE_APP_EDIT);
		}
	}

	/**
	 * The result is always RESULT_OK, and "extra_is_app_change" is added only when the last edit
	 * reported a change.
	 */
	private void finishWithResult(){
		Intent i = new Intent();
		if(appChanged){
			i.putExtra("extra_is_app_change", true);
		}
		setResult(RESULT_OK, i);
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case REQUEST_CODE_APP_EDIT:
			// The edit screen sets no result when left by its back button or left bar button, so
			// data is null and appChanged keeps its value.
			if (data == null)
				return;
			appChanged = data.getBooleanExtra(
					"extra_is_app_change", false);
			// The cast relies on setupFragment having created an AppCommonUseFragment.
			if (appChanged) { // 首页应用有更改
				((AppCommonUseFragment) fragment).loadApps();
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through finishWithResult so the caller still receives the change flag.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
