/*
 * Edits which apps appear on the home screen and in what order. AppEditFragment collects the
 * changed apps. When "complete" is tapped, updateDisplayOrder first writes each change into AppDb,
 * then uploadOrder reads every app back in display_order order and posts their ids and home flags
 * as JSON, and finally the activity finishes with a change flag. The upload runs through
 * MAsyncTask, with this activity as its listener, so the response arrives in onPostExecute and
 * goes on to handleResult. Pressing back uploads the stored order without writing the fragment's
 * changes.
 */
package com.selrivo.youpu.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.vo.AppDate;
import com.selrivo.youpu.vo.UploadAppReq;
import com.selrivo.youpu.vo.UploadAppRes;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCenterEditActivity extends MFragmentActivity2 implements
		View.OnClickListener, MAsyncTask.NewOnTaskListener {

	private FrameLayout fragmentContainer;
	private AppEditFragment editFragment;
	private NavBar navBar;

	@Override
	public void onPreExecute(MAsyncTask.TaskMessage taskMessage,
			ESNConstants.RequestInterface requestInterface) {

	}

	@Override
	public void onPostExecute(final MAsyncTask.TaskMessage msg,
			ESNConstants.RequestInterface requestInterface,
			Object result) {
		// Every result reaching here is treated as a Jmodel.
		handleResult(msg, requestInterface, (Jmodel) result);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_app_center_edit);
		navBar = (NavBar) findViewById(R.id.nav_bar);
		navBar.setOnClickListener(this);
		navBar.setRightText(getString(R.string.complete));
		navBar.setRightText(true,
				getResources().getColor(R.color.main_text_color));
		navBar.setRightMode(NavBar.RightMode.TEXT);
		setupFragment();
	}

	private void setupFragment() {
		fragmentContainer = (FrameLayout) findViewById(R.id.fl_fragment);

		editFragment = new AppEditFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_fragment, editFragment).commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.nav_left_bt) {
			finish();
		} else if (id == R.id.nav_right_tv) {
			// Updating must come first so the upload reads the edited order from the database.
			updateDisplayOrder();
			uploadOrder();

			Intent i = new Intent();
			// The activity finishes without waiting for the upload response.
			finishWithChanges(i);
		}
	}

	/**
	 * 有修改时返回true
	 * @param intent
	 */
	private void finishWithChanges(Intent intent) {
		// With a null or empty change list the extra is left out, so the caller sees no change.
		if (editFragment.getChangedApps() != null
				&& editFragment.getChangedApps().size() > 0) {
			intent.putExtra("extra_is_app_change", true);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	private void updateDisplayOrder() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Iterates the fragment's list directly, so it relies on getChangedApps returning a list.
		// The map is cleared each pass so no key carries over to the next app.
		for (AppDate obj : editFragment.getChangedApps()) {
			// 数据库修改状态
			map.clear();
			map.put("is_store", obj.getIs_home());
			// An is_new_first of "0" moves the app past the current largest order, otherwise
			// before the smallest. Each pass queries the database again, so with a largest order
			// of 7, two such apps get 8 and then 9.
			if (obj.getIs_new_first().equals("0")) {
				map.put("display_order", AppDb.getInstance()
						.getBigeestOrder() + 1);
			} else {
				map.put("display_order", AppDb
						.getInstance().getSmallestOrder() - 1);
			}
			AppDb.getInstance().update(App.class, map, "",
					obj.getId());
		}
	}

	private List<UploadAppReq> buildUploadList() {
		List<App> apps = queryApps();
		if (apps == null || apps.size() < 0) {
			return null;
		}
		List<UploadAppReq> uploadReqs = new ArrayList<UploadAppReq>();
		UploadAppReq uploadAppReq = null;
		for (App app : apps) {
			uploadAppReq = new UploadAppReq();
			uploadAppReq.setId(app.getId());
			// The request's is_home comes from the stored is_store column, which
			// updateDisplayOrder filled from the fragment's is_home.
			uploadAppReq.setIs_home(app.getIs_store());
			uploadReqs.add(uploadAppReq);
		}
		return uploadReqs;
	}

	private void uploadOrder() {
		Map<String, String> params = new HashMap<String, String>();
		List<UploadAppReq> uploadReqs = buildUploadList();
		if (uploadReqs == null || uploadReqs.size() < 0) {
			return;
		}
		// The whole list goes as one JSON array under the "apply" parameter.
		String result = GsonUtils.toJson(uploadReqs);
		params.put("apply", result);
		MAsyncTask
				.doPost(
								new NewRequestModel(
										null,
										ESNConstants.InvokeRequestCategory.APP,
										ESNConstants.RequestInterface.INVOKE_APP_UPLOAD_APP_ORDER,
										params, 2),
								new CommonDataParser(
										new TypeToken<UploadAppRes>() {
										}.getType()), this);
	}

	public void handleResult(MAsyncTask.TaskMessage msg,
			ESNConstants.RequestInterface requestInterface,
			Jmodel jmodel) {
		try {
			// A non-"0" error code shows the error by its tip level and skips the rest.
			if (!"0".equals(jmodel.getError_code())) {
				// 不等0提示错误
				HttpResultUtil.showErrorByTipLevel(this, jmodel);
				return;
			}
			switch (requestInterface) {
			case INVOKE_APP_UPLOAD_APP_ORDER:
				UploadAppRes res = (UploadAppRes) jmodel.getData();
				// Missing data or a result other than 1 shows the server's error description as a
				// toast.
				if (res == null || res.getResult() != 1) {
					ToastUtil.showToast(this,
							jmodel.getError_description());
				}
				break;
				
			}
		} catch (Exception e) {
			// Any exception here, including from a null jmodel or unexpected data, is printed and
			// swallowed.
			e.printStackTrace();
		}

	}

	

	

	private List<App> queryApps() {
		// Sorted by display_order, so the upload lists apps in their stored order.
		return AppDb.getInstance().queryForAllOrderby(App.class,
				"display_order", true);
	}

	@Override
	public void onBackPressed() {
		// super finishes with no result set, so the caller gets null data; the upload then sends
		// the database as it stands.
		super.onBackPressed();
		uploadOrder();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	

}
