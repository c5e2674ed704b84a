/*
 * Shows the announcements created by the current user for one publishing organization, and lets
 * users with hierarchical permission switch organizations from a title dropdown. The org list is
 * fetched from AnnounceApi, then parsed on a worker thread. The chosen org is the one matching the
 * "orgId" extra, else the first. A UI-thread step then updates the title, records the org id in
 * UserInfoManager and swaps in an AnnounceListFragment3 for that org. Choosing another org in the
 * popup sets selectedOrg directly and reruns the load with parsing skipped, so only the fragment
 * and title are rebuilt.
 */
package com.selrivo.youpu.app.announce;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.List;

public class MyCreatedAnnounceActivity extends MFragmentActivity2 {

	
	private NavBar navBar;
	private FrameLayout fragmentContainer;
	
	private AnnounceListFragment3 fragment;
	
	/**
	 * Written on the worker thread during the first load and read on the UI thread in the next
	 * step of the same work chain; it stays null if the first fetch yields no usable org, and then
	 * no fragment is shown.
	 */
	private AnnounceListOrg selectedOrg;
	
	private AnnounceOrgListView orgListView;
	
	/**
	 * Tag for the single list fragment, which every load replaces.
	 */
	private final String fragmentTag = "announce_my_created_fragment";
	
	/**
	 * The orgId extra only decides which org is preselected on the first load; unknown ids fall
	 * back to the first org.
	 */
	public static void start(Context context, String orgId) {
		Intent intent = new Intent(context, MyCreatedAnnounceActivity.class);
		intent.putExtra("orgId", orgId);
		context.startActivity(intent);
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.app_announce_my_created);
		
		navBar = (NavBar) findViewById(R.id.nav_bar);
		fragmentContainer = (FrameLayout) findViewById(R.id.announce_my_created_fragment);
		navBar.setOnClickListener(clickListener);
		
		orgListView = new AnnounceOrgListView(this, this);
		orgListView.setEventCallback(new AnnounceOrgListView.OrgSelectListener() {
			@Override
			public void onOrgSelected(AnnounceListOrg org) {
				if(popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				selectOrg(org);
			}
		});
		orgListView.setMode(1);

		// true means fetch the org list and take the requested org from it, else its first entry.
		loadOrgList(true);
	}
	
	/**
	 * 根据公告权限更新标题栏
	 */
	private void updateTitleForPermission(AnnouncePermission permission) {
		// Null permission leaves the bar unchanged; only hierachical == 1 shows the dropdown
		// arrow, makes the title tappable and shows the org name, any other value disables the
		// title tap.
		if (permission != null) {
			int hierachical = permission.getHierachical(); 
			if (1 == hierachical) {
				navBar.setTitleImage(R.drawable.icon_dropdown);
				navBar.showTitleIndicator();
				navBar.getTitleTv().setClickable(true);
				navBar.setTitle(selectedOrg.getOrgName());
			} else {
				navBar.hideTitleIndicator();
				navBar.getTitleTv().setClickable(false);
			}
		}
	}
	
	/**
	 * needOrg true parses the response and picks the org; false ignores the response and uses the
	 * selectedOrg already set by selectOrg.
	 */
	private void loadOrgList(final boolean needOrg) {
		AnnounceApi.getInstance().getPublishOrgList(new ExecCallback() {
			
			@Override
			public void onResult(int taskCount, Object result) {
				handleResult(taskCount, (String) result);
			}
			
			@Override
			public void onPreExecute() {
			}
			
			public void handleResult(int taskCount, final String json) {
				// Work is chained only when taskCount is 1; other counts are ignored.
				if(taskCount == 1) {
					try {
						WorkManager.getInstance()
						.beginWith(WorkType.WORK_THREAD, new ITask() {
							@Override
							public WorkData run(WorkData wd) {
								if(needOrg) {
									Jmodel<List<AnnounceListOrg>> jmodel = GsonUtils.getJmodel(json, new TypeToken<List<AnnounceListOrg>>(){}.getType());
									if(jmodel != null && jmodel.getError_code().equals("0") && jmodel.getData() != null) {
										List<AnnounceListOrg> orgs = (List<AnnounceListOrg>) jmodel.getData();
										if(orgs != null && orgs.size() > 0) {
											// First org is the default; the loop keeps the last
											// entry whose id equals the extra, so with orgs [A, B]
											// and extra "B" B is chosen, and with no match A
											// stays.
											selectedOrg = orgs.get(0);
											for (AnnounceListOrg org : orgs) {
												if (TextUtils.equals(org.getOrgId(), getIntent().getStringExtra("orgId"))) {
													selectedOrg = org;
												}
											}
											orgListView.setCurrentOrgId(selectedOrg.getOrgId());
										}
									}
								}
								return null;
							}
						})
						.then(WorkType.UI_THREAD, new ITask() {
							@Override
							public WorkData run(WorkData wd) {
								//加载fragment
								if(selectedOrg != null) {
									final AnnouncePermission permission = UserInfoManager.getInstance().getAnnouncePermission();
									updateTitleForPermission(permission);
									
									// Stores the chosen org id in UserInfoManager, and the
									// fragment also receives it in its arguments with classifyId
									// "0".
									UserInfoManager.getInstance().setAnnounceOrgId(selectedOrg.getOrgId());
									
									FragmentManager f_manager = MyCreatedAnnounceActivity.this.getSupportFragmentManager();
									
									// Skips the fragment transaction if the container view is not
									// in the layout.
									if (findViewById(R.id.announce_my_created_fragment) != null) {
										FragmentTransaction t_manager = f_manager.beginTransaction();
										fragment = new AnnounceListFragment3();
										Bundle bundle = new Bundle();
										bundle.putString("orgId", selectedOrg.getOrgId());
										bundle.putString("classifyId", "0");
										fragment.setArguments(bundle);
										
										// replace removes the previous org's list fragment before
										// adding the new one.
										t_manager.replace(R.id.announce_my_created_fragment, fragment, fragmentTag);
										t_manager.commit();
									}
								}
								return null;
							}
						})
						.enqueue();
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
	
	/**
	 * Created once on first show and then only toggled.
	 */
	private PopupWindow popupWindow = null;
	public void showOrglistPopup(final View anchorView){
		if(popupWindow == null){
			// Height is taken from the fragment container at first show, so the popup covers the
			// list area below the anchor; later size changes are not applied.
			popupWindow = new PopupWindow(orgListView, LayoutParams.MATCH_PARENT, fragmentContainer.getHeight(), true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	            @Override
	            public void onDismiss() {
					if(navBar != null){
						navBar.setTitleImage(R.drawable.icon_dropdown);
					}
	            }
			});
		}
		
		// Repeated taps on the title toggle the popup; the arrow flips to up when shown and back
		// to down in the dismiss listener.
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}else{
			if(navBar != null){
				navBar.setTitleImage(R.drawable.icon_dropup);
			}
			popupWindow.showAsDropDown(anchorView);
		}
	}
	
	/**
	 * Updates the list view's highlight immediately, then reloads without parsing so the fragment
	 * and title follow the new org.
	 */
	private void selectOrg(AnnounceListOrg org) {
		selectedOrg = org;
		orgListView.setCurrentOrgId(selectedOrg.getOrgId());
		loadOrgList(false);
	}

	private AntiFastClickListener clickListener = new AntiFastClickListener() {
		public void onValidClick(View v) {
			int vid = v.getId();
			if (vid == R.id.nav_left_bt) {
				onBackPressed();
				return;
			} else if(vid == R.id.nav_tv) {
				// The title tap only acts when updateTitleForPermission has made the title
				// clickable.
				showOrglistPopup(v);
			}
		}
	};

}
