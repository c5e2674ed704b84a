/*
 * Runs the attendance check-in screen, from getting a session token to submitting a check-in. A
 * web-login request runs first; its success or failure decides whether the shift config and
 * records come from the server or from SignCacheUtil's cache. Once the shift is parsed, the device
 * Wi-Fi MAC is matched against the shift's Wi-Fi list, and an AMap or Google location is tested
 * against each work address's radius; this enables the sign button and may auto-click it once. A
 * check-in waits until the face status and the cheat-app list are known, runs an optional
 * virtual-environment check and an optional face activity, then posts AES-encoded JSON or caches
 * it for offline upload. Flags such as signInProgress, faceStatus, scanAppChecked and the three
 * *Error flags carry this ordering across async callbacks, while lifecycle hooks start and stop
 * the clock timer, location and the shake detector.
 */
package com.selrivo.youpu.app.checking3;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.app.location.amap.AMapLocator;
import com.app.location.amap.AmapLocationOption;
import com.app.location.google.GoogleLocationManager;
import com.app.location.google.LocationCallback;
import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.AppOpener;
import com.selrivo.youpu.app.StringTaskListener;
import com.selrivo.youpu.app.checking.adapter.SignListAdapter2;
import com.selrivo.youpu.app.checking.bean.SignFixedShiftBean;
import com.selrivo.youpu.app.checking.bean.SignListBean;
import com.selrivo.youpu.app.checking.bean.SignRecords;
import com.selrivo.youpu.app.checking.bean.SignResult;
import com.selrivo.youpu.app.checking.custom.view.SignResultDialog;
import com.selrivo.youpu.app.checking.custom.view.SharePopupWindow;
import com.selrivo.youpu.app.checking.files.ShakeDetector;
import com.selrivo.youpu.app.checking.http.SignAsync;
import com.selrivo.youpu.app.checking.widget.SignFixedShiftRow;
import com.selrivo.youpu.app.checking3.constants.SignConst;
import com.selrivo.youpu.app.checking3.constants.SignConst.SignType;
import com.selrivo.youpu.app.checking3.dialog.SignSucceedDialog;
import com.selrivo.youpu.app.checking3.sign.SignCacheUtil;
import com.selrivo.youpu.app.checking3.sign.SignUrls;
import com.selrivo.youpu.app.diworkchecking.adapter.MockLocationDialog;
import com.selrivo.youpu.app.diworkchecking.response.ResponseBean;
import com.selrivo.youpu.app.diworkchecking.sign2.VirtualEnvironmentChecker;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.config.FaceConstants;
import com.selrivo.youpu.face.activity.FaceRegGuideActivity;
import com.selrivo.youpu.face.activity.recog.FaceRecogActivity;
import com.selrivo.youpu.face.launch.FaceResultHandler;
import com.selrivo.youpu.face.sdk.FaceSignApi;
import com.selrivo.youpu.manager.MapManager;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.view.SupportRecyclerView;
import com.selrivo.youpu.vo.SignRemindBean;
import com.selrivo.youpu.vo.SignWork;
import com.selrivo.youpu.vo.SignWorkAddress;
import com.selrivo.youpu.vo.SignWorkShift;
import com.selrivo.youpu.vo.SignWorkWifi;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.SettingsCompat;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.events.EsnOutSignEvent;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.IFaceCallback;
import com.galnovex.chaoke.base.esn.interfaces.ISignCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListenerProxy;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.MapApiManager;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.AESUtil;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.FragmentUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.PhoneNameUtil;
import com.galnovex.chaoke.base.esn.util.ProgressDialogUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.FaceRecogResult;
import com.galnovex.chaoke.base.esn.vo.YActivityResult;
import com.galnovex.chaoke.base.esn.vo.YhtUserInfo;
import com.galnovex.chaoke.base.esn.vo.h5.ShareData;
import com.galnovex.email.utils.ToastUtils;
import com.galnovex.sns.im.util.net.INetworkListener;
import com.galnovex.sns.im.util.net.YMNetworkUtil;
import com.galnovex.sns.im.util.net.YYIMNetManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到 Fragment
 * <p>
 * 核心流程：
 * <pre>
 *  1. 网络请求 token / workShift / records
 *  2. 定位获取当前位置
 *  3. 匹配工作 WiFi / 签到地址范围
 *  4. 检查作弊 & 人脸识别
 *  5. 提交签到请求 → 解析结果 → 更新 UI
 * </pre>
 * <p>
 */
public class SignFragment extends SignBaseFragment implements View.OnClickListener,
		SignListAdapter2.OnSignItemClickListener, SignAsync.SignCallback, SignFixedShiftRow.OnItemBtnClickListener, INetworkListener {

	/**
	 * Request codes for startActivityForResult. The location-picker result triggers a new location
	 * request. The three face codes are routed to FaceResultHandler, where REQ_FACE_SIGN resumes
	 * the in-range check-in and any other face code resumes the outside check-in through doSign.
	 */
	private static final int REQ_LOCATION_PICK      = 1;
	private static final int REQ_FACE_SIGN          = 102;
	private static final int REQ_FACE_SIGN_OUTSIDE  = 103;
	private static final int REQ_FACE_REG           = 100;
	/**
	 * Result code for the Google Play services resolution flow; RESULT_OK with this code restarts
	 * Google location updates.
	 */
	private static final int REQ_GOOGLE_PLAY_ERROR  = 0x1000;

	/**
	 * Milliseconds. It is used as the AMap interval (5000 ms) and the Google timeout. Doubled to
	 * 10000 ms, it is also the AMap HTTP timeout and the delay before the location-fail dialog.
	 */
	private final int locationTimeout = 5000;

	// ── 位置 ──
	private GoogleLocationManager  googleLocationClient;
	/**
	 * Built once in onCreateView and reused each time a new AMapLocator is created.
	 */
	private AMapLocationClientOption locationOption;
	private AMapLocator            amapLocator;
	/**
	 * Null until MapManager.startLocation reports which provider to use; after that it is cached,
	 * so later requests skip provider selection.
	 */
	private MapManager.MapType     mapType;
	/**
	 * Handle from MapManager.startLocation, released in stopLocation.
	 */
	private MapManager.LocationReleaser mapRequest;
	/**
	 * Latest location, taken directly from AMap or built by wrapping a platform Location from
	 * Google. Only errorCode 0 counts as usable. It is cleared when the app goes to the background
	 * or the network drops, which disables signing until a new result arrives.
	 */
	private AMapLocation           location;

	// 定位失败提示是否已安排
	private boolean locFailScheduled;

	// ── 摇一摇 & 声音 ──
	private ShakeDetector          shakeDetector;
	/**
	 * Prepared asynchronously. shakePlayerReady turns true in onPrepared, so start() is only
	 * called on a prepared player.
	 */
	private MediaPlayer            shakePlayer;
	private boolean                shakePlayerReady;
	/**
	 * Vibration length used when a shake triggers a check-in.
	 */
	private static int             vibrateMs = 500;

	// ── 刷新计时器 ──
	private Timer                  refreshTimer;
	/**
	 * Current clock task; it is cancelled before a new one is scheduled so only one task updates
	 * timeText.
	 */
	private TimerTask refreshTask;

	// ── Wifi / 地址 ──
	private boolean                inWifiRange;
	/**
	 * Set by matchAddress. Together with inWifiRange, at least one must be true or realSign
	 * refuses to submit.
	 */
	private boolean                inAddressRange;
	/**
	 * First shift Wi-Fi whose MAC prefix matches the device, or null.
	 */
	private SignWorkWifi           matchedWifi;
	private SignWorkAddress        matchedAddress;
	/**
	 * Refilled from the shift on every usable location and passed to the location picker as a
	 * parcelable list.
	 */
	private ArrayList<SignWorkAddress> workAddresses;

	// ── 签到数据 ──
	private SignWork               signWork;
	private SignWorkShift          workShift;
	/**
	 * Raw shift JSON, from the server or from the cache. It is cached again after a good parse and
	 * passed to showSignRemind.
	 */
	private String                 workShiftJson;
	/**
	 * Check-in payload built in realSign; the offline path stores this exact string for later
	 * upload.
	 */
	private String                 signJson;
	/**
	 * Server time from DateUtil.getNetTime. It is the payload's signTime and the time of the
	 * locally saved display record.
	 */
	private long                   serverTime;
	/**
	 * Empty until WEB_LOGIN returns a non-empty token. It is sent as a header or parameter on
	 * every later request and embedded in the web-page URLs.
	 */
	private String                 webToken = "";

	// ── 标志位 ──
	private boolean                locateAgain = true;
	/**
	 * Set after the first automatic performClick and never cleared in this class, so auto check-in
	 * happens at most once per fragment instance.
	 */
	private boolean                autoClickDone;       // 是否已自动触发签到
	/**
	 * Blocks trySign while a check-in or one of its result dialogs is active; each dialog's
	 * dismiss listener clears it.
	 */
	private boolean                signInProgress;           // 防止重复签到
	
	/**
	 * When true, loadWorkShift reads the cached shift, realSign caches the payload instead of
	 * posting, and loadRecords shows the cached list.
	 */
	private boolean                requestTokenError;// token 接口失败后走离线路径
	/**
	 * Set when the shift request needs a retry; it has the same offline effect on realSign and
	 * loadRecords.
	 */
	private boolean                workShiftError;
	/**
	 * Set when the check-in request needs a retry and cleared by the next successful check-in, so
	 * records load from cache in between.
	 */
	private boolean                signError;

	// 人脸/扫描完成标志
	private int                    faceStatus      = -1;   // -1=未请求, 0=未注册, 1=已注册
	/**
	 * Only values 0 and 1 lead to face registration or face verification. -1 with faceServerError
	 * or faceError still counts as ready, and the check-in then goes ahead without a face step.
	 */
	private boolean                faceServerError;
	private boolean                faceError;
	private boolean                scanAppChecked;
	/**
	 * Set after FaceRecogActivity launches and reset in onResume. It stops a second launch while
	 * the first is still open; volatile because face callbacks may arrive off the main thread.
	 */
	private volatile boolean       faceRecogOpen;

	// ── 作弊 ──
	private int                    cheatType;
	/**
	 * Written by the environment checker's callback on a pool thread and read on the main thread
	 * when the payload is built. Without a check they stay at 0 and null.
	 */
	private String                 cheatAppName;
	/**
	 * Cheat-app list from the server, kept across calls; a null response does not overwrite an
	 * earlier list.
	 */
	private SignDataSource         blackAppInfo;

	// ── UI ──
	private View                   rootView;
	private SupportRecyclerView    signListView;
	private SignListAdapter2       signListAdapter;
	private ScrollView             fixedShiftScroll;
	private LinearLayout           fixedSignList;
	/**
	 * Two rings pulse behind the button while a check-in request is in flight.
	 */
	private View                   insideRingView, outsideRingView;
	private AnimationSet           insidePulseAnim, outsidePulseAnim;

	private TextView               weekText, dateText, qzNameText, shiftText;
	private RelativeLayout         signButton;
	private TextView               signText, timeText, outsideSignText, locationText;
	/**
	 * Created once. Its onClick is empty; taps are handled by the TextView's own click listener.
	 */
	private ClickableSpan          locationSpan;
	/**
	 * Wraps this fragment's onClick to filter repeated fast taps; shared by the sign button, the
	 * outside-sign text and the location text.
	 */
	private AntiFastClickListenerProxy clickProxy;

	/**
	 * Loading dialog shown only during the cheat check; any earlier one is stopped before a new
	 * one is created.
	 */
	private ProgressDialogUtil     progressDialog;
	private MockLocationDialog     cheatDialog;

	// ── 签到类型跟踪 ──
	private SignConst.SignType     signType;
	/**
	 * Snapshot of signType taken in trySign, so the saved display record uses the type that was
	 * active when the user tapped.
	 */
	private SignConst.SignType     lastSignType;
	/**
	 * Address label taken in trySign: the matched work-address name, else the geocoded address. It
	 * takes priority over location.getAddress() in the payload and the record.
	 */
	private String                 signAddressOverride;
	/**
	 * Wi-Fi label taken in trySign: the matched Wi-Fi abbreviation, else the current SSID.
	 */
	private String                 signWifiOverride;

	/**
	 * Kept by onConnect/onDisConnect; requestLocation and outsideSign refuse to run while false.
	 */
	private boolean                networkOk = true;

	// ══════════════════════════════════════════════
	// Fragment 生命周期
	// ══════════════════════════════════════════════

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		// The view is inflated once and returned again on later calls, so fields and listeners set
		// below are not rebuilt.
		if (rootView != null) return rootView; // 避免重复创建

		rootView = inflater.inflate(R.layout.fragment_app_sign, container, false);
		initViews();

		// With no network the token request, location option and network/event registration are
		// skipped; the view is returned with the button disabled.
		if (!checkNetworkAvailable()) return rootView;

		// The token must come first: its response in onResult2 starts the shift and records
		// requests, or their offline versions.
		requestWebLogin();
		locationOption = buildLocationOption();

		// Registers this fragment as INetworkListener, so onConnect and onDisConnect resume or
		// pause location and shake.
		YYIMNetManager.getInstance().registerHandlerAndRun(this);
		EventBus.getDefault().register(this);

		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sets the host title when the activity is created.
		updateRefreshMode();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the page again restarts the clock, the location request and the shake detector;
		// hiding it stops them.
		if (!hidden) {
			updateRefreshMode();
			onShowSignPage();
		} else {
			onHidePage();
		}
	}

	private void updateRefreshMode() {
		// signHost may be null, so the title is only set when a host exists.
		if (signHost != null) {
			signHost.setTitle(R.string.app_sign);
		}
	}

	// ══════════════════════════════════════════════
	// 初始化 UI
	// ══════════════════════════════════════════════

	public void initViews() {
		FragmentActivity activity = getActivity();
		// Without an activity nothing is bound, and later code that uses these views must not run.
		if (activity == null) return;

		clickProxy = new AntiFastClickListenerProxy(this);

		insideRingView  = rootView.findViewById(R.id.insideRing);
		outsideRingView = rootView.findViewById(R.id.outsideRing);

		weekText   = (TextView) rootView.findViewById(R.id.tv_week);
		dateText   = (TextView) rootView.findViewById(R.id.tv_date);
		qzNameText = (TextView) rootView.findViewById(R.id.tv_showQz);
		shiftText  = (TextView) rootView.findViewById(R.id.tv_shift);
		signButton = (RelativeLayout) rootView.findViewById(R.id.parent);

		// Disabled until updateSignState finds a usable location inside a Wi-Fi or address range.
		setSignButtonEnabled(false);  // 初始禁用，定位完成后启用
		signButton.setOnClickListener(clickProxy);
		signText   = (TextView) rootView.findViewById(R.id.tv_sign);
		timeText   = (TextView) rootView.findViewById(R.id.tv_time);
		locationText = (TextView) rootView.findViewById(R.id.tv_location);

		outsideSignText = (TextView) rootView.findViewById(R.id.tv_sign_outside);
		outsideSignText.setOnClickListener(clickProxy);

		// Shows the cached org name and today's date and weekday; the running clock comes from
		// ClockTask.
		qzNameText.setText(QzCacheManager.getInstance().getQzName(getQzId2()));
		dateText.setText(DateUtil.getTimeMMdd(System.currentTimeMillis()));
		weekText.setText(DateUtil.getWeekDayOfDate(new Date()));

		initRecyclerView(activity);
		// Both list views are bound here; parseRecords later decides which one is visible.
		findFixedShiftViews();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// R.id.parent is the sign button itself.
		if (id == R.id.parent) {
			// 点击打卡
			EsnLogger.i("Sign", "点击签到按钮", true);
			trySign();
		} else if (id == R.id.tv_sign_outside) {
			EsnLogger.i("Sign", "点击外勤签到", true);
			outsideSign();
		} else if (id == R.id.tv_location) {
			// 重新定位 / 选择位置
			if (getActivity() == null) return;
			// locateAgain alternates on each tap: true requests a new location and redraws the
			// hint, false opens the location picker. The hint is drawn before the toggle, so it
			// shows the label for the current value.
			if (locateAgain) {
				showProgress(ESNBaseApplication.getContext().getString(R.string.app_sign_locating));
				requestLocation();
				showOutsideHint();
			} else {
				openLocationPicker();
			}
			// The toggle comes after the branch, so the next tap takes the other branch.
			locateAgain = !locateAgain;
		}
	}

	private void openLocationPicker() {
		// 位置选择
		Intent intent = new Intent(getActivity(), SignLocationHelperActivity.class);
		// With no location, empty strings are sent in place of the coordinates and address.
		intent.putExtra("latitude", location == null ? "" : location.getLatitude());
		intent.putExtra("longitude", location == null ? "" : location.getLongitude());
		intent.putExtra("address", location == null ? "" : location.getAddress());
		// Work addresses go along so the picker can show the configured ranges.
		intent.putParcelableArrayListExtra("signWorkAddress", workAddresses);
		startActivityForResult(intent, REQ_LOCATION_PICK);
	}

	private void findFixedShiftViews() {
		// Fixed-shift rows are pre-inflated children of this LinearLayout; showFixedShifts fills
		// them by index.
		fixedShiftScroll = (ScrollView) rootView.findViewById(R.id.sv_fixed_shift);
		fixedSignList = (LinearLayout) rootView.findViewById(R.id.ll_fixed_sign_list);
	}

	private void initRecyclerView(Activity activity) {
		signListView = (SupportRecyclerView) rootView.findViewById(R.id.rv_signList);
		signListView.setLayoutManager(new LinearLayoutManager(activity));
		androidx.recyclerview.widget.DefaultItemAnimator animator = new androidx.recyclerview.widget.DefaultItemAnimator();
		// Slow 1000 ms add/move animations make the first-item insert in showSignList visible.
		animator.setAddDuration(1000);
		animator.setMoveDuration(1000);
		signListView.setItemAnimator(animator);

		// The adapter is attached lazily in showSignList, not here.
		signListAdapter = new SignListAdapter2(activity);
		signListAdapter.setOnSignItemClickListener(this);
	}

	private void showFixedShifts(List<SignFixedShiftBean> fixedShiftBeanList) {
		// A null list leaves both list views as they were.
		if (fixedShiftBeanList == null) return;

		fixedShiftScroll.setVisibility(View.VISIBLE);
		signListView.setVisibility(View.GONE);

		// With exactly two entries, child rows 2 and 3 are hidden; otherwise they are shown. The
		// loop below casts child i for each entry, so the entry count must not exceed the child
		// rows.
		fixedSignList.getChildAt(2).setVisibility(fixedShiftBeanList.size() == 2 ? View.GONE : View.VISIBLE);
		fixedSignList.getChildAt(3).setVisibility(fixedShiftBeanList.size() == 2 ? View.GONE : View.VISIBLE);

		// Ends as the index of the last highlighted entry, or 0 if none is highlighted.
		int hightlightPos = 0;
		for (int i = 0, len = fixedShiftBeanList.size(); i < len; i++) {
			SignFixedShiftRow item = (SignFixedShiftRow) fixedSignList.getChildAt(i);
			item.setOnItemBtnClickListener(this);
			item.setData(fixedShiftBeanList.get(i));
			if (fixedShiftBeanList.get(i).isHighted()) {
				hightlightPos = i;
			}
		}
		final int pos = hightlightPos;
		// Posted so the rows are laid out before measuring. Scrolls by item bottom minus visible
		// bottom: with item bottom 900, height 600 and scrollY 100 it scrolls down 200; a negative
		// result scrolls up.
		ESNBaseApplication.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				View item = fixedSignList.getChildAt(pos);
				if (item == null) {
					return;
				}
				int itemBottom = item.getBottom();
				int scrollViewHeight = fixedShiftScroll.getHeight();
				int scrollViewBottom = scrollViewHeight + fixedShiftScroll.getScrollY();
				fixedShiftScroll.smoothScrollBy(0, itemBottom - scrollViewBottom);
			}
		});
	}

	/**
	 * Shows the free-form record list and hides the fixed-shift rows.
	 */
	private void showSignList(List<SignListBean> signList) {
		fixedShiftScroll.setVisibility(View.GONE);
		signListView.setVisibility(View.VISIBLE);

		// Attached on first use only.
		if (signListView.getAdapter() == null) {
			signListView.setAdapter(signListAdapter);
		}
		// If the list already has items and the new list is non-empty, the view scrolls to the
		// top, clears the list, inserts the newest entry with the add animation, then sets the
		// full list 200 ms later. Otherwise the list, which may be null or empty, is set directly.
		if (signListAdapter.getItems().size() > 0 && signList != null && signList.size() > 0) {
			signListView.smoothScrollToPosition(0);
			signListAdapter.clear();
			signListAdapter.insertItem(signList.get(0), 0);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					signListAdapter.setItems(signList);
				}
			}, 200);
		} else {
			signListAdapter.setItems(signList);
		}
	}

	// ══════════════════════════════════════════════
	// 网络 + 业务流程
	// ══════════════════════════════════════════════

	/** 请求 token（必须先于其他操作） */
	private void requestWebLogin() {
		// The cached token is reset to empty before the request; it is written again only when a
		// non-empty token arrives.
		SignCacheUtil.putSignString(getQzId2(), "web_token", "");
		Map<String, String> map = new HashMap<>();
		map.put("memberId", String.valueOf(UserInfoManager.getInstance().getMuserId()));
		map.put("qzId", String.valueOf(getQzId2()));
		// The response comes back to onResult2 as WEB_LOGIN; a retry-needed response switches the
		// page to offline mode.
		SignAsync.sign("POST", SignAsync.RequestInterface.INDEX, SignAsync.RequestMethod.WEB_LOGIN, null, map, true, this);
	}

	private void openFaceReg() {
		// Face registration opens only while the page is active.
		if (!isPageActive()) return;
		// 单独打开人脸采集页面
		Intent intent = new Intent(getActivity(), FaceRegGuideActivity.class);
		intent.putExtra("qz_id", getQzId2());
		intent.putExtra("extra_sys_id", "uspace");
		// The REQ_FACE_REG result goes through FaceResultHandler; code 1 marks the face as
		// registered.
		startActivityForResult(intent, REQ_FACE_REG);
		getActivity().overridePendingTransition(R.anim.ism_base_slide_right_in, R.anim.ism_base_slide_left_out);
	}

	private void openFaceVerify(final int reqCode) {
		EsnLogger.i("Sign", "openFaceVerifyPage...", true);
		// After a server error, the user lookup is skipped and recognition opens with no user
		// data, marked isFake.
		if (faceServerError) {
			startFaceRecog(null, reqCode);
			return;
		}
		// Timeout for the user lookup, taken from the cached sign settings.
		int timeOut = SignCacheUtil.getConnectTime();
		UserInfoApiManager.getYhtUserIdAndToken(false, getQzId2(), timeOut, new ISignCallback() {
			@Override
			public void onResult(int code, Object data) {
				YhtUserInfo.DataBean uid = (YhtUserInfo.DataBean) data;
				// Recognition opens only on an OK status with user data; otherwise nothing is
				// launched.
				if (ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), code, false)) {
					if (uid == null) {
						return;
					}
					startFaceRecog(uid, reqCode);
				}
			}

			@Override
			public void onServerError() {
				// On a server error, recognition opens without user data instead of stopping the
				// check-in.
				EsnLogger.i("light-app-123456", "getYhtUserIdAndToken onServerError", true);
				// 服务异常时以无用户信息方式打开人脸识别
				startFaceRecog(null, reqCode);
			}
		});
	}

	private void startFaceRecog(YhtUserInfo.DataBean uid, int reqCode) {
		// faceRecogOpen stops a second launch until onResume clears it.
		if (!isPageActive() || faceRecogOpen) {
			return;
		}
		// 跳转到人脸识别页面 ....
		Intent intent = new Intent(getContext(), FaceRecogActivity.class);
		intent.putExtra("type", "login");
		intent.putExtra("base_url", ESNUrlConstants.FACE_RECOG_BASE_URL);
		// User and tenant ids are empty strings when no user data is available.
		intent.putExtra("userId", uid != null ? uid.getYht_userid() : "");
		intent.putExtra("tenantId", uid != null ? uid.getTenant_id() : "");
		intent.putExtra("sysId", "uspace");
		intent.putExtra("group_id", FaceConstants.GROUP_ID);
		intent.putExtra("user_info", FaceConstants.USER_INFO);
		intent.putExtra("pub_key", ESNUrlConstants.PUBKEY);
		// isFake tells the recognition page there is no real user info.
		intent.putExtra("isFake", uid == null);
		intent.putExtra("connectTime", SignCacheUtil.getRetryConnectTime());
		// Any launch exception is ignored; faceRecogOpen stays false, so a later attempt can
		// launch again.
		try {
			if (isAdded()) {
				startActivityForResult(intent, reqCode);
				getActivity().overridePendingTransition(R.anim.ism_base_slide_right_in, R.anim.ism_base_slide_left_out);
				EsnLogger.i("Sign", "open FaceRecogActivity", true);
				faceRecogOpen = true;
			}
		} catch (Exception e) {
		}
	}

	/** 打开外勤签到 */
	private void doSign() {
		// The outside check-in opens a special app through AppOpener. The listener's only effect
		// is to toast the string it returns.
		AppOpener.getInstance().openSpecialApp(getActivity(), false, new StringTaskListener() {
			@Override
			public void onStart(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {
			}

			@Override
			public void onResult3(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String url) {
				ToastUtil.showToast(ESNBaseApplication.getContext(), url);
			}
		});
	}

	/**
	 * Request code 0 makes the return pass through onActivityResult, which reloads records.
	 */
	private void openSignDetail(long signTime) {
		openWebPage(getResources().getString(R.string.app_diwork_sign_out_sign_detail), SignUrls.SignUrlBuilder.buildRecordUrl(webToken, signTime), 0);
	}

	/**
	 * Opens the fixed-shift sign page for the given id, time and state with request code 0, so
	 * records reload on return.
	 */
	private void openSignDetailAt(String id, long signTime, int state) {
		openWebPage("", SignUrls.SignUrlBuilder.buildSignUrl(webToken, id, signTime, state), 0);
	}

	/**
	 * Request code -1 makes openWebPage use startActivity, so no reload follows.
	 */
	private void showCheatDetail() {
		String url = SignUrls.SignUrlBuilder.buildStatusUrl(webToken);
		openWebPage(ESNBaseApplication.getContext().getString(R.string.app_diwork_sign_black_app_title), url, -1);
	}

	private boolean checkCameraPermission() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return false;
		}

		// Runtime permission applies only on API 23+; older versions are granted at install and
		// return true.
		if (Build.VERSION.SDK_INT >= 23) {
			int perm = ContextCompat.checkSelfPermission(YouPuApplication.getContext(), Manifest.permission.CAMERA);
			if (perm != PackageManager.PERMISSION_GRANTED) {
				// If no rationale is needed, permission is requested directly (code 2); otherwise
				// a dialog sends the user to settings. Either way it returns false and the current
				// attempt stops.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 2);
				} else {
					showPermissionDialog(R.string.permission_camera_alert, activity);
				}
				return false;
			}
			return true;
		}
		return true;
	}

	private void showPermissionDialog(int permissionInfoRes, Activity activity) {
		// The positive button opens the app's permission settings and the negative button only
		// closes the dialog; the dialog is not cancelable.
		DialogUtil.showCustomDialog(activity, null, getString(permissionInfoRes), Gravity.CENTER, getString(R.string.go_to_start), null,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SettingsCompat.gotoPermissionSetting(getContext());
					}
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, false);
	}

	// ══════════════════════════════════════════════
	// 签到执行
	// ══════════════════════════════════════════════

	private void signWithLocation() {
		// Without network the in-progress flag is cleared so a later tap can retry.
		if (!checkNetworkAvailable()) {
			setSigningFlag(false);
			return;
		}
		if (!isPageActive()) {
			return;
		}
		// A missing or failed location ends the attempt silently and clears the flag.
		if (location == null || location.getErrorCode() != 0) {
			setSigningFlag(false);
			return;
		}
		// The address may be reverse-geocoded first, so the payload carries a readable address
		// before realSign runs.
		resolveAddress(location, new Runnable() {
			@Override
			public void run() {
				realSign();
			}
		});
	}

	private void realSign() {
		// Neither Wi-Fi nor address range matched, so the check-in is refused with a failure
		// toast.
		if (!inWifiRange && !inAddressRange) {
			setSigningFlag(false);
			ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.checkin_failed);
			return;
		}

		EsnLogger.i("Sign", "realSign start requestTokenError:" + requestTokenError, true);

		// The rings pulse until onResult2 or the offline path cancels them.
		startRingAnimation();
		// Server time is fetched first so the payload's signTime does not depend on the device
		// clock.
		DateUtil.getNetTime(new ICallback<Long>() {
			@Override
			public void onResult(Long serverTime) {
				try {
					SignFragment.this.serverTime = serverTime;
					signJson = buildSignJson(serverTime);
					// With no token or no server shift data, the payload is cached as an offline
					// check-in instead of being posted.
					if (requestTokenError || workShiftError) { // token 接口失败或 workShift 接口失败，无 token 或 workShift 相关信息，直接走离线流程
						cancelRingAnimation();
						onSignSuccess();
						return;
					}
					Map<String, String> map = new HashMap<>();
					// The payload is AES-encoded with the fixed key string used here, and the
					// token goes in the header; the reply arrives in onResult2 as ENCRYPT_SIGN_IN.
					map.put("encryptedAttentance", AESUtil.aesEncode("light-app-123456", signJson));
					Map<String, String> headerMap = new HashMap<>();
					headerMap.put("token", webToken);
					SignAsync.sign("POST", SignAsync.RequestInterface.ATTENTANCE, SignAsync.RequestMethod.ENCRYPT_SIGN_IN, headerMap, map, true, SignFragment.this);
					EsnLogger.i("Sign", "请求签到", true);
				} catch (Exception e) {
					e.printStackTrace();
					cancelRingAnimation();
					setSigningFlag(false);
				}
			}
		});
	}

	private void saveSignRecord(long signTime) {
		SignListBean signListBean = new SignListBean();
		// A signTime of 0 falls back to the device clock.
		signListBean.setSignTime(signTime == 0 ? System.currentTimeMillis() : signTime);
		// Address records are type 0 and Wi-Fi records type 1. Any other lastSignType, such as
		// OUTRANGE or null, saves only the time.
		if (lastSignType == SignType.ADDRESS) {
			String address = !TextUtils.isEmpty(signAddressOverride) ? signAddressOverride : location.getAddress();
			signListBean.setAddress(address);
			signListBean.setAttendanceType(0);
		} else if (lastSignType == SignType.WIFI) {
			String address = !TextUtils.isEmpty(signWifiOverride) ? signWifiOverride : DeviceInfoUtils.getWifiName(ESNBaseApplication.getContext());
			signListBean.setAddress(address);
			signListBean.setAttendanceType(1);
		}
		// Saved per org for display, so the list can show the check-in before the server list
		// reflects it.
		SignCacheUtil.saveSignRecordForShow(getQzId2(), signListBean);
	}

	private void resolveAddress(final AMapLocation afterSign, final Runnable onComplete) {
		// Reverse-geocodes only a usable location whose address is empty or whose geo language is
		// English, then writes the result back into that same object. In every other case
		// onComplete runs at once; a null onComplete is allowed.
		if (afterSign != null && afterSign.getErrorCode() == 0
				&& (TextUtils.isEmpty(afterSign.getAddress())
				|| AMapLocator.getGeoLanguage() == AMapLocationClientOption.GeoLanguage.EN)) {
			reverseGeocode(mapType, afterSign, new ICallback<String>() {
				@Override
				public void onResult(String address) {
					afterSign.setAddress(address);
					if (onComplete != null) {
						onComplete.run();
					}
				}
			});
		} else {
			if (onComplete != null) {
				onComplete.run();
			}
		}
	}

	private boolean isActivityGone() {
		Activity activity = getActivity();
		if (activity == null) {
			return true;
		}
		// isDestroyed exists only from API 17, so older versions rely on isFinishing alone.
		return activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
	}

	private boolean isPageActive() {
		// Used as the gate before dialogs and activity launches: the activity is alive, the
		// fragment is added and visible, and the app is in the foreground.
		return !isActivityGone() && isAdded() && isVisible() && !ActivityLifecycleUtils.isAppInBackground();
	}

	/**
	 * 构建签到 JSON 结构
	 */
	private String buildSignJson(long serverTime) throws JSONException {
		// Needs non-null location and workShift. Coordinates are sent as strings, and isRoot as 1
		// or 0.
		JSONObject json = new JSONObject();
		json.put("longitude", location.getLongitude() + "");
		json.put("latitude", location.getLatitude() + "");
		// The label snapshot from trySign takes priority over the geocoded address.
		String address = !TextUtils.isEmpty(signAddressOverride) ? signAddressOverride : location.getAddress();
		json.put("address", address);
		json.put("wifiMac", DeviceInfoUtils.getWifiMacAddress(ESNBaseApplication.getContext()));
		json.put("wifiName", DeviceInfoUtils.getWifiName(ESNBaseApplication.getContext()));
		json.put("accountId", workShift.getAccountId());
		json.put("szId", workShift.getSzId());
		json.put("signTime", serverTime);
		// 设备标识
		json.put("imei", Util.getDeviceId(ESNBaseApplication.getContext()));
		json.put("deviceModel", android.os.Build.MODEL);
		json.put("deviceName", PhoneNameUtil.getZHName(android.os.Build.MANUFACTURER));
		json.put("isRoot", DeviceInfoUtils.isRoot() ? 1 : 0);
		// cheatAppName may be null and cheatType 0 when no cheat check ran.
		json.put("appName", cheatAppName);
		json.put("cheatType", cheatType);
		return json.toString();
	}

	/** 打开网页 */
	public void openWebPage(String title, String url, int requsetCode) {
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
			intent.putExtra("nav_title", title);
			intent.putExtra("url", url);
			// A negative request code means no result is wanted; 0 or more goes through
			// onActivityResult, whose final line reloads records.
			if (requsetCode >= 0) {
				startActivityForResult(intent, requsetCode);
			} else {
				startActivity(intent);
			}
		}
	}

	// ══════════════════════════════════════════════
	// 摇一摇 & 声音
	// ══════════════════════════════════════════════

	private void initShakeSound() {
		// Shifts that require a face check get no shake player or shake detector.
		if (workShift != null) {
			if (workShift.isFaceDetect()) {
				return;
			}
		}
		// Player and detector are created once; the shake listener below is set again on every
		// call.
		if (shakePlayer == null) {
			shakePlayer = createShakePlayer();
			shakePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					shakePlayerReady = true;
				}
			});
		}
		if (shakeDetector == null) {
			shakeDetector = new ShakeDetector(getActivity());
		}
		shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {
			@Override
			public void onShake() {
				// A shake is ignored while the sound is still playing or the fragment is hidden,
				// which avoids double triggers during one shake.
				if (shakePlayer != null && !shakePlayer.isPlaying() && !isHidden()) {
					EsnLogger.i("Sign", "摇一摇签到", true);
					autoSignOnShake();
				}
			}
		});
	}

	/** 摇一摇 / 点击 触发签到入口 */
	private void trySign() {
		// Clears the flag on a network failure; the other early returns below keep the flag as it
		// was.
		if (!checkNetworkAvailable()) {
			setSigningFlag(false);
			return;
		}
		// Needs shift data, no check-in already in progress, and an active page.
		if (!hasShiftData() || signInProgress || !isPageActive()) return;

		// Address label: the matched work-address name first, else the geocoded address, else
		// empty.
		String address = "";
		if (matchedAddress != null) {
			address = matchedAddress.getName();
		} else if (location != null) {
			address = location.getAddress();
		}
		signAddressOverride = address;
		signWifiOverride = matchedWifi != null ? matchedWifi.getWifiAbbreviation() : DeviceInfoUtils.getWifiName(ESNBaseApplication.getContext());
		// Snapshot, so a location update during the async steps does not change the saved record
		// type.
		lastSignType = signType;

		// The cheat check wraps the core check-in; runSignFlow delays the whole chain until the
		// face status and the cheat-app list are both known.
		Runnable concreteSign = wrapCheatCheck(makeSignRunnable());
		runSignFlow(concreteSign);
	}

	/**
	 * If both are ready, the runnable runs at once. If one is pending, only that one is fetched,
	 * and its callback runs the runnable. If both are pending, both are fetched, and each callback
	 * runs the runnable only if the other is already ready, so the later of the two starts it.
	 */
	private void runSignFlow(Runnable signRunnable) {
		// 扫描检测和人脸检测并行
		if (isFaceReady() && isScanReady()) signRunnable.run();
		else if (isFaceReady()) checkBlackApp(signRunnable);
		else if (isScanReady()) checkFace(signRunnable);
		else {
			// Both requests run in parallel, each with the same runnable.
			checkFace(signRunnable);
			checkBlackApp(signRunnable);
		}
	}

	/** 包装作弊检查 */
	private Runnable wrapCheatCheck(final Runnable next) {
		// The page is checked again because this may run late, from a network callback.
		return new Runnable() {
			@Override
			public void run() {
				if (!isPageActive()) {
					return;
				}
				// The environment check runs only when the shift has app scanning turned on.
				if (signWork.getIsScanApp() == 1) {
					runCheatCheck(next);
				} else {
					next.run();
				}
			}
		};
	}

	/** 执行作弊检查 */
	private void runCheatCheck(final Runnable onSafe) {
		// Any earlier loading dialog is stopped before a new one replaces it.
		if (getActivity() != null) {
			if (progressDialog != null) {
				progressDialog.stopLoading();
				progressDialog = null;
			}
			progressDialog = new ProgressDialogUtil(getActivity());
			progressDialog.showLoading("", false);
		}
		// The check runs on a pool thread, and its result is posted back to the main thread.
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				EsnLogger.i("Sign", "checkCheat start  ", true);
				boolean isCheat = VirtualEnvironmentChecker.isVirtualEnvironment(blackAppInfo, new StatusListener() {
					@Override
					public void onValueChanged(String foundApp, int cheatType) {
						if (blackAppInfo != null) {
							cheatAppName = blackAppInfo.resolve(foundApp);
						}
						SignFragment.this.cheatType = cheatType;
					}
				});
				ESNBaseApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						// The result is logged together with the cheat data that will go into the
						// payload.
						EsnLogger.i("Sign", "checkCheat finish " + isCheat + " cheatAppName:" + cheatAppName + " cheatType:" + cheatType, true);
						if (progressDialog != null) {
							progressDialog.stopLoading();
						}
						// When cheating is detected, a dialog appears; confirming it still goes on
						// with the check-in, and the cheat data travels in the payload.
						if (isCheat) {
							showCheatDialog(onSafe);
						} else {
							onSafe.run();
						}
					}
				});
			}
		});
	}

	/**
	 * Only hosts of type MFragmentActivity2 provide this dialog; other hosts show nothing.
	 */
	private void showProgress(final String message) {
		if (getActivity() != null && getActivity() instanceof MFragmentActivity2) {
			((MFragmentActivity2) getActivity()).showProgressDialog(message);
		}
	}

	/**
	 * Same host check as showProgress.
	 */
	private void hideProgress() {
		if (getActivity() != null && getActivity() instanceof MFragmentActivity2) {
			((MFragmentActivity2) getActivity()).dismissProgressDialog();
		}
	}

	public void showCheatDialog(final Runnable normalSign) {
		FragmentActivity activity = getActivity();
		// Skipped if the page is inactive or a cheat dialog is already showing.
		if (!isPageActive() || (cheatDialog != null && cheatDialog.isShow())) return;
		cheatDialog = new MockLocationDialog(activity);
		cheatDialog.setListener(new MockLocationDialog.MockLocationListener() {
			@Override
			public void onMoreClicked() {
				showCheatDetail();
				// More details opens the status web page and closes the dialog.
				cheatDialog.dismissDialog();
			}

			@Override
			public void onCancel() {
				cheatDialog.dismissDialog();
			}

			@Override
			public void onConfirm() {
				cheatDialog.dismissDialog();
				// Confirm closes the dialog and goes on with the check-in.
				normalSign.run();
			}
		});
		cheatDialog.showDialog();
		// The flag stays true while the dialog is up, so another tap or shake cannot start a
		// second attempt; dismissing clears it.
		setSigningFlag(true);
		cheatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				setSigningFlag(false);
			}
		});
	}

	/** 实际的签到核心逻辑 */
	private Runnable makeSignRunnable() {
		// The core check-in step: face handling, then location submission.
		return new Runnable() {
			@Override
			public void run() {
				if (!isPageActive()) {
					return;
				}
				// Marks a check-in as in progress before any async work starts.
				setSigningFlag(true);
				// 打卡
				boolean handled = handleFaceIfNeeded(REQ_FACE_SIGN);
				// If a face activity was launched, the flag is cleared and the flow resumes from
				// onActivityResult via resumeAfterFace.
				if (handled) {
					setSigningFlag(false);
					return;
				} else {
					signWithLocation();
				}
			}
		};
	}

	/** 摇一摇触发签到 */
	private void autoSignOnShake() {
		// A shake acts only with shift data, no check-in in progress, and a Wi-Fi or address
		// match; it plays the sound and vibrates before going through the same trySign path as a
		// tap.
		if (hasShiftData() && !signInProgress && (inWifiRange || inAddressRange)) {
			playShakeAndVibrate();
			trySign();
		}
	}

	// ═══════════════════════════════════════════════
	// 外勤签到
	// ═══════════════════════════════════════════════

	/** 点击外勤签到 */
	private void outsideSign() {
		// Uses the listener-kept networkOk flag rather than checkNetworkAvailable.
		if (!networkOk) {
			ToastUtil.showShortToast(getContext(), getResources().getString(R.string.net_error));
			return;
		}
		if (!hasShiftData() || !isPageActive()) return;

		// Same readiness and cheat-check chain as trySign, but it needs no location or range
		// match.
		runSignFlow(wrapCheatCheck(outsideSignRunnable()));
	}

	/** 外勤签到（判断是否需要人脸） */
	private Runnable outsideSignRunnable() {
		return new Runnable() {
			@Override
			public void run() {
				if (!isPageActive()) {
					return;
				}
				// Camera permission is checked only when the shift requires a face check; without
				// it the attempt stops.
				boolean needFace = hasShiftData() && signWork.getWorkShift().isFaceDetect();
				if (needFace && !checkCameraPermission()) return;

				// If a face activity opened, doSign runs later from resumeAfterFace.
				if (handleFaceIfNeeded(REQ_FACE_SIGN_OUTSIDE))
					return;

				doSign();
			}
		};
	}

	/**
	 * faceStatus 0 opens registration and 1 opens verification. Any other value returns false, and
	 * the caller continues without a face step.
	 */
	private boolean handleFaceIfNeeded(int faceCode) {
		if (needFaceReg()) {
			openFaceReg();
			return true;
		}
		if (needFaceVerify()) {
			openFaceVerify(faceCode);
			return true;
		}
		return false;
	}

	// ═══════════════════════════════════════════════
	// UI 状态更新
	// ═══════════════════════════════════════════════

	private void setSigningFlag(boolean flag) {
		signInProgress = flag;
	}

	private void setSignButtonEnabled(boolean enabled) {
		signButton.setEnabled(enabled);
	}

	/**
	 * workShift comes from signWork in parseWorkShift, so both being set means the shift config is
	 * parsed.
	 */
	private boolean hasShiftData() {
		return signWork != null && workShift != null;
	}

	private void playShakeAndVibrate() {
		// The sound plays only once the player is prepared; vibration always happens.
		if (shakePlayerReady) {
			shakePlayer.start();
		}
		Util.vibrate(vibrateMs);
	}

	/**
	 * Both face checks need face detection on the shift; they differ only in the registration
	 * status.
	 */
	private boolean needFaceReg() {
		return hasShiftData() && workShift.isFaceDetect() && faceStatus == 0;
	}

	private boolean needFaceVerify() {
		return hasShiftData() && workShift.isFaceDetect() && faceStatus == 1;
	}

	// ══════════════════════════════════════════════
	// 网络回调
	// ══════════════════════════════════════════════

	public MediaPlayer createShakePlayer() {
		MediaPlayer ret = null;
		try {
			// The sound is loaded from the app's own raw resource through an android.resource URI.
			final Uri uri = Uri.parse("android.resource://" + getContext().getPackageName()
					+ "/" + R.raw.shake_sound_male);
			final MediaPlayer tmp = new MediaPlayer();
			tmp.setDataSource(getContext(), uri);
			// Preparing is asynchronous; shakePlayerReady is set by the listener attached in
			// initShakeSound.
			tmp.prepareAsync();
			ret = tmp;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Any exception is printed and null is returned.
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void onStart(SignAsync.RequestMethod requestMethod) {
	}

	@Override
	public void onResult2(SignAsync.RequestMethod requestMethod, ResponseBean bean) {
		// Results arriving after the activity has gone are dropped.
		FragmentActivity activity = getActivity();
		if (activity == null) return;

		// The rings stop for any check-in response, whatever its outcome.
		if (SignAsync.RequestMethod.ENCRYPT_SIGN_IN == requestMethod) {
			cancelRingAnimation();
		}
		// A retry-needed response switches that request to its offline path instead of showing an
		// error.
		if (bean.needsRetry()) {
			switch (requestMethod) {
				case WEB_LOGIN:  //离线考勤
					// With no token, the shift and records are loaded from cache; loadWorkShift
					// sees the flag and skips the network.
					requestTokenError = true;
					loadWorkShift("");
					loadRecords();
					break;
				case GET_WORK_SHIFT:
					// The cached shift JSON is used instead.
					workShiftError = true;
					loadWorkShiftLocal();
					break;
				case ENCRYPT_SIGN_IN:
					// The payload is kept for offline upload, and signError sends the following
					// records load to the cache.
					signError = true;
					onSignSuccess();
					break;
				case RECORDS:
					// Shows the cached record list.
					handleRecordsOffline();
					break;
				default:
					break;
			}
			return;
		}
		// A bad HTTP status closes the page for the token request and re-enables signing for the
		// check-in request; other requests just stop.
		if (!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), bean.getErrorCode(), false)) {
			if (SignAsync.RequestMethod.WEB_LOGIN == requestMethod) { // token接口异常，直接关闭页面
				activity.finish();
			}
			if (SignAsync.RequestMethod.ENCRYPT_SIGN_IN == requestMethod) { // 签到接口异常，恢复打卡按钮的相应
				setSigningFlag(false);
			}
			return;
		}

		try {
			String result = bean.getResult();
			if (TextUtils.isEmpty(result)) {
				return;
			}
			JSONObject jsonObject = new JSONObject(result);
			// A missing code defaults to 1 and is treated as a failure.
			int code = jsonObject.optInt("code", 1);
			if (code == 0) {
				switch (requestMethod) {
					case WEB_LOGIN:
						webToken = jsonObject.getString("data");
						// A success response with an empty token closes the page with an
						// authorization message.
						if (TextUtils.isEmpty(webToken)) {
							ToastUtils.showLong(activity, getString(R.string.authorize_fail));
							activity.finish();
							return;
						}
						// The token is cached, shared with the host and used to fetch timeout
						// settings before the shift and records are requested.
						SignCacheUtil.putSignString(getQzId2(), "web_token", webToken);
						signHost.setWebToken(webToken);
						SignManager.getInstance().getTimeOutValue(getQzId2(),webToken);
						loadWorkShift(webToken);
						loadRecords();
						break;
					case GET_WORK_SHIFT: // 获取班次信息
						workShiftJson = jsonObject.getString("data");
						parseWorkShift(workShiftJson);
						break;
					case ENCRYPT_SIGN_IN:
						// Clearing signError lets the next records load go to the server again.
						signError = false; // 无异常
						EsnLogger.i("Sign", "签到成功后震动", true);
						Util.vibrate(500);
						// Records are reloaded, the result dialog is parsed, and the display
						// record is saved using the server time from realSign.
						loadRecords();
						parseSignResult(result);
						saveSignRecord(serverTime);
						break;
					case RECORDS: // 获取签到列表
						parseRecords(result);
						break;
					default:
						break;
				}
			} else {
				// An application-level failure re-enables signing. Code 400 shows a generic
				// network message; other codes show the server's msg.
				setSigningFlag(false);
				if (code == 400) {
					ToastUtil.showShortToast(activity, getResources().getString(R.string.net_error));
				} else {
					ToastUtil.showShortToast(activity, jsonObject.getString("msg"));
				}
				// A token failure also closes the page, as with a bad HTTP status.
				if (SignAsync.RequestMethod.WEB_LOGIN == requestMethod) { // token接口异常，直接关闭页面
					activity.finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// ── 加载本地缓存的工作班次 ──
	private void loadWorkShiftLocal() {
		// Reads the last shift JSON that was saved after a good parse.
		workShiftJson = SignCacheUtil.getWorkDate();
		parseWorkShift(workShiftJson);
	}

	// ── 签到列表接口异常时从本地缓存加载记录 ──
	private void handleRecordsOffline() {
		SignRecords signRecords = SignCacheUtil.getSignRecords(getQzId2());
		EsnLogger.i("Sign", "handleMySignListOnServerError signRecords:" + signRecords, true);
		// A null list is passed on when the cache or its data is missing.
		List<SignListBean> items = signRecords != null ? signRecords.getData() != null ? signRecords.getData().getAttentanceList() : null : null;
		showSignList(items);
	}

	/** 离线签到：缓存签到数据并提示成功 */
	private void onSignSuccess() {
		// Used both for the offline path and for a check-in request that needs a retry. It caches
		// the payload, saves a display record, starts an offline sync and shows success with the
		// device time.
		Util.vibrate(500);
		SignCacheUtil.saveOfflineSignIn(getQzId2(), signJson);
		saveSignRecord(serverTime);
		SignManager.getInstance().syncOfflineSignData(false);

		showSignSucceed(DateUtil.getTimeFormat5(System.currentTimeMillis()), getResources().getString(R.string.sign_success_tip));
		// This reload goes offline, because an error flag or the offline cache is now set.
		loadRecords();
	}

	// ── 解析工作班次 ──
	private void parseWorkShift(final String json) {
		// JSON is parsed on a pool thread; signWork and workShift are assigned there, and the view
		// updates are posted to the main thread.
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				signWork = (SignWork) GsonUtils.toObject(json, SignWork.class);
				if (signWork == null) {
					return;
				}
				// Saved app-wide, outside the per-org cache.
				SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), "isRequestThirdTime", signWork.getIsRequestThirdTime());

				workShift = signWork.getWorkShift();
				ESNBaseApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						// Stops if the fragment was detached while parsing.
						if (!isAdded()) return;
						// Without a shift the page shows a message and never requests location,
						// because requestLocation needs workShift.
						if (workShift == null) {
							signText.setText(R.string.app_sign_no_workshift);
							locationText.setText(R.string.app_sign_no_workshift_alert);
							return;
						}
						timeText.setVisibility(View.VISIBLE);
						// The flag passed to the adapter is the inverse of face detection.
						signListAdapter.setFaceEnabled(!workShift.isFaceDetect());
						signHost.setShowPrompt(signWork.getIsShowPrompt() == 1);
						shiftText.setText(signWork.isWorkShift() ? signWork.getWorkShiftName() : "");
						// Face status and the cheat-app list are fetched early with no runnable,
						// so a later tap usually finds both ready.
						checkFace(null);
						checkBlackApp(null);
						// The shift is cached only after a non-null workShift, so offline mode
						// never loads a shift-less config.
						SignCacheUtil.saveWorkDate(json);
						loadSignRemind();
						// Wi-Fi matching and location start once shift data exists.
						refreshSignUi();
					}
				});
			}
		});
	}

	// ── 解析签到结果 ──
	private void parseSignResult(final String json) {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// States 1 and 2 open the result dialog with sharing, state 0 opens the success
				// dialog, and other states show nothing.
				SignResult signResult = (SignResult) GsonUtils.toObject(json, new TypeToken<SignResult>() {
				}.getType());
				// A response without data shows nothing.
				final SignResult.Data data = signResult.getData();
				if (data == null) {
					return;
				}
				final int attendanceId = data.getAttendanceId();
				final String message = data.getMessage();
				final int score = data.getScore();
				final String signTime = data.getSignTime();
				final int state = data.getState();
				ESNBaseApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						switch (state) {
							case 1:
							case 2:
								showSignResult(state, attendanceId, message, score);
								break;
							case 0:
								showSignSucceed(signTime, message);
								break;
						}
					}
				});
			}
		});
	}

	// ── 解析签到列表 ──
	private void parseRecords(final String json) {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				SignRecords signRecords = (SignRecords) GsonUtils.toObject(json, new TypeToken<SignRecords>() {
				}.getType());
				SignRecords.Data data = signRecords.getData();
				final List<SignListBean> attentanceList = data.getAttentanceList();
				final List<SignFixedShiftBean> fixAttentanceList = data.getFixAttentanceList();
				final List<SignFixedShiftBean> twoAttentanceList = data.getTwoAttentanceList();
				ESNBaseApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						long lastSignTime = 0;
						// The free-form list wins whenever present, even if empty. Otherwise a
						// non-empty fixed list is shown, then a non-empty two-shift list.
						if (attentanceList != null) {
							if (attentanceList.size() > 0) {
								// The newest free-form record is at index 0.
								lastSignTime = attentanceList.get(0).getSignTime();
							}
							showSignList(attentanceList);
						} else if (fixAttentanceList != null && fixAttentanceList.size() > 0) {
							lastSignTime = lastSignTime(fixAttentanceList);
							showFixedShifts(fixAttentanceList);
						} else if (twoAttentanceList != null && twoAttentanceList.size() > 0) {
							lastSignTime = lastSignTime(twoAttentanceList);
							showFixedShifts(twoAttentanceList);
						}
						// Runs even when no list was shown, saving 0 in that case.
						uploadOffline(lastSignTime);
					}

				});
			}
		});
	}

	/**
	 * Returns the last positive signTime in list order. For example, times [0, 32400000, 0] give
	 * 32400000; an all-zero list gives 0.
	 */
	private long lastSignTime(List<SignFixedShiftBean> records) {
		long lastSignTime = 0;
		for (SignFixedShiftBean record : records) {
			if (record.getSignTime() > 0) {
				lastSignTime = record.getSignTime();
			}
		}
		return lastSignTime;
	}

	// 缓存最后签到时间，后台签到提醒
	private void uploadOffline(final long lastSignTime) {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Today's last check-in time is cached only when reminder type 0 or 1 is enabled.
				if (SignCacheUtil.isSignRemindEnabled(getQzId2(), 0) || SignCacheUtil.isSignRemindEnabled(getQzId2(), 1)) {
					SignCacheUtil.saveTodaySignTime(getQzId2(), lastSignTime);
				}
			}
		});
	}

	// 获取签到提醒时间
	private void loadSignReminds() {
		SignManager.getInstance().getSignRemindTime(webToken, getQzId2(), new ResultCallback<List<SignRemindBean>>() {
			@Override
			public void onResult(int code, List<SignRemindBean> signRemindBeans) {
				// A bad status or a null list shows no reminders.
				if (!ResponseHelper.checkStatusCode(getContext(), code, true) || signRemindBeans == null) {
					return;
				}
				for (SignRemindBean bean : signRemindBeans) {
					showSignRemind(bean, workShiftJson);
				}
			}
		});
	}

	/** 加载工作班次 */
	private void loadWorkShift(String webToken) {
		if (!isAdded()) {
			return;
		}
		EsnLogger.i("Sign", "getWorkShift start requestTokenError:" + requestTokenError, true);
		// Shows the locating text while the shift loads.
		locationText.setText(getResources().getString(R.string.locationing));

		// In offline mode the cached shift is parsed instead of calling the server.
		if (requestTokenError) {
			loadWorkShiftLocal();
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("token", webToken);
		// lastUpdateTime 0 requests the full config.
		map.put("lastUpdateTime", "0");
		SignAsync.sign("GET", SignAsync.RequestInterface.SIGN_CONFIG, SignAsync.RequestMethod.GET_WORK_SHIFT, map, null, true, this);
	}

	private void checkBlackApp(Runnable signRunnable) {
		if (!hasShiftData()) return; // 获取工时班次不成功，无效打卡

		// The list is fetched only when the shift has app scanning turned on; isScanReady treats
		// other shifts as ready.
		if (signWork.getIsScanApp() == 1) {
			SignManager.getInstance().getCheatAppList(webToken, new ISignCallback() {
				@Override
				public void onResult(int code, Object data) {
					final SignDataSource blackAppInfo = (SignDataSource) data;
					EsnLogger.i("Sign", "blackAppInfo============" + blackAppInfo);
					// Marked checked whatever the data is, so a null list still lets the check-in
					// continue.
					scanAppChecked = true;
					if (blackAppInfo != null) {
						SignFragment.this.blackAppInfo = blackAppInfo;
					}

					// Prefetch calls pass null and only store the result.
					if (signRunnable == null) return;

					// The check-in runs here only if the face status is already known; otherwise
					// checkFace's callback starts it.
					if (isFaceReady()) {
						signRunnable.run();
					}
				}

				@Override
				public void onServerError() {
				}
			});
		}
	}

	/** 检查人脸 */
	private void checkFace(final Runnable signRunnable) {
		if (!hasShiftData()) return;

		// Without face detection nothing is requested, and isFaceReady is already true.
		if (workShift.isFaceDetect()) {
			int connectTime = SignCacheUtil.getRetryConnectTime();
			FaceSignApi.getInstance().startFaceRecog(null, "uspace", FaceConstants.GROUP_ID, getQzId2(), connectTime, new IFaceCallback() {
				@Override
				public void onResult(Object data) {
					// Stores 0 for not registered or 1 for registered, which later decides
					// registration versus verification.
					faceStatus = (Integer) data;
					if (signRunnable == null) return;

					// The runnable runs only if the cheat-app list is also in; otherwise
					// checkBlackApp's callback runs it.
					if (isScanReady()) {
						signRunnable.run();
					}
				}

				@Override
				public void onServerError() {
					// Server and generic errors only set flags that make isFaceReady true; they do
					// not start a waiting runnable.
					faceServerError = true;
				}

				@Override
				public void onError() {
					faceError = true;
				}
			});
		}
	}

	/** 无需人脸，或人脸状态已获取/获取失败 */
	private boolean isFaceReady() {
		if (!hasShiftData()) return false;
		// Ready when no face check is needed, when the status is known, or when it failed.
		return !workShift.isFaceDetect() || faceServerError || faceStatus != -1 || faceError;
	}

	private boolean isScanReady() {
		if (!hasShiftData()) return false;
		// Ready when scanning is off or the list has been fetched.
		return signWork.getIsScanApp() != 1 || scanAppChecked;
	}

	/** 加载考勤列表 */
	private void loadRecords() {
		EsnLogger.i("Sign", "getRecords start requestTokenError:" + requestTokenError, true);
		// Unsent check-ins or outside check-ins in the cache force the cached list, so pending
		// entries stay visible.
		boolean hasOfflineData = !TextUtils.isEmpty(SignCacheUtil.getSignInOfflineCache(getQzId2()))
				|| !TextUtils.isEmpty(SignCacheUtil.getOutSignOfflineCache(getQzId2()));
		EsnLogger.i("Sign", ".......本地有未上传的离线数据.....:" + hasOfflineData, false);
		// Any error flag also keeps the list offline.
		if (requestTokenError || workShiftError || signError || hasOfflineData) { // 走离线考勤列表
			handleRecordsOffline();
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("token", webToken);
		// Records are requested for the current device time.
		map.put("signTime", DateUtil.getCurrentDateString("yyyy-MM-dd HH:mm:ss"));
		SignAsync.sign("GET", SignAsync.RequestInterface.ATTENTANCE, SignAsync.RequestMethod.RECORDS, map, null, true, this);
	}

	private void refreshSignUi() {
		matchWifi();
		requestLocation();
	}

	// ══════════════════════════════════════════════
	// 定位
	// ══════════════════════════════════════════════

	public void requestLocation() {
		// Does nothing while offline or while the page is inactive.
		if (!networkOk || !isPageActive()) {
			return;
		}
		if (workShift == null) //workShift没获取到不进行定位
			return;

		// Both coarse and fine location permissions must be granted; otherwise no location is
		// requested and the button stays disabled.
		if (androidx.core.content.ContextCompat.checkSelfPermission(YouPuApplication.getContext(),
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
				androidx.core.content.ContextCompat.checkSelfPermission(YouPuApplication.getContext(),
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) { // 无定位相关会权限
			return;
		}

		// The provider is chosen once and then reused.
		if (mapType != null) {
			startLocate();
		} else {
			mapRequest = MapManager.startLocation(true, null, null, new ICallback<MapManager.MapType>() {
				@Override
				public void onResult(MapManager.MapType type) {
					mapType = type;
					startLocate();
				}
			});
		}

		// Scheduled only once per fragment, because locFailScheduled is never reset.
		startLocFailTimer();
	}

	private void startLocate() {
		if (MapManager.MapType.Google == mapType) {
			startGoogleLocation();
		} else {
			startAmapLocation();
		}
	}

	private void startLocFailTimer() {
		if (locFailScheduled) return;
		EsnLogger.i("Sign", "handleLocFail...", true);
		// After 10000 ms, the dialog appears only if a location result exists and reports an
		// error; a null location, meaning no callback yet, shows nothing.
		ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (location != null && location.getErrorCode() != 0) {
					EsnLogger.i("Sign", "showLocationFailDialog..." + location, true);
					showLocationFailDialog();
				}
			}
		}, locationTimeout * 2);
		locFailScheduled = true;
	}

	private void startAmapLocation() {
		if (!isAdded()) {
			return;
		}
		EsnLogger.i("Sign", "startAmapLocation....", true);
		// The Google client is released, so only one provider runs at a time.
		releaseGoogleLocator();
		// A new locator is created if there is none or the old one is destroyed; a stopped but not
		// destroyed locator is reused.
		if (amapLocator == null || amapLocator.isDestroyed()) {
			amapLocator = new AMapLocator();
			amapLocator.init(getContext(), locationOption, new AMapLocationListener() {
				@Override
				public void onLocationChanged(AMapLocation loc) {
					EsnLogger.i("Sign", "SignOnFragment onLocationChanged " + loc, true);
					if (getActivity() == null) {
						return;
					}
					// Each callback replaces the stored location, updates range matching, then
					// resolves the address before hiding the progress dialog.
					location = loc;
					onLocationUpdated();
					resolveAddress(location, new Runnable() {
						@Override
						public void run() {
							hideProgress();
						}
					});
				}
			});
		}
		if (amapLocator != null) {
			// stop then start restarts updates on an existing locator.
			amapLocator.stop();
			amapLocator.start();
		}
	}

	private void startGoogleLocation() {
		if (!isAdded()) {
			return;
		}
		// The AMap locator is released, so only one provider runs at a time.
		releaseLocator();
		if (googleLocationClient == null) {
			googleLocationClient = new GoogleLocationManager(getContext());
		}
		googleLocationClient.start(getActivity(), locationTimeout);
		googleLocationClient.connect();
		googleLocationClient.setCallback(new LocationCallback() {
			@Override
			public void onLocationChanged(final Location loc) {
				EsnLogger.i("Sign", "google  onLocationChanged" + loc, true);
				if (getActivity() == null) {
					return;
				}
				// Progress is hidden even when the result is null.
				hideProgress();
				if (loc == null) {
					return;
				}
				// Wrapping in AMapLocation lets matching and payload code handle both providers
				// the same way.
				location = new AMapLocation(loc);
				onLocationUpdated();
				resolveAddress(location, null);
			}
		});
		googleLocationClient.requestUpdates();
	}

	/** 位置更新后的逻辑处理 */
	private void onLocationUpdated() {
		// Wi-Fi and address are matched before the UI state, which reads both.
		matchWifi();
		matchAddress();
		updateSignState();
	}

	// ══════════════════════════════════════════════
	// 位置匹配（WiFi / 地址范围）
	// ══════════════════════════════════════════════

	public void reverseGeocode(MapManager.MapType mapType, Location location, final ICallback<String> callback) {
		// Google uses MapApiManager with latitude and longitude as strings; every other provider
		// uses AMap's reverse geocoder. A null callback is allowed.
		if (MapManager.MapType.Google == mapType) {
			MapApiManager.getAddress(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), new ICallback(){

				@Override
				public void onResult(Object data) {
					onAddress((String)data);
				}

				public void onAddress(String address) {
					if (callback != null) {
						callback.onResult(address);
					}
				}
			});
		} else {
			AMapLocator.reverseGeocode(ESNBaseApplication.getContext(), new LatLonPoint(location.getLatitude(), location.getLongitude()), new AMapLocator.AddressCallback() {
				@Override
				public void getAddressName(String address) {
					if (callback != null) {
						callback.onResult(address);
					}
				}
			});
		}
	}

	private AMapLocationClientOption buildLocationOption() {
		AMapLocationClientOption option = new AmapLocationOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// HTTP timeout 10000 ms and interval 5000 ms.
		option.setHttpTimeOut(locationTimeout * 2);
		option.setInterval(locationTimeout);
		// Caching is off so each AMap result is a fresh position.
		option.setLocationCacheEnable(false);
		return option;
	}

	private void matchWifi() {
		if (workShift == null || getActivity() == null) return;

		List<SignWorkWifi> workWifiList = workShift.getWorkWifis();
		String macAddress = DeviceInfoUtils.getWifiMacAddress(getActivity());
		EsnLogger.i("Sign", String.format("手机WIFI Mac:%s", macAddress), true);
		matchedWifi = null;
		// The first 14 characters of the device MAC, lowercased, must be a prefix of a configured
		// MAC, and the first match wins. For example, device "aa:bb:cc:dd:ee:ff" gives
		// "aa:bb:cc:dd:ee", which matches a configured "AA:BB:CC:DD:EE:01".
		if (!StringUtil.isEmptyOrNull(macAddress) && macAddress.length() >= 13) {
			for (SignWorkWifi wifi : workWifiList) {
				// Configured entries with an empty MAC are skipped.
				if (StringUtil.isEmptyOrNull(wifi.getWifiMac())) continue;
				if (wifi.getWifiMac().toLowerCase().startsWith(macAddress.toLowerCase().substring(0, 14))) {
					matchedWifi = wifi;
					break;
				}
			}
		}
		inWifiRange = (matchedWifi != null);
	}

	private void matchAddress() {
		// A missing or failed location clears the address match.
		if (location == null || location.getErrorCode() != 0) {
			matchedAddress = null;
			inAddressRange = false;
			return;
		}
		workAddresses = (ArrayList<SignWorkAddress>) workShift.getWorkAddress();
		matchedAddress = null;
		for (SignWorkAddress addr : workAddresses) {
			double longitude = addr.getLongitude();
			double latitude = addr.getLatitude();
			int range = addr.getAddressRange();
			// Straight-line distance in meters, truncated to int before comparing with the address
			// range: 149.9 m becomes 149, which is inside a range of 150. The first address in
			// list order wins.
			double distance = AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(location.getLatitude(), location.getLongitude()));
			int dis = (int) distance;
			if (dis <= range) {
				matchedAddress = addr;
				break;
			}
		}
		inAddressRange = (matchedAddress != null);
	}

	// ══════════════════════════════════════════════
	// UI 状态切换
	// ══════════════════════════════════════════════

	private void updateSignState() {
		if (!isAdded()) {
			return;
		}
		// Wi-Fi takes precedence over address. With a usable location and no match the page shows
		// the out-of-range state; without one it shows the locating state.
		if (location != null && location.getErrorCode() == 0) {
			if (inWifiRange) {
				EsnLogger.i("Sign", "isInWifiRegion", true);
				initShakeSound();
				signButton.setBackgroundResource(R.drawable.selector_app_sign);
				setSignButtonEnabled(true);
				signText.setText(R.string.app_sign_in);
				signText.setVisibility(View.VISIBLE);
				locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_sign_location_wifi, 0, 0, 0);
				locationText.setCompoundDrawablePadding(FragmentUtil.getResources(this).getDimensionPixelOffset(R.dimen.padding_5));
				// Shows the matched Wi-Fi abbreviation as the location label.
				locationText.setText(getResources().getString(R.string.app_diwork_sign_location) + matchedWifi.getWifiAbbreviation());
				// Any open cheat dialog is closed when the sign type changes, so it cannot confirm
				// a check-in for a different context.
				if (signType != SignType.WIFI) {
					dismissCheatDialog();
				}
				signType = SignType.WIFI;
				// May tap the button automatically once per fragment.
				autoClickSign();
			} else if (inAddressRange) {
				EsnLogger.i("Sign", "isInSignAddressRange", true);
				initShakeSound();
				signButton.setBackgroundResource(R.drawable.selector_app_sign);
				setSignButtonEnabled(true);
				signText.setText(R.string.app_sign_in);
				signText.setVisibility(View.VISIBLE);
				locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_sign_location, 0, 0, 0);
				locationText.setCompoundDrawablePadding(FragmentUtil.getResources(this).getDimensionPixelOffset(R.dimen.padding_5));
				// Shows the matched work-address name as the location label.
				locationText.setText(getResources().getString(R.string.app_diwork_sign_location) + matchedAddress.getName());
				if (signType != SignType.ADDRESS) {
					dismissCheatDialog();
				}
				signType = SignType.ADDRESS;
				autoClickSign();
			} else {
				EsnLogger.i("Sign", "not in sign range", true);
				// Out of range, shake is off and the button is disabled; the hint offers locating
				// again or picking a location.
				stopShake();
				signButton.setBackgroundResource(R.drawable.shape_app_sign_bt_outside);
				setSignButtonEnabled(false);
				signText.setVisibility(View.GONE);
				if (signType != SignType.OUTRANGE) {
					dismissCheatDialog();
				}
				signType = SignType.OUTRANGE;
				showOutsideHint();
			}
		} else {
			// No usable location: the button stays disabled and the page shows the locating state.
			stopShake();
			signButton.setBackgroundResource(R.drawable.shape_app_sign_bt_outside);
			setSignButtonEnabled(false);
			signText.setVisibility(View.VISIBLE);
			signText.setText(R.string.app_sign_locating);
		}
	}

	/** 自动点击签到按钮 */
	private void autoClickSign() {
		// Waits until the host reports it is ready; performClick goes through clickProxy to
		// onClick and trySign.
		if (signHost == null || !signHost.isHostReady() || autoClickDone) {
			return;
		}
		signButton.performClick();
		autoClickDone = true;
	}

	private void dismissCheatDialog() {
		// Dismisses through the dialog's own method, whose dismiss listener clears the signing
		// flag.
		if (cheatDialog != null && cheatDialog.isShow()) {
			cheatDialog.dismissDialog();
		}
	}

	private void showOutsideHint() {
		if (locationSpan == null) {
			locationSpan = new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					// The span is drawn in a fixed blue with no underline.
					ds.setColor(Color.rgb(55, 183, 253));
					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(View widget) {
				}
			};
		}
		// Builds the out-of-range message plus a link label: "locate again" when locateAgain is
		// true, else the location-error text followed by "?".
		SpannableStringBuilder tip = new SpannableStringBuilder(FragmentUtil.getString(this, R.string.app_sign_location_outside));
		tip.append("  ");
		SpannableString end = new SpannableString(locateAgain
				? FragmentUtil.getString(this, R.string.app_sign_location_again)
				: FragmentUtil.getString(this, R.string.app_sign_location_error) + "?");
		end.setSpan(locationSpan, 0, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tip.append(end);
		locationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		locationText.setText(tip);
		// The whole TextView gets the click proxy, so a tap anywhere on it reaches onClick's
		// tv_location branch.
		locationText.setOnClickListener(clickProxy);
	}

	/**
	 * 请求网络加载考勤提醒时间
	 */
	private void loadSignRemind() {
		if (workShift == null) {
			return;
		}
		// With no locally stored reminder setting, the reminders are fetched from the server.
		// Otherwise the local setting is uploaded first.
		boolean isLocalStored = SignCacheUtil.hasSignNotificationSetting();
		if (!isLocalStored) { // 本地无提醒设置时从网络获取
			loadSignReminds();
			return;
		}

		long startTime = workShift.getStartWorkAttendanceMs();
		// 提前 10 分钟
		startTime -= 600000L;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);

		String timeString = format.format(startTime);
		// Type 0, enabled as 1 or 0 from the local setting. On success, the reminders are reloaded
		// and the local setting is cleared, so later calls fetch from the server.
		SignManager.getInstance().setSignRemindTime(webToken, getQzId2(), 0, SignCacheUtil.isSignNotificationEnabled() ? 1 : 0, timeString, new ResultCallback<SignRemindBean>() {
			@Override
			public void onResult(int code, SignRemindBean bean) {
				if (!ResponseHelper.checkStatusCode(getContext(), code, true)
						|| bean == null) {
					return;
				}
				loadSignReminds();
				SignCacheUtil.clearSignNotificationSetting();
			}
		});
	}

	private void showSignResult(int signState, int id, String message, int index) {
		if (!isPageActive()) {
			return;
		}
		// Captured for the share URL built in the click listener.
		final int signId = id;
		SignResultDialog dialog = new SignResultDialog.SignResultDialogBuilder(getActivity())
				.setState(signState)
				.setMessage(message)
				.setNegativeButton(getResources().getString(R.string.cancle),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(getResources().getString(R.string.dialog_feed_opt_share),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, int which) {
								if (getActivity() == null)
									return;
								ToastUtil.showShortToast(getActivity(), getResources().getString(R.string.dialog_feed_opt_share));

								ShareData shareData = buildShareData();
								SharePopupWindow sharePopupWindow = new SharePopupWindow(getActivity(), getActivity(), shareData);
								// A background drawable is set on the share popup.
								sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
								sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
									@Override
									public void onDismiss() {
										setWindowAlpha(1f);
									}
								});
								// The window is dimmed to 0.4 alpha while the share popup shows,
								// and restored to 1 on dismiss.
								setWindowAlpha(0.4f);
								sharePopupWindow.showAtLocation(signButton, Gravity.BOTTOM, 0, 0);
								dialog.dismiss();
							}

							@NonNull
							private ShareData buildShareData() {
								ShareData shareData = new ShareData();
								String title = FragmentUtil.getString(SignFragment.this, R.string.app_sign_share_content);
								shareData.setContent(message);
								shareData.setTitle(title);
								shareData.setImgUrl("https://openapi.static.example/app/logo/b63bc9acf889f3dca1c26dc92c335e1c");
								// The share link carries the attendance id from the check-in
								// result.
								shareData.setUrl(SignConst.SignUrls.SHARE_URL + "?id=" + signId);
								return shareData;
							}
						}).build();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Signing stays blocked while the dialog is open; dismiss unblocks it.
		setSigningFlag(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				setSigningFlag(false);
			}
		});
	}

	private void showSignSucceed(String signTime, String message) {
		if (!isPageActive()) {
			return;
		}
		FragmentActivity activity = getActivity();
		if (activity != null) {
			SignSucceedDialog signDialog = new SignSucceedDialog.Builder(getActivity())
					.setMessage(message).setTime(signTime)
					.setPositiveButton(getResources().getString(R.string.i_know),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).build();
			signDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					setSigningFlag(false);
				}
			});
			// The flag is set only if the dialog is actually shown, so a finishing activity cannot
			// leave signing blocked.
			if (!activity.isFinishing()) {
				signDialog.show();
				setSigningFlag(true);
			}
		}
	}

	public void showLocationFailDialog() {
		if (!isPageActive()) {
			return;
		}
		CustomDialog dialog = new CustomDialog.Builder(getContext()).setMessage(getString(R.string.location_fail_message))
				.setGrivty(Gravity.CENTER).setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		// The dialog closes only through its button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// ══════════════════════════════════════════════
	// 刷新计时器
	// ══════════════════════════════════════════════

	private void startRefreshTimer() {
		// The timer is reused and the previous task cancelled, so one minute tick runs.
		// stopRefreshTimer discards the timer because a cancelled Timer cannot schedule again.
		if (refreshTimer == null) {
			refreshTimer = new Timer();
		}
		if (refreshTask != null) {
			refreshTask.cancel();
		}
		refreshTask = new ClockTask();
		// The first tick runs at once, then every 60000 ms.
		refreshTimer.schedule(refreshTask, 0, 60 * 1000);
	}

	private void stopRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	/**
	 * Runs on the Timer thread and posts the text update to the UI thread; ticks after detach do
	 * nothing.
	 */
	private class ClockTask extends TimerTask {
		@Override
		public void run() {
			final Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					timeText.setText(DateUtil.getTimeFormat5(System.currentTimeMillis()));
				}
			});
		}
	}

	// ══════════════════════════════════════════════
	// Fragment 生命周期回调
	// ══════════════════════════════════════════════

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			// Returning from the face activity reopens the gate for the next launch.
			faceRecogOpen = false;
			onShowSignPage();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the timer, location, shake and rings; they restart in onShowSignPage.
		onHidePage();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases location, the sound player and the timer, then removes the network and event
		// registrations.
		releaseAll();
		// 注销网络监听
		YYIMNetManager.getInstance().unregisterHandlerAndStop(this);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 应用回到前台
	 */
	public void onAppFront() {
		EsnLogger.i("Sign", "onAppFront", true);
		// Relocation is needed when the client for the current provider is missing:
		// googleLocationClient for Google, amapLocator otherwise.
		boolean needRelocate = !((mapType == MapManager.MapType.Google || amapLocator != null)
				&& (mapType != MapManager.MapType.Google || googleLocationClient != null));
		// A Wi-Fi match keeps the current state; otherwise the button shows locating.
		if (!inWifiRange && needRelocate) {
			showLocatingState();
		}
	}

	public void onAppBack() {
		EsnLogger.i("Sign", "onAppBack", true);
		// Clearing the location disables signing until a new result arrives after returning.
		location = null;
		stopLocation();
		// Any open cheat dialog is closed.
		if (cheatDialog != null && cheatDialog.isShow()) {
			cheatDialog.dismissDialog();
		}
	}

	private void showLocatingState() {
		if (!isAdded()) {
			return;
		}
		// Disabled with the locating text until updateSignState runs again.
		signButton.setBackgroundResource(R.drawable.shape_app_sign_bt_outside);
		setSignButtonEnabled(false);
		signText.setText(R.string.app_sign_locating);
	}

	private void onShowSignPage() {
		EsnLogger.i("Sign", "签到界面可见", true);
		// Starts the minute clock, requests location and turns shake back on.
		startRefreshTimer();
		requestLocation();
		resumeShake();
	}

	private void onHidePage() {
		stopRefreshTimer();
		pauseLocation();
		// Pauses instead of destroying the locators, so they restart quickly.
		stopShake();
		cancelRingAnimation();
	}

	private void releaseAll() {
		stopLocation();
		releasePlayer();
		stopRefreshTimer();
	}

	private void stopLocation() {
		// Both locators are destroyed and the provider request is released.
		releaseLocator();
		releaseGoogleLocator();
		releaseMapRequest();
	}

	private void releaseLocator() {
		if (amapLocator != null) {
			amapLocator.stop();
			amapLocator.destroy();
			amapLocator = null;
		}
	}

	private void releaseGoogleLocator() {
		if (googleLocationClient != null) {
			googleLocationClient.removeUpdates();
			googleLocationClient.disconnect();
			googleLocationClient = null;
		}
	}

	private void releaseMapRequest() {
		if (mapRequest != null) {
			// The handle stays referenced after release.
			mapRequest.release();
		}
	}

	private void releasePlayer() {
		if (shakePlayer != null) {
			shakePlayer.release();
			shakePlayer = null;
		}
	}

	// ══════════════════════════════════════════════
	// SignListAdapter2.OnSignItemClickListener
	// ══════════════════════════════════════════════

	@Override
	public void onSignItemClick(int pos, View view, SignListBean itemBean) {
		// An id of -1 means the item has no detail page.
		if (itemBean.getAttendanceId() != -1) {
			openSignDetail(itemBean.getAttendanceId());
		}
	}

	// ══════════════════════════════════════════════
	// 外部回调
	// ══════════════════════════════════════════════

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the picker, a new location is requested; records are not reloaded.
		if (requestCode == REQ_LOCATION_PICK) { // 位置选择回调
			showProgress(ESNBaseApplication.getContext().getString(R.string.app_sign_locating));
			showOutsideHint();
			requestLocation();
			return ;
		}

		// All face request codes share one handler and return without reloading records.
		if (requestCode == REQ_FACE_REG || requestCode == REQ_FACE_SIGN || requestCode == REQ_FACE_SIGN_OUTSIDE) {
			FaceResultHandler mFaceResultHandler = new FaceResultHandler();
			mFaceResultHandler.handleResult(new ICallback<FaceRecogResult>() {
				@Override
				public void onResult(FaceRecogResult result) {
					handleFaceResult(result);
				}

				public void handleFaceResult(FaceRecogResult result) {
					switch (result.getCode()) {
						// Code 1 (registration success) sets faceStatus to 1, so the next attempt
						// goes to verification. Code -2 (timeout) shows a dialog, code 2 (success)
						// resumes the flow, and other codes do nothing.
						case 1: // 注册成功
							onFaceRegSuccess();
							break;
						case -2: // 识别超时
							onFaceTimeout();
							break;
						case 2: // 识别成功
							resumeAfterFace(requestCode);
							break;
					}
				}
			}, new YActivityResult(requestCode, resultCode, data));
			return ;
		}

		// Google Play 服务处理完成后重新请求定位
		if (requestCode == REQ_GOOGLE_PLAY_ERROR && resultCode == Activity.RESULT_OK) {
			if (googleLocationClient != null) {
				googleLocationClient.requestUpdates();
			}
		}

		// Every other result, including web pages opened with code 0, reloads the records.
		loadRecords(); // hybrid 界面回来需要刷新考勤信息
	}

	public void setWindowAlpha(float alpha) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// Changes the alpha of the whole activity window.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}

	public void pauseLocation() {
		// Stops updates but keeps the objects, unlike releaseLocator and releaseGoogleLocator.
		if (amapLocator != null) amapLocator.stop();
		if (googleLocationClient != null) googleLocationClient.removeUpdates();
	}

	public void resumeShake() {
		// Only works once initShakeSound has created the detector.
		if (shakeDetector != null) shakeDetector.register();
	}

	public void stopShake() {
		if (shakeDetector != null) shakeDetector.unregister();
	}

	// ══════════════════════════════════════════════
	// 光圈动画
	// ══════════════════════════════════════════════

	private void startRingAnimation() {
		// Inside ring
		insidePulseAnim = new AnimationSet(true);
		// The inner ring grows to 1.2x and the outer to 1.4x around their centers, both fading to
		// transparent over 1000 ms and restarting forever.
		ScaleAnimation scale1 = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale1.setRepeatCount(Animation.INFINITE);
		scale1.setDuration(1000);
		scale1.setRepeatMode(Animation.RESTART);

		AlphaAnimation alpha1 = new AlphaAnimation(1f, 0f);
		alpha1.setRepeatCount(Animation.INFINITE);
		alpha1.setDuration(1000);
		alpha1.setRepeatMode(Animation.RESTART);

		insidePulseAnim.addAnimation(scale1);
		insidePulseAnim.addAnimation(alpha1);

		// Outside ring
		outsidePulseAnim = new AnimationSet(true);
		ScaleAnimation scale2 = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale2.setRepeatCount(Animation.INFINITE);
		scale2.setDuration(1000);
		scale2.setRepeatMode(Animation.RESTART);

		AlphaAnimation alpha2 = new AlphaAnimation(1f, 0f);
		alpha2.setRepeatCount(Animation.INFINITE);
		alpha2.setDuration(1000);
		alpha2.setRepeatMode(Animation.RESTART);

		outsidePulseAnim.addAnimation(scale2);
		outsidePulseAnim.addAnimation(alpha2);

		// The outer ring starts from the inner ring's onAnimationStart, keeping the two in step.
		insideRingView.startAnimation(insidePulseAnim);
		insidePulseAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (outsidePulseAnim != null) {
					outsideRingView.startAnimation(outsidePulseAnim);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	private void cancelRingAnimation() {
		// Runs after a 500 ms delay. It cancels each child animation and then the set, then clears
		// both fields.
		ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (insidePulseAnim != null) {
					for (Animation child : insidePulseAnim.getAnimations()) {
						if (child != null) child.cancel();
					}
					insidePulseAnim.cancel();
				}
				if (outsidePulseAnim != null) {
					for (Animation child : outsidePulseAnim.getAnimations()) {
						if (child != null) child.cancel();
					}
					outsidePulseAnim.cancel();
				}
				insidePulseAnim = null;
				outsidePulseAnim = null;
			}
		}, 500);
	}

	/** 网络状态变化 */
	@Override
	public void onConnect(YMNetworkUtil.NetType netType) {
		// A NONE type is ignored; any real network resumes location and shake and marks the
		// network as available.
		if (YMNetworkUtil.NetType.NONE != netType) {
			requestLocation();
			resumeShake();
			networkOk = true;
		}
	}

	@Override
	public void onDisConnect() {
		// Clears the location, pauses updates and shake, and blocks location requests until
		// onConnect.
		location = null;
		pauseLocation();
		stopShake();
		networkOk = false;
	}

	/** 固定班次：查看记录详情 */
	@Override
	public void onOutCheckingClick(SignFixedShiftBean dataBean) {
		// The fixed-shift row's sign-in id is passed as the detail page's time parameter.
		openSignDetail(dataBean.getSigninId());
	}

	/** 固定班次：打开签到页面 */
	@Override
	public void onAddCheckingClick(SignFixedShiftBean dataBean) {
		// The markTime value is passed as the page id.
		openSignDetailAt(dataBean.getMarkTime(), dataBean.getSignTime(), dataBean.getSignState());
	}

	/** 人脸注册成功回调 */
	public void onFaceRegSuccess() {
		showMessageDialog(R.string.app_sign_face_reg_success);
		// Registration is marked as done, so needFaceVerify becomes true for the next attempt.
		faceStatus = 1;
	}

	/** 人脸识别成功后继续流程 */
	public void resumeAfterFace(int requestCode) {
		// REQ_FACE_SIGN resumes the in-range check-in; every other code, including registration,
		// resumes the outside check-in.
		if (requestCode == REQ_FACE_SIGN) {
			signWithLocation();
		} else {
			doSign();
		}
	}

	/** 人脸识别超时回调 */
	private void onFaceTimeout() {
		showMessageDialog(R.string.app_sign_face_detect_time_out);
	}

	/** 显示提示 Dialog */
	public void showMessageDialog(int msgRes) {
		// Shown only on an active page.
		if (!isPageActive()) {
			return;
		}
		String message = getString(msgRes);
		CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
		builder.setMessage(message).setButtonColor(R.color.color_37B)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		final Dialog customDialog = builder.create();
		// Not cancelable; it closes only through OK.
		customDialog.setCancelable(false);
		if (!customDialog.isShowing()) {
			customDialog.show();
		}
	}

	/**
	 * With greenrobot EventBus this method name is delivered on the main thread; an outside
	 * check-in event reloads the records.
	 */
	public void onEventMainThread(EsnOutSignEvent esnOutSignEvent) {
		loadRecords();
	}
}
