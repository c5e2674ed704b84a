/*
 * A form for one work-experience record, with company, duty, a start date and an end date. With no
 * "resume" extra it runs in add mode (mode 1); with one it runs in edit mode (mode 2), fills the
 * form and shows the delete button. Saving checks the input, writes the values into the Resume in
 * seconds, and sends the edit call with that Resume attached to the TaskMessage. onPostExecute
 * returns type 1 with the record, or type 2 with the deleted id, the two cases the list screen
 * handles.
 */
package com.selrivo.youpu.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.dialog.TimeDialogAdapter;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Resume;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 用户工作经历的添加与修改
 * 
 */
@Deprecated
public class UserInfoModifyProAddActivity extends MFragmentActivity2 {

	private EditText companyInput;
	private EditText dutyInput;
	private TextView startTimeView;
	private TextView endTimeView;
	/**
	 * One dialog serves both date fields; its tag of 1 or 2 records which field is being picked.
	 */
	private TimeDialogAdapter timeDialog;

	/**
	 * Milliseconds, with Long.MIN_VALUE meaning not yet chosen; the Resume itself stores seconds.
	 */
	private long startMillis = Long.MIN_VALUE;
	/**
	 * Besides a time or Long.MIN_VALUE, this can hold -1000000000L copied unscaled from a record
	 * whose end is shown as "至今".
	 */
	private long endMillis = Long.MIN_VALUE;

	/**
	 * 1 for adding a new record, 2 for editing the one passed in.
	 */
	private int mode;
	private Resume resume;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.user_info_modify_porsession_add);
		companyInput = (EditText) findViewById(R.id.company);
		dutyInput = (EditText) findViewById(R.id.duty);
		startTimeView = (TextView) this.findViewById(R.id.time_start);
		startTimeView.setOnClickListener(clickListener);
		endTimeView = (TextView) this.findViewById(R.id.time_end);
		endTimeView.setOnClickListener(clickListener);
		Button btDelete = (Button) findViewById(R.id.bt_delete_pro);
		btDelete.setOnClickListener(clickListener);
		((NavBar) findViewById(R.id.nav_bar))
				.setOnClickListener(clickListener);
		((NavBar) findViewById(R.id.nav_bar)).setRightText(true,
				getResources().getColor(R.color.color_fa4f52));

		resume = (Resume) getIntent().getSerializableExtra("resume");

		if (resume == null) {
			mode = 1;
		} else {
			mode = 2;
			startMillis = resume.getSt() * 1000L;
			// The end value -1000000000L is kept unscaled so the save step can still recognise it.
			endMillis = resume.getEt() == -1000000000L ? -1000000000L : resume.getEt() * 1000L;
			btDelete.setVisibility(View.VISIBLE);
			fillForm();
		}
	}

	private void fillForm() {
		companyInput.setText(resume.getCompanyName());
		dutyInput.setText(resume.getDuty());
		startTimeView.setText(new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
				.format(resume.getSt() * 1000L));
		endTimeView.setText(resume.getEt() == -1000000000L ? "至今" : 
				new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
				.format(resume.getEt() * 1000L));
	}

	private AntiFastClickListener clickListener = new AntiFastClickListener() {
		public void onValidClick(View v) {
			int id = v.getId();
			if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
				onBackPressed();
			} else if (id == R.id.time_start) {
				if (timeDialog == null)
					// 初始化时间对话框
					timeDialog = new TimeDialogAdapter(
							UserInfoModifyProAddActivity.this, this);
				timeDialog.showDialog();
				// The tag is read on tv_time_ok to decide whether the picked date is the start or
				// the end.
				timeDialog.setTag(1);
			} else if (id == R.id.time_end) {
				if (timeDialog == null)
					// 初始化时间对话框
					timeDialog = new TimeDialogAdapter(
							UserInfoModifyProAddActivity.this, this);
				timeDialog.showDialog();
				timeDialog.setTag(2);
			} else if (id == R.id.tv_time_cancel) {
				timeDialog.dismissDialog();
			} else if (id == R.id.tv_time_ok) {
				// 显示选中的时间
				timeDialog.dismissDialog();
				int year = timeDialog.getCurrentYear();
				int month = timeDialog.getCurrentMonth();
				int day = timeDialog.getCurrentDay();
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DATE, day);
				// Minute, second and millisecond are cleared, but the hour stays at the current
				// hour from Calendar.getInstance.
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				if (timeDialog.getTag() == 1) {
					startMillis = calendar.getTimeInMillis();
					startTimeView.setText(new SimpleDateFormat("yyyy.MM.dd",
							Locale.CHINA).format(startMillis));
				} else {
					endMillis = calendar.getTimeInMillis();
					endTimeView.setText(new SimpleDateFormat("yyyy.MM.dd",
							Locale.CHINA).format(endMillis));
				}
			} else if (id == R.id.nav_right_tv) {
				String company = companyInput.getText().toString();
				if (TextUtils.isEmpty(company)) {
					ToastUtil.showToast(UserInfoModifyProAddActivity.this, "公司名称不能为空!");
					return;
				}
				String duty = dutyInput.getText().toString();
				if (TextUtils.isEmpty(duty)) {
					ToastUtil.showToast(UserInfoModifyProAddActivity.this, "职务不能为空!");
					return;
				}
				// For validation an open end counts as now, so a start date in the future is
				// rejected.
				long et = endMillis == -1000000000L ? System.currentTimeMillis() : endMillis;
				// Only a date never picked is still Long.MIN_VALUE.
				if (startMillis == Long.MIN_VALUE || et == Long.MIN_VALUE) {
					ToastUtil.showToast(UserInfoModifyProAddActivity.this, "起始时间和终止时间不能为空!");
					return;
				}
				if (startMillis > et) {
					ToastUtil.showToast(UserInfoModifyProAddActivity.this, "起始时间不能大于终止时间!");
					return;
				}
				// 结束时间不早于当前整点时视为“至今”
				et = endMillis;
				if (endMillis != -1000000000L) {
					Calendar c = Calendar.getInstance(Locale.CHINA);
					c.setTimeInMillis(System.currentTimeMillis());
					c.set(Calendar.MINUTE, 0);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					// Compared with the current top of the hour: at 14:25 today, an end picked for
					// today keeps hour 14, equals 14:00 and becomes -1000000000L; an end picked
					// yesterday is stored in seconds.
					et = c.getTimeInMillis() <= endMillis ? -1000000000L : et / 1000;
				}
				
				// In edit mode the received Resume object is updated in place and later returned
				// with its id.
				if (mode == 1)
					resume = new Resume();
				resume.setCompanyName(company);
				resume.setDuty(duty);
				resume.setSt(startMillis / 1000);
				resume.setEt(et);

				Map<String, String> params = new HashMap<String, String>();
				// Only edit mode sends "id"; add mode makes the same call without it.
				if (mode != 1) {
					// 修改信息经历
					params.put("id", String.valueOf(resume.getId()));
				}
				params.put("company_name", company);
				params.put("duty", duty);
				params.put("st",String.valueOf(startMillis / 1000));
				params.put("end_time", String.valueOf(et));

				// The Resume travels in the TaskMessage so onPostExecute can return it without
				// rebuilding it.
				MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(0, resume),
						ESNConstants.InvokeRequestCategory.USER,
						ESNConstants.RequestInterface.INVOKE_USER_EDIT_MEMBER_RESUME,
						params, UserInfoModifyProAddActivity.this);
			} else if (id == R.id.bt_delete_pro) {
				// The delete button is shown only in edit mode, where resume is set.
				if (resume == null) return;
				Map<String, String> params = new HashMap<String, String>();
				params.put("ids", String.valueOf(resume.getId()));
				MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
						ESNConstants.RequestInterface.INVOKE_USER_DEL_MEMBER_PRO, params,
						UserInfoModifyProAddActivity.this);
			}

		}
	};

	@Override
	public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestType,
			String result) {
		super.onPostExecute(msg, requestType, result);
		switch (requestType) {
		case INVOKE_USER_EDIT_MEMBER_RESUME: {
			Jmodel obj = GsonUtils.getJmodel(result, Resume.class);
			if (obj.getError_code().equals("0")) {
				Resume oldObj = (Resume) msg.obj;
				Resume newObj = (Resume) obj.getData();
				if (mode == 1) {
					// In add mode the id from the reply is copied onto the local record, so the
					// list can later match it by id.
					oldObj.setId(newObj.getId());
				}
				Intent intent = new Intent();
				intent.putExtra("type", 1);
				intent.putExtra("data", oldObj);
				setResult(RESULT_OK, intent);
				finish();
				ToastUtil.showToast(this, getString(R.string.save_success));
			} else
				this.batchError(obj);
			break;
		}
		case INVOKE_USER_DEL_MEMBER_PRO: {
			Jmodel r = GsonUtils.getJmodel(result, Object.class);
			if ("0".equals(r.getError_code())) {
				// 删除经历
				Intent intent = new Intent();
				intent.putExtra("type", 2);
				// Only the id is returned, and the list removes every record with that id.
				intent.putExtra("data", resume.getId());
				setResult(RESULT_OK, intent);
				finish();
				ToastUtil.showToast(this, getString(R.string.delete_success));
			} else
				this.batchError(r);
			break;
		}
		default:
			break;
		}
	}
	

}
