/*
 * Shows and edits the signed-in user's schedule settings. init loads the settings once through
 * ScheduleApi, fills the views, then routes every click through one listener that either opens a
 * sub-screen or toggles a flag. The show-schedule flag goes through a ResultCallback, while the
 * share flag goes through MAsyncTask and returns in onPostExecute. Both flip their local state and
 * selected view only after the server confirms. Country and background choices come back through
 * onActivityResult, keyed by the request codes used when starting those screens.
 */
package com.selrivo.youpu.app.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.api.ScheduleApi;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleSettingData;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;

public class NewScheduleSettingActivity extends MFragmentActivity2 {

	/**
	 * 1 means sharing is on. It starts at 0 and changes only in onPostExecute after a successful
	 * share request.
	 */
	private int shareState;

	public String showScheduleKey = "show_schedule_" + UserInfoManager.getInstance().getMuserId();
	private String countryName;
	private int showSchedule;

	private ImageView shareView;        // 开启日程

	private ImageView showScheduleView;    // 显示日程圈

	private TextView countryView;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_schedule_setting2);
		shareView = (ImageView) findViewById(R.id.iv_share);
		showScheduleView = (ImageView) findViewById(R.id.iv_contacts);
		countryView = (TextView) findViewById(R.id.tv_country);

		// Without the extra, the member id defaults to the current user, so the share row is shown
		// unless another member's id is passed in.
		int memberId = getIntent().getIntExtra("extra_member_id", UserInfoManager.getInstance().getMuserId());
		findViewById(R.id.setting_share_schedule).setVisibility(memberId== UserInfoManager.getInstance().getMuserId() ? View.VISIBLE : View.GONE);

		findViewById(R.id.setting_share_schedule).setOnClickListener(clickListener);
		findViewById(R.id.setting_synchronize_schedule).setOnClickListener(clickListener);
		findViewById(R.id.setting_authorize).setOnClickListener(clickListener);
		findViewById(R.id.setting_remind).setOnClickListener(clickListener);
		findViewById(R.id.setting_music).setOnClickListener(clickListener);
		findViewById(R.id.setting_bg).setOnClickListener(clickListener);
		findViewById(R.id.setting_country).setOnClickListener(clickListener);

		shareView.setOnClickListener(clickListener);
		showScheduleView.setOnClickListener(clickListener);

		loadSettings();

	}

	/**
	 * Request codes 0 (sync), 1 (background) and 2 (country) must match the cases handled in
	 * onActivityResult.
	 */
	AntiFastClickListener clickListener = new AntiFastClickListener() {
		@Override
		protected void onValidClick(View view) {
			int id = view.getId();
			if (id == R.id.setting_share_schedule) {
				Intent intent = new Intent(NewScheduleSettingActivity.this, NewScheduleShareActivity.class);
				intent.putExtra("curr_member_id", UserInfoManager.getInstance().getMuserId());
				startActivity(intent);
			} else if (id == R.id.setting_synchronize_schedule) {
				Intent intent = new Intent(NewScheduleSettingActivity.this, ScheduleSyncActivity.class);
				startActivityForResult(intent, 0);
			} else if (id == R.id.setting_authorize) {

			} else if (id == R.id.setting_remind) {
				Intent intent = new Intent(NewScheduleSettingActivity.this, ScheduleRemindActivity.class);
				intent.putExtra("is_show_all", true);
				startActivity(intent);
			} else if (id == R.id.setting_music) {

			} else if (id == R.id.setting_bg) {
				Intent intent = new Intent(NewScheduleSettingActivity.this, ScheduleBgActivity.class);
				startActivityForResult(intent, 1);
			} else if (id == R.id.setting_country) {
				Intent intent = new Intent(NewScheduleSettingActivity.this, ScheduleSelectCountryActivity.class);
				intent.putExtra("extra_country", countryName);
				startActivityForResult(intent, 2);
			}else if (id == R.id.iv_share) {
				sendShareMessage();
			} else if (id == R.id.iv_contacts) {
				toggleShowSchedule();
			}
		}
	};


	/**
	 * 初始化开关
	 */
	private void loadSettings() {
		ScheduleApi.getUserSettingList(new ResultCallback() {
			@Override
			public void onResult(int code, Object data) {
				// The cast assumes getUserSettingList always delivers a JavaRespBean carrying
				// NewScheduleSettingData.
				onSettingsResult(code, (JavaRespBean<NewScheduleSettingData>) data);
			}

			public void onSettingsResult(int code, JavaRespBean<NewScheduleSettingData> data) {
				// A callback code of 1 means success. A missing body or setting also shows the
				// network-error toast and leaves the views unchanged.
				if (code == 1) {
					if (data.getData() != null && data.getData().getSetting() != null) {
						showSchedule = data.getData().getSetting().getShowSchedule();
						// With no country code, countryName keeps its previous value, null on
						// first load, and that value is what the text view shows.
						if (data.getData().getSetting().getCountryCode() != null)
							countryName = data.getData().getSetting().getCountryCode().getTitle();
						showScheduleView.setSelected(showSchedule == 1);
						countryView.setText(countryName);
					} else {
						ToastUtil.showShortToast(context, getResources().getString(R.string.net_error));
					}
				} else {
					ToastUtil.showShortToast(context, getResources().getString(R.string.net_error));
				}
			}
		});

	}

	private void sendShareMessage() {
		HashMap<String, String> p = new HashMap<String, String>();
		// The server gets the opposite of the local state: with shareState 1 it sends "0" to turn
		// sharing off, otherwise it sends "1".
		p.put("status", shareState == 1 ? "0" : "1");
		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.SCHEDULE, ESNConstants.RequestInterface.INVOKE_SCHEDULE_SHARE_MESSAGE, p, this);
	}

	private void toggleShowSchedule() {
		// Sends the inverse of the current flag, so showSchedule 1 sends 0 and any other value
		// sends 1.
		ScheduleApi.setShowSchedule(showSchedule == 1 ? 0 : 1, new ResultCallback() {
			@Override
			public void onResult(int code, Object data) {
				onToggleResult(code, (JavaRespBean) data);
			}

			public void onToggleResult(int code, JavaRespBean data) {
				// Here success is judged by the body code 200 rather than the callback code that
				// loadSettings checks.
				if (data == null || data.getCode() != 200) {
					ToastUtil.showShortToast(context, getResources().getString(R.string.net_error));
					return;
				}
				// The flip happens only after confirmation, so a failed request leaves the switch
				// matching the server.
				showSchedule = showSchedule == 1 ? 0 : 1;
				showScheduleView.setSelected(showSchedule == 1);
			}
		});
	}

	@Override
	public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface, String result) {
		switch (requestInterface) {

			case INVOKE_SCHEDULE_SHARE_MESSAGE:
				// A response that cannot be parsed gives null and is ignored, with no toast and no
				// state change.
				Jmodel jm = GsonUtils.getJmodel(result, null);
				if (jm != null) {
					// Error code "0" means the server applied the change, so the local flag and
					// switch flip to match it.
					if ("0".equals(jm.getError_code())) {
						shareState = shareState == 1 ? 0 : 1;
						shareView.setSelected(shareState == 1);
					} else {
						batchError(jm);
					}
				}
				break;
			default:
				break;
		}
		// Super runs for every request interface, including the share message handled above.
		super.onPostExecute(msg, requestInterface, result);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				// Any return from the background screen closes this activity, whatever the result
				// code, even a cancel.
				finish();
				break;
			case 2:
				// Null data means nothing was chosen, so the old country stays in place.
				if(data!=null) {
					countryName = data.getStringExtra("country");
					countryView.setText(countryName);
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
