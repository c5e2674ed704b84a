/*
 * Drives phone binding by swapping BindBaseFragment screens, created by index through
 * BindBaseFragment.newInstance, into content_frame on the back stack, while the fragments call
 * back into the listener methods here. Code sending and verification go through MAsyncTask with
 * the shared taskListener, whose onPostExecute moves to the next screen on error code "0" and
 * shows the server error otherwise. Sends are limited to one per 60 seconds through the
 * bind_config preferences. A Timer counts that wait down, posting ticks through a weak-referenced
 * handler to the current VerifyCodeFragment. The static actionType selects the entry screen and
 * the branches taken after verification and at finish.
 */
package com.selrivo.youpu.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FragmentUtils;
import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.talk.TalkActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.events.UserInfoUpdatedEvent;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends BindBaseActivity implements
		BindActionFragment.OnBindPhoneViewClickListener {
	private Bundle arguments;
	/**
	 * Static, so it outlives one instance: the start helpers assign it before launching, and
	 * onCreate overwrites it only when intent extras exist, keeping the earlier value otherwise.
	 */
	private static String actionType;
	private String phoneNumber;
	/**
	 * Stays 86 until onSendPhoneCodeAgreed or onSubmitPhone stores the code passed in.
	 */
	private String countryCode = "86";

	/** 是否更新所有群组信息 */
	private boolean isSyncAllQz;
	// 是否以 startActivityForResult 方式启动，若是则点击完成按钮不进行页面跳转
	private boolean isForResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_bind);
		// Without extras, a fresh bundle passes the signed-in user's mobile as phone_number to the
		// initial screen.
		arguments = getIntent().getExtras();
		if (arguments != null) {
			actionType = arguments.getString("action");
			isForResult = arguments.getBoolean("isForResult");
		} else {
			arguments = new Bundle();
			arguments.putString("phone_number", UserInfoManager
					.getInstance().getUserInfo().getMobile());
		}
		// The pay_bind action skips index 0 and opens index 1 with edit_phone_type 1 directly.
		if ("pay_bind".equals(actionType)) {
			onBindPhoneClick();
		} else {
			showInitialFragment();
		}
	}

	private void showInitialFragment() {
		replaceFragment(BindBaseFragment.newInstance(0,
				arguments));
	}

	@Override
	public void onBindPhoneClick() {
		Bundle argument = new Bundle();
		// Type 1 here, type 2 in onBoundPhoneClick and type 3 in onChangePhoneClick; only the
		// bound variant also passes the current number.
		argument.putInt("edit_phone_type", 1);
		argument.putString("action", actionType);
		replaceFragment(BindBaseFragment.newInstance(1,
				argument));
	}

	@Override
	public void onBoundPhoneClick(String phone) {
		Bundle argument = new Bundle();
		argument.putInt("edit_phone_type", 2);
		argument.putString("edit_phone_bound", phone);
		argument.putString("action", actionType);
		replaceFragment(BindBaseFragment.newInstance(1,
				argument));
	}

	@Override
	public void onVerifyPhoneCode(String phone, String countryCode,
			String verifyCode) {
		// Posts the entered code with type 2; the reply is handled in the VERIFY_CODE branch of
		// taskListener.
		String targetUrl = ESNConstants.URL_INVOKE
				+ ESNConstants.InvokeRequestCategory.USER.getValue() + "/"
				+ ESNConstants.RequestInterface.VERIFY_CODE.getValue();

		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("country_code", countryCode));
		params.add(new BasicNameValuePair("type", "2"));
		params.add(new BasicNameValuePair("code", verifyCode));
		MAsyncTask.doPost(ESNConstants.RequestInterface.VERIFY_CODE, targetUrl,
				taskListener, params);
	}

	@Override
	public void onVerifyBackClick() {

	}

	@Override
	public void onBindFinishClick() {
		// Only the dudu action launched without isForResult moves on to TalkActivity; every other
		// case reports RESULT_OK, and the activity finishes in both.
		if ("dudu".equals(actionType) && !isForResult) {
			startActivity(new Intent(this, TalkActivity.class));
		} else {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public void onSendPhoneCode(int authType, String phone, String countryCode) {
		// The plain send path passes false for isSyncAllQz.
		onSendPhoneCodeAgreed(authType, phone, countryCode, false);
	}

	@Override
	public void onSendPhoneCodeAgreed(int authType, String phone,
			String countryCode, boolean isSyncAllQz) {
		// Stored before validation; the bundles built after a send and the VERIFY_CODE branch read
		// it.
		this.isSyncAllQz = isSyncAllQz;
		if (!checkPhoneInput(authType, phone)) {
			return;
		}
		this.phoneNumber = phone;
		this.countryCode = countryCode;
		// Times are compared in whole seconds. Example: a send 45 s ago gives timeDiff 45 and diff
		// 15, so no request is made and the toast shows 15. A never-stored time reads 0, making
		// timeDiff huge, so the request goes ahead.
		prefs = this.getSharedPreferences("bind_config", Context.MODE_PRIVATE);
		String lastPhone = prefs.getString("last_bind_phone", "");
		Long lastTime = prefs.getLong("last_bind_phone_time", 0);
		long currTime = System.currentTimeMillis();
		long timeDiff = (currTime - lastTime) / 1000;
		if (timeDiff < 60) {
			long diff = 60 - timeDiff;
			// Within the window, the same number or any number under pay_bind reopens index 2 and
			// resumes the countdown; a different number only gets the update_phone_tip toast.
			if (TextUtils.equals(phone, lastPhone)
					|| TextUtils.equals("pay_bind", actionType)) {
				ToastUtil.showToast(this, String
						.format(getString(R.string.resend_msg_tip), diff));
				Bundle argument = new Bundle();
				argument.putString("phone_number", phone);
				argument.putString("country_code", countryCode);
				argument.putString("action", actionType);
				argument.putBoolean("is_sync_all_qz", this.isSyncAllQz);
				replaceFragment(BindBaseFragment.newInstance(2,
						argument));
				startCountdown();
			} else {
				ToastUtil.showToast(this, String
						.format(getString(R.string.update_phone_tip), diff));
			}
			return;
		}
		String targetUrl = ESNConstants.URL_INVOKE
				+ ESNConstants.InvokeRequestCategory.USER.getValue() + "/"
				+ ESNConstants.RequestInterface.REQUEST_VERIFY_CODE.getValue();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("country_code", countryCode));
		params.add(new BasicNameValuePair("type", "2"));
		// Requests a code with type 2 and codeNum 4; success is handled in the REQUEST_VERIFY_CODE
		// branch, which starts the countdown.
		params.add(new BasicNameValuePair("codeNum", "4"));
		MAsyncTask.doPost(ESNConstants.RequestInterface.REQUEST_VERIFY_CODE,
				targetUrl, taskListener, params);
	}

	private SharedPreferences prefs;

	/**
	 * The no-argument Handler constructor runs during field initialisation, so it uses the looper
	 * of the thread building the activity and turns Timer ticks into calls on that thread.
	 */
	private Handler handler = new BindPhoneHandler(this);

	private Timer countdownTimer;
	private TimerTask countdownTask;
	/**
	 * Seconds left before another send; decremented on the Timer thread and forwarded as arg1.
	 */
	private int remainingSeconds;

	private void startCountdown() {
		prefs = this.getSharedPreferences("bind_config", Context.MODE_PRIVATE);
		Long lastTime = prefs.getLong("last_bind_phone_time", 0);
		String lastPhone = prefs.getString("last_bind_phone", "");
		long currTime = System.currentTimeMillis();
		long timeDiff = (currTime - lastTime) / 1000;
		// Resumes only when the stored member id equals the current user, the stored number equals
		// phoneNumber and under 60 s have passed; for example, 20 s elapsed gives remainingSeconds
		// 40. Any other case restarts at 60 and records this number and time, which opens a new
		// rate-limit window.
		int memberid = prefs.getInt("memberid", -1);
		if (memberid == UserInfoManager.getInstance().getMuserId()
				&& TextUtils.equals(lastPhone, phoneNumber) && timeDiff < 60) {
			remainingSeconds = (int) (60 - timeDiff);
		} else {
			remainingSeconds = 60;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("last_bind_phone", phoneNumber);
			editor.putLong("last_bind_phone_time", System.currentTimeMillis());
			editor.apply();
		}

		// Cancelling a running timer keeps a single countdown alive when this is called again.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = new Timer();
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				// The first run fires at once with delay 0, so a fresh countdown first reports 59
				// and reaches 0 after about a minute; the next run sends what 0 and stops the
				// timer.
				remainingSeconds--;
				if (remainingSeconds < 0) {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					if (countdownTimer != null) {
						countdownTimer.cancel();
						countdownTimer = null;
					}
				} else {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = remainingSeconds;
					handler.sendMessage(msg);
				}
			}
		};
		countdownTimer.schedule(countdownTask, 0, 1000);
	}

	MAsyncTask.OnTaskListener taskListener = new MAsyncTask.OnTaskListener() {
		@Override
		public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface ri) {
			// Each request type gets its own progress text; onPostExecute dismisses it before
			// parsing.
			switch (ri) {
			case REQUEST_VERIFY_CODE:
				showProgressDialog(R.string.verify_code_sending);
				break;
			case VERIFY_CODE:
				showProgressDialog(R.string.code_verifying);
				break;
			default:
				showProgressDialog(R.string.processing);
				break;
			}
		}

		@Override
		public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface ri,
				String result) {
			dismissProgressDialog();
			Type type = new TypeToken<Object>() {
			}.getType();
			// Every branch treats error code "0" as success and passes the whole Jmodel to
			// HttpResultUtil.showErrorByTipLevel otherwise.
			Jmodel m = GsonUtils.getJmodel(result, type);
			switch (ri) {
			case INVOKE_USER_SELF_INFO:
				if (m.getError_code().equals("0")) {
					ToastUtil.showToast(BindPhoneActivity.this,
							getString(R.string.modify_success));
					Bundle bundle = (Bundle) msg.obj;
					UserInfoManager.getInstance().getUserInfo()
							.setMobilePhone(bundle.getString("phone"));
					UserInfoManager.getInstance().getUserInfo()
							.setMobilePhone(bundle.getString("phone"));
					UserInfoManager.getInstance().updateUserInfo();
					setResult(RESULT_OK);
					finish();
				} else {
					HttpResultUtil.showErrorByTipLevel(BindPhoneActivity.this,
							m);
				}
				break;
			case REQUEST_VERIFY_CODE:
				if (m.getError_code().equals("0")) {
					ToastUtil.showToast(BindPhoneActivity.this,
							getString(R.string.send_success));
					Bundle bundle = new Bundle();
					bundle.putString("phone_number", phoneNumber);
					bundle.putString("country_code", countryCode);
					bundle.putString("action", actionType);
					bundle.putBoolean("is_sync_all_qz", isSyncAllQz);
					replaceFragment(BindBaseFragment.newInstance(
							2, bundle));
					// The wait starts only once the server has accepted the send.
					startCountdown();
				} else {
					HttpResultUtil.showErrorByTipLevel(BindPhoneActivity.this,
							m);
				}
				break;
			case VERIFY_CODE:
				if (m.getError_code().equals("0")) {
					String action = actionType;
					// Only a user_info action with isSyncAllQz set takes the second path; every
					// other action marks the phone bound, stores country code and number, and
					// shows index 3.
					if (!"user_info".equals(action)
							|| !isSyncAllQz) {
						ToastUtil.showToast(BindPhoneActivity.this,
								getString(R.string.modify_success));
						UserInfoManager.getInstance().getUserInfo()
								.setPhoneBind(true);
						UserInfoManager.getInstance().getUserInfo()
								.setCountryCode(countryCode);
						UserInfoManager.getInstance().getUserInfo()
								.setMobilePhone(phoneNumber);
						UserInfoManager.getInstance().updateUserInfo();
						Bundle bundle = new Bundle();
						bundle.putString("phone_number", phoneNumber);
						bundle.putString("action", actionType);
						replaceFragment(BindBaseFragment.newInstance(
								3, bundle));
					} else {
						// This path updates only the number, posts UserInfoUpdatedEvent, runs
						// getAllQzWorkInfoRule on the shared thread pool off the UI thread, and
						// shows index 9.
						UserInfoManager.getInstance().getUserInfo()
								.setMobilePhone(phoneNumber);
						UserInfoManager.getInstance().updateUserInfo();
						EventBus.getDefault().post(new UserInfoUpdatedEvent());
						CommonThreadPoolExecutor.getInstance().execute(
								new Runnable() {

									@Override
									public void run() {
										ContactsInjectManager.getInstance()
												.getAllQzWorkInfoRule();
									}
								});
						Bundle bundle = new Bundle();
						bundle.putString("phone_number",
								phoneNumber);
						replaceFragment(BindBaseFragment.newInstance(
								9, bundle));
					}
				} else {
					HttpResultUtil.showErrorByTipLevel(BindPhoneActivity.this,
							m);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onSubmitPhone(String phone, String countryCode) {
		Map<String, String> extras = new HashMap<String, String>();
		// authType 2 makes checkPhoneInput reject the number already on the user's profile.
		if (!checkPhoneInput(2, phone)) {
			return;
		}
		this.countryCode = countryCode;
		extras.put("mobile", phone);

		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		bundle.putString("country_code", countryCode);
		// The bundle comes back as msg.obj, so the INVOKE_USER_SELF_INFO branch can store the
		// submitted phone on success.
		MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(0, bundle),
				ESNConstants.InvokeRequestCategory.USER,
				ESNConstants.RequestInterface.INVOKE_USER_SELF_INFO, extras, taskListener);
	}

	@Override
	public void onDeletePhoneClick() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_phone_bind", false);
		bundle.putString("phone_number", null);
		replaceFragment(BindBaseFragment.newInstance(0,
				bundle));
	}

	@Override
	public void onChangePhoneClick() {
		Bundle bundle = new Bundle();
		bundle.putInt("edit_phone_type", 3);
		replaceFragment(BindBaseFragment.newInstance(1,
				bundle));
	}

	@Override
	public void onSyncContactsClick() {
		Bundle bundle = new Bundle();
		bundle.putString("extra_account_type", "mobile");
		replaceFragment(BindBaseFragment.newInstance(7,
				bundle));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled child activity that returns data reopens index 1 with the bundle it sent
		// back under the bundle extra.
		if (resultCode == RESULT_CANCELED && data != null) {
			Bundle bundle = data.getBundleExtra("bundle");
			replaceFragment(BindBaseFragment.newInstance(1,
					bundle));
		}
	}

	// 收起软键盘后切换到指定页面
	private void replaceFragment(BindBaseFragment fragment) {
		// Hides the keyboard first, then replaces content_frame and adds the transaction to the
		// back stack, which BindBaseActivity.onBackPressed pops.
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
		FragmentUtils.replace(getSupportFragmentManager(), fragment,
				R.id.content_frame, true, R.anim.slide_in_to_left,
				R.anim.slide_out_to_right, R.anim.slide_in_to_left,
				R.anim.slide_out_to_right);
	}

	private boolean checkPhoneInput(int authType, String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(this, getString(R.string.mobile_not_null));
			return false;
		} else if (!Util.isMobileNum(phone)) {
			ToastUtil.showToast(this, getString(R.string.mobile_error));
			return false;
		} else {
			// Types 2 and 3 also refuse a number equal to the user's current mobile; other types
			// check only emptiness and format.
			if (authType == 2 || authType == 3) {
				if (TextUtils.equals(phone, UserInfoManager.getInstance()
						.getUserInfo().getMobilePhone())) {
					ToastUtil.showToast(this,
							getString(R.string.mobile_not_different));
					return false;
				}
			}
			return true;
		}
	}

	public static void startBindPhone(Context aty, boolean isPhoneBind,
			String phoneNumber, String action, boolean isDiworkAppId) {
		Intent intent = new Intent(aty, BindPhoneActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_phone_bind", isPhoneBind);
		bundle.putString("phone_number", phoneNumber);
		bundle.putString("action", action);
		intent.putExtras(bundle);
		if (isDiworkAppId) {
			intent.putExtra("diwork_license_validate_appid", "185");
		}
		// Assigned statically before launch, so the value is in place before onCreate reads the
		// extras.
		actionType = action;
		aty.startActivity(intent);
	}

	public static void startBindPhoneForResult(Context aty,
			boolean isPhoneBind, String phoneNumber, String action,
			boolean isForResult, int requestCode) {
		Intent intent = new Intent(aty, BindPhoneActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_phone_bind", isPhoneBind);
		bundle.putString("phone_number", phoneNumber);
		bundle.putString("action", action);
		bundle.putBoolean("isForResult", isForResult);
		intent.putExtras(bundle);
		// aty must be an Activity, since it is cast for startActivityForResult; any other Context
		// throws ClassCastException.
		actionType = action;
		((Activity) aty).startActivityForResult(intent, requestCode);

	}

	public static void startBindPhoneFromFragment(Fragment fragment,
			boolean isPhoneBind, String phoneNumber, String action,
			boolean isForResult, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), BindPhoneActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_phone_bind", isPhoneBind);
		bundle.putString("phone_number", phoneNumber);
		bundle.putString("action", action);
		bundle.putBoolean("isForResult", isForResult);
		intent.putExtras(bundle);
		actionType = action;
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further tick messages once the activity is destroyed.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = null;
		countdownTask = null;
		super.onDestroy();
	}

	private static class BindPhoneHandler extends Handler {
		/**
		 * The weak reference lets the activity be collected even while messages to this handler
		 * are queued.
		 */
		WeakReference<BindPhoneActivity> activityRef;

		public BindPhoneHandler(BindPhoneActivity bindPhoneActivity) {
			activityRef = new WeakReference<BindPhoneActivity>(bindPhoneActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BindPhoneActivity bindPhoneActivity = activityRef.get();
			if (bindPhoneActivity == null) {
				return;
			}
			// Ticks reach only a VerifyCodeFragment that is the current fragment and still added;
			// otherwise they are dropped.
			if (bindPhoneActivity.getCurrentFragment() instanceof VerifyCodeFragment) {
				VerifyCodeFragment verifyCodeFragment = (VerifyCodeFragment) bindPhoneActivity
						.getCurrentFragment();
				if (verifyCodeFragment.isAdded()) {
					verifyCodeFragment.onCountDownMessage(msg);
				}
			}
		}
	}
}
