/*
 * Lets the user reorder the home apps by dragging them in a grid. Apps whose is_store is 1 are
 * queried on a worker thread, and the adapter is built on the UI thread. Each drag moves the item
 * in the adapter and rewrites display_order in AppDb. Leaving through the nav bar's right item or
 * the back key uploads the full ordering to the server. The activity stays registered on EventBus
 * from onCreate to onDestroy so that it can reload when the app database changes, and it shares
 * the "DELETE_STATUS" preference with the other app screens.
 */
package com.selrivo.youpu.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.adapter.HomeAppAdapter;
import com.selrivo.youpu.view.CheckableAlertDialog;
import com.selrivo.youpu.view.DragGridView;
import com.selrivo.youpu.vo.UploadAppReq;
import com.selrivo.youpu.vo.UploadAppRes;
import com.galnovex.chaoke.base.esn.BaseActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.events.AppDatabaseUpdateEvent;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppEditActivity extends BaseActivity implements MAsyncTask.NewOnTaskListener {

	private NavBar navBar;

	private DragGridView gridView;

	private HomeAppAdapter adapter;

	private SharedPreferences prefs;

	/**
	 * Filled on worker threads and handed to the adapter on the UI thread.
	 */
	private List<App> apps;

	private CheckableAlertDialog.Builder editAlertDialog;

	@Override
	public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface ri, Object data) {
		handleTaskResult(taskMessage, ri, (Jmodel) data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_edit);
		// Paired with unregister in onDestroy; registration is what lets onEventMainThread receive
		// AppDatabaseUpdateEvent.
		EventBus.getDefault().register(this);
		prefs = AppManager.getInstance().getPrefs();
		initViews();
		loadApps();
	}

	private void loadApps() {
		new Thread() {
			@Override
			public void run() {
				// The database query runs on the background thread, while the adapter and views
				// are touched only inside runOnUiThread.
				apps = queryStoreApps();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter = new HomeAppAdapter(AppEditActivity.this, apps);
						gridView.setAdapter(adapter);
						// DELETE_STATUS is true while this screen edits; leaving or a reload sets
						// it back to false.
						setDeleteStatus(true);
						// Deleting from the grid is off, so dragging only reorders.
						gridView.setDeleteEnabled(false);
						adapter.setNotifyEnabled(true);
						refreshAdapter();
						gridView.setOnRearrangeListener(new DragGridView.OnRearrangeListener() {

							@Override
							public void onRearrange(final int oldIndex, final int newIndex) {
								// The list edit and the database writes for a drag run on the
								// UI thread, one drag after another.
								runOnUiThread(new Runnable() {
									public void run() {
										// The app is fetched before removal because indices shift;
										// remove then insert moves it, so dragging index 1 to 3 in
										// A B C D gives A C D B.
										App app = adapter.getApp(oldIndex);
										// Notifications stay off while the list is changed. They
										// are turned back on with a refresh on the UI thread.
										adapter.setNotifyEnabled(false);
										adapter.removeApp(app);
										adapter.insertApp(app, newIndex);

										// Runs after the adapter list has already been rearranged,
										// so reorderApps sees the new positions.
										reorderApps(oldIndex, newIndex);
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// Once the list and its orders are updated,
												// notifications come back on and the grid is redrawn
												// once.
												adapter.setNotifyEnabled(true);
												refreshAdapter();
											}
										});
									}
								});

							}
						});
					}
				});
			}
		}.start();
	}

	private void setDeleteStatus(boolean isDoubleClick) {
		// commit() writes synchronously, so a screen that reads DELETE_STATUS next sees the new
		// value.
		prefs.edit().putBoolean("DELETE_STATUS", isDoubleClick).commit();
	}

	// 构建待上传的数据集合
	private List<UploadAppReq> buildUploadRequests() {
		// Covers every app, not only home ones, in ascending display_order, with is_store sent as
		// is_home.
		List<App> appList = queryAllApps();
		if (appList == null || appList.size() < 0) {
			return null;
		}
		List<UploadAppReq> uploadAppList = new ArrayList<UploadAppReq>();
		for (App app : appList) {
			UploadAppReq req = new UploadAppReq();
			req.setId(app.getId());
			req.setIs_home(app.getIs_store());
			uploadAppList.add(req);
		}
		return uploadAppList;
	}

	// 上传应用顺序
	private void uploadAppOrder() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		List<UploadAppReq> uploadAppList = buildUploadRequests();
		if (uploadAppList == null || uploadAppList.size() < 0) {
			return;
		}
		// The list is sent as JSON under "apply"; the reply comes back through onPostExecute.
		paramsMap.put("apply", GsonUtils.toJson(uploadAppList));
		NewRequestModel requestModel = new NewRequestModel(null, ESNConstants.InvokeRequestCategory.APP,
				ESNConstants.RequestInterface.INVOKE_APP_UPLOAD_APP_ORDER, paramsMap, 2);
		CommonDataParser parser = new CommonDataParser(new TypeToken<UploadAppRes>(){}.getType());
		MAsyncTask.doPost(requestModel, parser, this);
	}

	/**
	 * An error code other than "0" is reported through HttpResultUtil; a result other than 1 shows
	 * the server's description; an exception prints its trace and shows a toast that the order
	 * upload failed.
	 */
	public void handleTaskResult(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface ri, Jmodel data) {
		try {
			if ("0".equals(data.getError_code()) == false) {
				HttpResultUtil.showErrorByTipLevel(this, data);
				return;
			}
			switch (ri) {
			case INVOKE_APP_UPLOAD_APP_ORDER: { // 上传最新应用排序
				UploadAppRes response = (UploadAppRes) data.getData();
				if (response == null || response.getResult() != 1) {
					ToastUtil.showToast(this, data.getError_description());
					return;
				}
			}
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ToastUtil.showToast(this, "应用排序上传失败");
		}
	}

	public void refreshAdapter() {
		// The adapter exists only after the background load finishes, so a refresh before that
		// does nothing.
		if (adapter == null) {
			return;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Expects the adapter list to be already moved, so the app at newIndex is the dragged one; it
	 * shifts display_order along the range and saves each change. Example: with orders A1 B2 C3 D4
	 * and the list now A C D B, tempOrder takes B's 2, B gets D's 4, D gets C's 3, and C gets 2,
	 * which leaves A1 C2 D3 B4.
	 */
	private void reorderApps(int oldIndex, int newIndex) {
		List<App> list = adapter.getApps();
		App firstApp = list.get(oldIndex);
		App secondApp = list.get(newIndex);
		int tempOrder = 0;
		if (oldIndex > newIndex) {
			tempOrder = secondApp.getDisplay_order();
			for (int i = 0; i < (oldIndex - newIndex); ++i) {
				list.get(newIndex + i).setDisplay_order(list.get(newIndex + 1 + i).getDisplay_order());
				AppDb.getInstance().update(list.get(newIndex + i));
			}
			firstApp.setDisplay_order(tempOrder);
			AppDb.getInstance().update(firstApp);
		} else {
			tempOrder = secondApp.getDisplay_order();
			for (int i = 0; i < (newIndex - oldIndex); ++i) {
				list.get(newIndex - i).setDisplay_order(list.get(newIndex - 1 - i).getDisplay_order());
				AppDb.getInstance().update(list.get(newIndex - i));
			}
			firstApp.setDisplay_order(tempOrder);
			AppDb.getInstance().update(firstApp);
		}
		
	}

	private List<App> queryStoreApps() {
		// Home apps only: rows with is_store equal to 1, in ascending display_order.
		return AppDb.getInstance().queryForAllOrderby(App.class, "is_store", Integer.valueOf(1), "display_order", true);
	}

	private List<App> queryAllApps() {
		return AppDb.getInstance().queryForAllOrderby(App.class, "display_order", true);
	}

	private void initViews() {
		// 导航栏设置
		navBar = (NavBar) findViewById(R.id.nav_bar);
		navBar.getLeftBt().setVisibility(View.GONE);
		gridView = (DragGridView) findViewById(R.id.app_gridview);
		navBar.setOnClickListener(new NavRightClickListener());

		// Defaults to true, so the alert shows until the user asks not to be reminded.
		Boolean isShowAlert = prefs.getBoolean("show_edit_alert", true);
		if (isShowAlert) {
			showEditAlert();
		}
	}

	private void showEditAlert() {
		editAlertDialog = new CheckableAlertDialog.Builder(this).setMessage(getResources().getString(R.string.app_delect)).setCheckbox("不再提示", true).setButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each press of the button saves the checkbox state: checked hides the alert next
				// time, and unchecked keeps showing it.
				if (((CheckableAlertDialog) dialog).isCheckboxChecked(editAlertDialog)) {
					prefs.edit().putBoolean("show_edit_alert", false).commit();
				} else {
					prefs.edit().putBoolean("show_edit_alert", true).commit();
				}
			}
		});
		editAlertDialog.create().show();
	}

	public void onEventMainThread(AppDatabaseUpdateEvent event) {
		// EventBus delivers this on the main thread; the reload runs only when the event marks an
		// update.
		if (event.isUpdate) {
			reloadApps();
		}
	}

	public void reloadApps() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// While apps is still null the query is skipped, and the UI step acts only if an
				// adapter exists.
				if (apps != null) {
					apps.clear();
					apps = queryStoreApps();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (adapter != null) {
							adapter.setApps(apps);
							adapter.notifyDataSetChanged();
							prefs.edit().putBoolean("DELETE_STATUS", false).commit();
						}
					}
				});
			}
		}).start();
	}

	private class NavRightClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_right_tv:
				// Order: set the result, clear DELETE_STATUS, start the upload, then finish; the
				// upload's reply is still delivered to this listener.
				setResult(RESULT_OK);
				setDeleteStatus(false);
				uploadAppOrder();
				finish();
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first; the flag is then cleared and the ordering uploaded,
		// as with the nav button.
		super.onBackPressed();
		setDeleteStatus(false);
		uploadAppOrder();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (gridView != null) {
			// Ends any drag and auto-scroll in progress so they do not continue while the activity
			// is paused.
			gridView.endDrag();
			gridView.stopAutoScroll();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface ri) {

	}

}
