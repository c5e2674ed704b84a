package com.selrivo.youpu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.app.EsnFragmentTabHost;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.selrivo.dudu.bean.DuDuExtenMsg;
import com.selrivo.dudu.manager.DuDuAuthManager;
import com.selrivo.youpu.app.AppHomepageFragment;
import com.selrivo.youpu.app.AppHttpManager;
import com.selrivo.youpu.app.AppManager;
import com.selrivo.youpu.app.AppPageFragment;
import com.selrivo.youpu.app.AppMainFragment;
import com.selrivo.youpu.app.WorkbenchFragment;
import com.selrivo.youpu.app.checking3.EsnAlarmReceiver;
import com.selrivo.youpu.app.convert.ResPatchUtil;
import com.selrivo.youpu.app.diworkchecking.DiworkSignManager;
import com.selrivo.youpu.app.diworkchecking.sign2.VirtualEnvironmentChecker;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.chat.ChatRecentFragment;
import com.selrivo.youpu.contacts.vo.IContactsMain;
import com.selrivo.youpu.feed.FeedFragment;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.selrivo.youpu.login.GestureSettingActivity;
import com.selrivo.youpu.main.AppletAdapter;
import com.selrivo.youpu.main.MainContract;
import com.selrivo.youpu.main.MainPresenter;
import com.selrivo.youpu.manager.AppUpdateManager;
import com.selrivo.youpu.manager.ClientPushRuleLoader;
import com.selrivo.youpu.manager.DataCacheManager;
import com.selrivo.youpu.manager.LogUploadManager;
import com.selrivo.youpu.manager.PreloadWebViewManager;
import com.selrivo.youpu.manager.StartAdvertManager;
import com.selrivo.youpu.manager.WebViewManager;
import com.selrivo.youpu.tabbar.data.AppTabItemData;
import com.selrivo.youpu.tabbar.data.TabDataManager;
import com.selrivo.youpu.tabbar.data.TabItemData;
import com.selrivo.youpu.tabbar.tabs.BaseTab;
import com.selrivo.youpu.tabbar.tabs.ChatTab;
import com.selrivo.youpu.tabbar.tabs.ContactsTab;
import com.selrivo.youpu.tabbar.tabs.TabManager;
import com.selrivo.youpu.tinker.TinkerManager;
import com.selrivo.youpu.util.AppLifecycleHooks;
import com.selrivo.youpu.util.MiscUtil;
import com.selrivo.youpu.util.ReceiverRegistry;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.view.DoorPagerAdapter;
import com.selrivo.youpu.view.DoorsViewPager;
import com.selrivo.youpu.view.ExpireAlertAdapter;
import com.selrivo.youpu.view.Gradient;
import com.selrivo.youpu.view.ScalePageTransformer;
import com.selrivo.youpu.vo.AppBanner;
import com.selrivo.youpu.vo.AppData;
import com.selrivo.youpu.vo.AppH5UpdateBean;
import com.selrivo.youpu.vo.Door;
import com.selrivo.youpu.vo.WorkBenchDoorData;
import com.selrivo.youpu.vo.WorkbenchDoor;
import com.selrivo.youpu.zhumu.ZhumuMeetingManager;
import com.galnovex.bot.BotManager;
import com.galnovex.bot.command.CameraCommandHandler;
import com.galnovex.bot.command.PhoneCallCommandHandler;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.IFragmentContainer;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.ITopBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.QzModule;
import com.galnovex.chaoke.base.esn.RomUtil;
import com.galnovex.chaoke.base.esn.TabPage;
import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.AdvertiseBanner;
import com.galnovex.chaoke.base.esn.data.AppPushData;
import com.galnovex.chaoke.base.esn.data.GlobalQzSettingRespBean;
import com.galnovex.chaoke.base.esn.data.QuanziData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.GestureInfo;
import com.galnovex.chaoke.base.esn.events.AppUpdateEvent;
import com.galnovex.chaoke.base.esn.events.CustomizationEvent;
import com.galnovex.chaoke.base.esn.events.FriendEvent;
import com.galnovex.chaoke.base.esn.events.InitDuDuServiceEvent;
import com.galnovex.chaoke.base.esn.events.LogOutEvent;
import com.galnovex.chaoke.base.esn.events.NavImgLoadCompletedEvent;
import com.galnovex.chaoke.base.esn.events.OnChangeLanguageEvent;
import com.galnovex.chaoke.base.esn.events.PreloadEvent;
import com.galnovex.chaoke.base.esn.events.StartAdvertisementEvent;
import com.galnovex.chaoke.base.esn.events.UnifyAppUpdateEvent;
import com.galnovex.chaoke.base.esn.events.UpdateAdvertiseEvent;
import com.galnovex.chaoke.base.esn.events.UpdateDoorIconEvent;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.jobs.JOBReceiver;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListenerProxy;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.AnalysysManager;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.HonorManager;
import com.galnovex.chaoke.base.esn.manager.QzAPIManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.AssetsUtils;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.CombineImageUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.FloatWindowPermissionUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.ShortcutBadgerUtil;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.TabbarUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.DispatchTouchRelativeLayout;
import com.galnovex.chaoke.base.esn.view.MovePointView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.QzPopListView;
import com.galnovex.chaoke.base.esn.vo.AppAuthorizeData;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.CustomizationConfig;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.base.esn.vo.ResultData;
import com.galnovex.chaoke.base.esn.vo.YhtUserInfo;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMScreenOnBroadcastReceiver;
import com.galnovex.sns.im.core.manager.multilogin.MultiLoginHandler;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.multilogin.YYOnlineClientListEntity;
import com.galnovex.sns.im.util.AntiCheatManager;
import com.galnovex.sns.im.util.BitmapUtils;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.daemon.DaemonService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class MainActivity extends MFragmentActivity2 implements View.OnClickListener,
        TabHost.OnTabChangeListener, IFragmentContainer, INavBar, ITopBar, MAsyncTask.OnTaskListener {

    private static final String TAG = "MainActivity";

    public static int pendingTab = -1;
    /** Fragment holding the preloaded WebView. */
    public static WebBrowserFragment preloadWebFragment;
    /** Fragment holding the preloaded door WebView. */
    public static WebBrowserFragment doorPreloadFragment;
    private SharedPreferences prefs;

    private EsnFragmentTabHost tabHost;
    private com.selrivo.youpu.view.DoorPagerAdapter doorsAdapter;
    com.selrivo.youpu.view.DoorsViewPager doorsPager;
    final int feedRequestCode = 0x1213;
    private AppUpdateEvent pendingUpdateEvent;

    private FragmentManager fragmentManager;
    private CustomizationConfig.DataBean customizationData;
    private int[] tabPageCodes;
    private int loginPattern;
    private FrameLayout tabContent;
    private DispatchTouchRelativeLayout pageContainer;
    private RelativeLayout adLayout;
    private ImageView adImage;
    private LinearLayout qzSwitchTip;
    private long startTime,tabChangeTime;
    @Override
    protected void init(Bundle savedInstanceState) {

        setContentView(R.layout.activity_main);

        startTime = System.currentTimeMillis();
        CrashReport.setUserId(String.valueOf(UserInfoManager.getInstance().getMuserId()));
        bindViews();
        loadGlobalQzSetting();
        checkExpire();
        loadQzList();
        refreshUnreadBadge();
        checkGesturePasswordReset();

        registerEventBus();
        // register tab change listener.
        this.registerReceiver(tabChangeReceiver, new IntentFilter(YYIMDBNotifier.RECENT_CHAT_CHANGE));
        this.registerReceiver(tabChangeReceiver, new IntentFilter(YYIMDBNotifier.PUB_ACCOUNT_CHANGE));
        this.registerReceiver(tabChangeReceiver, new IntentFilter(YYIMDBNotifier.TODO_CENTER_CHANGE));
        this.registerReceiver(rosterReceiver, new IntentFilter(YYIMDBNotifier.ROSTER_CHANGE));

        registerReceiver(h5UpdateReceiver, new IntentFilter(CommonConstants.JUMP_APP_H5_UPDATE));
        // register alarm receivers.
        this.registerReceiver(alarmReceiver, new IntentFilter("com.loonggg.alarm.clock"));
        this.registerReceiver(alarmReceiver, new IntentFilter("com.offduty.alarm.clock"));
        // register jobreceiver
        this.registerReceiver(jobReceiver ,new IntentFilter("android.intent.action.JOB_FAIL"));
        this.registerReceiver(jobReceiver ,new IntentFilter("android.intent.action.JOB_FAIL_INVOKE"));
        this.registerReceiver(jobReceiver ,new IntentFilter("android.intent.action.JOB_PROGRESSING"));
        this.registerReceiver(jobReceiver ,new IntentFilter("android.intent.action.JOB_SUCCESS"));
        this.registerReceiver(jobReceiver ,new IntentFilter("android.intent.action.JOB_SCHEDULE_CLASH"));

        registerReceiver(screenOnReceiver, new IntentFilter("android.intent.action.SCREEN_ON"));
        AppLifecycleHooks.onActivityStart(this);

        prefs = AppManager.getInstance().getPrefs();

        ZhumuMeetingManager.getInstance().handleUriDelayed(getIntent().getData());
        ContactsInjectManager.getInstance().initContactsLocalCache();

        checkFloatWindowPermission();
        checkMultiLogin();
        loadYhtUserInfo();
        AppHttpManager.getInstance().fetchAppList();
        refreshAppData();
        refreshContactsFragment();

        BotManager.getInstance().registerHandler("makePhoneCall", new PhoneCallCommandHandler());
        BotManager.getInstance().registerHandler("makePhoneCamera", new CameraCommandHandler());
        fetchUserInfo();
        ContactsInjectManager.getInstance().initSpecialFollow();
        loadMembersAvatars();
        LogUploadManager.disableExpiredLog();
        requestFirstQz();
        combineImages();
        VirtualEnvironmentChecker.checkVirtualEnvironmentAsync();
        ReceiverRegistry.registerReceivers(this);
        ClientPushRuleLoader.fetchClientPushRules();
        AntiCheatManager.getInstance().init();
        loadQzWorkRules();
        initQzSwitchPop();

        customizationData = AppManager.getInstance().getCustomizationBottomBar();
        if(customizationData == null){
            AppHttpManager.getInstance().loadCustomization(AppManager.getInstance().customizationCallback, true);
        }
        setupDoorsPager();
    }

    FrameLayout dynamicWebContainer;
    private void setupDoorsPager(){

        doorsPager.setOnLayoutClickListener(new DoorsViewPager.OnLayoutClickListener() {
            @Override public void onLayoutClick(int index) {
                switchDoorMode(1);
                AppHttpManager.getInstance().uploadSelectedDoor(doors.get(index).getPortalId());
            }
        });

        ((ViewGroup)doorsPager.getParent()).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility") @Override public boolean onTouch(View v, MotionEvent ev) {
                return doorsPager.dispatchTouchEvent(ev);
            }
        });

        doorsPager.setPageMargin( Util.dip2px(this, 25));

        if(doorsAdapter == null) doorsAdapter = new DoorPagerAdapter(context);
        doorsPager.setAdapter(doorsAdapter);
        doorsPager.setOffscreenPageLimit(5);
        doorsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i1) { }
            @Override public void onPageScrollStateChanged(int i) { }
            @Override public void onPageSelected(int i) {
                Fragment fragment = getModule(currentPage).getFragment();
                if (fragment instanceof AppMainFragment) {
                    AppMainFragment f = (AppMainFragment) fragment;
                    int y = doors.get(i).getScrollY();
                    f.setMainpageUrl(doors.get(i).getPortalId());
                    f.reloadWeb(getDoorBaseUrl() + doors.get(i).getPortalId());
                    f.scrollWebTo(y);
                    currentDoorId = doors.get(i).getPortalId();
                }
            }
        });
        doorsPager.setPageTransformer(true, new ScalePageTransformer());
        initDoorBackground();
    }

    private boolean preloadActive;
    private void startPreloadWeb() {
        if (preloadActive) return;
        EsnLogger.i(TAG, String.format("preload start"));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        preloadWebFragment = new WebBrowserFragment();
        Bundle args = createPreloadWebArgs();
        preloadWebFragment.setArguments(args);
        if(!preloadWebFragment.isAdded()){
            transaction.add(R.id.preload_webview_container, preloadWebFragment, "preload_webview_container");
            transaction.commit();
        }
        PreloadWebViewManager.getInstance().setActivity(this);
        preloadActive = true;
    }

    public void onEventMainThread(final PreloadEvent event) {
        if (event == null) return;
        switch (event.getType()) {
            case 0:
                startPreloadWeb();
                break;

            case 1:
                releasePreloadWeb();
                startPreloadWeb();
                break;

            case 2:
                releasePreloadWeb();
                break;

            default:
                break;
        }
    }

    public void releasePreloadWeb() {
        PreloadWebViewManager.getInstance().release();
        if (preloadWebFragment != null) {
            try {
                FragmentTransaction ftm = getSupportFragmentManager().beginTransaction();
                ftm.detach(preloadWebFragment);
                ftm.remove(preloadWebFragment);
                ftm.commit();
            } catch (Exception e) {
                EsnLogger.e("releasePreload error", e);
            }
            preloadWebFragment = null;
        }
        preloadActive = false;
    }

    private Bundle createPreloadWebArgs() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_nav_hidden", true);
        bundle.putString("url", PreloadWebViewManager.getInstance().getPreloadBaseUrl());
        bundle.putInt("requestStyle", this.getIntent().getIntExtra(
                "requestStyle", WebBrowserActivity.REQUEST_STYLE_POST)
        );
        bundle.putBoolean("isPreload", true);
        return bundle;
    }

    private boolean doorPreloadActive;
    private void startDoorPreload() {
        if (doorPreloadActive || WebViewManager.getInstance().suspended) return;
        EsnLogger.i(TAG, String.format("preload door start"));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        doorPreloadFragment = new WebBrowserFragment();
        Bundle args = createDoorPreloadArgs();
        doorPreloadFragment.setArguments(args);
        transaction.add(R.id.door_preload_webview_container, doorPreloadFragment, "door_preload_webview_container");
        transaction.commit();
        WebViewManager.getInstance().setActivity(this);
        doorPreloadActive = true;
    }

    public void releaseDoorPreload() {
        WebViewManager.getInstance().suspended = true;
        WebViewManager.getInstance().release();
        if (doorPreloadFragment != null) {
            try {
                FragmentTransaction ftm = getSupportFragmentManager().beginTransaction();
                ftm.detach(doorPreloadFragment);
                ftm.remove(doorPreloadFragment);
                ftm.commit();
            } catch (Exception e) {
                EsnLogger.e("releasePreload error", e);
            }
            doorPreloadFragment = null;
        }
        doorPreloadActive = false;
    }

    private Bundle createDoorPreloadArgs() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_nav_hidden", true);
        bundle.putString("url", getDoorUrl());
        bundle.putInt("requestStyle", this.getIntent().getIntExtra(
                "requestStyle", WebBrowserActivity.REQUEST_STYLE_POST)
        );
        bundle.putString("supportHorizontal", "0");
        bundle.putBoolean("extra_process_string_event", false);
        bundle.putBoolean("extra_support_pull_down_refresh", true);
        bundle.putBoolean("isPreload", true);
        return bundle;
    }

    int currentDoorIndex;
    private List<Door> doors = new ArrayList<>();
    public void loadDoorList(boolean isShowProgressDialog) {

        AppHttpManager.getInstance().fetchWorkbenchDoors(new HttpRequestCallback() {
            @Override public void onStartRequest() {

            }
            @Override public void onSuccess(HttpResult result) {

                if(result == null) return;

                if(!isShowProgressDialog) {
                    if (result.isFromCache()) return;
                    String cache = SharedPreferencesUtil.getString(YouPuApplication.getContext(),
                            "key_workbench_door", "");
                    if (!TextUtils.isEmpty(cache)) {
                        WorkBenchDoorData responseCacheData = (WorkBenchDoorData)GsonUtils.toObject(cache, WorkBenchDoorData.class);
                        WorkBenchDoorData responseData = (WorkBenchDoorData)GsonUtils.toObject(result.getResult(), WorkBenchDoorData.class);
                        SharedPreferencesUtil.saveString(YouPuApplication.getContext(),
                                "key_workbench_door", result.getResult());
                        if (responseCacheData != null && responseData != null &&
                                WorkbenchDoor.isNoChange(responseCacheData.getData(), responseData.getData())) {
                            return;
                        }
                    }
                }

                SharedPreferencesUtil.saveString(YouPuApplication.getContext(), "key_workbench_door", result.getResult());
                WorkBenchDoorData responseCacheData = (WorkBenchDoorData)GsonUtils.toObject(result.getResult(), WorkBenchDoorData.class);
                if(responseCacheData == null || responseCacheData.getCode() != 200) return;
                WorkbenchDoor workbench = responseCacheData.getData();
                if(workbench == null) return;
                String acitiveId = workbench.getActiveId();
                doors = workbench.getWorkbench();
                if(doors == null || doors.size() <= 0){
                    return;
                }
                for(int i = 0; i < doors.size(); i++){
                    if(doors.get(i).getPortalId().equals(acitiveId)){
                        currentDoorIndex = i;
                        if(!TextUtils.isEmpty(currentDoorId) && !currentDoorId.equals(acitiveId) &&
                                doorPreloadActive && doorPreloadFragment != null && !WebViewManager.getInstance().suspended){
                            currentDoorId = doors.get(i).getPortalId();
                            if (doorPreloadFragment.getWebView() == null) {
                                doorPreloadFragment.setUrlProvider(() -> getDoorUrl());
                            } else {
                                runOnUiThread(new Runnable() { @Override public void run() {
                                    doorPreloadFragment.getWebView().loadUrl(getDoorUrl());
                                }});
                            }
                        }
                        else {
                            currentDoorId = doors.get(i).getPortalId();
                            runOnUiThread(new Runnable() { @Override public void run() {
                                startDoorPreload();
                            }});
                        }
                        break;
                    }
                }

                EventBus.getDefault().post(new UpdateDoorIconEvent(getDoorUrl()));
                YouPuApplication.getMainHandler().post(new Runnable() { @Override public void run() {
                    if(doorsAdapter == null) doorsAdapter = new DoorPagerAdapter(MainActivity.this.context);
                    doorsAdapter.setDoors(doors);
                    doorsAdapter.notifyDataSetChanged();
                    doorsPager.setCurrentItem(currentDoorIndex, true);
                }});
            }
            @Override public void onError(HttpExceptionResult result) {
                if(result != null && result.getException() != null){
                    EsnLogger.d(TAG, "调用多门户列表 onError=" + result.getException().getErrorCode(), true);
                }
            }
        });
    }

    private Gradient gradientView;
    public void initDoorBackground() {
        gradientView = findViewById(R.id.gradient);
        gradientView.removeAllViews();
        final ImageView iv1 = new ImageView(this);
        iv1.setScaleType(ImageView.ScaleType.FIT_XY);
        iv1.setImageDrawable(getDrawable(R.drawable.door_bg1));

        final ImageView iv2 = new ImageView(this);
        iv2.setScaleType(ImageView.ScaleType.FIT_XY);
        iv2.setImageDrawable(getDrawable(R.drawable.door_bg2));

        List<ImageView> images = new ArrayList<>();
        images.add(iv1);
        images.add(iv2);
        gradientView.setImageViews(images);
    }

    public void saveDoorSnapshot(final ResultCallback callback) {
        final Door door = doors.get(doorsPager.getCurrentItem());
        door.setScrollY(((AppMainFragment)getModule(currentPage).getFragment()).getWebScrollY());
        Bitmap bitmap = Util.shotActivity(this);
        final Bitmap rounded = BitmapUtils.toRoundCornerBitmap(bitmap, 60);
        bitmap.recycle();
        door.setPicBmp(rounded);
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override public void run() {
                try {
                    File file = new File(
                            StorageUtil.getReservedStoragePath(Environment.DIRECTORY_PICTURES),
                            UserInfoManager.getInstance().getUserId() +
                                    door.getPortalId() +
                                    UserInfoManager.getInstance().getQzId() +
                                    ".png"
                    );
                    FileUtil.saveBitmapToFile(rounded, file);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        callback.onResult(1, "str");
        doorsAdapter.setDoors(doors);
        doorsAdapter.notifyDataSetChanged();
    }

    public void switchDoorMode(final int mode) {
        if (mode == 0) {
            dynamicWebContainer.setVisibility(View.VISIBLE);
            tabHost.setVisibility(View.GONE);
            doorsPager.setFullScreen(false);
            doorsPager.clearAnimation();
            doorsPager.animate().scaleX(0.7f).scaleY(0.7f).setDuration(300).start();
            doorsPager.animate().setListener(null);
        }
        else {
            doorsPager.setCurrentItem(doorsPager.getCurrentItem(), true);
            doorsPager.setFullScreen(true);
            doorsPager.clearAnimation();
            doorsPager.animate().setListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animator) {

                }

                @Override public void onAnimationEnd(Animator animator) {
                    dynamicWebContainer.setVisibility(View.GONE);
                    tabHost.setVisibility(View.VISIBLE);
                }

                @Override public void onAnimationCancel(Animator animator) {

                }

                @Override public void onAnimationRepeat(Animator animator) {

                }
            });
            doorsPager.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
    }

    private void loadGlobalQzSetting(){
        QzAPIManager.getInstance().getSettingAllInOne(new RequestCallback<GlobalQzSettingRespBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int status, GlobalQzSettingRespBean respBean) {
                if (respBean == null || respBean.getData() == null || respBean.getCode() != 200) {
                    return;
                }
                GlobalQzSettingRespBean.Result qzGlobalSettingBean = respBean.getData();
                if(qzGlobalSettingBean != null) {
                    UserInfoManager.getInstance().setGlobalQzSetting(qzGlobalSettingBean);
                }
            }
        });
    }

    public void loadQzWorkRules(){
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ContactsInjectManager.getInstance().getAllQzWorkInfoRule();
            }
        });
    }

    public void refreshAppData() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppHttpManager.getInstance().fetchAppPlugins((ExecCallback) null);
            }
        });
    }

    public void loadMembersAvatars() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ContactsInjectManager.getInstance().getMembersAvatars(UserInfoManager.getInstance().getQzId());
            }
        });
    }

    public void requestFirstQz() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ContactsInjectManager.getInstance().requestMyFirstQz();
            }
        });
    }

    private void registerEventBus() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                EventBus.getDefault().register(MainActivity.this);
            }
        });

    }

    private void loadAppAuthorizeInfo() {
        HonorManager.getAppAuthorizeInfo(context, ESNConstants.HONOR_COIN, true, new ResultCallback<AppAuthorizeData>() {

            @Override
            public void onResult(int status, AppAuthorizeData result) {
                if (!ResponseHelper.checkStatusAndResponse(context, status, result, true)) {
                    return;
                }
            }
        });
    }

    private void loadYhtUserInfo() {
        UserInfoApiManager.getYhtUserIdAndToken(true, UserInfoManager.getInstance().getQzId(), new ResultCallback<YhtUserInfo.DataBean>() {

            @Override
            public void onResult(int status, YhtUserInfo.DataBean result) {
                if (!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), status, true)) {
                    return;
                }
                if (result != null) {
                    DiworkSignManager.initPrivateUrl(result);
                    AnalysysManager.getInstance().analysysUserInfo(context, result.getYht_userid());
                }

            }
        });
    }

    /**
     * 检测浮窗权限
     */
    private void checkFloatWindowPermission() {
        if ((!Util.hasPermissions(this, "android.permission.READ_CALL_LOG") ||
                !FloatWindowPermissionUtil.hasPermission(getApplicationContext()) || RomUtil.isVivoX7())
                && !FloatWindowPermissionUtil.displayed(getApplicationContext()) && isActivityAlive(this)) {
            FloatWindowPermissionUtil.showPermissionDialog(this);
        }
    }


    private void loadQzList() {
        QzAPIManager.getInstance().getQzListOld(HttpManager.RequestPolicy.CACHE_AND_NET, new IRequestCallback<BaseListResBean<QuanziData>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(ResultData<BaseListResBean<QuanziData>> result) {
                if (!ResponseHelper.checkResultDataBean(ESNBaseApplication.getContext(), result, true)) {
                    return;
                }
                UserInfoManager.getInstance().setQzList(result.getData().getData());
                refreshBadgeCount();
            }
        });

        QzAPIManager.getInstance().getQzList(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("just_show", false)) {
            return;
        }
        if(intent != null){
            ZhumuMeetingManager.getInstance().handleUri(intent.getData());
        }
        if (currentPage != null && currentPage == TabPage.ME) {
            getModule(currentPage).update();
        }
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        int type = intent.getIntExtra("type", 0);
        if (type == 1) {
            refreshQzName();
            if (currentPage == TabPage.FEED) {
                getModule(currentPage).update();
            }
        } else {
            fetchUserInfo();
            checkExpire();
        }
        AppData appData = (AppData) intent.getExtras().getSerializable("appData");
        pendingUpdateEvent = (AppUpdateEvent) intent.getExtras().getSerializable("updateEvent");
        if (pendingUpdateEvent != null) {
            EsnLogger.i(TAG, String.format("onNewIntent had been kick out, updateEvent=%s", pendingUpdateEvent), true);
            UserInfoManager.getInstance().logout();
            logoutAndFinish(pendingUpdateEvent);
            return;
        }
        if (appData != null) {

            String appid = appData.getApp_id();

            if (StringUtil.equals(appid, "-100")) {
                currentPage = TabPage.FEED;
                tabHost.setCurrentTabByTag(currentPage.getTag());
                getModule(currentPage).dispatchChange(UserInfoManager.getInstance().getQzId(), true);
            } else if (StringUtil.equals(appid, "15")) {
                currentPage = TabPage.FEED;
                Intent intentToFeed = new Intent(this, FeedOperateActivity.class);
                intentToFeed.putExtra("KEY_VIEW_MODE", 1);
                startActivityForResult(intentToFeed, feedRequestCode);
            } else {
                currentPage = TabPage.APP;
                tabHost.setCurrentTabByTag(currentPage.getTag());
                getModule(currentPage).dispatchChange(UserInfoManager.getInstance().getQzId());
                appData.openApp(MainActivity.this, MainActivity.this);
            }
        }
        refreshQzName();
    }

    private synchronized void logoutAndFinish(AppUpdateEvent event) {
        LoginActivity.start(this, event);
        finish();
    }


    private void bindViews() {

        pageContainer = ((DispatchTouchRelativeLayout) findViewById(R.id.page_container));
        subContainer = (ViewGroup) findViewById(R.id.sub_container);
        topPanel = (ViewGroup) findViewById(R.id.top_panel);
        topPanelMask = findViewById(R.id.top_panel_mask);
        bodyMask = findViewById(R.id.body_mask);
        navBarMask = findViewById(R.id.nav_bar_mask);
        appletRecycler = (RecyclerView) findViewById(R.id.applet_rv);
        appletContainer = (ViewGroup) findViewById(R.id.applet_container);
        appletSearchText = (TextView) findViewById(R.id.applet_search_tv);
        appletPlaceHolder = findViewById(R.id.applet_place_holder_v);
        movePointView = (MovePointView) findViewById(R.id.move_point);
        topPanelSwipeTip = findViewById(R.id.top_panel_swipe_tip_tv);

        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setRightDrawable2(-1);
        navBar.setTitleType(1);
        navBar.setLeftVisibility(View.GONE);
        topBarView = findViewById(R.id.v_top_bar);
        topBarBg = (ImageView) findViewById(R.id.topbar_bg);
        qzSwitchTip = (LinearLayout) findViewById(R.id.ll_qz_switch_tip);
        adLayout = (RelativeLayout) findViewById(R.id.ad_rl);
        adImage = (ImageView) findViewById(R.id.ad_image);

        appletRecycler.setLayoutManager(new GridLayoutManager(this, 4));

        appletAdapter = new AppletAdapter();
        appletRecycler.setAdapter(appletAdapter);

        tabContent = (FrameLayout) findViewById(android.R.id.tabcontent);

        setClickListeners();

        fragmentManager = getSupportFragmentManager();

        tabHost = (EsnFragmentTabHost) findViewById(android.R.id.tabhost);

        tabHost.setOnAttachedListener(new TabHostAttachListener());

        tabHost.setup(this, fragmentManager, android.R.id.tabcontent);
        tabHost.setOnTabChangedListener(this);

        DarkModeUtil.setBackgroundColor(findViewById(android.R.id.tabs), R.color.white, R.color.color_1B1B1B);
        DarkModeUtil.setBackgroundColor(findViewById(R.id.divider), R.color.gray_bottom_line, R.color.color_323232);
        selectedDivider = (ImageView) findViewById(R.id.iv_selected_divider);
        dynamicWebContainer = findViewById(R.id.ll_dynamic_web);
        doorsPager = findViewById(R.id.web_container);
        configureTabsIfPatternChanged();
        createPresenter();
        pageContainer.setDispatchTouchEventListener(presenter.getTouchListener());
        presenter.loadAppList();
    }

    private void createPresenter() {
        presenter = new MainPresenter(new MainContract.MainView() {

            @Override
            public Activity getActivity() {
                return MainActivity.this;
            }

            @Override
            public View getSearchView() {
                return navBar;
            }

            @Override
            public View getTitleBar() {
                return topPanelMask;
            }

            @Override
            public View getToolbarView() {
                return topBarView;
            }

            @Override
            public View getBottomBar() {
                return topBarBg;
            }

            @Override
            public ViewGroup getAppContainer() {
                return appletContainer;
            }

            @Override
            public View getEmptyView() {
                return appletPlaceHolder;
            }

            @Override
            public ViewGroup getContentContainer() {
                return topPanel;
            }

            @Override
            public ViewGroup getHeaderContainer() {
                return subContainer;
            }

            @Override
            public View getFooterView() {
                return bodyMask;
            }

            @Override
            public View getLoadingView() {
                return tabHost.getTabWidget();
            }

            @Override
            public View getErrorView() {
                return navBarMask;
            }

            @Override
            public int getColumnCount() {
                return pageContainer.getBottom();
            }

            @Override
            public boolean isEditMode() {
                return currentPage == TabPage.CHAT;
            }

            @Override
            public AppletAdapter getAppletAdapter() {
                return appletAdapter;
            }

            @Override
            public void setScrollOffset(float offset, float alpha) {
                if (offset >= 0 && offset <= 1) {
                    movePointView.setPercent(offset);
                }
                if (alpha >= 0 && alpha <= 1) {
                    movePointView.setAlpha(alpha);
                }
            }

            @Override
            public boolean isAdvertShowing() {
                boolean isShowDivider = false;
                QzModule module = getModule(TabPage.CHAT);
                if(module == null){
                    return isShowDivider;
                }
                Fragment fragment = module.getFragment();
                if(fragment instanceof ChatRecentFragment){
                    isShowDivider = ((ChatRecentFragment) fragment).isDividerLineShown();
                    return isShowDivider;
                }
                return isShowDivider;
            }

            @Override
            public int getSpanCount() {
                QzModule module = getModule(TabPage.CHAT);
                if(module == null){
                    return 0;
                }
                Fragment fragment = module.getFragment();
                int scrollY = 0;
                if(fragment instanceof ChatRecentFragment){
                   scrollY =  ((ChatRecentFragment) fragment).getScrollY();
                }
                return scrollY;
            }

            @Override
            public View getRecyclerView() {
                return topPanelSwipeTip;
            }
        });
    }

    private AntiFastClickListenerProxy clickProxy;

    private View topPanelMask;

    private void setClickListeners() {
        clickProxy = new AntiFastClickListenerProxy(this);
        navBar.setOnClickListener(clickProxy);
        adImage.setOnClickListener(clickProxy);
        findViewById(R.id.ad_cancel).setOnClickListener(clickProxy);
        qzSwitchTip.setOnClickListener(clickProxy);
        appletSearchText.setOnClickListener(clickProxy);
        topPanelSwipeTip.setOnClickListener(clickProxy);
    }

    @Override
    public void onClick(View v) {
        if (switchQzPopView != null && switchQzPopView.getVisibility() == View.VISIBLE) {
            setQzPopVisible(false);
            return;
        }
        QzModule module = getModule(currentPage);
        int id = v.getId();
        if (id == R.id.nav_left_bt) {
            if (pendingTab == -2) {
                module.dispatchChange(UserInfoManager.getInstance().getQzId());
                refreshQzName();
                pendingTab = -1;
            }
        } else if (id == R.id.nav_right_bt) {
            qzSwitchTip.setVisibility(View.GONE);
            // handle right bt click.
            module.dispatchClickEvent(v);
        } else if (id == R.id.nav_tv) {
            if (currentPage == TabPage.FEED) {
                toggleQzPop(navBar);
            } else if (currentPage == TabPage.APP || currentPage == TabPage.H5_HYBRID_APP) {
                toggleQzPop(navBar);
            } else {
                module.dispatchClickEvent(v);
            }
        } else if (id == R.id.ok_bt) {
            if (okDialog != null) {
                okDialog.dismiss();
            }
        } else if (id == R.id.nav_right_bt2 // bt2 means middle button.
                || id == R.id.nav_right_bt3
                || id == R.id.nav_right_tv
                || id == R.id.nav_right_tv_middle_container) {
            module.dispatchClickEvent(v);
        } else if (id == R.id.ad_cancel) {
            advertiseBanner = null;
            adLayout.setVisibility(View.GONE);
            SharedPreferencesUtil.saveBoolean(this, ESNConstants.PrefsConfig.PREFS_KEY_IS_REQUEST_ADVERTISE, false);
        } else if (id == R.id.ad_image) {
            openAdvertise();
        } else if (id == R.id.ll_qz_switch_tip) {
            qzSwitchTip.setVisibility(View.GONE);
            SharedPreferencesUtil.saveBoolean(context, ESNConstants.PrefsConfig.PREFS_KEY_IS_SHOW_SWITCH_QZ_TIPS + "_" + UserInfoManager.getInstance().getMuserId(), false);
        } else if (id == R.id.applet_search_tv) {
            presenter.openSearch();
        } else if (id == R.id.top_panel_swipe_tip_tv) {
            presenter.closeTopPanel(true);
        }
    }
    private MainPresenter presenter;
    private RecyclerView appletRecycler;
    private ViewGroup appletContainer;
    private AppletAdapter appletAdapter;
    private ViewGroup topPanel;
    private ViewGroup subContainer;
    private View bodyMask;
    private View navBarMask;
    private TextView appletSearchText;
    private View appletPlaceHolder;
    private View topPanelSwipeTip;
    private MovePointView movePointView;

    public NavBar navBar;

    @Override
    public void onTabChanged(String tabId) {
        tabChangeTime = System.currentTimeMillis();
        // 清除动画
        navBar.getRightBt().clearAnimation();
        navBar.getRightBt2().clearAnimation();
        navBar.getRightBt3().clearAnimation();
        navBar.getRightBt2RedDot().setVisibility(View.GONE);
        currentPage = TabbarUtil.getPageByTag(tabId);
        QzModule module = getModule(currentPage);
        MLog.i(TAG, "onTabChanged mTabHost.getCurrentTab():" + tabHost.getCurrentTab() + " mCurrentModule:" + module);
        switch (currentPage) {
            case FEED: // feed
                DataCollectionManager.getInstance().collectionData("-110", "click", "0");
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(), "tab", "-110");
                module.dispatchChange(UserInfoManager.getInstance().getQzId());
                navBar.setDividerVisibility(View.GONE);
                break;
            case CHAT: // chat
                DataCollectionManager.getInstance().collectionData("-100", "click", "0");
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(), "tab", "-100");
                module.dispatchChange(UserInfoManager.getInstance().getQzId());
                navBar.setDividerVisibility(View.GONE);
                break;
            case APP: // app
                DataCollectionManager.getInstance().collectionData("-109", "click", "0");
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(), "tab", "-109");
                if (module != null) module.dispatchChange(UserInfoManager.getInstance().getQzId(), true);
                navBar.setDividerVisibility(View.VISIBLE);
                break;
            case DOOR_APP: // door
                DataCollectionManager.getInstance().collectionData("-109", "click", "0");
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(), "tab", "-109");
                loadDoorList(false);
                break;
            case H5_HYBRID_APP: // app h5
                DataCollectionManager.getInstance().collectionData("-109", "click", "0");
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(), "tab", "-109");
                AppHttpManager.getInstance().fetchAppList();
                module.dispatchChange(UserInfoManager.getInstance().getQzId());
                navBar.setRightMode(NavBar.RightMode.TEXT);
                navBar.setRightDrawable(-1);
                navBar.setRightDrawable2(-1);
                navBar.setDividerVisibility(View.VISIBLE);
                break;
            case CONTACTS: // contacter
                DataCollectionManager.getInstance().collectionData("-101", "click", "0");
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(), "tab", "-101");
                navBar.setRightMode(NavBar.RightMode.TEXT);
                navBar.setRightText(null);
                module.dispatchChange(UserInfoManager.getInstance().getQzId());
                navBar.setDividerVisibility(View.VISIBLE);
                break;
            case ME: // me
                DataCollectionManager.getInstance().collectionData("-102", "click", "0");
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(), "tab", "-102");
                module.dispatchChange(UserInfoManager.getInstance().getQzId(), true);
                navBar.setDividerVisibility(View.GONE);
                break;
            case ANNOUNCE: // 公告
                if (module != null)
                    module.dispatchChange(UserInfoManager.getInstance().getQzId());
                break;
            case MAIL: // 邮件
                if (module != null)
                    module.dispatchChange(UserInfoManager.getInstance().getQzId());
                break;
            case SCHEDULE: // 日程
                if (module != null)
                    module.dispatchChange(UserInfoManager.getInstance().getQzId());
                break;
            case H5_PAGE_1:
            case H5_PAGE_2:
            case H5_PAGE_3:
                module.dispatchChange(UserInfoManager.getInstance().getQzId());
                navBar.setDividerVisibility(View.VISIBLE);
                break;
            case DEFAULT:
                module.dispatchChange(UserInfoManager.getInstance().getQzId());
                break;
            default:
                break;
        }
        setStatusBar();
        refreshTabIcons();
        updateTabIconAnimation();
        if (advertiseBanner != null && !TextUtils.isEmpty(advertiseBanner.getUrl()) && shouldShowAdvertise()) {
            adLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(advertiseBanner.getPic_url(), adImage, ImageLoaderUtil.getNoDefaultImageOption());
        } else {
            adLayout.setVisibility(View.GONE);
        }

        //Feed模式和应用模式展示切换圈子提示
        if (currentPage != TabPage.APP && currentPage != TabPage.H5_HYBRID_APP && currentPage != TabPage.FEED && !isHybridPage()) {
            qzSwitchTip.setVisibility(View.GONE);
            if (lastPage == TabPage.APP || lastPage == TabPage.FEED || (isHybridPage() && tabChangeTime - startTime > 1000)) {
                SharedPreferencesUtil.saveBoolean(context, ESNConstants.PrefsConfig.PREFS_KEY_IS_ONLY_APP_OR_FEED + "_" + UserInfoManager.getInstance().getMuserId(), false);
            }
        } else if (shouldShowSwitchQzTip() && shouldShowOnlyAppOrFeedTip()) {
            qzSwitchTip.setVisibility(View.VISIBLE);
        } else {
            qzSwitchTip.setVisibility(View.GONE);
        }
        lastPage = currentPage;
        updatePresenterState();
    }

    private void updatePresenterState(){
        if(currentPage != TabPage.CHAT) {
            if (presenter != null) {
                presenter.closeTopPanel(false);
            }
        }
    }

    private TabPage lastPage;
    private TabPage currentPage;
    public QzModule getModule(TabPage page) {
        return TabDataManager.getInstance().getModuleByPage(page);
    }

    private boolean shouldShowSwitchQzTip() {
        return SharedPreferencesUtil.getBoolean(context, ESNConstants.PrefsConfig.PREFS_KEY_IS_SHOW_SWITCH_QZ_TIPS + "_" + UserInfoManager.getInstance().getMuserId(), true);
    }

    private boolean shouldShowOnlyAppOrFeedTip() {
        return SharedPreferencesUtil.getBoolean(context, ESNConstants.PrefsConfig.PREFS_KEY_IS_ONLY_APP_OR_FEED + "_" + UserInfoManager.getInstance().getMuserId(),true);
    }

    private void initTabData() {
        TabManager.getInstance().init(this);
        TabDataManager.getInstance().initData(fragmentManager);
    }

    private void bindTabViewData() {
        EsnLogger.i(TAG, "setDataForTabViews:" + navTabs);
        for (CustomizationConfig.DataBean.TabBean tab : navTabs) {
            TabPage page = TabbarUtil.getPageByCode(tab.getPage(), appPlatformType);
            BaseTab baseTab = TabManager.getInstance().getTab(page);
            TabItemData tabItemData = TabDataManager.getInstance().getTabItemDataByPage(page);
            if (tabItemData == null) {
                continue;
            }

            tabItemData.setTabBean(tab);
            if (page == TabPage.H5APP) {
                AppTabItemData appTabItemData = (AppTabItemData) tabItemData;
                appTabItemData.setAppMainPageData(appPlatformType, platformName);
            } else if (page == TabPage.H5_HYBRID_APP) {
                AppTabItemData appTabItemData = (AppTabItemData) tabItemData;
                appTabItemData.setAppMainPageData(appPlatformType, platformName);
            } else if (page == TabPage.DOOR_APP) {
                AppTabItemData appTabItemData = (AppTabItemData) tabItemData;
                appTabItemData.setAppMainPageData(appPlatformType, platformName);
            }
            baseTab.bind(tabItemData);
        }
    }

    /**
     * 登录模式变化时重新初始化tab
     */
    private void configureTabsIfPatternChanged() {
        if (loginPattern == 0 || loginPattern != UserInfoManager.getInstance().getLoginInfo().getPattern()) {
            loginPattern = UserInfoManager.getInstance().getLoginInfo().getPattern();
            EsnLogger.d(TAG, "inittab appplatmtype " + appPlatformType, true);
            initTabData();
            loadCustomizationLocked();
        }
    }

    /**
     * 初始化已有的首页配置
     */
    private void loadCustomizationLocked() {
        try {
            customizationData = AppManager.getInstance().getCustomizationBottomBar();
            applyMainPage();
            configureTabbar();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (tabLock.isHeldByCurrentThread()) {
                tabLock.unlock();
            }
        }
    }

    private void applyMainPage() {
        if (customizationData != null) {
            CustomizationConfig.DataBean.MainPageBean pageBean = customizationData.getMain_page();
            setMainPageConfig(pageBean);
        }
    }
    private List<CustomizationConfig.DataBean.TabBean> navTabs = new ArrayList<>();
    private List<CustomizationConfig.DataBean.TabBean> lastNavTabs = new ArrayList<>();
    private ReentrantLock tabLock = new ReentrantLock();

    private void configureTabbar() throws InterruptedException {
        tabLock.lockInterruptibly();
        String currentTab = resolveCurrentTabTag();
        if (customizationData != null) {
            navTabs = customizationData.getNav();
        }
        MLog.i(TAG, "configureTabbar,tabItemList=" + navTabs);
        if (navTabs == null || navTabs.size() == 0) {
            setDefaultTabs();
        } else {
            compareTabItemList();
            if(firstLoad){
                currentTab = tabHost.getCurrentTabTag();
                firstLoad = false;
            }
        }
        tabHost.setCurrentTabByTag(currentTab);
        tabHost.post(new Runnable() {
            @Override
            public void run() {
                refreshUnreadBadge();
            }

        });
    }

    /**
     * 对比当前tab配置与上次的配置，按需刷新tab数据或重建tabhost
     */
    private void compareTabItemList() {
        EsnLogger.i(TAG, "compareTabItemListWithLast  lastTabItemList:" + lastNavTabs, true);
        boolean tabItemListChanged = lastNavTabs == null || !lastNavTabs.equals(this.navTabs);

        // nav changed, update nav data.
        if (tabItemListChanged) {
            this.lastNavTabs = new ArrayList<>(navTabs);
            bindTabViewData();
        }

        boolean tabIdChanged = isTabIdsChanged();
        if(tabIdChanged) {
            if (tabPageCodes == null || tabPageCodes.length != navTabs.size()) {
                tabPageCodes = new int[navTabs.size()];
            }
            for (int j = 0; j < navTabs.size(); j++) {
                int page = navTabs.get(j).getPage();
                tabPageCodes[j] = page;
            }
        }
        boolean appPageChanged = isAppPageChanged();
        EsnLogger.i(TAG, "tabItemListChanged: " + tabItemListChanged + "tabIdChanged:" + tabIdChanged + " appPageChange:" + appPageChanged);

        // tab ids, app page or h5 pages changed: rebuild the whole tab host.
        if (tabIdChanged || appPageChanged || needRefreshH5Page()) {
            syncCurrentTabTag();
            resetTabHost();
        } else if (tabItemListChanged) { // only tabitem change just refresh tab icons.
            refreshTabIcons();
        }
    }

    // the current tab stays but is not the first one: the next icon animation must not be skipped
    private void syncCurrentTabTag() {

        String defaultTag = TabbarUtil.getPageByCode(
                navTabs.get(0).getPage(), appPlatformType
        ).getTag();

        if (TextUtils.isEmpty(defaultTag) || TextUtils.isEmpty(resolveCurrentTabTag())) {
            return;
        }

        if (!resolveCurrentTabTag().equals(defaultTag) && isTabAvailable(resolveCurrentTabTag())) {
            skipNextIconAnim = false;
        }
    }

    private boolean isTabAvailable(String tabTag) {
        if (navTabs == null || navTabs.size() == 0) {
            return true;
        }

        for (CustomizationConfig.DataBean.TabBean tabBean : navTabs) {
            if (tabBean == null) continue;
            if (Objects.equals(TabbarUtil.getPageByCode(
                    tabBean.getPage(), appPlatformType
            ).getTag(), tabTag)){
                return true;
            }
        }

        return false;
    }

    private boolean isTabIdsChanged() {
        if ( tabPageCodes == null ||
                tabPageCodes.length <= 0 ||
                tabPageCodes.length != navTabs.size()
        ) {
            return true;
        }

        for (int i = 0; i < navTabs.size(); i++) {
            CustomizationConfig.DataBean.TabBean tab = navTabs.get(i);
            if (tab != null && tab.getPage() != tabPageCodes[i]) {
                return true;
            }
        }
        return false;
    }

    private boolean platformChanged;
    private boolean isAppPageChanged() {
        boolean appPageChanged = platformChanged ||
                        (lastPage != null && lastPage == TabPage.H5_HYBRID_APP
                        && currentPage == TabPage.H5_HYBRID_APP) ||
                        (lastPage == TabPage.DOOR_APP && currentPage == TabPage.DOOR_APP);
        if(appPageChanged && platformChanged){
            platformChanged = false;
        }
        return appPageChanged;
    }

    private boolean needRefreshH5Page() {
        boolean result = false;
        if (!isTabIdsChanged()) {
            for (int i = 0; i < tabPageCodes.length; i++) {
                if (tabPageCodes[i] == TabPage.H5_PAGE_1.getCode() ||
                        tabPageCodes[i] == TabPage.H5_PAGE_2.getCode() ||
                        tabPageCodes[i] == TabPage.H5_PAGE_3.getCode()) {
                    result = true;
                    break;
                }
            }
        }
        EsnLogger.i(TAG, "needRefreshH5Page=" + result);
        return result;
    }

    private String resolveCurrentTabTag() {
        String currentTabTag = tabHost.getCurrentTabTag();

        if (currentTabTag == TabPage.APP.getTag() ||
                currentTabTag == TabPage.H5_HYBRID_APP.getTag() ||
                currentTabTag == TabPage.H5APP.getTag() ||
                currentTabTag == TabPage.DOOR_APP.getTag()) { // check the APP tag
            if (appPlatformType == 0) {
                currentTabTag = TabPage.APP.getTag();
            } else if (appPlatformType == 1) {
                currentTabTag = TabPage.H5_HYBRID_APP.getTag();
            } else if (appPlatformType == 2) {
                currentTabTag = TabPage.H5APP.getTag();
            } else if (appPlatformType == 3) {
                currentTabTag = TabPage.DOOR_APP.getTag();
            }
        }

        return currentTabTag;
    }

    private void setDefaultTabs() {
        if(tabPageCodes != null && tabPageCodes.length > 0){
            tabHost.clearAllTabs(); // ensure view is clean.
        }

        // no configured tabs: use the default tabs
        tabPageCodes = new int[]{
                TabPage.CHAT.getCode(), TabPage.FEED.getCode(),
                TabPage.APP.getCode(), TabPage.CONTACTS.getCode(),
                TabPage.ME.getCode()
        };
        for (int code : tabPageCodes) {
            TabPage page = TabbarUtil.getPageByCode(code, appPlatformType);
            BaseTab baseTab = TabManager.getInstance().getTab(page);
            if (baseTab == null) {
                continue;
            }

            TabItemData tabItemData = TabDataManager.getInstance().getTabItemDataByPage(page);
            if (tabItemData == null) continue;
            baseTab.bind(tabItemData);

            Class<?> fragment = TabDataManager.getInstance().getFragmentByPage(page);
            EsnLogger.i("tab", "setDefaultTabHost addTab==" + code + " tabItemData:" + tabItemData, true);
            if (fragment != null) {
                tabHost.addTab(
                        tabHost.newTabSpec(page.getTag()).setIndicator(baseTab.getView()),
                        fragment, null
                );
            }
        }
    }

    // reset tab host all views.
    private void resetTabHost() {
        EsnLogger.i(TAG, "resetTabhost....");
        tabHost.clearAllTabs(); // ensure view is clean before set nav data.
        int pageCode = -1;
        for (int i = 0; i < navTabs.size(); i++) {
             pageCode = navTabs.get(i).getPage();
            TabPage page;
            if (customizationData != null && customizationData.getMain_page() != null) {
                page = TabbarUtil.getPageByCode(pageCode, customizationData.getMain_page().getAppplatmtype());
            } else {
                page = TabbarUtil.getPageByCode(pageCode, appPlatformType);
            }

            BaseTab baseTab = TabManager.getInstance().getTab(page);
            Class<?> fragment = TabDataManager.getInstance().getFragmentByPage(page);
            Bundle bundle = new Bundle();
            if (page == TabPage.H5_PAGE_1 || page == TabPage.H5_PAGE_2 || page == TabPage.H5_PAGE_3) {
                bundle.putString("extra_app_data", GsonUtils.toJson(navTabs.get(i).getAppinfo()));
                bundle.putInt("extra_page_code", pageCode);
            }
            EsnLogger.i("tab", "resetTabHostIfNeed addTab==" + pageCode + " tabitemdata=" + TabDataManager.getInstance().getTabItemDataByPage(page), true);
            if (fragment != null) {
                tabHost.addTab(
                        tabHost.newTabSpec(page.getTag()).setIndicator(baseTab.getView()),
                        fragment, bundle
                );
            }
        }
    }

    @Override
    public void setClipChild(boolean clip) {
        subContainer.setClipChildren(clip);
        tabHost.setClipChildren(clip);
        tabContent.setClipChildren(clip);
    }

    public void refreshQzName() {
        UserInfoManager.getInstance().updateQzNameAsync();
    }

    private void combineImages() {
        CommonThreadPoolExecutor.getInstance().getExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                CombineImageUtil.combineImage(
                        StorageUtil.OLD_IM_PICTURE_URL,
                        StorageUtil.PICTURE_URL
                );
            }
        }, 1000, TimeUnit.MILLISECONDS);

    }

    public TabPage getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (updateDialog != null && !updateDialog.isShowing() && pendingUpdateDialog) {
            updateDialog.show();
            pendingUpdateDialog = false;
            updateDialog = null;
        }

        // register message receiver.
        IntentFilter filter = new IntentFilter("android.intent.action.PUSH_MSG");

        filter.addAction("android.intent.action.PUSH_NOTICE");
        filter.addAction("android.intent.action.PUSH_ANNOUNCE");
        filter.addAction("android.intent.action.PUSH_UPDATE");
        filter.addAction("android.intent.action.RELOGIN");
        filter.addAction("android.intent.action.PUSH_MSGUP");
        filter.addAction("android.intent.action.PUSH_SOCKETLOGIN");
        filter.addAction("android.intent.action.UPDATEFEEDS");
        filter.addAction("android.intent.action.NODUDUPERMISSION");
        filter.addAction("dudu_extension_message");
        filter.addAction(CommonConstants.JUMP_AUTHED);
        filter.setPriority(900);
        try {
            registerReceiver(pushReceiver, filter,
                    PermissionManager.getInstance().getPermissionPush(), null);
        } catch (Exception e) {
            EsnLogger.e(TAG, "onResume registerReceiver error", e);
        }

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        try {
            nm.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (pendingTab) {
            case 0:
                currentPage = TabPage.FEED;
                break;
            case 1:
                currentPage = TabPage.CHAT;
                break;
            case 2: // app
                if (appPlatformType == 0) {
                    currentPage = TabPage.APP;
                } else if (appPlatformType == 1) {
                    currentPage = TabPage.H5_HYBRID_APP;
                } else if (appPlatformType == 2) {
                    currentPage = TabPage.H5APP;
                } else if (appPlatformType == 3){
                    currentPage = TabPage.DOOR_APP;
                }
                break;
            case 3:
                currentPage = TabPage.CONTACTS;
                break;
            case 4:
                currentPage = TabPage.ME;
                break;
            default:
                break;
        }
        if (pendingTab > -1) {
            refreshQzName();
            tabHost.setCurrentTabByTag(currentPage.getTag());
            getModule(currentPage).dispatchChange(UserInfoManager.getInstance().getQzId());
            pendingTab = -1;
        }
        refreshBadgeCount();
        refreshUnreadBadge();

        startAIXiaoyou(this);
        if(presenter != null){
            presenter.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private class TabHostAttachListener implements EsnFragmentTabHost.OnAttachedListener {

        @Override
        public void onAttached() {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QzModule module = getModule(currentPage);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (switchQzPopView != null && switchQzPopView.getVisibility() == View.VISIBLE) {
                    setQzPopVisible(false);
                    return true;
                }
                Fragment moduleFragment = null;
                if(module != null){
                    moduleFragment = module.getFragment();
                }

                // app tab in delete mode: leave the delete mode
                if (currentPage == TabPage.APP && prefs.getBoolean("DELETE_STATUS", false)) {
                    if (moduleFragment instanceof AppHomepageFragment) {
                        ((AppHomepageFragment) moduleFragment).refreshApps(false);
                    }
                    return true;
                }

                if (currentPage == TabPage.H5_HYBRID_APP) {
                    // move to background without destroying the page
                    moveTaskToBack(true);
                } else if (TinkerManager.getInstance().isNeedKillProcess()) {
                    SystemUtil.killProcess();
                } else if (currentPage == TabPage.H5_PAGE_1 || currentPage == TabPage.H5_PAGE_2 || currentPage == TabPage.H5_PAGE_3) {
                    // h5 pages handle the back key first; otherwise the default handling applies
                    if (moduleFragment instanceof AppPageFragment) {
                        if (((AppPageFragment) moduleFragment).onKeyDown(keyCode, event)) {
                            return true;
                        }
                        return super.onKeyDown(keyCode, event);
                    }
                } else {
                    if (currentPage == TabPage.CHAT) {
                        if (presenter != null && presenter.isTopPanelExpand()) {
                            presenter.closeTopPanel(true);
                            return true;
                        }
                    }

                    try {
                        moveTaskToBack(true);
                    } catch (Exception e) {
                        EsnLogger.e(TAG, "onKeyDown moveTaskToBack error", e);
                    }
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == feedRequestCode) {
            currentPage = TabPage.FEED;
            tabHost.setCurrentTabByTag(currentPage.getTag());
            refreshFeed();
            return;
        }
    }

    /**
     * 检验是否已过期
     */
    private void checkExpire() {
        if (UserInfoManager.getInstance().isExpire()) {
            showExpireDialog();
        }
    }

    private Dialog okDialog;
    private void showExpireDialog() {
        if(!isActivityAlive(this)){
            return;
        }
        if (okDialog == null) {
            ExpireAlertAdapter controller = new ExpireAlertAdapter(this, clickProxy);
            okDialog = controller.createDialog();
            okDialog.setCanceledOnTouchOutside(false);
            okDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (UserInfoManager.getInstance().isExpire()) {
                        if (UserInfoManager.getInstance().getLeftDay() < 0) {
                            logoutToLogin();
                        }
                    }
                }
            });

        }
        okDialog.show();
    }
    @Override
    public void updateNavTitle(String title) {
        navBar.setTitle(title);
    }

    @Override
    public NavBar getNavBar() {
        return navBar;
    }

    @Override
    public ImageView getTopBar() {
        return topBarBg;
    }

    public void refreshFeed() {
        QzModule feedModule = getModule(TabPage.FEED);
        feedModule.refresh();
    }

    private BroadcastReceiver tabChangeReceiver = new TabRefreshReceiver();
    private AppH5UpdateReceiver h5UpdateReceiver = new AppH5UpdateReceiver();
    private RosterChangeReceiver rosterReceiver = new RosterChangeReceiver();
    private EsnAlarmReceiver alarmReceiver = new EsnAlarmReceiver();
    private JOBReceiver jobReceiver = new JOBReceiver();
    private YYIMScreenOnBroadcastReceiver screenOnReceiver = new YYIMScreenOnBroadcastReceiver();

    @Override
    protected void onPause() {
        super.onPause();
        stopAIXiaoyou();
        if (mOpenGestureOrFingerPage) {
            return;
        }
       try {
           unregisterReceiver(pushReceiver);
       }catch (Exception e){
       }
    }

    /**
     * 处理tab的订阅消息，好更新tab
     */
    private class TabRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUnreadBadge();
            refreshBadgeCount();
        }
    }

    private void handleDuduMessage(String str) {
        if (!TextUtils.isEmpty(str)) {
            DuDuExtenMsg duduExtenMsg = (DuDuExtenMsg) GsonUtils.toObject(str, DuDuExtenMsg.class);
            String str_memberId = String.valueOf(UserInfoManager.getInstance().getMuserId());
            if (duduExtenMsg == null || !str_memberId.equals(duduExtenMsg.getMemberId())) {
                return;
            }
            DuDuAuthManager.getInstance().refreshToken(false);
        }
    }

    private CustomDialog updateDialog;
    private boolean pendingUpdateDialog;

    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.PUSH_MSG")
                    || action.equals("android.intent.action.PUSH_NOTICE")) {
                try {
                    abortBroadcast();
                } catch (Exception e) {
                    EsnLogger.w(TAG, "msgBroadcastReceiver abortBroadcast error", e);
                }
                if (currentPage == TabPage.CHAT) {
                    getModule(currentPage).update();
                }
                refreshUnreadBadge();
            } else if (action.equals("android.intent.action.PUSH_ANNOUNCE")) {
                try {
                    abortBroadcast();
                } catch (Exception e) {
                    EsnLogger.w(TAG, "msgBroadcastReceiver abortBroadcast error", e);
                }
            } else if (action.equals("android.intent.action.PUSH_UPDATE")) {
                if(AssetsUtils.isCheckUpdate(MainActivity.this) == 1){
                    return;
                }
                if(!MainActivity.this.isActivityAlive(MainActivity.this)){
                    return;
                }
                boolean canUpdate = intent.getBooleanExtra("update", false);
                String content = intent.getStringExtra("releaseNote");
                final String packageUrl = intent.getStringExtra("packageUrl");
                if (!canUpdate) {
                    return;
                }
                updateDialog = new CustomDialog.Builder(MainActivity.this)
                        .setTitle(getResources().getString(R.string.app_update))
                        .setMessage(content).setGrivty(Gravity.LEFT)
                        .setPositiveButton(R.string.update,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(packageUrl));
                                        startActivity(Intent.createChooser(intent, "Open Browser"));
                                    }
                                }).setNegativeButton(R.string.later_update, null)
                        .create();
                if (mOpenGestureOrFingerPage) {
                    pendingUpdateDialog = true;
                } else {
                    updateDialog.show();
                }
                try {
                    abortBroadcast();
                } catch (Exception e) {
                    EsnLogger.w(TAG, "msgBroadcastReceiver abortBroadcast error", e);
                }
            } else if (action.equals("android.intent.action.RELOGIN")) {//重新获取qzName
                refreshQzName();
            } else if (action.equals("android.intent.action.PUSH_MSGUP")) {//消息已读
                refreshBadgeCount();
            } else if (action.equals("android.intent.action.PUSH_SOCKETLOGIN")) {
                try {
                    abortBroadcast();
                } catch (Exception e) {
                    EsnLogger.w(TAG, "msgBroadcastReceiver abortBroadcast error", e);
                }
            } else if (action.equals("android.intent.action.UPDATEFEEDS")) {
                refreshFeed();
            } else if (CommonConstants.JUMP_AUTHED.equals(action)) {
                AppUpdateManager.resetUpdateState();
            } else if (action.equals("android.intent.action.NODUDUPERMISSION")) {
                ToastUtil.showToast(context,getResources().getString(com.selrivo.dudu.R.string.dudu_call_permission));
            } else if (action.equals("dudu_extension_message")) {
                handleDuduMessage(intent.getStringExtra("dudu_extension_message"));
            }
        }
    };
    private final int defaultTabIndex = -1;

    private void refreshBadgeCount() {
        if (navBar == null) {
            finish();
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ShortcutBadgerUtil.updateBadgeCount(IMHelper.getUnreadMsgsCount());
            }
        });
    }

    /**
     * 更新未读info.
     */
    public void refreshUnreadBadge() {
        final ChatTab chatTab = (ChatTab) TabManager.getInstance().getTab(TabPage.CHAT);
        if (chatTab == null || chatTab.getNewMsgCountView() == null) return;
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final int unreadMsgsCount = IMHelper.getUnreadMsgsCount();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (unreadMsgsCount > 0) {
                            chatTab.getNewMsgCountView().setVisibility(View.VISIBLE);
                            chatTab.getNewMsgCountView().setText(Util.converseCount(unreadMsgsCount));
                        } else {
                            chatTab.getNewMsgCountView().setVisibility(View.GONE);
                        }
                    }

                });

            }
        });
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
        try {
            switch (requestInterface) {
                case INVOKE_APP_GET_APP_NEW_NUMS:
                    AppPushData appPushData = new AppPushData(result);
                    DataCacheManager.getInstance().putAppPushData(UserInfoManager.getInstance().getQzId(), appPushData);
                    QzModule appModule = getModule(TabPage.APP);
                    if (appModule != null) {
                        appModule.update();
                    }
                    break;
                case INVOKE_USER_GET_USER_INFO_IN_QZ:
                    UserData userData = UserData.newInstance(result);
                    UserInfoManager.getInstance().setUserInfo(userData);
                    if (skipUserInfoRefresh) {
                        refreshQzName();
                    } else {
                        skipUserInfoRefresh = true;
                    }
                    if (currentPage == TabPage.ME) {
                        QzModule meModule = getModule(TabPage.ME);
                        if (meModule != null) {
                            meModule.update();
                        }
                    }
                    break;
                case INVOKE_APP_GET_APP_BANNER:
                    try {
                        Jmodel jmodel = GsonUtils.getJmodel(result, new TypeToken<List<AppBanner>>() {
                        }.getType());
                        DataCacheManager.getInstance().putAppBanners(UserInfoManager.getInstance().getQzId(), (List<AppBanner>) jmodel.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case INVOKE_AD_GET_OPERATE_BANNER:
                    handleAdvertise(result);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean skipUserInfoRefresh = true;


    private boolean firstLoad = true;

    private void refreshTabIcons() {
        MLog.i(TAG, "refreshTabItemIcon");
        TabPage currentPage = TabbarUtil.getPageByTag(tabHost.getCurrentTabTag());
        for (int pageCode : tabPageCodes) {
            TabPage page = TabbarUtil.getPageByCode(pageCode, appPlatformType);
            BaseTab tab = TabManager.getInstance().getTab(page);
            if (tab != null) {
                tab.updateIcon(page == currentPage);
                tab.updateTextColor(page == currentPage);
            }
        }
    }

    private void setMainPageConfig(CustomizationConfig.DataBean.MainPageBean pageBean) {
        if(pageBean == null){
            return;
        }
        int appPlatformType = pageBean.getAppplatmtype();
        EsnLogger.d(TAG, "设置主页前准备" + appPlatformType);
        platformChanged = this.appPlatformType != appPlatformType;
        this.appPlatformType = pageBean.getAppplatmtype();

        if (this.appPlatformType == 0) {
            platformName = pageBean.getName();
            platformUrl = pageBean.getUrl();
            WebViewManager.getInstance().setEnabled(false);
        } else if (this.appPlatformType == 1) {
            platformName = pageBean.getName();
            platformUrl = pageBean.getUrl();
            WebViewManager.getInstance().setEnabled(false);
        } else if (this.appPlatformType == 2) {
            platformName = pageBean.getName();
            platformUrl = pageBean.getUrl();
            WebViewManager.getInstance().setEnabled(false);
        } else if (this.appPlatformType == 3) {
            platformName = pageBean.getName();
            platformUrl = pageBean.getUrl();
            WebViewManager.getInstance().setEnabled(true);
            loadDoorList(true);
        }
    }
    private String platformName;

    private String platformUrl;
    public int appPlatformType;

    public String getPlatformUrl() {
        return appPlatformType == 1 || this.appPlatformType == 3 ?
                ResPatchUtil.checkCurrentVersion("respatch") : platformUrl;
    }


    public String getDoorBaseUrl() {
        return ResPatchUtil.checkCurrentVersion("door") + "#/?id=";
    }
    private String currentDoorId;

    public String getDoorUrl() {
        return getDoorBaseUrl() + currentDoorId;
    }


    public boolean hasMultipleDoors() {
        return doors != null && doors.size() > 1;
    }
    private AdvertiseBanner advertiseBanner;
    private void handleAdvertise(String result) {
        Jmodel jmodel = GsonUtils.getJmodel(result, AdvertiseBanner.class);
        if (jmodel != null) {
            if ("0".equals(jmodel.getError_code())) {
                advertiseBanner = (AdvertiseBanner) jmodel.getData();
                if (advertiseBanner != null && !TextUtils.isEmpty(advertiseBanner.getUrl()) && shouldShowAdvertise()) {
                    adLayout.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(advertiseBanner.getPic_url(), adImage, ImageLoaderUtil.getNoDefaultImageOption());
                } else {
                    adLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public boolean shouldShowAdvertise() {
        boolean result = true;
        if(navTabs == null || navTabs.size() == 0) {
            if (!isChatOrFeedMode()) {
                result = false;
            }
        } else {
            MLog.i(TAG, "mTabHost.getCurrentTab():" + tabHost.getCurrentTab());
            if (tabHost.getCurrentTab() != 0) {
                result = false;
            }
        }
        return result;
    }

    private void logoutToLogin() {
        EsnLogger.i(TAG, "onLoginInfoInvalid", true);
        UserInfoManager.getInstance().logout();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void openAdvertise() {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        String url = null;
        if (advertiseBanner != null) {
            url = advertiseBanner.getUrl() + "?sn=" + UserInfoManager.getInstance().getLoginInfo().getSn();
            if (advertiseBanner.getType() == 0) {
                url += "&token=" + UserInfoManager.getInstance().getAccessToken();
            }
            if (!TextUtils.isEmpty(advertiseBanner.getResource())) {
                url += "&r=" + advertiseBanner.getResource();
            }
        }
        intent.putExtra("url", url);
        intent.putExtra("extra_nav_hidden", true);
        startActivity(intent);
    }

    private class AppH5UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String qzId = intent.getStringExtra("qzid");
            String appId = intent.getStringExtra("appid");
            String currentQzId = String.valueOf(UserInfoManager.getInstance().getQzId());
            Jmodel jmodel = new Jmodel();
            AppH5UpdateBean h5UpdateBean = new AppH5UpdateBean(qzId, appId, currentQzId);
            jmodel.setData(h5UpdateBean);
            QzModule h5Module = getModule(TabPage.H5_HYBRID_APP);
            if (h5Module == null || h5Module.getFragment() == null)
                return;
            WorkbenchFragment h5Fragment = (WorkbenchFragment) h5Module.getFragment();
            h5Fragment.callWebHandler("pushMessage", jmodel.toJson());
        }
    }

    private class RosterChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(YYIMDBNotifier.ROSTER_CHANGE, intent.getAction())) {
                refreshContactsFragment();
            }
        }
    }

    public boolean isChatOrFeedMode() {
        boolean chatMode = UserInfoManager.getInstance().getLoginInfo().getPattern() == 1 && currentPage == TabPage.CHAT;
        boolean feedMode = UserInfoManager.getInstance().getLoginInfo().getPattern() != 1 && currentPage == TabPage.FEED;
        return chatMode || feedMode;
    }

    public String getTabTitle(TabPage tabPage) {
        BaseTab baseTab = TabManager.getInstance().getTab(tabPage);
        if (baseTab == null) {
            return "";
        }
        return baseTab.getData().getTitle();
    }

    @Override
    protected void onDestroy() {
        AppLifecycleHooks.onAppStart();
        EventBus.getDefault().unregister(this);
        DuDuAuthManager.getInstance().stopYunphoneService(this);
        try {
            unregisterReceiver(tabChangeReceiver);
            unregisterReceiver(rosterReceiver);
            unregisterReceiver(h5UpdateReceiver);
            unregisterReceiver(alarmReceiver);
            unregisterReceiver(jobReceiver);
            unregisterReceiver(screenOnReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        if (tabIconAnimator != null) {
            tabIconAnimator.cancel();
            tabIconAnimator = null;
        }
        if (springAnimation != null) {
            springAnimation.cancel();
            springAnimation = null;
        }
        ReceiverRegistry.unregisterReceivers(this);
        PreloadWebViewManager.getInstance().release();
        preloadWebFragment = null;
        WebViewManager.getInstance().release();
        doorPreloadFragment = null;
        TabManager.getInstance().release();
        TabDataManager.getInstance().clearAll();
        if (gradientView != null) gradientView.stop();
        super.onDestroy();
    }

    public void onEventMainThread(AppUpdateEvent event) {
        if (pendingUpdateEvent != null) return;
        if (event != null) {
            if (event.getType() != 0) {
                EsnLogger.i(TAG, String.format("onEventMainThread had been kick out, event.getType()=%s", event.getType()));
                logoutAndFinish(event);
            }
        }
    }

    public void onEventMainThread(UnifyAppUpdateEvent event) {
        if (event != null) {
            if (event.isUpdateApp() && (presenter != null)) {
                presenter.loadAppList();
            }
        }
    }

    public void onEventMainThread(NavImgLoadCompletedEvent event) {
        if (currentPage == TabPage.APP || currentPage == TabPage.H5_HYBRID_APP) {
            SkinManager.getInstance().applyNavBar(navBar, this, topBarBg);
        }
    }

    public boolean isHybridPage() {
        return currentPage == TabPage.H5_HYBRID_APP;
    }

    public boolean isAppOrH5Hybrid() {
        return currentPage == TabPage.APP || isHybridPage();
    }


    private void startDaemonService() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")
                && !Build.MANUFACTURER.equalsIgnoreCase("xiaomi")
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            try {
                WorkManager.getInstance().beginWith(WorkType.UI_THREAD, new ITask() {
                    @Override
                    public WorkData run(WorkData workData) {
                        try {
                            Intent intent = new Intent(MainActivity.this, DaemonService.class);
                            startService(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                },5*1000).enqueue();

            } catch (Exception e) {
                MLog.e(TAG, "start daemon service error：" + e.getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startDaemonService();
    }

    public void onEventMainThread(InitDuDuServiceEvent event) {
        if (context != null && event != null) {
            try {
                DuDuAuthManager.getInstance().initSoftSwitch(context);
            }catch (Exception e){

            }
        }
    }

    private void checkGesturePasswordReset() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = PreferenceManager
                        .getDefaultSharedPreferences(MainActivity.this.context);
                boolean isTimout = preferences.getBoolean(
                        "key_reset_gesture_password_" + String.valueOf(UserInfoManager.getInstance().getMuserId()), false);

                if(GestureInfo.getStatus() && isTimout){ //如果已经设置手势密码
                    GestureInfo.delete();
                    PreferenceManager
                            .getDefaultSharedPreferences(MainActivity.this.context)
                            .edit().putBoolean("key_login_is_gesture_time_out", false)
                            .apply();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!MainActivity.this.isActivityAlive(MainActivity.this)){
                                return;
                            }
                            CustomDialog dialog = new CustomDialog.Builder(MainActivity.this.context)
                                    .setTitle(MainActivity.this.getString(R.string.setup_gesture_pwd))
                                    .setMessage(MainActivity.this.getString(R.string.password_reset_notify))
                                    .setPositiveButton(MainActivity.this.getString(R.string.password_reset), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(MainActivity.this, GestureSettingActivity.class);
                                            intent.putExtra(Consts.Gesture.GESTURE_TYPE, 0);
                                            MainActivity.this.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton(MainActivity.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create();

                            dialog.show();
                            PreferenceManager
                                    .getDefaultSharedPreferences(MainActivity.this.context)
                                    .edit().putBoolean("key_reset_gesture_password_" + String.valueOf(UserInfoManager.getInstance().getMuserId()), false)
                                    .apply();
                        }
                    });
                }
            }
        });

    }

    public void onEventMainThread(CustomizationEvent event) {
        if (event != null) {
            loadCustomizationLocked();
        }
    }

    public void onEventMainThread(Quanzi qz){
        if(qz != null && qz.isJumpToMain()) {
            if(!StringUtil.equals(SystemUtil.getTopActivity(this), MainActivity.class.getName())){
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("just_show", true);
                startActivity(intent);
            }
        }
        releaseDoorPreload();
        SkinManager.getInstance().applyNavBarForced(navBar, this, topBarBg, true);
        navBar.setTitle(qz.getShortName());
        skipUserInfoRefresh = false;
        fetchUserInfo();
        checkExpire();
        QzModule module = getModule(currentPage);
        if (currentPage == TabPage.APP && module.getFragment() instanceof AppHomepageFragment) { //应用
            AppHomepageFragment fragment = (AppHomepageFragment) module.getFragment();
            AppHttpManager.getInstance().fetchH5AndBanner(fragment.bannerCallback);
        }
        if (currentPage != TabPage.APP) {
            AppHttpManager.getInstance().fetchAppList();
        }

        module.dispatchChange(UserInfoManager.getInstance().getQzId());
        loadDoorList(true);
        loadAppAuthorizeInfo();
        loadYhtUserInfo();
        DuDuAuthManager.getInstance().refreshToken(true);
        AppHttpManager.getInstance().fetchAppPlugins((ExecCallback) null);
        requestFirstQz();
        if(presenter != null) {
            presenter.loadAppList();
        }

        if (currentPage == TabPage.FEED && (module != null) && (module.getFragment() instanceof FeedFragment)) {
            FeedFragment feedFragment = (FeedFragment) module.getFragment();
            feedFragment.releaseFeedImage();
        }
    }

    public void onEventMainThread(UpdateAdvertiseEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getResult())) {
            handleAdvertise(event.getResult());
        }
    }

    public void onEventMainThread(StartAdvertisementEvent event) {
        if (event != null) {
            StartAdvertManager startAdvertManager = new StartAdvertManager(this);
            startAdvertManager.loadAdvert(event.isIncrease());
        }
    }

    public void onEventMainThread(LogOutEvent event) {
        if (event != null) {
            finish();
        }
    }

    public void onEventMainThread(OnChangeLanguageEvent event){
        AppHttpManager.getInstance().loadCustomization(AppManager.getInstance().customizationCallback, true);
    }


    /**
     * 检测是否开启多点登录
     */
    private void checkMultiLogin(){
        try{
            if(getIntent().getBooleanExtra(LoginActivity.EXTRA_STATUS_JUST_AUTO_LOGIN, false)){
                MultiLoginHandler.getInstance().getOnlineClientList(new YYIMCallBack<YYOnlineClientListEntity>() {
                    @Override
                    public void onSuccess(final YYOnlineClientListEntity clientEntity) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if("success".equals(clientEntity.getResult())){
                                    if(clientEntity.getList().size() > 0){
                                        UserInfoManager.getInstance().setMultiLoginStatus(true);
                                    }else{
                                        UserInfoManager.getInstance().setMultiLoginStatus(false);
                                    }
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(int code, String message) {

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 更新用户信息了。
     */
    private void fetchUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("qzid", String.valueOf(UserInfoManager.getInstance().getQzId()));
        params.put("id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        params.put("idtype", "id");
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
                ESNConstants.RequestInterface.INVOKE_USER_GET_USER_INFO_IN_QZ, params, this);
    }

    private View topBarView;
    private ImageView topBarBg;

    private ImageView selectedDivider;
    private Animation animation;
    private ObjectAnimator tabIconAnimator;
    private androidx.dynamicanimation.animation.SpringAnimation springAnimation;

    private boolean skipNextIconAnim = true;

    /**
     * 更新Tab Icon选中态
     */
    private void updateTabIconAnimation() {
        if (tabHost.getCurrentTab() == 0 && !skipNextIconAnim) {
            skipNextIconAnim = true;
            return;
        }

        if (selectedDivider == null) {
            return;
        }
        float circleDiameter = getResources().getDimension(R.dimen.bottom_nav_circle_divider_width);
        // 新的选中下标
        int currentTab = tabHost.getCurrentTab();
        // 更新小圆点位置
        final Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int everyTabSize = outRect.width() / tabPageCodes.length;
        float circleDividerX = currentTab * everyTabSize + (everyTabSize - circleDiameter) / 2.0f;
        selectedDivider.setX(circleDividerX);
        if (selectedDivider.getVisibility() == View.INVISIBLE) {
            selectedDivider.setVisibility(View.VISIBLE);
        }

        // 更新Icon，重置之前被选中的Icon
        for (int pageCode : tabPageCodes) {
            final TabPage page = TabbarUtil.getPageByCode(pageCode, appPlatformType);
            final BaseTab baseTab = TabManager.getInstance().getTab(page);
            if (baseTab == null || baseTab.findIconView() == null) {
                EsnLogger.i(TAG, String.format("tabItemView or iconIv is null ,page:%s", page), true);
                continue;
            }
            boolean isSelect = page == currentPage;
            final View iconView = baseTab.findIconView();
            // already in the wanted state
            if ((!isSelect && iconView.getScaleX() == 1f) ||
                    (isSelect && iconView.getScaleX() == 1.3f)) {
                continue;
            }

            iconView.setScaleX(isSelect ? 1.3f : 1f);
            iconView.setScaleY(isSelect ? 1.3f : 1f);

            final View indicatorView = baseTab.findIndicatorView();

            if (!isSelect) {
                iconView.setTranslationY(0f);
                selectedDivider.setTranslationY(0f);
                if (indicatorView != null) {
                    indicatorView.setTranslationX(0f);
                    indicatorView.setTranslationY(0f);
                }
            } else {
                float size = getResources().getDimension(R.dimen.bottom_nav_iv_size);
                float diff = (1.3f * size - size) / 2;
                if (indicatorView != null) {
                    indicatorView.setTranslationX(diff);
                    indicatorView.setTranslationY(-1 * diff);
                }
                if (springAnimation != null && springAnimation.isRunning()) {
                    springAnimation.cancel();
                    springAnimation = null;
                }
                final float endY = -Util.dip2px(this, 7.5f);
                final float top = -Util.dip2px(this, 9.0f);
                springAnimation = new androidx.dynamicanimation.animation.SpringAnimation(iconView, androidx.dynamicanimation.animation.DynamicAnimation.TRANSLATION_Y, endY);
                springAnimation.getSpring().setStiffness(500f);
                springAnimation.getSpring().setDampingRatio(0.5f);
                float targetV = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        27.5f, getResources().getDisplayMetrics());
                springAnimation.setStartVelocity(-1 * targetV).setStartValue(0f).setMinValue(top);
                springAnimation.setMinimumVisibleChange(0.05f);
                springAnimation.addUpdateListener(new androidx.dynamicanimation.animation.DynamicAnimation.OnAnimationUpdateListener() {

                    @Override
                    public void onAnimationUpdate(androidx.dynamicanimation.animation.DynamicAnimation androidAnimation, float value, float velocity) {
                        if (indicatorView != null) {
                            indicatorView.setTranslationY(value);
                        }
                    }
                });

                if (tabIconAnimator != null && tabIconAnimator.isRunning()) {
                    tabIconAnimator.cancel();
                    tabIconAnimator = null;
                }
                int offsetInDp = 11;
                int offsetInPx = Util.dip2px(this, offsetInDp);
                tabIconAnimator = ObjectAnimator.ofFloat(selectedDivider, "translationY", 0, -1 * offsetInPx);
                tabIconAnimator.setDuration(80);
                tabIconAnimator.addListener(new android.animation.Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(android.animation.Animator arg0) {
                        springAnimation.start();
                    }

                    @Override
                    public void onAnimationRepeat(android.animation.Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(android.animation.Animator arg0) {
                    }

                    @Override
                    public void onAnimationCancel(android.animation.Animator arg0) {
                    }
                });
                tabIconAnimator.start();
            }
        }

    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.transparent));
            if (currentPage == TabPage.ME || currentPage == TabPage.DOOR_APP) {
                if (topBarView != null) {
                    topBarView.setVisibility(View.GONE);
                }
                if (topBarBg != null) {
                    topBarBg.setVisibility(View.GONE);
                }
                StatusBarUtil.setLightMode(this, true);
            } else {
                int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
                ViewGroup.LayoutParams params = topBarView.getLayoutParams();
                params.height = statusBarHeight;
                if (topBarView != null) {
                    topBarView.setLayoutParams(params);
                    topBarView.setVisibility(View.VISIBLE);
                }

                if (topBarBg != null) {
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) topBarBg.getLayoutParams();
                    params1.setMargins(0, -statusBarHeight, 0, 0);
                    topBarBg.setLayoutParams(params1);
                    topBarBg.setVisibility(View.VISIBLE);
                    StatusBarUtil.setLightMode(this, true);
                }
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (currentPage == TabPage.ME) {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.color_ec514c), 60);
            } else {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.main_content_bg), 90);
            }
        }
    }

    private boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return true;
    }
    private AnimatorSet showAnimator;

    private AnimatorSet hideAnimator;
    public void toggleQzPop(NavBar navBar) {
        qzSwitchTip.setVisibility(View.GONE);
        SharedPreferencesUtil.saveBoolean(context, ESNConstants.PrefsConfig.PREFS_KEY_IS_SHOW_SWITCH_QZ_TIPS + "_" + UserInfoManager.getInstance().getMuserId(), false);
        if (switchQzPopView.getVisibility() == View.VISIBLE) { //消失
            animateQzPop(false, navBar);
        } else { //展现
            if (navBar != null && !SkinManager.getInstance().isDarkSkinEnabled()) {
                navBar.getIndicator().clearColorFilter();
                navBar.setTitleImage(R.drawable.icon_nav_drop_up);
                navBar.getIndicator().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            }
            animateQzPop(true, navBar);
        }
    }

    private void setQzPopVisible(boolean visible) {
        if(visible){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) switchQzPopView.getLayoutParams();
            layoutParams.topMargin = navBar.getBottom();
            switchQzPopView.setLayoutParams(layoutParams);
            if (showAnimator != null) {
                switchQzPopView.setVisibility(View.VISIBLE);
                showAnimator.start();
                showAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (qzPopList != null) {
                            qzPopList.requestQzs();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
                switchQzPopView.setVisibility(View.VISIBLE);
                if (qzPopList != null) {
                    qzPopList.requestQzs();
                }
            }
        }else {
            if (hideAnimator != null) {
                hideAnimator.start();
                hideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        switchQzPopView.setVisibility(View.INVISIBLE);
                        if (navBar != null) {
                            navBar.setTitleImage(R.drawable.icon_nav_drop_down);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
                switchQzPopView.setVisibility(View.INVISIBLE);
                if (navBar != null) {
                    navBar.setTitleImage(R.drawable.icon_nav_drop_down);
                }
            }
        }
    }
    private void animateQzPop(boolean isShow, NavBar navBar) {
        if (isShow) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) switchQzPopView.getLayoutParams();
            layoutParams.topMargin = navBar.getBottom();
            switchQzPopView.setLayoutParams(layoutParams);
            if(showAnimator != null) {
                switchQzPopView.setVisibility(View.VISIBLE);
                showAnimator.start();
                showAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (qzPopList != null) {
                            qzPopList.requestQzs();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }else{
                switchQzPopView.setVisibility(View.VISIBLE);
                if(qzPopList != null){
                    qzPopList.requestQzs();
                }
            }

        } else {
            if (hideAnimator != null) {
                hideAnimator.start();
                hideAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        switchQzPopView.setVisibility(View.INVISIBLE);
                        if (navBar != null) {
                            navBar.setTitleImage(R.drawable.icon_nav_drop_down);
                            if (!SkinManager.getInstance().isDarkSkinEnabled()) {
                                navBar.getIndicator().clearColorFilter();
                                navBar.setTitleImage(R.drawable.icon_nav_drop_down);
                                navBar.getIndicator().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }else {
                switchQzPopView.setVisibility(View.INVISIBLE);
                if (navBar != null) {
                    navBar.setTitleImage(R.drawable.icon_nav_drop_down);
                }
            }
        }
    }
    private View switchQzPopView = null;
    private QzPopListView qzPopList;
    private RelativeLayout switchQzContent;
    private RelativeLayout switchQzBackground;

    private void initQzSwitchPop() {
        if (switchQzPopView == null) {
            qzPopList = new QzPopListView(this, MainActivity.this, new QzPopListView.OnCallBackListener() {

                @Override
                public void onDataRequestSuccess(List<Quanzi> quanziList) {
                    calcQzPopHeight(qzPopList.oldQunziList);
                }

            });
            qzPopList.setOnItemClickListener(new QzPopListView.OnQzItemClickListener() {

                @Override
                public void onItemClick(Quanzi quanzi) {
                    if (quanzi.getQzId() != UserInfoManager.getInstance().getQzId()) {
                        qzPopList.showSwitchProgressDialog();
                        QzAPIManager.getInstance().switchQz(quanzi, qzPopList.getDefaultResultCallBack());
                    }
                    setQzPopVisible(false);
                }
            });
            qzPopList.requestQzs();
            switchQzPopView = LayoutInflater.from(this).inflate(R.layout.pop_switch_qz, null);
            switchQzContent = (RelativeLayout) switchQzPopView.findViewById(R.id.rl_content_switch_qz_pop);
            switchQzBackground = (RelativeLayout) switchQzPopView.findViewById(R.id.rl_content_bg_switch_qz_pop);
            switchQzContent.addView(qzPopList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switchQzBackground.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setQzPopVisible(false);
                }
            });
            switchQzPopView.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            subContainer.addView(switchQzPopView, layoutParams);
        }
    }

    private void calcQzPopHeight(List<Quanzi> qzList) {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        int navHeight = getNavBar().getHeight();
        int popHeight = Util.getWindowHeight(this) - statusBarHeight - navHeight;
        int childsCount = 0;
        if (!CollectionsUtil.isListEmpty(qzList)) {
            for (Quanzi quanzi : qzList) {
                childsCount++;
                if (!CollectionsUtil.isListEmpty(quanzi.getSubChildren())) {
                    childsCount += quanzi.getSubChildren().size();
                }
            }
        }
        int childsHeight = Util.dip2px(this, 0.5f * childsCount) + (int) (childsCount * getResources().getDimension(R.dimen.padding_50));
        if (childsHeight >= popHeight) {
            childsHeight = popHeight;
        }
        if (childsHeight != 0) {
            showAnimator = MiscUtil.createShowAnimator(switchQzContent, switchQzBackground, childsHeight);
            hideAnimator = MiscUtil.createHideAnimator(switchQzContent, switchQzBackground, childsHeight);
        } else {
            showAnimator = null;
            hideAnimator = null;
        }
    }

    private void refreshContactsFragment() {
        refreshInviteBadge();
        QzModule module = getModule(TabPage.CONTACTS);
        if (module != null) {
            Fragment contactFragment = module.getFragment();
            if (contactFragment instanceof IContactsMain) {
                ((IContactsMain) contactFragment).loadFriendInvite();
            }
        }
    }

    private void refreshInviteBadge() {
        final ContactsTab contactTab = (ContactsTab) TabManager.getInstance().getTab(TabPage.CONTACTS);
        if (contactTab != null && contactTab.getMsgCountView() != null) {
            ContactsInjectManager.getInstance().asyncGetIncrementFriendInviteCount(getApplicationContext(), new ResultCallback<Pair<Integer, YYRoster>>() {

                @Override
                public void onResult(int status, Pair<Integer, YYRoster> result) {
                    if (result != null && status == 1) {
                        if (result.first > 0) {
                            contactTab.getMsgCountView().setText(String.valueOf(result.first));
                            contactTab.getMsgCountView().setVisibility(View.VISIBLE);
                        } else {
                            contactTab.getMsgCountView().setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    public void onEventMainThread(FriendEvent friendEvent) {
        switch (friendEvent.getEventType()) {
            case FRIEND_INVITE_CHANGED:
                refreshContactsFragment();
                break;
            default:
                break;
        }
    }

}
