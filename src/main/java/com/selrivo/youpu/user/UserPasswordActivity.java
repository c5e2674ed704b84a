/*
 * Changes the user's password. The nav bar's right text acts as the submit button. Its click
 * checks that all three fields are filled, that the trimmed new and confirmation passwords match
 * and that the new one fits the allowed pattern. It then encrypts the old and new passwords and
 * posts them to rest/user/modifyPassword. taskListener shows a progress dialog while the request
 * runs and, when it returns, either reports success and goes back or shows the server's error
 * text.
 */
package com.selrivo.youpu.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.RSAUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UserPasswordActivity extends MFragmentActivity2 {
	
	private static String TAG = "UserPasswordActivity";
	private EditText oldPasswordEt;
	private EditText newPasswordEt;
	private EditText confirmPasswordEt;
	
	public static void start(Activity activity) {
		Intent it = new Intent(activity, UserPasswordActivity.class);
		activity.startActivity(it);
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.user_password);
		NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
		navBar.setOnClickListener(clickListener);
		navBar.setRightText(true, getResources().getColor(R.color.color_fa4f52));
		oldPasswordEt = (EditText) findViewById(R.id.old_password_et);
		newPasswordEt = (EditText) findViewById(R.id.new_password_et);
		confirmPasswordEt = (EditText) findViewById(R.id.confirm_et);
	}
	
	private AntiFastClickListener clickListener = new AntiFastClickListener() {
		
		@Override
		public void onValidClick(View v) {
			int id = v.getId();
			if (id == R.id.nav_left_bt) {
				UserPasswordActivity.this.onBackPressed();
			}else if (id == R.id.nav_right_tv) {
				Util.hideInputMethod(UserPasswordActivity.this);
				// Each check returns after a toast, so no request is sent until all of them pass.
				if (TextUtils.isEmpty(oldPasswordEt.getText()) 
						|| TextUtils.isEmpty(newPasswordEt.getText())
						|| TextUtils.isEmpty(confirmPasswordEt.getText())) {
					Toast.makeText(UserPasswordActivity.this, getString(R.string.input_not_null), Toast.LENGTH_SHORT).show();
					return;
				}
				String newPwd = newPasswordEt.getText().toString().trim();
				String newPwd2 = confirmPasswordEt.getText().toString().trim();
				if (!newPwd.equals(newPwd2)) {
					Toast.makeText(UserPasswordActivity.this, getString(R.string.pwd_not_same), Toast.LENGTH_SHORT).show();
					return;
				}
				// Accepts 6 to 20 characters with no '<', no '>' and no character in the range
				// U+4E00 to U+9FA5: "abc123" passes, "abc12" is too short and "abc<123" is
				// rejected.
				Pattern p = Pattern.compile("[^<>\u4e00-\u9fa5]{6,20}");
				Matcher m = p.matcher(newPwd);
				if (!m.matches()) {
					Toast.makeText(UserPasswordActivity.this, getString(R.string.input_error_pwd_hint), Toast.LENGTH_SHORT).show();
					return;
				}
				// If encryption throws, the exception is only logged and the post below still runs
				// with whatever pairs were already added.
				List postParameters = new ArrayList();
				try {
					// Both passwords are encrypted with the login's RSA public key. The old
					// password is not format-checked.
					String oldPwd = RSAUtils.encryptByPublicKeyBySeg(oldPasswordEt.getText().toString(), ESNUrlConstants.LOGIN_PUBKEY);
					// The old password is sent as typed, while the new one is the trimmed value
					// checked above.
					String newPwd3 = RSAUtils.encryptByPublicKeyBySeg(newPwd, ESNUrlConstants.LOGIN_PUBKEY);
					postParameters.add(new BasicNameValuePair("oldpwd", oldPwd));
					postParameters.add(new BasicNameValuePair("newpwd", newPwd3));
				}catch (Exception ex) {
					EsnLogger.e(TAG, ex);
				}
				MAsyncTask.doPost(ESNUrlConstants.URL_INVOKE_PREFIX + "rest/user/modifyPassword", taskListener, postParameters);
			}
		}
	};
	
	MAsyncTask.OnTaskListener taskListener = new MAsyncTask.OnTaskListener() {

		@Override
		public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface reqInfo, String result) {
			dismissProgressDialog();
			try {
				JSONObject object = new JSONObject(result);
				// A missing error_code counts as -1 and is treated as a failure; its toast shows
				// error_description, or an empty string if that field is absent.
				int error_code = object.optInt("error_code", -1);
				if (error_code == 0) {
					ToastUtil.showToast(UserPasswordActivity.this, getString(R.string.modify_success));
					onBackPressed();
				} else {
					ToastUtil.showToast(UserPasswordActivity.this, object.optString("error_description"));
				}
			} catch (Exception ex) {
				// A result that cannot be parsed as JSON only prints a stack trace; the progress
				// dialog was already dismissed above.
				ex.printStackTrace();
			}
		}

		@Override
		public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface reqInfo) {
			showProgressDialog(R.string.user_modify_pwd);
		}
	};

}
