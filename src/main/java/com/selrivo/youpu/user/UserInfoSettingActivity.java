/*
 * Edits one of the account name, email, mobile number or office phone, chosen by the "mode" intent
 * extra (0 to 3, default 0). init loads the current UserData from UserInfoManager, and
 * populateFields sets the title and prefills the box for that mode. The nav bar's right button
 * runs submitInput, which validates the text for the mode and sends a self-info request through
 * taskListener. taskListener shows a progress dialog while the request runs. On error_code 0 it
 * toasts success, sets RESULT_OK and finishes.
 */
package com.selrivo.youpu.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑姓名，邮箱，手机
 */
public class UserInfoSettingActivity extends MFragmentActivity2 {
	/**
	 * Read once in init and used only to prefill the box.
	 */
	private UserData userData;
	private NavBar navBar;
	private EditText inputEdit;
	/**
	 * 0 name, 1 email, 2 mobile, 3 office phone; it selects both the prefill and the validation
	 * and request key.
	 */
	private int mode = 0;
	private TextView alertView;
	
	private AntiFastClickListener clickListener = new AntiFastClickListener() {
		
		public void onValidClick(View v) {
			int id = v.getId();
			if (id == R.id.nav_left_bt) {
				onBackPressed();
			} else if (id == R.id.nav_right_tv) {
				submitInput();
			}
		}
	};

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.user_info_setting);
		
		navBar = (NavBar) findViewById(R.id.nav_bar);
		navBar.setOnClickListener(clickListener);
		inputEdit = (EditText) findViewById(R.id.et);
		
		mode = getIntent().getIntExtra("mode", 0);
		alertView = (TextView) findViewById(R.id.alert_tv);
		userData = UserInfoManager.getInstance().getUserInfo();
		populateFields();
	}

	private void populateFields() {
		switch (mode) {
		case 0:
			navBar.setTitle(getResources().getString(R.string.user_accout));
			inputEdit.setText(userData.getName());
			break;
		case 1:
			navBar.setTitle(getResources().getString(R.string.email));
			inputEdit.setText(userData.getEmail());
			break;
		case 2:
			navBar.setTitle(getResources().getString(R.string.contacts_mobile_phone));
			inputEdit.setText(userData.getMobilePhone());
			// Only mobile mode replaces the alert text and only office-phone mode hides the alert;
			// name and email keep the layout's default.
			alertView.setText(R.string.user_setting_phone_alert);
			break;
		case 3:
			navBar.setTitle(getResources().getString(R.string.user_tel));
			inputEdit.setText(userData.getTelPhone());
			alertView.setVisibility(View.GONE);
			break;
		}
	}

	private void submitInput() {
		Map<String, String> param = new HashMap<String, String>();
		String str = inputEdit.getText().toString();
		// The empty check uses untrimmed text, so spaces alone pass and, in name mode, are sent as
		// typed.
		if (TextUtils.isEmpty(str)) {
			ToastUtil.showToast(this, "输入框不能为空");
			return;
		}
		switch (mode) {
		case 0:
			param.put("name", inputEdit.getText().toString());
			break;
		case 1:
			if (Util.isEmail(str) == false) {
				ToastUtil.showToast(this, "邮箱格式不正确");
				return;
			}
			param.put("email", inputEdit.getText().toString());
			break;
		case 2:
			if (Util.isMobileNum(str) == false) {
				ToastUtil.showToast(this, "手机号码格式错误");
				return;
			}
			param.put("mobile", inputEdit.getText().toString());
			break;
		case 3:
			if(Util.isTelNum(str) == false){
				ToastUtil.showToast(this, "办公电话号码格式错误");
				return;
			}
			param.put("phone", str);
			break;
		default:
			break;

		}
		// Each mode sends one key (name, email, mobile or phone); a mode outside 0–3 still sends
		// the request with an empty map.
		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
				ESNConstants.RequestInterface.INVOKE_USER_SELF_INFO, param,
				taskListener);
	}

	MAsyncTask.OnTaskListener taskListener = new MAsyncTask.OnTaskListener() {

		public void onPreExecute(MAsyncTask.TaskMessage msg,
				ESNConstants.RequestInterface requestInterface) {
			showProgressDialog(R.string.precessing);
		}

		public void onPostExecute(MAsyncTask.TaskMessage msg,
				ESNConstants.RequestInterface requestInterface, String result) {
			// The dialog is dismissed before parsing, so it closes even if parsing throws.
			dismissProgressDialog();
			try {
				switch (requestInterface) {
				// This branch rebuilds UserData from the raw result and sets RESULT_OK but leaves
				// the screen open.
				case INVOKE_USER_GET_USER_INFO_IN_QZ:
					UserData.newInstance(result);
					setResult(RESULT_OK);
					break;
				case INVOKE_USER_SELF_INFO:
					JSONObject json = new JSONObject(result);
					// A missing error_code reads as -1, so any non-zero result shows no toast and
					// keeps the screen open.
					int ec = json.optInt("error_code", -1);
					if (ec == 0) {
						ToastUtil.showToast(UserInfoSettingActivity.this,
								getResources().getString(
										R.string.modify_success));
						setResult(RESULT_OK);
						UserInfoSettingActivity.this.finish();
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
}
