/*
 * Binds a mail account. The screen shows the domain suffix, takes a user name and password, and
 * logs in on a pool thread. When no domain is stored or no saved password exists, onCreate first
 * fetches the mail server configuration. parseResult then stores host, port, SSL and type settings
 * in EmailSharedPreferences. If the reply carries an AES-encrypted credential blob and auto login
 * is allowed, it fills the fields and binds at once. HttpUtil.login reports through the handle
 * Handler. On success the credentials are saved to MailDBHelper, optionally uploaded encrypted,
 * and an AllEmailEvent is posted before the screen closes.
 */
package com.galnovex.email;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.AESUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;
import com.galnovex.email.bean.AllEmailEvent;
import com.galnovex.email.bean.MailApp;
import com.galnovex.email.bean.MailInfo;
import com.galnovex.email.db.MailDBHelper;
import com.galnovex.email.utils.EmailSharedPreferences;
import com.galnovex.email.utils.HttpUtil;
import com.galnovex.email.utils.MailHelper;
import com.galnovex.email.utils.StringUtils;
import com.galnovex.email.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 邮件绑定页面
 * 绑定邮箱之前，需要检查邮箱域名是否存在：本地未存有时，从服务端请求邮箱配置信息，
 * 并存下该邮箱域名，邮箱配置信息到本地
 */
public class BindMailActivity extends SecondTitleActivity implements
		View.OnClickListener {
	/**
	 * Intent extra read in parseResult; when it is absent, auto login is treated as on.
	 */
	public static String MAIL_AUTO_LOGIN = "autoLogin";
	private TextView tvEmailName;
	public EditText etEmailUserName;
	public EditText etEmailPassword;
	public Button btnBind;
	private String email;
	private String password;
	private EmailSharedPreferences sharedPrefs;
	/**
	 * Read from the stored email type at each login and passed to HttpUtil.login.
	 */
	private int loginType;//登录类型
	//服务器加密用户信息key
	private String MAIL_USER_INFO_KEY = "YOUR_AES_KEY_16B";
	/**
	 * These JSON keys name the fields inside the encrypted credential object. uploadUserInfo
	 * builds that object and parseResult reads it back, both using the AES key above, so the two
	 * must stay in step.
	 */
	private String MAIL_NAME = "mailName";
	private String MAIL_PASSWORD = "mailPassword";
	//是否上传用户加密信息
	private boolean isUpload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_bind);
		initView();
		mTitle.setText(getString(R.string.email_bind_title));		
		tvEmailName = (TextView) findViewById(R.id.mail_name);
		etEmailUserName = (EditText) findViewById(R.id.mail_account);
		etEmailPassword = (EditText) findViewById(R.id.mail_password);
		btnBind = (Button) findViewById(R.id.bind_button);
		findViewById(R.id.key_open).setOnClickListener(this);
		findViewById(R.id.key_close).setOnClickListener(this);
		btnBind.setOnClickListener(this);
		sharedPrefs=EmailSharedPreferences.getSharedPrefs(this);
		// Configuration is fetched when the domain is unknown, no user record exists, or its
		// password is empty. Otherwise the cached domain is shown directly.
		if(TextUtils.isEmpty(sharedPrefs.getEmailDomainName()) 
		        ||MailDBHelper.getInstance().getEmailUserInfo() ==null
		         || TextUtils.isEmpty(MailDBHelper.getInstance().getEmailUserInfo().getPassword())) {
		    showProgressDialog("");
		    requestEmailServiceData(new ResultCallback<String>() {
		        @Override
		        public void onResult(int statusCode, String attachment) {
		            removeProgressDialog();
		            // Status 1 carries the full response JSON. Statuses 3 and 4 carry an error
		            // message, shown before the screen closes.
		            if(statusCode == 1){
		                parseResult(attachment);
		            } else {
		                ToastUtils.showLong(BindMailActivity.this, attachment);
		                finish();
		            }
		        }
		    });
		} else {
			configuraEmailInfo();
		}
	}
	
	
	/**
	 * Reads the data object of the configuration reply. An empty domain_name closes the screen. A
	 * missing required field, a non-numeric port or type, or a failed credential decode lands in
	 * the catch, which only shows a toast.
	 */
	private void parseResult(String attachment) {
		String emailDomainName;
		try {
			JSONObject jsonObject = new JSONObject(attachment);
			JSONObject data = jsonObject.getJSONObject("data");
			emailDomainName = data.optString("domain_name");
			if(TextUtils.isEmpty(emailDomainName)){//没有配置邮箱信息，返回
				ToastUtils.showLong(BindMailActivity.this, getResources().getString(R.string.mail_not_configure));//未配置邮箱信息
				finish();
				return;
			}
			
			// getString throws JSONException when a key is absent, so every field read this way is
			// required.
			String receive_address = data.getString("receive_address");
			String receive_port = data.getString("receive_port");
			String send_address = data.getString("send_address");
			String send_port = data.getString("send_port");
			String tempType = data.getString("mail_type");
			if(tempType==null){//默认为1
				tempType="1";
			}
			// The type is stored before the SSL flags are read. If a later field is missing, the
			// type stays saved while the domain and addresses do not.
			sharedPrefs.putEmailType(Integer.parseInt(tempType));	
			String send_is_ssl = data.getString("send_is_ssl");
			// Any value other than the string 0, for example 1 or true, turns SSL on.
			boolean sendIsSSL = "0".equals(send_is_ssl)?false:true;
			String receive_is_ssl = data.getString("receive_is_ssl");
			boolean receiveIsSSL = "0".equals(receive_is_ssl)?false:true;
			//邮箱配置	
			sharedPrefs.putEmailDomainName(emailDomainName);
			sharedPrefs.putEmailReceiveAddress(receive_address);
			sharedPrefs.putEmailSendAddress(send_address);
			// Ports are parsed after the domain and addresses are written. A non-numeric port
			// therefore leaves those saved and the ports and SSL flags unchanged. Once the domain
			// is stored, a later onCreate skips the fetch if a password is also saved.
			sharedPrefs.putEmailReceivePort(Integer.parseInt(receive_port));
			sharedPrefs.putEmailSendPort(Integer.parseInt(send_port));
			sharedPrefs.putEmailSendIsSSL(sendIsSSL);
			sharedPrefs.putEmailReceiveIsSSL(receiveIsSSL);
			// Refreshes the displayed suffix with the newly stored domain.
			configuraEmailInfo();
			//自动绑定
			String cryptography = data.optString("cryptography");
			// Auto login defaults to true when the extra is missing.
			boolean isAutoLogin = getIntent().getBooleanExtra(BindMailActivity.MAIL_AUTO_LOGIN, true);
			if(!TextUtils.isEmpty(cryptography) && isAutoLogin) {
				// The decrypted text must be JSON with the mailName and mailPassword keys.
				// Malformed JSON goes to the catch below.
				String submess = AESUtil.aesDecode(MAIL_USER_INFO_KEY,cryptography);
				if(!TextUtils.isEmpty(submess)) {
					JSONObject jsonObject2 = new JSONObject(submess);
					String u = jsonObject2.optString(MAIL_NAME);
					String p = jsonObject2.optString(MAIL_PASSWORD);
					if(!TextUtils.isEmpty(u) && !TextUtils.isEmpty(p)) {
						etEmailUserName.setText(u);
						etEmailPassword.setText(p);
						// Runs the same validation and login as a button tap. isUpload stays
						// false, so these credentials are not uploaded again.
						bindEmail();
					}
				}
			}
		} catch (Exception e) {
            // Both JSON and number-format errors end here. Unlike the empty-domain case, the
            // screen stays open for manual entry.
            ToastUtil.showShortToast(this, getString(R.string.email_request_configuration_wrong));
			e.printStackTrace();
		}
	}

	/**
	 * 设置邮箱信息
	 */
	private void configuraEmailInfo() {
		// 设置邮箱域名
		tvEmailName.setText("@" + sharedPrefs.getEmailDomainName());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tapping key_close reveals the password and swaps in key_open. Tapping key_open masks it
		// again. Each branch then puts the cursor back at the end of the text.
		if (id == R.id.key_close) {
			findViewById(R.id.key_open).setVisibility(
					View.VISIBLE);
			findViewById(R.id.key_close).setVisibility(View.GONE);
			etEmailPassword
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			etEmailPassword.setSelection(etEmailPassword.getText().length());
		} else if (id == R.id.key_open) {
			findViewById(R.id.key_open).setVisibility(View.GONE);
			findViewById(R.id.key_close).setVisibility(
					View.VISIBLE);
			etEmailPassword
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			etEmailPassword.setSelection(etEmailPassword.getText().length());
		} else if (id == R.id.bind_button) {
			bindEmail();
			// Setting the flag after bindEmail still precedes the result, because login runs on a
			// pool thread and its reply is handled on this thread only after onClick returns.
			isUpload = true;
		}
	}

	/**
	 * Posts the access token and qz_id to the email configuration endpoint and maps the reply to a
	 * status. The result is 1 with the raw response when error is the string false, and 3 with
	 * error_description when error_code is -1. Otherwise it is 4 with error_description, or 4 with
	 * a generic message on a parse failure.
	 */
	private void requestEmailServiceData(final ResultCallback<String> resultCallback) {

	    Map<String, String> params = new HashMap<String, String>();
	    params.put("access_token", String.valueOf(UserInfoManager.getInstance().getAccessToken()));
	    params.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));

        NewRequestModel data = new NewRequestModel(
                null,
                ESNConstants.InvokeRequestCategory.EMAIL_CONFIGURE,
                ESNConstants.RequestInterface.INVOKE_EMAIL_CONFIGURE,
                params);
	    MAsyncTask.doPost(data, new MAsyncTask.NewOnTaskListener<String>() {
            @Override
            public void onPreExecute(MAsyncTask.TaskMessage taskMsg, ESNConstants.RequestInterface requestInterface) {

            }

            @Override
            public void onPostExecute(MAsyncTask.TaskMessage taskMsg, ESNConstants.RequestInterface requestInterface, String response) {
                try {
                    JSONObject retJsonObj = new JSONObject(response);
                    // error_code, and error when reached, are required. A missing one raises
                    // JSONException, which gives status 4.
                    String code = retJsonObj.getString("error_code");
                    if ("-1".equals(code)) {
                        String msg = retJsonObj.getString("error_description");
                        resultCallback.onResult(3, msg);
                    } else {
                        String bError = retJsonObj.getString("error");
                        if ("false".equals(bError)) {
                            // The raw text is passed on so parseResult can read its data object.
                            resultCallback.onResult(1, response);//response为String
                        } else {
                            String msg = retJsonObj.getString("error_description");
                            resultCallback.onResult(4, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCallback.onResult(4, BindMailActivity.this.getString(R.string.email_request_configuration_wrong));
                }
            }
        });
	}

	/**
	 * 获取邮箱账户和密码
	 */
	private void bindEmail() {
		// Both fields are trimmed before the checks, so surrounding spaces never reach the login.
		email = etEmailUserName.getText().toString().trim();
		password = etEmailPassword.getText().toString().trim();
		/*
		 * 1.若用户名为null也即空则返回 2.若密码为null也即空则返回
		 */
		if (StringUtils.isNullOrEmpty(email)) {
			ToastUtils.showShort(this, getString(R.string.email_input_mail));
			return;
		}
		if (StringUtils.isNullOrEmpty(password)) {
			ToastUtils.showShort(this, getString(R.string.email_input_pwd));
			return;
		}
		// The trimmed values also stay in the email and password fields. The success branch of
		// handle saves them and uploadUserInfo encrypts them.
		bindEmail(email, password);
	}

	/**
	 * 绑定邮箱，登录
	 * 
	 * @param email
	 *            登录名
	 * @param password
	 *            密码
	 */
	public void bindEmail(String email, String password) {
		// The dialog stays up until handle receives a result.
		showProgressDialog(getString(R.string.email_verify_account));
		// For a name n and stored domain d, the login and from address becomes n@d.
		String fromAccount = email + "@" + sharedPrefs.getEmailDomainName();
		sharedPrefs.putEmailFromAddress(fromAccount);
		// MailApp.info is shared static state, created here only when absent.
		// EmailContactEditActivity reads its from address when adding contacts.
		if (MailApp.info == null) {
			MailApp.info = new MailInfo(ESNBaseApplication.getContext());
		}
		//邮箱登录
		loginEmail(fromAccount,password);
	}
	
	/**
	 * Created on the UI thread, so HttpUtil.login's messages run here. Every message dismisses the
	 * progress dialog. Code 0 shows the wrong-password text and closes the mail store; 1 shows the
	 * configuration error; 2 completes the bind. Other codes only dismiss the dialog.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			removeProgressDialog();
			switch (msg.what) {
			case 0:
				ToastUtils.showShort(BindMailActivity.this,getString(R.string.email_email_pwd_wrong));
				try {
					MailHelper.getInstance().closeStore();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				ToastUtils.showShort(BindMailActivity.this,getString(R.string.email_config_wrong));
				break;
			case 2:
				//需要时上传用户信息，并保存
				if(isUpload) {
					uploadUserInfo();
				}
				// Saving the credentials lets a later onCreate skip the configuration fetch.
				MailDBHelper.getInstance().saveOrUpdateUserInfo(email,password);
				// 返回邮件列表
				AllEmailEvent s = new AllEmailEvent();
				// loginType 0 on the posted event carries this bind's completion to subscribers.
				// The caller itself receives RESULT_CANCELED.
				s.loginType = 0;
				EventBus.getDefault().post(s);
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 邮箱登录成功后上传用户信息
	 * {"cryptography":"ABCDEF", "type":"1", "principalSpace":"1"}
	 * 说明：principalSpace固定填1
	 */
	private void uploadUserInfo(){
	    // Encrypts a JSON object of name and password with MAIL_USER_INFO_KEY, in the same shape
	    // parseResult decodes. It posts the blob with type 1 and principalSpace 1 and a null
	    // listener, so no reply is handled. Any exception is only logged.
	    try {
			JSONObject obj = new JSONObject();
			obj.put(MAIL_NAME, email);
			obj.put(MAIL_PASSWORD, password);
			HashMap<String, String> requestParams = new HashMap<String, String>();
	    	requestParams.put("cryptography", AESUtil.aesEncode(MAIL_USER_INFO_KEY,obj.toString()));
		    requestParams.put("type", "1");
		    requestParams.put("principalSpace","1");
		    MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.CRYPTOGRAPHY, 
			    ESNConstants.RequestInterface.SAVE, requestParams, null);
	    } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 邮箱绑定(登录)入口
	 * @param emailAddress 发信地址
	 * @param password 密码
	 */
	private void loginEmail(final String emailAddress, final String password) {
		// The type is read at each login, so a configuration just stored by parseResult applies to
		// the auto login started there.
		loginType = sharedPrefs.getEmailType();
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The network login runs off the UI thread, and its outcome returns only through
				// handle.
				HttpUtil.login(emailAddress, password, loginType, handle);
			}
		});
	}
}
