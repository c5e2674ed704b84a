/*
 * Shows the announcement list for one publishing organization and lets the user switch
 * organization from a dropdown under the title. init builds the organization list view and calls
 * loadOrgs(true). loadOrgs fetches the organizations, and on the first load a worker-thread step
 * parses them and takes the first one as currentOrg. A UI-thread step then updates the title bar,
 * stores the organization id in UserInfoManager and puts a fresh AnnounceListFragment into the
 * container. Picking an organization in the popup sets currentOrg first and then calls
 * loadOrgs(false), so the rebuild uses the chosen organization instead of parsing the response
 * again.
 */
package com.selrivo.youpu.app.announce;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.view.AnnounceOrgListView;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.AnnounceListOrg;
import com.galnovex.chaoke.base.esn.vo.AnnouncePermission;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.workmanager.FirstWorkAlreadyExistException;
import com.galnovex.chaoke.base.esn.workmanager.FirstWorkIsEmptyExistException;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.TooMuchWorkHeadException;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 公告草稿箱
 */
public class AnnounceDraftActivity extends MFragmentActivity2 {

	private NavBar navBar;
	private FrameLayout fragmentContainer;// 公告列表容器
	private AnnounceListFragment fragment;// 公告列表Fragment
	private AnnounceOrgListView orgListView;// 公告所属单位列表
	private AnnounceListOrg currentOrg;// 当前所属单位
	/**
	 * Every fragment replace uses this tag, so the container holds one list fragment for the
	 * current organization.
	 */
	private final String fragmentTag = "announce_draft_fragment";
	/**
	 * Built on the first title tap in showOrglistPopup and reused after that.
	 */
	private PopupWindow popupWindow = null;// 公告所属单位下拉列表

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.app_announce_draft);

		navBar = (NavBar) findViewById(R.id.nav_bar);
		fragmentContainer = (FrameLayout) findViewById(R.id.announce_draft_fragment);
		navBar.setOnClickListener(clickListener);
		orgListView = new AnnounceOrgListView(AnnounceDraftActivity.this, this);
		orgListView.setEventCallback(new AnnounceOrgListView.OrgSelectListener() {
			@Override
			public void onOrgSelected(AnnounceListOrg org) {
				// The popup may not have been built yet, so it is checked for null before it is
				// dismissed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				AnnounceDraftActivity.this.onOrgSelected(org);
			}
		});
		orgListView.setMode(1);
		// true makes the first organization returned by the server the current one.
		loadOrgs(true);
	}

	/**
	 * The title becomes a tappable dropdown showing currentOrg's name only when getHierachical()
	 * returns 1. Any other value hides the indicator and turns off title taps, and a null
	 * permission leaves the bar unchanged.
	 */
	private void updateTitleBar(AnnouncePermission perm) {
		if (perm != null) {
			if (1 == perm.getHierachical()) {
				navBar.setTitleImage(R.drawable.icon_dropdown);
				navBar.showTitleIndicator();
				navBar.getTitleTv().setClickable(true);
				navBar.setTitle(currentOrg.getOrgName());
			} else {
				navBar.hideTitleIndicator();
				navBar.getTitleTv().setClickable(false);
			}
		}
	}

	/**
	 * With updateCurrent false the response is fetched but not parsed, which keeps the currentOrg
	 * that onOrgSelected set.
	 */
	private void loadOrgs(final boolean updateCurrent) {
		AnnounceApi.getInstance().getPublishOrgList(new ExecCallback() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onResult(int resultFlag, Object result) {
				onOrgsLoaded(resultFlag, (String) result);
			}

			public void onOrgsLoaded(int resultFlag, final String result) {
				// Any resultFlag other than 1 leaves the screen as it is.
				if (resultFlag == 1) {
					try {
						// The UI step is chained after the worker step, so it reads currentOrg
						// only after parsing has set it.
						WorkManager.getInstance().beginWith(WorkType.WORK_THREAD, new ITask() {

							@Override
							public WorkData run(WorkData arg0) {
								if (updateCurrent) {
									Type t = new TypeToken<List<AnnounceListOrg>>() {
									}.getType();
									Jmodel jmodel = GsonUtils.getJmodel(result, t);
									// The response must have error_code "0" and non-null data. An
									// empty list leaves currentOrg unchanged, which is still null
									// on the first load.
									if (jmodel != null && jmodel.getError_code().equals("0") && jmodel.getData() != null) {
										List<AnnounceListOrg> data = (List<AnnounceListOrg>) jmodel.getData();
										if (data != null && data.size() > 0) {
											currentOrg = data.get(0);
											orgListView.setCurrentOrgId(currentOrg.getOrgId());
										}
									}

								}
								return null;
							}
						}).then(WorkType.UI_THREAD, new ITask() {
							@Override
							public WorkData run(WorkData arg0) {
								// If the first load found no organization, currentOrg is null and
								// no list fragment is shown.
								if (currentOrg != null) {
									updateTitleBar(UserInfoManager.getInstance().getAnnouncePermission());
									UserInfoManager.getInstance().setAnnounceOrgId(currentOrg.getOrgId());

									FragmentManager fm = getSupportFragmentManager();
									if (findViewById(R.id.announce_draft_fragment) != null) {
										FragmentTransaction transaction = fm.beginTransaction();
										fragment = new AnnounceListFragment();
										Bundle bundle = new Bundle();
										bundle.putString("orgId", currentOrg.getOrgId());
										// Each rebuild replaces the list fragment under the same
										// tag.
										bundle.putString("classifyId", "0");
										fragment.setArguments(bundle);
										transaction.replace(R.id.announce_draft_fragment, fragment, fragmentTag);
										transaction.commit();
									}
								}
								return null;
							}
						}).enqueue();

					} catch (FirstWorkIsEmptyExistException e) {
						e.printStackTrace();
					} catch (TooMuchWorkHeadException e) {
						e.printStackTrace();
					} catch (FirstWorkAlreadyExistException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View v) {
			int id = v.getId();
			// The title view only receives taps in hierarchical mode, because updateTitleBar sets
			// whether it is clickable.
			if (id == R.id.nav_left_bt) {
				onBackPressed();
			} else if (id == R.id.nav_tv) {
				showOrglistPopup(v);
			}
		}
	};

	/**
	 * 显示公司下拉列表
	 */
	public void showOrglistPopup(View v) {
		if (popupWindow == null) {
			// The popup's height is the list container's height at the first tap, so the dropdown
			// covers the list area.
			popupWindow = new PopupWindow(orgListView, LayoutParams.MATCH_PARENT, fragmentContainer.getHeight(), true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Restores the down arrow each time the popup closes, including after an
					// organization is picked.
					if (navBar != null)
						navBar.setTitleImage(R.drawable.icon_dropdown);
				}
			});
		}

		// A second title tap closes the popup that is already open.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			if (navBar != null)
				navBar.setTitleImage(R.drawable.icon_dropup);
			popupWindow.showAsDropDown(v);
		}
	}

	/**
	 * 公司点击事件
	 */
	private void onOrgSelected(AnnounceListOrg org) {
		// currentOrg is set before loadOrgs(false), so the rebuilt fragment gets this
		// organization's id.
		currentOrg = org;
		orgListView.setCurrentOrgId(currentOrg.getOrgId());
		loadOrgs(false);
	}
}
