/*
 * Hosts AppHomepageFragment under a nav bar that shows the current qz name, with a drop-down popup
 * for switching qz and a tip that is shown once per user. Nav bar clicks go through onClick: the
 * left button finishes, the right item opens AppAllCenterActivity with request code 16, the title
 * toggles the popup, and a third button shows the fragment's quick actions. On return from request
 * 16, the fragment's onEmptyAction runs. The back key reads the "DELETE_STATUS" preference shared
 * with the edit screen, and while it is set the fragment's refreshApps(false) runs instead of
 * finishing.
 */
package com.selrivo.youpu.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.manager.QzAPIManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.QzListView;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

public class AppMainpageMoreActivity extends MFragmentActivity2 implements View.OnClickListener, INavBar, MAsyncTask.NewOnTaskListener {

	private NavBar navBar;

	private static int pageIndex = 1;

	private SharedPreferences prefs;

	/**
	 * Created in init; onClick, onActivityResult and onKeyDown all call it, so they rely on init
	 * having run.
	 */
	private AppHomepageFragment listFragment;

	private LinearLayout qzSwitchTip;

	/**
	 * qz选择界面
	 */
	private PopupWindow qzPopup = null;

	@Override
	public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface ri, Object data) {
		handleTaskResult(taskMessage, ri, (Jmodel) data);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_app_main_page_more);
		prefs = AppManager.getInstance().getPrefs();
		// replace leaves this fragment as the only one in the R.id.fragment container.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		listFragment = new AppHomepageFragment();
		ft.replace(R.id.fragment, listFragment);
		ft.commit();
		initPageState();
		initNavBar();
	}

	private void initNavBar() {
		navBar = (NavBar) findViewById(R.id.nav_bar);
		navBar.setOnClickListener(this);
		navBar.setVisibility(View.VISIBLE);
		navBar.showTitleIndicator();
		navBar.setTitleImage(R.drawable.icon_nav_drop_down);
		navBar.setRightDrawable(R.drawable.icon_add);
		navBar.setTitle(UserInfoManager.getInstance().getQzName());
		navBar.setRightDrawable2(-1);
		navBar.setRightMode(NavBar.RightMode.BUTTON);
		navBar.setNavNewsRightSign(false);
		qzSwitchTip = (LinearLayout) findViewById(R.id.ll_qz_switch_tip);
		qzSwitchTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qzSwitchTip.setVisibility(View.GONE);
				// The tip key is per user, built as the prefix, "_" and the user id; tapping the
				// tip hides it for that user from then on.
				SharedPreferencesUtil.saveBoolean(context, ESNConstants.PrefsConfig.PREFS_KEY_IS_SHOW_SWITCH_QZ_TIPS + "_" + UserInfoManager.getInstance().getMuserId(), false);

			}
		});
		if (shouldShowQzTip()) {// 每个人只展示一次
			qzSwitchTip.setVisibility(View.VISIBLE);
		} else {
			qzSwitchTip.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left_bt:
			finish();
			break;
		case R.id.nav_right_tv:
			openAllCenter(0);
			break;
		case R.id.nav_tv:
			showSwitchQzPopup(navBar);
			break;
		case R.id.nav_right_bt3:
			listFragment.showQuickActions();
			break;
		default:
			break;
		}
	}

	private void openAllCenter(int objectId) {
		// Clears DELETE_STATUS before opening the center, so the back key here does not treat
		// delete mode as active.
		prefs.edit().putBoolean("DELETE_STATUS", false).commit();
		Intent intent = new Intent(this, AppAllCenterActivity.class);
		// Request code 16 is matched in onActivityResult.
		startActivityForResult(intent, 16);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored, so the fragment's onEmptyAction runs however the center
		// screen closed.
		if (requestCode == 16) {
			listFragment.onEmptyAction();
		}
	}

	private boolean shouldShowQzTip() {
		// Defaults to true, so the tip shows until a tap on it or on the title saves false.
		return SharedPreferencesUtil.getBoolean(context, ESNConstants.PrefsConfig.PREFS_KEY_IS_SHOW_SWITCH_QZ_TIPS + "_" + UserInfoManager.getInstance().getMuserId(), true);
	}

	/**
	 * 切换圈子
	 * 
	 * @param pview
	 */
	public void showSwitchQzPopup(View pview) {
		// Opening the popup counts as having seen the tip.
		qzSwitchTip.setVisibility(View.GONE);
		SharedPreferencesUtil.saveBoolean(context, ESNConstants.PrefsConfig.PREFS_KEY_IS_SHOW_SWITCH_QZ_TIPS + "_" + UserInfoManager.getInstance().getMuserId(), false);
		// The popup and its list are built on first use and reused afterwards.
		if (qzPopup == null) {
			final QzListView qzListView = new QzListView(this, this);
			qzListView.setOnItemClickListener(new QzListView.OnQzItemClickListener() {

				@Override
				public void onItemClick(Quanzi quanzi) {
					// Picking the current qz does nothing and leaves the popup open.
					if (quanzi.getQzId() == UserInfoManager.getInstance().getQzId()) {
						return;
					}
					qzListView.showSwitchProgressDialog();
					// The popup closes right after the switch starts, without waiting for its
					// callback.
					QzAPIManager.getInstance().switchQz(quanzi, qzListView.getDefaultResultCallBack());
					if (qzPopup != null && qzPopup.isShowing()) {
						qzPopup.dismiss();
					}

				}
			});
			qzPopup = new PopupWindow(qzListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			// A non-null background lets the popup close on an outside touch on older Android
			// releases.
			qzPopup.setBackgroundDrawable(new BitmapDrawable());
			qzPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (navBar != null) {
						// Each dismissal turns the title arrow back to pointing down.
						navBar.setTitleImage(R.drawable.icon_nav_drop_down);
					}

				}
			});
		}
		// A second title click while the popup is showing closes it.
		if (qzPopup.isShowing()) {
			qzPopup.dismiss();
		} else {
			if (navBar != null) {
				navBar.setTitleImage(R.drawable.icon_nav_drop_up);
			}
			// On Android N only, the popup is placed manually at x 0 and y equal to the view's top
			// in the window plus its height; other versions use showAsDropDown.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
				int[] pos = new int[2];
				pview.getLocationInWindow(pos);
				qzPopup.showAtLocation(pview, 0, 0, pos[1] + pview.getHeight() + 0);

			} else {
				qzPopup.showAsDropDown(pview, 0, 0);

			}
		}

	}

	private void initPageState() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While delete mode is on, back leaves that mode through the fragment and keeps the
			// activity open; otherwise it finishes. Both cases consume the key.
			if (prefs.getBoolean("DELETE_STATUS", false)) {
				if (qzPopup != null && qzPopup.isShowing()) {
					qzPopup.dismiss();
				}
				listFragment.refreshApps(false);
				return true;
			} else {
				finish();
				return true;
			}

		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public NavBar getNavBar() {
		return navBar;
	}

	@Override
	public void updateNavTitle(String title) {

	}

	public void handleTaskResult(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface ri, Jmodel data) {

	}

}
