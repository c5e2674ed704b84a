/*
 * Shows the details of one app passed in the launching intent, and offers a single button that
 * either adds the app to the home set or opens it. initData reads the intent extras, preferences
 * and icon options before the layout is set, and then initViews fills the name, description, icon
 * and an optional calendar badge. Adding updates the app's row in AppDb, posts the whole app
 * ordering to the server through MAsyncTask, and switches the button to its open state. The server
 * reply comes back through onPostExecute into handleTaskResult.
 */
package com.selrivo.youpu.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.vo.AppDate;
import com.selrivo.youpu.vo.UploadAppReq;
import com.selrivo.youpu.vo.UploadAppRes;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDetailActivity extends MFragmentActivity2 implements INavBar, MAsyncTask.NewOnTaskListener {

	/**
	 * App passed in under "app_data"; initData and initViews read it without null checks, so the
	 * launching intent must carry it.
	 */
	private AppDate appData;

	private Button button;

	private IProgressDialog progressDialog;

	private DisplayImageOptions displayImageOptions;

	/**
	 * True when the app is already added, so the button opens it; addApp sets it to true, so later
	 * clicks open the app instead of adding it again.
	 */
	private boolean classifyIsAdd;

	private ImageView logoView;

	private TextView weekView;

	private TextView weekNumView;

	private View calendarLayout;

	private SharedPreferences prefs;

	@Override
	public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface ri, Object data) {
		// The cast assumes every result delivered to this listener is a Jmodel.
		handleTaskResult(taskMessage, ri, (Jmodel) data);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Must run before initViews, which reads appData and displayImageOptions.
		initData();
		setContentView(R.layout.activity_app_detail);
		initViews();
	}

	private void initData() {
		Intent intent = getIntent();
		// getExtras() returns null when the intent has no extras, and this line then throws.
		appData = (AppDate) intent.getExtras().getSerializable("app_data");
		classifyIsAdd = intent.getBooleanExtra("classify_is_add", false);
		prefs = AppManager.getInstance().getPrefs();
		// A missing icon falls back to app_icon_default, and icons are drawn with corners rounded
		// by 15dp converted to pixels for the screen density.
		displayImageOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.app_icon_default,
				new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(Util.dip2px(this, 15.0F)));
	}

	protected void initViews() {
		if (this instanceof IProgressDialog) {
			progressDialog = (IProgressDialog) this;
		}
		logoView = (ImageView) findViewById(R.id.logo);
		TextView name = (TextView) findViewById(R.id.name);
		TextView appDes = (TextView) findViewById(R.id.app_des);
		button = (Button) findViewById(R.id.btn);
		name.setText(appData.getName());
		if (StringUtils.isNullOrEmpty(appData.getDes())) {
			appDes.setText(getString(R.string.no_description));
		} else {
			appDes.setText(appData.getDes());
		}
		ImageLoader.getInstance().displayImage(appData.getIcon(), logoView, displayImageOptions);
		// 用于判断分类是添加还是打开
		if (classifyIsAdd) {
			showOpenState();
		} else {
			showAddState();
		}
		calendarLayout = findViewById(R.id.calendar_layout);
		weekView = (TextView) findViewById(R.id.week_tv);
		weekNumView = (TextView) findViewById(R.id.week_num_tv);
		// Only the app with id "25" shows the calendar badge with today's weekday and day of
		// month; every other app hides it. getId() must not be null here.
		if (appData.getId().equals("25")) {
			int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			String weekName = getWeekdayName(week);
			weekView.setText(weekName);
			// The day of month is padded to two digits, so 7 becomes "07" while 15 stays "15".
			int today = Calendar.getInstance().get(Calendar.DATE);
			String num = String.valueOf(today);
			if (today < 10) {
				num = "0" + num;
			}
			weekNumView.setText(num);
			calendarLayout.setVisibility(View.VISIBLE);
		} else {
			calendarLayout.setVisibility(View.GONE);
		}
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is read at click time, so after addApp sets it the same listener opens
				// the app.
				if (classifyIsAdd) {
					openApp();
				} else {
					addApp();
				}
			}
		});
	}

	private void showOpenState() {
		button.setBackgroundResource(R.drawable.selector_app_open);
		button.setText(getString(R.string.open));
		button.setTextColor(getResources().getColor(R.color.app_text_gray));
	}

	private void showAddState() {
		button.setBackgroundResource(R.drawable.selector_app_add);
		button.setText(getString(R.string.add_sort_app));
		button.setTextColor(getResources().getColor(R.color.app_center_red));
	}

	// 添加应用到首页
	private void addAppToHome() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The added app goes after all others: its display_order is the largest existing order
		// plus one, so a largest order of 8 gives 9. is_store "1" is the flag the edit screen
		// filters home apps on.
		map.put("display_order", AppDb.getInstance().getBigeestOrder() + 1);// 显示顺序
		map.put("is_store", "1");
		// Updates only the row whose "id" column equals this app's id.
		AppDb.getInstance().update(App.class, map, "id", appData.getId());
	}

	// 查找所有应用
	private List<App> queryAllApps() {
		return AppDb.getInstance().queryForAllOrderby(App.class, "display_order", true);
	}

	// 构建待上传的数据集合
	private List<UploadAppReq> buildUploadRequests() {
		// Covers every app, not only home ones, in ascending display_order; each entry carries the
		// id, and is_store sent as is_home.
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

	// 上传应用顺序到服务器
	private void uploadAppOrder() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		List<UploadAppReq> uploadAppList = buildUploadRequests();
		if (uploadAppList == null || uploadAppList.size() < 0) {
			return;
		}
		// The list is sent as JSON under the "apply" parameter, and the reply arrives in
		// onPostExecute.
		paramsMap.put("apply", GsonUtils.toJson(uploadAppList));
		NewRequestModel requestModel = new NewRequestModel(null, ESNConstants.InvokeRequestCategory.APP,
				ESNConstants.RequestInterface.INVOKE_APP_UPLOAD_APP_ORDER, paramsMap, 2);
		CommonDataParser parser = new CommonDataParser(new TypeToken<UploadAppRes>(){}.getType());
		MAsyncTask.doPost(requestModel, parser, this);
	}

	public void handleTaskResult(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface ri, Jmodel data) {
		try {
			// Any error code other than "0" is reported through HttpResultUtil and ends handling;
			// an exception such as a null data is only printed.
			if ("0".equals(data.getError_code()) == false) {
				HttpResultUtil.showErrorByTipLevel(this, data);
				return;
			}
			switch (ri) {
			case INVOKE_APP_UPLOAD_APP_ORDER: { // 上传最新应用排序
				UploadAppRes response = (UploadAppRes) data.getData();
				// A missing response body or a result other than 1 shows the server's error
				// description as a toast.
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
		}
	}

	private void openApp() {
		AppOpener.getInstance().openWebApp(this, appData.getId(), "workbench", null);
	}

	private void addApp() {
		// The local row is updated first so that the ordering built from AppDb already holds the
		// new app; the button switches to open without waiting for the server reply.
		addAppToHome();
		uploadAppOrder();
		showOpenState();
		classifyIsAdd = true;
	}

	@Override
	public NavBar getNavBar() {
		return null;
	}

	@Override
	public void updateNavTitle(String title) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface ri) {

	}

	/**
	 * Maps Calendar.DAY_OF_WEEK values 1 (Sunday) to 7 (Saturday) to Chinese weekday names; any
	 * other value gives null.
	 */
	private String getWeekdayName(int weekday) {
		switch (weekday) {
		case 1:
			return "星期日";
		case 2:
			return "星期一";
		case 3:
			return "星期二";
		case 4:
			return "星期三";
		case 5:
			return "星期四";
		case 6:
			return "星期五";
		case 7:
			return "星期六";
		default:
			return null;
		}
	}

}
