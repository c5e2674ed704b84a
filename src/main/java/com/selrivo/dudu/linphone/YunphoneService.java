/*
 * Runs the background service that starts the SIP core, relays its callbacks and registers an
 * account. On the first start with a core, one listener copies each call, global and registration
 * state into LinphoneStateHolder and posts it on EventBus. Soft-switch data from the intent or
 * from shared preferences then drives syncConfig, whose success callback calls registerAccount.
 * The static instance is set in onCreate and cleared in onDestroy, and the callbacks check it to
 * drop late events.
 */
package com.selrivo.dudu.linphone;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.selrivo.dudu.AppResources;
import com.selrivo.dudu.activity.answer.AnswerCallActivity;
import com.selrivo.dudu.bean.DuDuConstants;
import com.selrivo.dudu.bean.SoftSwitchData;
import com.selrivo.dudu.bean.event.LinPhoneCallStateEvent;
import com.selrivo.dudu.bean.event.LinPhoneGlobalStateEvent;
import com.selrivo.dudu.bean.event.LinPhoneRegisterStateEvent;
import com.selrivo.dudu.linphone.config.ConfigPreferences;
import com.selrivo.dudu.linphone.config.ConfigTask;
import com.selrivo.dudu.linphone.log.AppLogger;
import com.selrivo.dudu.manager.LinphoneStateHolder;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.inject.DebugUtilInjectManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.FlavorType;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;

/**
 * 云话服务类
 * 
 */
public final class YunphoneService extends Service {

	/**
	 * Supplies the phone number that syncConfig passes to ConfigTask; a new one is created in each
	 * onCreate.
	 */
	private ConfigPreferences sipManager;

	/**
	 * 服务器地址
	 */
	public static String serverUrl;
    private String answerActivityClassName;

	/***
	 * 单例
	 */
	private static YunphoneService instance;

	/**
	 * Last applied notification state; updateIconState returns early when asked for the same one.
	 */
	private IncallIconState iconState = IncallIconState.IDLE;

	/**
	 * Null until onStartCommand finds a core. While it is non-null, no second listener is
	 * attached; onDestroy resets it.
	 */
	private LinphoneCoreListenerBase coreListener;

	public static boolean isRunning() {
		return instance != null;
	}

	public static YunphoneService getInstance() {
		if (isRunning()) {
			return instance;
		}

		return null;
	}

	public LinphoneCoreListenerBase getCoreListener() {
		return coreListener;
	}

	public void setCoreListener(LinphoneCoreListenerBase coreListener) {
		this.coreListener = coreListener;
	}


    /**
     * Default answer screen, kept when the configured class name cannot be loaded.
     */
    private Class<? extends Activity> answerActivityClass = AnswerCallActivity.class;

	private enum IncallIconState {
		INCALL, PAUSE, VIDEO, IDLE,
	}

	@Override
	public void onCreate() {
		// Exceptions in this block are ignored, so the service still starts.
		try {
			AppSettings.getInstance().setContext(getBaseContext());
			LinphoneCoreFactory.instance().setLogCollectionPath(getFilesDir().getAbsolutePath());
			boolean isDebugEnabled = AppSettings.getInstance().isDebugEnabled();
			LinphoneCoreFactory.instance().enableLogCollection(isDebugEnabled);
			LinphoneCoreFactory.instance().setDebugMode(isDebugEnabled,
					getString(AppResources.StringRes.app_name));
		} catch (Exception ex) {
		}
		this.sipManager = new ConfigPreferences();
		this.serverUrl = "https://sip-server.example";

		instance = this;
		answerActivityClassName = AppSettings.getInstance().getAnswerCallActivityName();
		try {
			answerActivityClass = (Class<? extends Activity>) Class.forName(answerActivityClassName);
		} catch (ClassNotFoundException e) {
			AppLogger.logDebug("YunphoneService", e);
		}
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start command; the listener setup and config sync below happen only on the
		// first start that finds a core.
		YunphoneManager.createAndStart(this);
		LinphoneCore core = YunphoneManager.getCore();
		// Only add the listener once
		if (core != null && coreListener == null) {

			// Each callback stores its state in LinphoneStateHolder before posting, so subscribers
			// that query the holder see the new value.
			coreListener = new LinphoneCoreListenerBase() {

				@Override
				public void callState(LinphoneCore core, LinphoneCall call,
						LinphoneCall.State state, String message) {
					// Callbacks arriving after onDestroy are logged and ignored.
					if (instance == null) {
						AppLogger.logInfo("YunphoneService", "Service not ready, discarding call state change to"
								+ state.toString());
						return;
					}

					LinphoneStateHolder.getInstance().setCallState(state);
					LinphoneStateHolder.getInstance().setCall(call);
					// 发送通话状态变更的广播
					EventBus.getDefault().post(new LinPhoneCallStateEvent(call, state, message));

					if (state == LinphoneCall.State.IncomingReceived) {
						// 来电时启动接听界面
						startCallActivity();
					}

					// While streams run, the notification follows this call. Otherwise it follows
					// the core's current call, and a null call falls through to the idle,
					// conference or pause choice in updateNotification.
					if (state == LinphoneCall.State.StreamsRunning) {
						if (getResources().getBoolean(AppResources.BoolResources.enable_call_notification)) {
							// 当有通话时，更新通知栏
							updateNotification(call);
						}
					} else {
						if (getResources().getBoolean(AppResources.BoolResources.enable_call_notification)) {
							updateNotification(YunphoneManager.getCore().getCurrentCall());
						}
					}
				}

				@Override
				public void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message) {
					LinphoneStateHolder.getInstance().setGlobalState(state);
					EventBus.getDefault().post(new LinPhoneGlobalStateEvent(state, message));
				}

				@Override
				public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg,
						LinphoneCore.RegistrationState state, String smessage) {

					if (instance == null) {
						return;
					}
					LinphoneStateHolder.getInstance().setRegistrationState(state);
					EventBus.getDefault().post(new LinPhoneRegisterStateEvent(state, smessage));
				}
			};
			core.addListener(coreListener);

			if (null != intent) {
				// The intent extra is read first. If it is missing or unreadable, the JSON saved
				// in shared preferences under the same key is parsed instead.
				SoftSwitchData.DataBean dataBean = null;
				try {
					dataBean = (SoftSwitchData.DataBean) intent
							.getSerializableExtra(DuDuConstants.SOFT_SWITCH_DATA);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null == dataBean) {
					String dataJson = SharedPreferencesUtil.getString(this,
							DuDuConstants.SOFT_SWITCH_DATA, "");
					if (!TextUtils.isEmpty(dataJson)) {
						SoftSwitchData softSwitchData = GsonUtils.json2Bean(dataJson,
								SoftSwitchData.class);
						if (null != softSwitchData) {
							dataBean = softSwitchData.getData();
						}
					}
				}
				// With no data from either source, no sync or registration happens on this start.
				if (null != dataBean) {
					this.syncConfig(new SoftSwitchConfigCallback(dataBean));
				}
			}
		}

		if (YunphoneManager.getCore() != null) {
			YunphoneManager.getCore().setNortpTimeout(10);
		}

		// If the process is killed, Android restarts the service and redelivers the last intent,
		// including its soft-switch extra.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		AppLogger.logDebug("YunphoneService", "Yunphone Service onDestroy");
		LinphoneCore core = YunphoneManager.getCoreIfNotDestroyed();
		if (core != null) {
			// Detaches the listener only when getCoreIfNotDestroyed returns a core.
			core.removeListener(coreListener);
		}
		// Clearing both fields makes late callbacks drop and lets a later onStartCommand attach a
		// fresh listener.
		instance = null;
		coreListener = null;
		YunphoneManager.destroy();
		super.onDestroy();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		LinphoneCore core = YunphoneManager.getCore();
		if (core != null) {
			// stopSelf then leads to onDestroy, which tears the core down.
			core.setNetworkReachable(false);
		}
		stopSelf();
		super.onTaskRemoved(rootIntent);
	}


	
	/**
	 * 注册话机
	 * @param username 话机用户名
	 * @param password 话机密码
	 * @param displayname 显示名称
	 * @param domain 域名
	 * @param transport 传输方式
	 * @param port 端口
	 * @param serverName 服务器名称
	 */
	public void registerAccount(String username, String password, String displayname, String domain, LinphoneAddress.TransportType transport, String port, String serverName) {

		// Example: username "sip:1001@h" and domain "sip:h:7000" become username "1001", domain
		// "h:7000", server "h" and identity "sip:1001@h:7000".
		String identity = null;
		if(username.startsWith("sip:")) {
			username = username.substring(4);
		}

		if(username.contains("@")) {
			username = username.split("@")[0];
		}
		if (domain.startsWith("sip:")) {
			domain = domain.substring(4);
		}
		String server = domain.split(":")[0];
		identity = "sip:" + username + "@" + domain;

		LinphoneAddress proxyAddress = null;
		try {
			proxyAddress = LinphoneCoreFactory.instance().createLinphoneAddress(identity);
		} catch (LinphoneCoreException e) {
            AppLogger.logError("YunphoneService", e);
		}

		if(proxyAddress != null && displayname != null && !displayname.equals("")) {
			proxyAddress.setDisplayName(displayname);
		}
		// The domain goes to AccountBuilder with its port, next to the bare server host and an
		// expiry of 3600; the builder works on the current core.
		AppSettings.AccountBuilder builder = new AppSettings.AccountBuilder(YunphoneManager.getCore())
				.setUsername(username).setDomain(domain)
				.setDisplayName(displayname).setServerAddress(server).setExpires("3600").setPassword(password);

        String proxyUrl = "";
        // Only dev and diwork flavors set an outbound UDP proxy with interval 5; other flavors
        // skip the proxy settings.
        FlavorType flavorType = DebugUtilInjectManager.getInstance().getFlavorType(this);
        // 开发版本使用代理服务
        if(flavorType.equals(FlavorType.dev) || flavorType.equals(FlavorType.diwork)) {
            proxyUrl = "172.20.8.128:5660;transport=udp";

        }

		if (!TextUtils.isEmpty(proxyUrl)) {
			builder.setProxy(proxyUrl).setOutboundProxyEnabled(true).setProxyInterval(5);
		}

		if(transport != null) {
			builder.setTransport(transport);
		}

        try {
			// Failures are only logged, so callers get no signal that saving failed.
			builder.saveNewAccount();
		} catch (LinphoneCoreException e) {
            AppLogger.logError("YunphoneService", e);
		}
	}
	
	/**
	 * 更换通知状态
	 * @param state IncallIconState
	 */
	private synchronized void updateIconState(IncallIconState state) {
		// Synchronized so that two concurrent updates cannot both pass this same-state check; a
		// destroyed core is also ignored.
		if (state == iconState) {
			return;
		}
		if (YunphoneManager.getCoreIfNotDestroyed() == null) {
			return;
		}
		// The new state is stored before the switch, so INCALL is recorded even when no call
		// exists to read below.
		iconState = state;
		switch (state) {
		case IDLE:
		case PAUSE:
		case VIDEO:
			break;
		case INCALL:
			if (YunphoneManager.getCore().getCallsNb() == 0) {
				return;
			}

			// Get current active call
			LinphoneCall call = YunphoneManager.getCore().getCalls()[0];

			String userName = call.getRemoteAddress().getUserName();
			String domainName = call.getRemoteAddress().getDomain();
			String name = call.getRemoteAddress().getDisplayName();

			LinphoneAddress address = LinphoneCoreFactory.instance().createLinphoneAddress(userName,
					domainName, null);
			address.setDisplayName(name);
			break;
		default:
			throw new IllegalArgumentException("Unknown state " + state);
		}
	}

	/**
	 * 更新通知栏
	 * @param call LinphoneCall
	 */
	public void updateNotification(LinphoneCall call) {
		LinphoneCore lc = YunphoneManager.getCore();

		// A given call maps to VIDEO only when its current params have video and its camera is on,
		// otherwise to INCALL. With no call, zero calls means IDLE, a conference means INCALL, and
		// anything else means PAUSE.
		if (call != null) {
			if (call.getCurrentParamsCopy().getVideoEnabled() && call.cameraEnabled()) {
				updateIconState(IncallIconState.VIDEO);
			} else {
				updateIconState(IncallIconState.INCALL);
			}
		} else if (lc.getCallsNb() == 0) {
			updateIconState(IncallIconState.IDLE);
		} else if (lc.isInConference()) {
			updateIconState(IncallIconState.INCALL);
		} else {
			updateIconState(IncallIconState.PAUSE);
		}
	}

	/**
	 * 开启呼叫处理界面
	 */
	protected void startCallActivity() {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
        // context, not from an activity.
        startActivity(new Intent().setClass(this, answerActivityClass)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * 同步软交换配置信息，以完成注册
	 */
	public void syncConfig(ConfigCallback callback) {

		try {
			// Any exception while building or starting the task reaches callback.onFailure as text
			// instead of being thrown.
			String phoneNumber = sipManager.getPhoneNumber();

			List<String> cList = Arrays.asList("G729", "PCMA", "PCMU");

			ConfigTask task = new ConfigTask("1.0", phoneNumber, cList ,"2833", "true", "true", "36", "true", "5660", "none", "false");
			// The listener is set before execute so the task can report back to this callback.
			task.setListener(callback);
			task.execute();

		} catch (Exception e) {
			callback.onFailure(e.toString());
		}
	}
	/**
	 * 配置回调接口
	 */
	public interface ConfigCallback {
		/**
		 * 配置同步完成
		 */
		void onSuccess();

		/**
		 * 配置同步失败
		 * @param message 失败原因
		 */
		void onFailure(String message);
	}

	/**
	 * Turns a successful config sync into an account registration from the stored soft-switch
	 * data; a failure is only logged.
	 */
	private class SoftSwitchConfigCallback implements ConfigCallback {

		private SoftSwitchData.DataBean dataBean;

		public SoftSwitchConfigCallback(SoftSwitchData.DataBean dataBean) {
			this.dataBean = dataBean;
		}

		@Override
		public void onSuccess() {
			FlavorType flavorType = DebugUtilInjectManager.getInstance().getFlavorType(ESNBaseApplication.getContext());

			// Dev and diwork flavors pass the bare domain, while others append ":" and the port,
			// so registerAccount puts the port into the identity only outside those flavors. Both
			// use TCP and the user id as display name.
			if(FlavorType.dev.equals(flavorType) || FlavorType.diwork.equals(flavorType)) {
				registerAccount(dataBean.getExtension(), dataBean.getExtPasswd(), String.valueOf(UserInfoManager
								.getInstance().getMuserId()), dataBean.getDomain(), LinphoneAddress.TransportType.LinphoneTransportTcp,
						dataBean.getPort(), dataBean.getDomain());
            } else {
				registerAccount(dataBean.getExtension(), dataBean.getExtPasswd(), String.valueOf(UserInfoManager
								.getInstance().getMuserId()), dataBean.getDomain() + ":" + dataBean.getPort(), LinphoneAddress.TransportType.LinphoneTransportTcp,
						dataBean.getPort(), dataBean.getDomain());
			}

		}

		@Override
		public void onFailure(String message) {
            AppLogger.logError("YunphoneService", "配置同步失败，原因：" + message);
		}
	}

}
