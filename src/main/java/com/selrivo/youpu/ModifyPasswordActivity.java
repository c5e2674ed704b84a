/*
 * Lets the user set a new password for an account identified by a phone number or an email,
 * together with a session id, all taken from the intent. The commit button is enabled only while
 * the input is 6 to 20 characters long and not made only of '<' and '>'. On commit, the password
 * is RSA-encrypted with the login public key and posted as a modify-password request. The reply
 * arrives in onPostExecute: error code "0" shows a success toast and opens LoginActivity; other
 * codes are shown by tip level. Back always asks for confirmation before leaving.
 */
package com.selrivo.youpu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.RSAUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ModifyPasswordActivity extends MFragmentActivity implements MAsyncTask.NewOnTaskListener{
	private static String TAG = "ModifyPasswordActivity";
	private EditText passwordInput;
	private ImageView showHideToggle;
	private Button commitButton;
	/**
	 * Phone, email, country code and session id are read once in onCreate and sent unchanged in
	 * the request.
	 */
	private String phone;
	private String email;
	private String password;
	private String sessionId;
	private String countryCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		phone = getIntent().getStringExtra("find_pwd_phone_num");
		countryCode = getIntent().getStringExtra(SelectCountryCodeActivity.countryCodeExtra);
		email = getIntent().getStringExtra("find_pwd_email");
		sessionId = getIntent().getStringExtra("extra_sessid");
		initViews();
	}

	private void initViews() {
		NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
		navBar.setOnClickListener(clickListener);

		// An email extra switches the title to the email flow; the phone flow keeps the layout's
		// title.
		if(!TextUtils.isEmpty(email)){
            navBar.setTitle(getString(R.string.find_pwd_by_email));
        }
		passwordInput = (EditText) findViewById(R.id.et_password);
		// The input starts masked, which matches the toggle starting unselected.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		showHideToggle = (ImageView) findViewById(R.id.iv_pwd_show_hide);
		showHideToggle.setOnClickListener(clickListener);
		showHideToggle.setSelected(false);
		commitButton = (Button) findViewById(R.id.btn_commit);
		// The button stays disabled until the watcher sees valid input.
		setCommitEnabled(false);
		commitButton.setOnClickListener(clickListener);
		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

			@Override
			public void afterTextChanged(Editable editable) {
				String str = editable.toString();
				// Pattern.matches tests the whole string. For example, "<<<<<<" has length 6 but
				// matches [<>]*, so it stays disabled, while "abc<de" is enabled. An input of 5 or
				// 21 characters is disabled.
				boolean enabled = str.length() >= 6 && str.length() <= 20
						&& !Pattern.matches("[<>]*", str);
				setCommitEnabled(enabled);
			}
		});
	}

	private void setCommitEnabled(boolean enabled) {
		if(enabled){
			commitButton.setEnabled(true);
			// Alpha 1.0 for enabled and 0.5 for disabled gives the only visual cue of the state.
			commitButton.setAlpha(1.0f);
		}else{
			commitButton.setEnabled(false);
			commitButton.setAlpha(0.5f);
		}
	}

	private AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override
		protected void onValidClick(View v) {
			int id = v.getId();
			// Only the left button is handled, and it goes through onBackPressed, so leaving still
			// asks for confirmation.
			if (id == R.id.nav_left_bt) {
				ModifyPasswordActivity.this.onBackPressed();
			} else if (id == R.id.btn_commit) {
				Util.hideInputMethod(ModifyPasswordActivity.this);
				submitNewPassword();
			}else if (id == R.id.iv_pwd_show_hide) {
				// The selected state is flipped first and then read: selected shows plain text,
				// unselected masks it.
				showHideToggle.setSelected(!showHideToggle.isSelected());
				if(showHideToggle.isSelected()){
					passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		}
	};

	private void submitNewPassword() {
		password = passwordInput.getText().toString();
		Map<String, String> params = new HashMap<String, String>();
		// The phone branch also sends the country code. If both phone and email are set, both are
		// sent.
		if(!TextUtils.isEmpty(phone)) {
			params.put("phone", phone);
			params.put("country_code", countryCode);
		}
		if (!TextUtils.isEmpty(email)) {
			params.put("email", email);
		}
		try {
			// If encryption throws, the error is logged and the request is still sent without a
			// "password" entry.
			params.put("password", RSAUtils.encryptByPublicKeyBySeg(password, ESNUrlConstants.LOGIN_PUBKEY));
		} catch (Exception e) {
			EsnLogger.e(TAG, e);
		}
		params.put("sessid", sessionId);
		NewRequestModel data = new NewRequestModel(null, ESNConstants.InvokeRequestCategory.NLUSER, ESNConstants.RequestInterface.INVOKE_MODIFY_PWD,
				params, 2);
		// The post runs asynchronously with this activity as listener, so the outcome is handled
		// in onPostExecute.
		MAsyncTask.doPost(data, new CommonDataParser(), this);
	}

	@Override
	public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {
	}

	@Override
	public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, Object o) {
        try{
            switch (requestInterface) {
                case INVOKE_MODIFY_PWD:
                    Jmodel jmodel = (Jmodel) o;
                    // The literal's equals is used, so a null error code falls to the error branch
                    // instead of throwing.
                    if("0".equals(jmodel.getError_code())){
                        ToastUtil.showToast(this, R.string.modify_success);
                        Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
                        // This activity is not finished on success; LoginActivity is started on
                        // top of it.
                        startActivity(intent);
                    }else{
                        showError(jmodel);
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
	}
    @Override
    public void onBackPressed(){
        // Back leaves only through the dialog's OK button, which calls the superclass back
        // handling; cancel just closes the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.modify_failure1);
        builder.setPositiveButton(getString(R.string.ok), new AntiDialogFastClickListener() {
			@Override
			public void onValidClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ModifyPasswordActivity.super.onBackPressed();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new AntiDialogFastClickListener()  {
			@Override
			public void onValidClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        builder.create().show();
    }

    private void showError(Jmodel jmodel) {
        HttpResultUtil.showErrorByTipLevel(this, jmodel);
    }
}
