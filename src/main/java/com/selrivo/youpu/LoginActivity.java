/*
 * Runs the sign-in screen. On creation it goes straight to MainActivity when the saved preferences
 * still hold a valid login; otherwise it builds the form, loads the cached avatar and plays the
 * icon animation. Account and password login goes through LoginRequests.logoutAndLogin with an
 * inline listener. Social, device-id, binding, user-info and icon requests report back through
 * this activity's own onPreExecute and onPostExecute. After a fresh login MainActivity is reached
 * through proceedAfterLogin, which fetches the user info in the qz first. The fields username,
 * password, phonePrefix, accountType, task and taskMessage are shared by the click handler, the
 * task callbacks and onActivityResult, so a retry after a sub-screen reuses the last typed
 * credentials.
 */
package com.selrivo.youpu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.selrivo.youpu.login.BindSocialOauthActivity;
import com.selrivo.youpu.manager.LoginRequests;
import com.selrivo.youpu.manager.LoginSPManager;
import com.selrivo.youpu.reg.CreateOrJoinCompanyActivity;
import com.selrivo.youpu.reg.ProtocolActivity;
import com.selrivo.youpu.reg.RegActivity;
import com.selrivo.youpu.reg.VerifyCompanyListActivity;
import com.selrivo.youpu.user.VerifyProtectionMsgActivity;
import com.selrivo.youpu.attachment.jsbridge.outbridge.database.OutBridgeDbManager;
import com.selrivo.youpu.util.AppLifecycleHooks;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.SettingsCompat;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.events.AppUpdateEvent;
import com.galnovex.chaoke.base.esn.events.LoginSuccessEvent;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.DatabaseManager;
import com.galnovex.chaoke.base.esn.manager.FingerprintHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.AESUtil;
import com.galnovex.chaoke.base.esn.util.AssetsUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DESUtil;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.NetWorkUtils;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.PhoneNameUtil;
import com.galnovex.chaoke.base.esn.util.SocialShare;
import com.galnovex.chaoke.base.esn.util.StatUtil;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.UtlsTools;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.LabelEditText;
import com.galnovex.chaoke.base.esn.vo.AccountProtectInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.LoginInfoList;
import com.galnovex.chaoke.base.esn.vo.NCUserInfo;
import com.galnovex.email.bean.MailApp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TextWatcher and OnFocusChangeListener serve the username field, while the password field gets
 * its own watcher in initViews. OnLayoutChangeListener moves the form for the soft keyboard.
 * OnTaskListener receives MAsyncTask results for every request that is not a plain password login.
 */
public class LoginActivity extends MFragmentActivity implements TextWatcher,
	View.OnFocusChangeListener,
	View.OnLayoutChangeListener,
	MAsyncTask.OnTaskListener {
	public static String	TAG								= "LoginActivity";
	// 是否清除图案解锁密码
	public static String	EXTRA_CLEAR_GESTURE_PWD			= "clear_gesture_pwd";

	// 应用启动，是否是自动登录的
	public static String	EXTRA_STATUS_JUST_AUTO_LOGIN	= "status_just_auto_login";

	/** 账户相关 **/
	private MAsyncTask		task;
	/**
	 * Plain-text credentials. They are read and decoded from preferences at startup, replaced by
	 * the form values on each login click, and reused when the company-selection or protection
	 * screen returns to repeat the login.
	 */
	private String			username, password;
	private AntiFastClickListener clickListener;
	/**
	 * Holds either the update dialog or the last dialog from handleErrorResponse. checkAppUpdate
	 * and showUpdateDialog do nothing while it is showing, and finish dismisses it.
	 */
	private Dialog			dialog;
	private LabelEditText	usernameEdit, passwordEdit;
	private ImageView		loginSwitchView, visibleToggle,
	/** 用户头像 **/
	userIconView;
	private LinearLayout	phonePrefixLayout;
	private TextView		phonePrefixView;
	private View			clearUsernameView, clearPasswordView,
	/** 分享用的按钮 **/
	qqLoginView, weixinLoginView;
	/**
	 * Message of the last accepted account-login response. Its obj is the request Bundle read by
	 * handleLoginResult and startProtocolActivity, and its what value gates the company list.
	 */
	private MAsyncTask.TaskMessage	taskMessage;
	private LoginInfoList	loginInfoList;
	/**
	 * Built in initViews with a corner radius taken from attachment_image_width; loadAvatar draws
	 * through it.
	 */
	private AvatarManager	avatarManager;
	/** 属性 **/
	private UserData		userData;
	/**
	 * Default shared preferences, assigned at the start of tryAutoLogin; onNewIntent,
	 * handleQzFlag, loadAvatar and onPostExecute rely on it already being set.
	 */
	private SharedPreferences prefs;
	/** 手机号条目 **/
	private static final int REG_TYPE_PHONE	= 0;
	/** 邮箱号条目 **/
	private static final int REG_TYPE_EMAIL	= REG_TYPE_PHONE + 1;												// 1
	/**
	 * Either REG_TYPE_PHONE (the default 0) or REG_TYPE_EMAIL. initViews picks it from the saved
	 * username and the switch icon flips it. It decides input validation and is passed to the
	 * login request and the registration screen.
	 */
	private int				accountType;
	/** 按钮 **/
	private Button			loginButton;
	private View			topBarView;

	/**
	 * Set when the user-info response arrives. The dismiss listeners of the progress dialog check
	 * it, so a dismissal after that point does not bring the form back.
	 */
	private boolean			userInfoLoaded;										// 用户信息是否已加载
	private boolean			autoLoginSuccess;									// 登录成功标记，传给MainActivity
	/**
	 * Request codes for onActivityResult run from 2 to 5. The numbers 1001 and 1 given to the
	 * permission manager are separate request codes.
	 */
	private final int		REQUEST_BIND_SOCIAL			= 2;
	private final int		REQUEST_SELECT_COMPANY		= REQUEST_BIND_SOCIAL + 1;	// 3
	private final int		REQUEST_VERIFY_PROTECTION	= REQUEST_SELECT_COMPANY + 1;	// 4
	private final int		REQUEST_SELECT_COUNTRY		= REQUEST_VERIFY_PROTECTION + 1;	// 5
	/**
	 * Country calling code without the plus sign. It defaults to 86, is restored from preferences,
	 * is replaced by the country picker's result, and is shown with a leading plus.
	 */
	private String			phonePrefix					= "86";
	private String			socialName, socialOpenId, socialPlatform;
	/**
	 * Created lazily by startOauth, fetchSocialUserInfo or onActivityResult, whichever runs first;
	 * the same instance then serves OAuth, the user-info lookup and SSO result routing.
	 */
	private SocialShare		socialShare;										// 第3方登录、分享
	private boolean			needBindSocial;										// 是否需要绑定第3方账户

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps this window out of screenshots and screen recordings while the
		// password is on screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_login);
		// tryAutoLogin then either launches MainActivity and finishes, or builds the form. Either
		// way the update-event extras of the launch intent are handled afterwards on a pool
		// thread.
		EsnLogger.i(TAG, String.format("onCreate, this=%s", this));
		// 尝试自动登陆
		tryAutoLogin();
		// 处理intent中携带的更新事件
		handleUpdateEventIntent(getIntent());
	}

	/**
	 * From API 23 the status bar is made transparent with dark icons, and the spacer topBarView is
	 * sized to the bar height. On API 19 to 22 it gets the content background colour, with 60 as
	 * the extra argument. If topBarView is not yet assigned by initViews, the resize is skipped.
	 */
	@Override
	protected void setStatusBar() {
		// 设置状态栏为透明色
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(android.R.color.transparent));
			StatusBarUtil.setLightMode(this, true);
			if (topBarView != null) {
				ViewGroup.LayoutParams layoutParams = topBarView.getLayoutParams();
				layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
				topBarView.setLayoutParams(layoutParams);
			}
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			StatusBarUtil.setColor(this,
					getResources().getColor(R.color.main_content_bg),
					60);
		}
	}

	/**
	 * Slides four decorative images down by 105, 56, 135 and 95 dp. Images 1, 2 and 4 start
	 * together and run 3000, 2500 and 2000 ms. Image 3 starts 400 ms later and runs 2000 ms. The
	 * set-level decelerate interpolator applies to all four.
	 */
	public void startIconAnimation() {
		View img1 = findViewById(R.id.iv_drawable_1);
		View img2 = findViewById(R.id.iv_drawable_2);
		View img3 = findViewById(R.id.iv_drawable_3);
		View img4 = findViewById(R.id.iv_drawable_4);

		ObjectAnimator animator1 = ObjectAnimator.ofFloat(img1, "translationY", 0, Util.dip2px(this, 105));
		animator1.setDuration(2400 + 600);

		ObjectAnimator animator2 = ObjectAnimator.ofFloat(img2, "translationY", 0, Util.dip2px(this, 56));
		animator2.setDuration(1700 + 800);

		ObjectAnimator animator3 = ObjectAnimator.ofFloat(img3, "translationY", 0, Util.dip2px(this, 135));
		animator3.setDuration(2000);

		ObjectAnimator animator4 = ObjectAnimator.ofFloat(img4, "translationY", 0, Util.dip2px(this, 95));
		animator4.setDuration(2000);

		AnimatorSet animator = new AnimatorSet();
		animator.setInterpolator(new DecelerateInterpolator());
		animator.play(animator1).with(animator2).with(animator4);
		animator.play(animator3).after(400);
		animator.start();

	}

	/**
	 * Decides between auto login and showing the form, and must run before anything that reads
	 * prefs, because it assigns that field.
	 */
	private void tryAutoLogin() {
		// 自动登录的条件：
		// (1)上次为登录状态 SP.islogin 为 true
		// (2)登录信息有效，UserInfoManager.getInstance().isLoginInfoValid
		// (3)loginType为ESN时，用户名和密码不能为空；第3方登录时openId不能为空
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// username is read before password because DESUtil.deCode takes the username as its first
		// argument when decoding the stored password.
		String loginType = prefs.getString("key_login_type", "esn"); // 登录类型，ESN用户名密码登录，第3方登录
		username = prefs.getString("key_login_username", null);
		phonePrefix = prefs.getString("key_login_phone_prefix", "86");
		password = prefs.getString("key_login_password", null);
		password = DESUtil.deCode(username, password);
		String openId = prefs.getString("key_login_open_id", null);
		// Example: with no saved type the value is "esn", so a saved username with a missing
		// password fails the check and the form appears. Any other login type needs only a
		// non-empty open id.
		if (prefs.getBoolean("islogin", false)
				&& UserInfoManager.getInstance().isLoginInfoValid()
				&& (loginType.equals("esn") ?
				!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) : !TextUtils.isEmpty(openId))) {
			// On this branch the form, the avatar and the EventBus registration are all skipped,
			// and MainActivity receives EXTRA_STATUS_JUST_AUTO_LOGIN as true.
			autoLoginSuccess = true;
			EsnLogger.i(TAG, "autoLoginSuccess");
			startMainActivity();
		}
		else {
			initViews();
			loadAvatar();
			showContent();
			startIconAnimation();
			StatUtil.onLogin(this);
			// Registration happens only when the form is shown, so the update and login-success
			// events reach this screen only in that case.
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Handles a relaunch of the existing instance. It saves the phone prefix, may forward to the
	 * company verification list with a clear_stack marker or go straight to MainActivity, and then
	 * reloads the saved username. setIntent is not called, so startMainActivity still reads the
	 * original launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		String isBack = intent.getStringExtra("clear_stack");
		String clear_stack_to_create = intent.getStringExtra("clear_stack_to_create");
		if (accountType == REG_TYPE_PHONE) {
			prefs.edit().putString("key_login_phone_prefix", phonePrefix).apply();
		}
		if (!TextUtils.isEmpty(isBack)) {
			Intent intent2 = new Intent(this, VerifyCompanyListActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent2.putExtra("clear_stack", "clear_stack");
			startActivity(intent2);
		}
		if ("clear_stack_to_default_qz".equals(clear_stack_to_create)) {
			startMainActivity();
		}
		username = prefs.getString("key_login_username", null);
		// usernameEdit stays null when auto login skipped initViews.
		if (usernameEdit != null) {
			usernameEdit.setText(username);
		}
		// 处理intent中携带的更新事件
		handleUpdateEventIntent(intent);
	}

	/**
	 * initClickListener runs first because every tap target wired below uses the same
	 * clickListener. The field reads below assume tryAutoLogin has already loaded username and
	 * phonePrefix.
	 */
	private void initViews() {
		initClickListener();
		avatarManager = new AvatarBuild(context).setAvatarRadius((int) context.getResources().getDimension(
				R.dimen.attachment_image_width)).build();
		topBarView = findViewById(R.id.v_top_bar);
		userIconView = (ImageView) findViewById(R.id.iv_user);
		loginButton = (Button) findViewById(R.id.login_btn);
		loginButton.setOnClickListener(clickListener);
		usernameEdit = (LabelEditText) findViewById(R.id.username);
		passwordEdit = (LabelEditText) findViewById(R.id.password);
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		loginSwitchView = (ImageView) findViewById(R.id.iv_login_switch);
		phonePrefixView = (TextView) findViewById(R.id.tv_phone_prefix);
		phonePrefixLayout = (LinearLayout) findViewById(R.id.ll_phone_prefix);
		phonePrefixLayout.setOnClickListener(clickListener);
		loginSwitchView.setOnClickListener(clickListener);

		usernameEdit.setText(username);
		// The saved username picks the mode. An address recognised as email selects email mode and
		// hides the prefix picker; anything else, including an empty name, selects phone mode.
		accountType = Util.isEmail(username) ? REG_TYPE_EMAIL : REG_TYPE_PHONE;
		if (accountType == REG_TYPE_PHONE) {
			phonePrefixLayout.setVisibility(View.VISIBLE);
			phonePrefixView.setText("+" + phonePrefix);
			if (!TextUtils.isEmpty(username)) {
				usernameEdit.setEditHint(R.string.login_hint_phone);
			}
		}
		else {
			phonePrefixLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(username)) {
				usernameEdit.setEditHint(R.string.login_hint_email);
			}
		}
		// onLayoutChange uses these two views to lift the form above the soft keyboard.
		bottomView = findViewById(R.id.login_bottom);
		mainLayout = findViewById(R.id.ll_main);

		usernameEdit.addTextChangedListener(this);
		usernameEdit.setOnFocusChangeListener(this);
		// This watcher and afterTextChanged for the username enable the login button only when
		// both fields have text; emptying either field disables it. clearPasswordView is assigned
		// further down, before any later edit can fire the watcher.
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					clearPasswordView.setVisibility(View.GONE);
					loginButton.setEnabled(false);
				}
				else {
					clearPasswordView.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(usernameEdit.getText().toString())) {
						loginButton.setEnabled(true);
					}
				}
			}
		});
		passwordEdit.setOnFocusChangeListener(this);
		visibleToggle = (ImageView) findViewById(R.id.iv_visible);
		visibleToggle.setOnClickListener(clickListener);
		clearUsernameView = findViewById(R.id.iv_delete1);
		clearUsernameView.setOnClickListener(clickListener);
		clearPasswordView = findViewById(R.id.iv_delete2);
		clearPasswordView.setOnClickListener(clickListener);
		AppLifecycleHooks.onActivityStop(this);
		findViewById(R.id.find_pwd).setOnClickListener(clickListener);
		findViewById(R.id.sms_login).setOnClickListener(clickListener);
		findViewById(R.id.sign_up).setOnClickListener(clickListener);
		qqLoginView = findViewById(R.id.login_oauth_qq_tv);
		qqLoginView.setOnClickListener(clickListener);
		weixinLoginView = findViewById(R.id.login_oauth_weinxin_tv);
		weixinLoginView.setOnClickListener(clickListener);
	}

	/**
	 * Shows the content layout.
	 */
	private void showContent() {
		findViewById(R.id.content_lt).setVisibility(View.VISIBLE);
	}

	/**
	 * Reads an AppUpdateEvent stored under "updateEvent", as start does, on a pool thread. Type
	 * 10010 runs checkAppUpdate. Types -101, 4011 and 10001 blank the saved password in
	 * preferences, then clear the password field and show the event message if there is one. Other
	 * types and intents without extras do nothing.
	 */
	private void handleUpdateEventIntent(final Intent updateIntent) {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				if (updateIntent != null && updateIntent.getExtras() != null) {
					final AppUpdateEvent updateEvent = (AppUpdateEvent) updateIntent.getExtras().getSerializable(
							"updateEvent");
					if (updateEvent != null && updateEvent.getType() == 10010) {
						checkAppUpdate();
					}
					else if (updateEvent != null
							&& (updateEvent.getType() == -101
									|| updateEvent.getType() == 4011 || updateEvent.getType() == 10001)) {
						// 先清理保存到sp里的旧密码
						PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getContext()).edit()
								.putString("key_login_password", "").apply();
						// Views may only be touched on the main thread, and this code runs on a
						// pool thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 清空输入框
								((EditText) findViewById(R.id.password)).setText("");
								if (!TextUtils.isEmpty(updateEvent.getMsg())) {
									DialogUtil.showDialog(context, null, updateEvent.getMsg(), null, true);
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * A single AntiFastClickListener serves every tap target on the screen and branches on the
	 * view id.
	 */
	private void initClickListener() {
		clickListener = new AntiFastClickListener() {
			@Override
			public void onValidClick(View view) {
				int id = view.getId();
				if (id == R.id.login_btn) {
					// An earlier request is cancelled before a new one starts. The username is
					// trimmed but the password is taken exactly as typed.
					if (task != null) {
						task.cancel(true);
					}
					Util.hideInputMethod(LoginActivity.this);
					username = usernameEdit.getText().toString().trim();
					password = passwordEdit.getText().toString();
					// Example: phone mode with "abc" typed shows the phone-number toast and
					// returns before the button is made unclickable, so the user can retry at
					// once.
					if (accountType == REG_TYPE_PHONE && !Util.isMobileNum(username)) {
						Toast.makeText(LoginActivity.this, getString(R.string.please_input_right_phone_num),
								Toast.LENGTH_SHORT).show();
						return;
					}
					else if (accountType == REG_TYPE_EMAIL && !Util.isEmail(username)) {
						Toast.makeText(LoginActivity.this, getString(R.string.please_input_right_email),
								Toast.LENGTH_SHORT).show();
						return;
					}

					if (password.length() == 0) {
						Toast.makeText(LoginActivity.this, getString(R.string.login_password_alert),
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The button stays unclickable until a later branch of the login flow, or the
					// progress dialog's dismissal, sets it clickable again.
					loginButton.setClickable(false);
					// Called with the lower-cased username before the login is sent; loadAvatar
					// calls it the same way to find the stored avatar URL.
					ESNConstants.PrefsConfig.setAndGetKeyOfUserAvatar(username.toLowerCase());
					// qzIndex 0 is the first attempt; onActivityResult passes the chosen list
					// position plus one.
					login(username, password, 0);
				}
				else if (id == R.id.find_pwd) {
					// 找回密码
					startForgetPwd();
				}
				else if (id == R.id.sign_up) {
					// 注册
					startRegister(RegActivity.defaultRegType);
				}
				else if (id == R.id.sms_login) {
					// 验证码登录
					startRegister(RegActivity.loginTypeSms);
				}
				else if (id == R.id.iv_visible) {
					// 显示或隐藏密码
					if (passwordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
						// 显示密码
						passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
						visibleToggle.setImageDrawable(getResources().getDrawable(R.drawable.login_pwd_visible));
					}
					else {
						// 隐藏密码
						passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						visibleToggle.setImageDrawable(getResources().getDrawable(R.drawable.login_pwd_invisible));
					}
				}
				else if (id == R.id.iv_delete1) {
					// 清除用户名
					usernameEdit.setText("");
					usernameEdit.onFocusChange(usernameEdit, usernameEdit.isFocused());
					clearUsernameView.setVisibility(View.GONE);
				}
				else if (id == R.id.iv_delete2) {
					// 清除密码
					passwordEdit.setText("");
					passwordEdit.onFocusChange(passwordEdit, passwordEdit.isFocused());
					clearPasswordView.setVisibility(View.GONE);
				}
				else if (id == R.id.login_oauth_qq_tv) {
					// qq登录
					if (Util.isQQAvailable(LoginActivity.this)) {
						startOauth(SHARE_MEDIA.QQ);
					}
					else {
						ToastUtil.showToast(LoginActivity.this, R.string.login_not_install_qq);
					}
				}
				else if (id == R.id.login_oauth_weinxin_tv) {
					// 微信登录
					if (Util.isWXAvilible(LoginActivity.this)) {
						startOauth(SHARE_MEDIA.WEIXIN);
					}
					else {
						ToastUtil.showToast(LoginActivity.this, R.string.login_not_install_wx);
					}
				}
				else if (id == R.id.ll_phone_prefix) {
					// The chosen code comes back through onActivityResult under
					// REQUEST_SELECT_COUNTRY.
					Intent selectIntent = new Intent(LoginActivity.this, SelectCountryCodeActivity.class);
					startActivityForResult(selectIntent, REQUEST_SELECT_COUNTRY);
				}
				else if (id == R.id.iv_login_switch) {
					// Switching modes empties the username. The username watcher then also empties
					// the password and disables the button.
					if (accountType == REG_TYPE_PHONE) {
						accountType = REG_TYPE_EMAIL;
						phonePrefixLayout.setVisibility(View.GONE);
						usernameEdit.setText("");
						usernameEdit.setEditHint(R.string.login_hint_email);
					}
					else {
						accountType = REG_TYPE_PHONE;
						phonePrefixLayout.setVisibility(View.VISIBLE);
						phonePrefixView.setText(String.format(getString(R.string.code_format), phonePrefix));
						usernameEdit.setText("");
						usernameEdit.setEditHint(R.string.login_hint_phone);
					}
					usernameEdit.onFocusChange(usernameEdit, usernameEdit.isFocused());
				}
			}
		};
	}

	/**
	 * 登录处理
	 * 
	 * @param username 用户名
	 * @param password 密码
	 * @param qzIndex 如果有多个qz没验证，qz验证选择选中的是第几个
	 */
	private void login(final String username, final String password, final int qzIndex) {
		/* 先判断网络是否可用 */
		if (!NetWorkUtils.isConnectivity(this)) {
			// Without connectivity nothing is sent: a dialog offering the system settings appears
			// and the button is re-enabled at once.
			showNoNetworkDialog();
			if (loginButton != null) {
				loginButton.setClickable(true);
			}
			return;
		}

		// 发起登录之前先提前申请权限
		PermissionManager.getInstance().requestPhoneStatePerm(this, 1001, new PermissionManager.PermissionCallback() {
			@Override
			public void permissionResult(int requestCode, @NonNull List<String> granted, @NonNull List<String> denied,
					List<String> forbidden) {

				// This callback runs whatever the permission outcome, because the granted, denied
				// and forbidden lists are not inspected. The login is sent in every case.
				task = LoginRequests.logoutAndLogin(username, password, accountType, phonePrefix, qzIndex,
						new MAsyncTask.NewOnTaskListener() {
							@Override
							public void onPreExecute(TaskMessage msg, ESNConstants.RequestInterface requestInterface) {
								// Only the login step shows the progress dialog. Dismissing it
								// cancels and clears task, and unless user info has already
								// arrived it also restores the form and the button.
								if (ESNConstants.RequestInterface.ACTION_LOGIN == requestInterface) {
									showProgressDialog(R.string.logining);
									setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											if (task != null) {
												task.cancel(true);
												task = null;
											}

											// userInfoLoaded becomes true once
											// INVOKE_USER_GET_USER_INFO_IN_QZ has answered, so a
											// dismissal after that point leaves the form hidden.
											if (!userInfoLoaded) {
												showContent();
												if (loginButton != null) {
													loginButton.setClickable(true);
												}
											}
										}
									});
								}
							}

							@Override
							public void onPostExecute(TaskMessage message, ESNConstants.RequestInterface request,
									Object result) {
								// A result with no request identifier is treated as version data
								// and handed to showUpdateDialog.
								if (request == null) {
									showUpdateDialog(result.toString());
									if (loginButton != null) {
										loginButton.setClickable(true);
									}
									return;
								}
								switch (request) {
									case ACTION_LOGIN:
										try {
											// The response is parsed as a Jmodel whose data is a
											// LoginInfoList. Error code "0" with data continues to
											// handleLoginResult; any other code goes to
											// handleErrorResponse and restores the form and the
											// button.
											Jmodel jmodel = (Jmodel) GsonUtils.getJmodel(result.toString(),
													LoginInfoList.class);
											if (jmodel != null) {
												// Both values are kept in fields because
												// handleLoginResult and startProtocolActivity read
												// them after this callback returns.
												taskMessage = message;
												loginInfoList = (LoginInfoList) jmodel.getData();
												if ("0".equals(jmodel.getError_code()) && loginInfoList != null) {
													handleLoginResult();
												}
												else {
													dismissProgressDialog();
													handleErrorResponse(jmodel);
													showContent();
													if (loginButton != null) {
														loginButton.setClickable(true);
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											dismissProgressDialog();
											showContent();
											ToastUtil.showToast(LoginActivity.this, getString(R.string.login_fail));
											if (loginButton != null) {
												loginButton.setClickable(true);
											}
										}
										break;
									default:
										break;
								}

							}

						}
						);
			}
		});
	}

	/**
	 * Branches in a fixed priority. Account-protection info comes first, then a company list with
	 * more than one entry when the message's what is 0, then the normal path that stores
	 * credentials and user info and hands off to handleQzFlag. Example: no protection info and a
	 * select list of size 1 goes straight to the normal path.
	 */
	private void handleLoginResult() {
		ArrayList<String> selectList = loginInfoList.getSelect();
		AccountProtectInfo protectInfo = loginInfoList.getAccountProtected();
		if (protectInfo != null) {
			dismissProgressDialog();
			// sn and mobile are written onto the current LoginInfo before the protection dialog
			// can open VerifyProtectionMsgActivity.
			UserInfoManager.getInstance().getLoginInfo().setSn(protectInfo.getSn());
			UserInfoManager.getInstance().getLoginInfo().setMobile(protectInfo.getMobile());
			showVerifyProtectionDialog(getString(R.string.verify_safety_tip), protectInfo);
			if (loginButton != null) {
				loginButton.setClickable(true);
			}
		}
		else if (selectList != null && selectList.size() > 1 && taskMessage.what == 0) {
			Intent intent = new Intent(context, LoginSelectCompActivity.class);
			intent.putExtra("selectList", selectList);
			startActivityForResult(intent, REQUEST_SELECT_COMPANY);
			dismissProgressDialog();
			if (loginButton != null) {
				loginButton.setClickable(true);
			}
		}
		else {
			LoginInfo loginInfo = loginInfoList.getUser();
			NCUserInfo ncUserInfo = loginInfoList.getNc();
			loginInfoList.hasAgreeProtocol();
			if (ncUserInfo != null) {
				// NC data is saved with the typed password encrypted by AESUtil under the
				// response's AES_KEY. When the response has no nc block, any earlier NC data is
				// cleared.
				String aescode = ncUserInfo.AES_KEY;
				String aesPwd = AESUtil.aesEncode(aescode, password);
				ncUserInfo.setPassword(aesPwd);
				LoginSPManager.getInstance().saveNcUserInfo(ncUserInfo);
			}
			else {
				LoginSPManager.getInstance().clearNcUserInfo();
			}
			if (loginInfo != null) {
				// taskMessage.obj is the request Bundle. Its user_name becomes the login name, and
				// its country code and password are saved together with the username field.
				Bundle bundle = (Bundle) taskMessage.obj;
				loginInfo.setLoginName(bundle.getString("user_name"));
				LoginSPManager.getInstance().saveLoginCredentials(
						username,
						bundle.getString(SelectCountryCodeActivity.countryCodeExtra),
						bundle.getString("password")
						);
				UserInfoManager.getInstance().setLoginInfo(loginInfo, true);
				LoginSPManager.getInstance().saveLoginInfo(loginInfo);
				handleQzFlag(loginInfo);
			}
			else {
				// When the response holds no user object, only the button is re-enabled.
				if (loginButton != null) {
					loginButton.setClickable(true);
				}
			}
		}
	}

	/**
	 * Opens ProtocolActivity with the privacy-agreement URL and title, a confirm view, the login
	 * request Bundle, the unified-login action value and the LoginInfo as JSON. taskMessage must
	 * already hold the login response.
	 */
	private void startProtocolActivity(LoginInfo loginInfo) {
		Intent intent = new Intent(this, ProtocolActivity.class);
		intent.putExtra("exra_url", ESNConstants.REG_PRIVACY_PROTOCOL);
		intent.putExtra("exra_title", getString(R.string.title_privacy_agreement));
		intent.putExtra("exra_show_confirm_view", true);
		intent.putExtra("exra_login_request_msg", (Bundle) taskMessage.obj);
		intent.putExtra(
				"exra_login_request_action",
				ESNConstants.InvokeRequestCategory.ACTION_UNIFIED_LOGIN.getValue()
				);
		intent.putExtra("exra_login_result", GsonUtils.toJson(loginInfo));
		startActivity(intent);
	}

	/**
	 * A qzId of 0 forces flag 2, so a user with no company always gets the create-or-join screen
	 * whatever flag the server sent. Flag 0 saves the avatar URL and islogin and then fetches user
	 * info. Flag 1 opens the company verification list. Flag 2 passes the token and credentials to
	 * CreateOrJoinCompanyActivity. Any other value only dismisses the dialog.
	 */
	private void handleQzFlag(LoginInfo loginInfo) {
		if (loginInfo.getQzId() == 0) {
			loginInfo.setQzFlag(2);
		}
		switch (loginInfo.getQzFlag()) {
			case 0: // 所有qz都认证成功
			{
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(ESNConstants.PrefsConfig.getKeyOfUserAvatar(), loginInfo.getAvatar());
				// islogin true is the first condition tryAutoLogin checks on the next launch.
				editor.putBoolean("islogin", true);
				editor.apply();
				proceedAfterLogin();
			}
				break;
			case 1: // 有部分qz没有认证
			{
				dismissProgressDialog();
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, VerifyCompanyListActivity.class);
				startActivity(intent);
				if (loginButton != null) {
					loginButton.setClickable(true);
				}
			}
				break;
			case 2: // 部分qz还没有创建
			{
				dismissProgressDialog();
				Intent intent = new Intent();
				String aceesToken = loginInfo.getAccessToken();
				intent.setClass(LoginActivity.this, CreateOrJoinCompanyActivity.class);
				intent.putExtra("typeFrom", "fromLogin");
				intent.putExtra("token", aceesToken);
				intent.putExtra("userName", username);
				intent.putExtra("password", password);
				startActivity(intent);
				if (loginButton != null) {
					loginButton.setClickable(true);
				}
			}
				break;
			default:
				dismissProgressDialog();
				break;
		}
	}

	/**
	 * 去注册或者短信登录
	 */
	private void startRegister(int type) {
		// RegActivity serves both sign-up and SMS login, and type chooses between them. The
		// current username text, account mode and prefix pre-fill the screen.
		Intent regIntent = new Intent(this, RegActivity.class);
		regIntent.putExtra(RegActivity.regTypeExtra, type);
		regIntent.putExtra(RegActivity.userNameExtra, usernameEdit.getText().toString());
		regIntent.putExtra(RegActivity.loginTypeExtra, accountType);
		regIntent.putExtra("country_code", phonePrefix);
		startActivity(regIntent);
	}

	private void startForgetPwd() {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, ForgetPwdActivity.class);
		this.startActivity(intent);
	}

	/**
	 * Only the third-party-token and device-id logins show the progress dialog here; social OAuth
	 * login does not. Unlike the password-login listener, this dismissal cancels task without
	 * clearing it and does not touch the login button.
	 */
	@Override
	public void onPreExecute(TaskMessage msg, RequestInterface requestInterface) {
		if (requestInterface == null) return;
		switch (requestInterface) {
			case ACTION_LOGIN_WITH_3RDTOKEN:
			case ACTION_LOGIN_WITH_DEVICE_ID:
				showProgressDialog(R.string.logining);
				setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (task != null) {
							task.cancel(true);
						}
						if (!userInfoLoaded) {
							showContent();
						}
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * Handles every request started with this activity as the listener: the three non-password
	 * logins, social binding, user info in the qz, and the user-icon lookup. The outer catch
	 * handles only JSONException, which only the icon branch can throw here; the login branches
	 * have their own catch-all.
	 */
	@Override
	public void onPostExecute(TaskMessage taskMessage, RequestInterface requestInterface, String result) {
		if (requestInterface == null) {
			showUpdateDialog(result);
			if (loginButton != null) {
				loginButton.setClickable(true);
			}
			return;
		}

		try {
			switch (requestInterface) {
				case ACTION_LOGIN_WITH_3RDTOKEN:
				case ACTION_LOGIN_WITH_DEVICE_ID:
				case ACTION_LOGIN_WITH_SOCIAL_OAUTH:
					try {
						Jmodel jmodel = GsonUtils.getJmodel(result, LoginInfo.class);

						if ("0".equals(jmodel.getError_code())) {
							LoginInfo loginInfo = (LoginInfo) jmodel.getData();

							// When NeedVerifyCode is "1", islogin is not saved and the protection
							// dialog opens without protect info, so the next launch will not
							// auto-login.
							boolean verifyProtection = "1".equals(loginInfo.getNeedVerifyCode());
							// The Bundle is the one sent with the request. For social OAuth it is
							// the one built in loginWithSocial, which carries no username or
							// password entries, so both read as null on that path.
							Bundle bundle = (Bundle) taskMessage.obj;
							String userName = bundle.getString("username");
							String password = bundle.getString("password");

							loginInfo.setLoginName(userName);
							// Device-id and third-party-token logins save the name, the current
							// phonePrefix and the password. Social login saves the platform and
							// open id instead.
							if (
								requestInterface == RequestInterface.ACTION_LOGIN_WITH_DEVICE_ID ||
									requestInterface == RequestInterface.ACTION_LOGIN_WITH_3RDTOKEN
							) {
								LoginSPManager.getInstance().saveLoginCredentials(userName, phonePrefix, password);
							}
							else {
								String platform = bundle.getString("social_platform");
								String openId = bundle.getString("social_openid");
								LoginSPManager.getInstance().saveOpenIdLogin(platform, openId);
							}
							String userAvatar = loginInfo.getAvatar();
							UserInfoManager.getInstance().setLoginInfo(loginInfo, true);
							LoginSPManager.getInstance().saveLoginInfo(loginInfo);
							switch (loginInfo.getQzFlag()) {
								case 0: // 所有qz都认证成功
								{
									SharedPreferences.Editor editor = prefs.edit();
									editor.putString(ESNConstants.PrefsConfig.getKeyOfUserAvatar(), userAvatar);
									if (!verifyProtection) {
										editor.putBoolean("islogin", true);
									}
									editor.apply();
									if (verifyProtection) {
										showVerifyProtectionDialog(
												getString(R.string.verify_safety_tip),
												null
												);
									}
									else {
										// When the Bundle has need_bind set, the social account is
										// bound first, and proceedAfterLogin runs only after the
										// bind request succeeds.
										if (bundle.getBoolean("need_bind")) {
											bindSocialOauth(
													bundle.getString("social_openid"),
													bundle.getString("social_platform"),
													bundle.getString("social_name")
													);
										}
										else {
											proceedAfterLogin();
										}
									}
								}
									break;
								// Flags 1 and 2 open the same screens that handleQzFlag opens for
								// password logins.
								case 1: // 有部分qz没有认证
								{
									Intent intent = new Intent();
									intent.setClass(LoginActivity.this, VerifyCompanyListActivity.class);
									startActivity(intent);
								}
									break;
								case 2: // 部分qz还没有创建
								{
									Intent intent = new Intent();
									String aceesToken = loginInfo.getAccessToken();
									intent.setClass(LoginActivity.this, CreateOrJoinCompanyActivity.class);
									intent.putExtra("typeFrom", "fromLogin");
									intent.putExtra("token", aceesToken);
									intent.putExtra("userName", userName);
									intent.putExtra("password", password);
									startActivity(intent);
								}
									break;
								default:
									break;
							}
						}
						else if (requestInterface == RequestInterface.ACTION_LOGIN_WITH_SOCIAL_OAUTH) {
							// For social OAuth, error code 9007 sends the whole request Bundle to
							// BindSocialOauthActivity, whose answer returns under
							// REQUEST_BIND_SOCIAL. Other codes go to handleErrorResponse.
							if (jmodel.getError_code().equals("9007")) {
								Bundle bundle = (Bundle) taskMessage.obj;
								Intent intent = new Intent(LoginActivity.this, BindSocialOauthActivity.class);
								intent.putExtras(bundle);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(intent, REQUEST_BIND_SOCIAL);
							}
							else {
								dismissProgressDialog();
								showContent();
								handleErrorResponse(jmodel);
							}
						}
						else {
							dismissProgressDialog();
							showContent();
							handleErrorResponse(jmodel);
						}
					} catch (Exception e) {
						e.printStackTrace();
						dismissProgressDialog();
						showContent();
						ToastUtil.showToast(LoginActivity.this, getString(R.string.login_fail));
					}
					break;
				// Reached after bindSocialOauth. On success the flow continues exactly as a login
				// that needs no binding.
				case ACTION_BIND_WITH_SOCIAL_OAUTH: {
					Jmodel jmodel = GsonUtils.getJmodel(result, LoginInfo.class);
					if ("0".equals(jmodel.getError_code())) {
						proceedAfterLogin();
					}
					else {
						handleErrorResponse(jmodel);
					}
					break;
				}
				// The database manager instance, the out-bridge database, cached mail data and the
				// first feed entry are reset before the new user's data is built from the raw
				// result.
				case INVOKE_USER_GET_USER_INFO_IN_QZ: {
					userInfoLoaded = true;
					DatabaseManager.clearInstance();
					OutBridgeDbManager.reset();
					MailApp.clearCache(ESNBaseApplication.getInstance(), true, true);// 清除Email
					FeedInfo.clear();// 清除第一条的动态消息
					userData = UserData.newInstance(result);
					onUserInfoLoaded();
					if (loginButton != null) {
						loginButton.setClickable(true);
					}

				}
					break;
				// errcode falls back to -1 when it is absent, so only an explicit 0 saves the icon
				// URL under the current avatar key and reloads the avatar.
				case ACTION_GET_USER_ICON:
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optInt("errcode", -1) == 0) {// 获取用户头像成功
						String iconUrl = jsonObject.optJSONObject("data").optString("iconUrl");
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString(ESNConstants.PrefsConfig.getKeyOfUserAvatar(), iconUrl);
						editor.apply();
						loadAvatar();
					}
					break;
				default:
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dismissProgressDialog();
			showContent();
			ToastUtil.showToast(LoginActivity.this, getString(R.string.login_fail));
			if (loginButton != null) {
				loginButton.setClickable(true);
			}
		}
	}

	/**
	 * 显示版本升级弹窗
	 */
	private void showUpdateDialog(String result) {
		// Any exception while parsing or comparing is caught and printed, and no dialog is shown.
		try {
			JSONObject jsonObject = new JSONObject(result);
			// vercode is split on "-" and its second part is compared with the installed version
			// name. For example, "X-2.3.1" is compared as "2.3.1". A vercode without "-" throws an
			// index exception, which the catch below absorbs.
			String vercode = jsonObject.optString("vercode");
			String[] strs = vercode.split("-");
			vercode = strs[1];
			// When AssetsUtils.isCheckUpdate returns 1, no dialog is shown.
			boolean isCheck = (AssetsUtils.isCheckUpdate(this) == 1);
			if (isCheck) {
				return;
			}
			final String versionName = Util.getVersionName(this);
			if (!vercode.equals(versionName)) {
				final String url = jsonObject.optString("url");
				String updesc = jsonObject.optString("updesc");
				// The dialog field is shared with handleErrorResponse, so an error dialog that is
				// still showing also stops a new update dialog from being built.
				if (dialog != null && dialog.isShowing()) {
					return;
				}
				if (AssetsUtils.isCheckUpdate(ESNBaseApplication.getInstance()) == 1) {
					return;
				}

				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				dialog = builder.setTitle(getString(R.string.app_update))
								.setMessage(updesc)
								.setGrivty(Gravity.LEFT)
								.setPositiveButton(R.string.update, new AntiDialogFastClickListener() {
									@Override
									public void onValidClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setData(Uri.parse(url));
										startActivity(Intent.createChooser(intent, "Open Browser"));
									}
								}).create();
				// Touches outside do not close it. The only button opens the update URL through a
				// browser chooser.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 登录成功后请求用户信息
	 */
	private void proceedAfterLogin() {
		// The password flow and the social-binding flow both continue through this single call.
		requestUserInfo();
	}

	/**
	 * Looks up the avatar URL under the key for the trimmed, lower-cased text in the username
	 * field, and falls back to the logo drawable when none is stored. onFocusChange calls it on
	 * every focus change, so the picture follows the typed name.
	 */
	private void loadAvatar() {
		String url = prefs.getString(ESNConstants.PrefsConfig.setAndGetKeyOfUserAvatar(
				usernameEdit.getText().toString().trim().toLowerCase()), null);
		if (!TextUtils.isEmpty(url)) {
			avatarManager.loadAvatar(UserInfoManager.getInstance().getUserName(), url, userIconView);
		}
		else {
			avatarManager.loadAvatar(
					UserInfoManager.getInstance().getUserName(),
					R.drawable.icon_login_logo,
					userIconView
					);
		}
	}

	/**
	 * Asks for the member's info in the current qz. UserInfoManager must already hold the
	 * LoginInfo from setLoginInfo, which both login paths store before reaching here. The answer
	 * arrives in onPostExecute as INVOKE_USER_GET_USER_INFO_IN_QZ.
	 */
	private void requestUserInfo() {
		Map<String, String> ud = new HashMap<String, String>();
		ud.put("qzid", String.valueOf(UserInfoManager.getInstance().getQzId()));
		ud.put("id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
		ud.put("idtype", "id");

		task = MAsyncTask.invokeApi(
				InvokeRequestCategory.USER,
				RequestInterface.INVOKE_USER_GET_USER_INFO_IN_QZ,
				ud,
				this
				);
	}

	/**
	 * 用户信息初始化完成后的继续操作
	 */
	private void onUserInfoLoaded() {
		// Login time, login info and the new user data are recorded before MainActivity starts.
		// The fingerprint success mark is set on this path and not on the auto-login path.
		UserInfoManager.getInstance().updateLoginTime();
		UserInfoManager.getInstance().updateLoginInfo();
		UserInfoManager.getInstance().setUserInfo(userData);

		autoLoginSuccess = true;
		FingerprintHelper.SpManager.fingerprintAuthSuccess();
		EsnLogger.i(TAG, "loginSuccess");
		startMainActivity();
	}

	/**
	 * Forwards the launch intent's data URI, autoLoginSuccess and the gesture flag to
	 * MainActivity, then finishes with transitions disabled for both the start and the finish. The
	 * gesture flag passes only if the launch intent set it and the form is absent, as in auto
	 * login, or still shows username. Exceptions here are caught and dropped.
	 */
	private void startMainActivity() {
		dismissProgressDialog();
		try {
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			intent.setData(getIntent().getData());
			intent.putExtra(EXTRA_STATUS_JUST_AUTO_LOGIN, autoLoginSuccess);
			intent.putExtra(EXTRA_CLEAR_GESTURE_PWD, getIntent().getBooleanExtra(EXTRA_CLEAR_GESTURE_PWD, false)
					&& (usernameEdit == null || TextUtils.equals(username, usernameEdit.getText().toString())));

			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
			overridePendingTransition(0, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Links the social account to the member just logged in, using the stored access token and
	 * member id. The answer arrives in onPostExecute as ACTION_BIND_WITH_SOCIAL_OAUTH.
	 */
	private void bindSocialOauth(String openId, String socialType, String socialName) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("access_token", UserInfoManager.getInstance().getAccessToken()));
		list.add(new BasicNameValuePair("member_id", String.valueOf(UserInfoManager.getInstance().getMuserId())));
		list.add(new BasicNameValuePair("social_open_id", openId));
		list.add(new BasicNameValuePair("social_type", socialType));
		list.add(new BasicNameValuePair("social_name", socialName));
		MAsyncTask.mutilsInvokeApi(
				InvokeRequestCategory.LOGIN,
				RequestInterface.ACTION_BIND_WITH_SOCIAL_OAUTH,
				LoginActivity.this,
				list.toArray(new NameValuePair[] {})
				);
	}

	/**
	 * QQ与微信登录
	 */
	private void loginWithSocial(final String openId, final String socialName, final String headImageURL, final String socialType) {
		// As in login, the request is sent whatever the permission outcome. It carries client
		// credentials, device id, model, a name derived from the manufacturer, and the social open
		// id and type. The Bundle, with what set to 0, keeps the social details for onPostExecute
		// and for BindSocialOauthActivity on error code 9007.
		PermissionManager.getInstance().requestPhoneStatePerm(this, 1, new PermissionManager.PermissionCallback() {
			@Override
			public void permissionResult(int requestCode, @NonNull List<String> granted, @NonNull List<String> denied,
					List<String> forbidden) {

				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
				list.add(new BasicNameValuePair("client_secret", "YOUR_CLIENT_SECRET"));

				list.add(new BasicNameValuePair("device_id", Util.getDeviceId(LoginActivity.this)));
				list.add(new BasicNameValuePair("device_model", android.os.Build.MODEL));
				list.add(new BasicNameValuePair("device_name", PhoneNameUtil.getZHName(Build.MANUFACTURER)));

				list.add(new BasicNameValuePair("social_open_id", openId));
				list.add(new BasicNameValuePair("social_type", socialType));

				Bundle bundle = new Bundle();
				bundle.putString("social_openid", openId);
				bundle.putString("social_platform", socialType);
				bundle.putString("social_name", socialName);
				bundle.putString("social_headimagurl", headImageURL);

				task = MAsyncTask.mutilsInvokeApi(
						new TaskMessage(0, bundle),
						InvokeRequestCategory.LOGIN,
						RequestInterface.ACTION_LOGIN_WITH_SOCIAL_OAUTH,
						LoginActivity.this,
						list.toArray(new NameValuePair[] {})
						);
			}
		});

	}

	/**
	 * @param type qq 或者wechat 登录
	 */
	private void startOauth(final SHARE_MEDIA type) {
		// Both social buttons are disabled while authorization runs and re-enabled on error,
		// cancel or completion. On completion only a non-empty uid continues, and the returned
		// openid value is handed on as the token for the profile request.
		if (socialShare == null) {
			socialShare = new SocialShare(this);
		}
		socialShare.doOauthVerify(LoginActivity.this, type, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA paramSHARE_MEDIA) {
				setSocialButtonsClickable(false);
			}

			@Override
			public void onError(SocializeException paramSocializeException, SHARE_MEDIA paramSHARE_MEDIA) {
				ToastUtil.showToast(LoginActivity.this, R.string.login_fail);
				setSocialButtonsClickable(true);
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				setSocialButtonsClickable(true);
				String uid = value.getString("uid");
				String accessToken = value.getString("openid");

				if (!TextUtils.isEmpty(uid)) {
					fetchSocialUserInfo(accessToken, platform);
				}
				else {
					Toast.makeText(LoginActivity.this, "授权失败...", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				setSocialButtonsClickable(true);
			}
		}
				);
	}

	/**
	 * Only status 200 continues. WEIXIN takes its open id from the profile's unionid, while QQ
	 * keeps the openid from authorization. Both pass a display name, an avatar URL and the
	 * platform's toString as the social type. Other platforms do nothing.
	 */
	private void fetchSocialUserInfo(String accessToken, SHARE_MEDIA type) {
		if (socialShare == null) {
			socialShare = new SocialShare(this);
		}
		final SHARE_MEDIA platform = type;
		final String oauthOpenId = accessToken;
		socialShare.getUserInfo(this, type, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				if (status == 200) {
					MLog.i("oauth_login", info.toString());
					switch (platform) {
						case WEIXIN: {
							String socialName = (String) info.get("nickname");
							String openId = (String) info.get("unionid");
							String headimagurl = (String) info.get("headimagurl");
							loginWithSocial(openId, socialName, headimagurl, platform.toString());

							break;
						}
						case QQ: {
							String socialName = (String) info.get("screen_name");
							// 使用授权返回的openid
							String openId = oauthOpenId;
							String headimagurl = (String) info.get("profile_image_url");

							loginWithSocial(openId, socialName, headimagurl, platform.toString());
							break;
						}

						default:
							break;
					}
				}
				else {
					Toast.makeText(LoginActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Both views exist by the time this runs, because OAuth can only start from their click
	 * handlers, which initViews wires.
	 */
	private void setSocialButtonsClickable(boolean clickable) {
		qqLoginView.setClickable(clickable);
		weixinLoginView.setClickable(clickable);
	}

	/**
	 * The update or error dialog and the progress dialog are closed before the activity finishes.
	 */
	@Override
	public void finish() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dismissProgressDialog();
		super.finish();
	}

	@Override
	protected void onPause() {
		Util.hideInputMethod(this);
		super.onPause();
	}

	/**
	 * Unregisters from EventBus and cancels and drops the pending request when the screen goes
	 * away.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		EsnLogger.i(TAG, String.format("onDestroy, this=%s", this));
		super.onDestroy();
	}

	/**
	 * Delivered on the main thread while this screen is registered. Type 10010 starts the same
	 * update check as the launch extras do.
	 */
	public void onEventMainThread(AppUpdateEvent event) {
		if (event.getType() == 10010) {
			checkAppUpdate();
		}
	}

	/**
	 * A LoginSuccessEvent closes this screen.
	 */
	public void onEventMainThread(LoginSuccessEvent event) {
		finish();
	}

	/** 监听用户输入的文字的变化 **/
	@Override
	public void afterTextChanged(Editable s) {
		// When the username becomes empty, the password is emptied as well and the button is
		// disabled. A non-empty name enables the button only if a password is already present.
		if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
			// 清除密码
			passwordEdit.setText("");
			passwordEdit.onFocusChange(passwordEdit, passwordEdit.isFocused());
			clearUsernameView.setVisibility(View.GONE);
			loginButton.setEnabled(false);
		}
		else {
			clearUsernameView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(passwordEdit.getText().toString())) {
				loginButton.setEnabled(true);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Shows the clear icon of the focused field only, and only when that field has text; losing
	 * focus changes no icons. The avatar is reloaded on every call, whether focus was gained or
	 * lost.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			int id = v.getId();
			if (id == R.id.username) {
				clearPasswordView.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(usernameEdit.getText().toString())) {
					clearUsernameView.setVisibility(View.VISIBLE);
				}
			}
			else if (id == R.id.password) {
				clearUsernameView.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(passwordEdit.getText().toString())) {
					clearPasswordView.setVisibility(View.VISIBLE);
				}
			}
		}
		loadAvatar();
	}

	/**
	 * Sends the access token and the built-in version code. It is skipped while the dialog field
	 * is showing, the same guard showUpdateDialog uses.
	 */
	public void checkAppUpdate() {
		Map<String, String> updataData = new HashMap<String, String>();
		// 访问版本更新时的传入数据
		String accessToken = UserInfoManager.getInstance().getAccessToken();
		updataData.put("access_token", accessToken);
		updataData.put("vercode", ESNConstants.VERCODE);
		if (dialog == null || !dialog.isShowing()) {
			MAsyncTask.update(this, updataData);
		}
	}

	/**
	 * 显示账号保护验证提示
	 * 
	 * @param message 应该提示用户的内容
	 * @param accountProtectInfo 验证信息
	 */
	private void showVerifyProtectionDialog(String message, final AccountProtectInfo accountProtectInfo) {
		// OK opens VerifyProtectionMsgActivity under REQUEST_VERIFY_PROTECTION. With protect info,
		// the qz id is reset to -1 and the access token and country code are passed. With the null
		// info from onPostExecute it opens without extras. Cancelling only dismisses the progress
		// dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		Dialog mDialog = builder.setMessage(message)
								.setGrivty(Gravity.CENTER)
								.setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {
									@Override
									public void onValidClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(LoginActivity.this, VerifyProtectionMsgActivity.class);
										if (accountProtectInfo != null) {
											UserInfoManager.getInstance().setQzId(-1);
											intent.putExtra(
													"access_token",
													accountProtectInfo.getAccess_token()
													);
											intent.putExtra(
													SelectCountryCodeActivity.countryCodeExtra,
													accountProtectInfo.getCountry_code()
													);
										}
										startActivityForResult(intent, REQUEST_VERIFY_PROTECTION);
									}
								}).create();
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgressDialog();
			}
		});
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}

	/**
	 * The settings button opens the system settings through SettingsCompat with the application
	 * context; cancel just closes the dialog.
	 */
	private void showNoNetworkDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.longin_no_network)
				.setMessage(R.string.login_network_msg)
				.setPositiveButton(R.string.setting, new AntiDialogFastClickListener() {
					@Override
					public void onValidClick(DialogInterface dialog, int which) {
						SettingsCompat.startSettings(YouPuApplication.getContext());
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create()
				.show();
	}

	/**
	 * 处理服务器异常提示
	 */
	private void handleErrorResponse(Jmodel jmodel) {
		// Error code "-1" shows the server's description as a toast. Code 9008 shows a dialog
		// whose button opens password recovery. Any other code is handled by tip_level: -1 shows a
		// generic failure toast, 1 a dialog, 2 a toast, and any other level shows nothing.
		if ("-1".equals(jmodel.getError_code())) {
			ToastUtil.showToast(LoginActivity.this, jmodel.getError_description());
			return;
		}
		else if (String.valueOf(9008).equals(jmodel.getError_code())) {
			dialog = DialogUtil.showCustomDialog(
					LoginActivity.this,
					null,
					jmodel.getError_description(),
					new AntiDialogFastClickListener() {
						@Override
						public void onValidClick(DialogInterface dialog, int which) {
							startForgetPwd();
						}
					},
					true
					);
		}
		else {

			int tip_level = jmodel.getTip_level();
			switch (tip_level) {
				case -1:
					ToastUtil.showToast(LoginActivity.this, getString(R.string.tip_level_fail));
					break;
				case 1:
					dialog = DialogUtil.showDialog(LoginActivity.this, null, jmodel.getError_description(), null, true);
					break;
				case 2:
					ToastUtil.showToast(LoginActivity.this, jmodel.getError_description());
					break;
				default:
					break;

			}
		}
	}

	/**
	 * The social SDK's SSO handler receives every result first. A cancelled result then stops
	 * here; otherwise the request code picks the follow-up.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (socialShare == null) {
			socialShare = new SocialShare(this);
		}
		UMSsoHandler ssoHandler = socialShare.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
			case REQUEST_BIND_SOCIAL:
				// 绑定第3方帐号成功后回调
				if (data == null) {
					return;
				}
				needBindSocial = true;
				socialName = data.getStringExtra("social_name");
				socialOpenId = data.getStringExtra("social_openid");
				socialPlatform = data.getStringExtra("social_platform");
				break;
			case REQUEST_SELECT_COMPANY:
				// esn用户登录选择了所选企业
				int position = data.getIntExtra("position", 0);
				// Example: picking the first company, position 0, repeats the login with qzIndex
				// 1, leaving 0 for the first attempt.
				login(username, password, position + 1);
				break;
			case REQUEST_VERIFY_PROTECTION:
				// After protection verification the same credentials are sent again as a first
				// attempt.
				login(username, password, 0);
				break;
			case REQUEST_SELECT_COUNTRY:
				// Only the field and the label change here; onNewIntent is where the prefix is
				// written to preferences.
				phonePrefix = data.getStringExtra(SelectCountryCodeActivity.countryCodeExtra);
				phonePrefixView.setText("+" + phonePrefix);
				break;
		}
	}

	/**
	 * 监听界面高度变化，改变布局，手动顶到输入法上面
	 */
	View bottomView, mainLayout;

	/**
	 * A shrink by more than a third of the UtlsTools.gethigh value hides the bottom bar and pins
	 * the form to the parent's bottom, and a growth of the same size undoes it. Example: with 1920
	 * from gethigh, bottom falling from 1920 to 1000 (920 > 640) counts as the keyboard opening. A
	 * zero old or new bottom is ignored, and the params are reapplied on every call.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		int diffHeightPx = oldBottom - bottom;
		RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		RelativeLayout.LayoutParams userIconParams = (RelativeLayout.LayoutParams) userIconView.getLayoutParams();
		if (oldBottom != 0 && bottom != 0 && diffHeightPx > (UtlsTools.gethigh(this) / 3)) {
			bottomView.setVisibility(View.GONE);
			// addRule with 0 removes CENTER_IN_PARENT so it does not conflict with
			// ALIGN_PARENT_BOTTOM; the opposite branch removes them the same way in reverse.
			mainParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			mainParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mainParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_vertical);
			userIconParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_vertical);

		}
		else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > (UtlsTools.gethigh(this) / 3)) {
			bottomView.setVisibility(View.VISIBLE);
			mainParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mainParams.bottomMargin = 0;
			userIconParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_login);
		}
		mainLayout.setLayoutParams(mainParams);
		userIconView.setLayoutParams(userIconParams);
	}

	/**
	 * 返回时通过setResult返回is_login为false，并关闭页面
	 */
	@Override
	public void onBackPressed() {
		// The result is RESULT_OK rather than RESULT_CANCELED, so the caller learns the outcome
		// from is_login being false.
		Intent intent = new Intent();
		intent.putExtra("is_login", false);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 启动登录页，清空任务栈
	 * 
	 * @param activity
	 * @param updateEvent 可为null
	 */
	public static void start(Activity activity, AppUpdateEvent updateEvent) {
		// When LoginActivity is already on top, the update event is only logged and dropped.
		// Otherwise NEW_TASK with CLEAR_TASK clears the rest of the task, and the event is stored
		// under "updateEvent", where handleUpdateEventIntent reads it.
		String topActivityName = SystemUtil.getTopActivity(activity);
		if (StringUtil.equals(topActivityName, LoginActivity.class.getName())) {
			EsnLogger.i(TAG, String.format("start, top is already LoginActivity, return, updateEvent=%s", updateEvent));
		}
		else {
			EsnLogger.i(TAG, String.format("start updateEvent=%s", updateEvent));
			Intent loginIntent = new Intent(activity, LoginActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			loginIntent.putExtra("updateEvent", updateEvent);
			activity.startActivity(loginIntent);
		}
	}
}
