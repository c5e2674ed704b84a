/*
 * Hosts one web page window inside the host activity's fragment stack, built from an openWin-style
 * JSON param. onCreateView applies window settings through setWindAttr. It then builds a hidden
 * root FrameLayout holding a root YYFrameView, loads the page URL and shows the layout when
 * onPageFinished fires. setWindAttr takes full screen, status bar and orientation settings from
 * param first and from manifest meta-data second, and applies them to the activity window.
 * Lifecycle calls, activity results, menus, permission results and saved state are forwarded to
 * the root frame view, and tags containing "hideframe" skip most of this forwarding and cleanup.
 * The activity's fragmentsList of tags is shared state: it is read for APM page statistics and
 * status-bar restoring, trimmed by CloseWindowRunner and used to reopen the last page after a
 * destroy, so _ctx must be set by onAttach or set_ctx before views are built.
 */
package com.draveto.summer.core2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.galnovex.uap.apm.utils.ApmService;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.SummerService;
import com.draveto.summer.SystemBarTintManager;
import com.draveto.summer.control.YYFrameView;
import com.draveto.summer.control.scrollgroupview.YYScrollViewGroup;
import com.draveto.summer.control.scrollview.YYScrollView;
import com.draveto.summer.control.tabbar.CompleTabbar;
import com.draveto.summer.control.tabbar.YYTabbarButton;
import com.draveto.summer.core.FrameView;
import com.draveto.summer.core.FrameViewManager;
import com.draveto.summer.core.UIContainerListener;
import com.draveto.summer.core.WebContainer;
import com.draveto.summer.manager.SummerWindowManager;
import com.draveto.summer.plugin.FrameManager;
import com.draveto.summer.plugin.XService;
import com.draveto.summer.resource.SummerRes;
import com.draveto.summer.util.FileUtils;
import com.draveto.summer.util.KeyBoardListener;
import com.draveto.summer.util.LoadingProgressDialog;
import com.draveto.summer.util.SummerHelper;
import com.draveto.summer.util.SystemUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import me.yokeyword.fragmentation.Fragmentation;
import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperSummerFragment extends SupportFragment {

    /**
     * Key inside param (and frameParam) whose value is the page's own parameter object.
     */
    public static final String PAGE_PARAM = "pageParam";
    private static SuperSummerFragment fromeFragment;
    private static LoadingProgressDialog progressDialog;

    protected String webTitle;
    protected FrameLayout mRootView;
    /**
     * Host activity, set in onAttach or set_ctx; many methods cast it to SupportActivity (and some
     * to UMActivity or SuperSummerActivity), so it must be one of those types.
     */
    protected Activity _ctx;
    private String moliFrameId;
    /** 权限结果要交给的窗口（频道号），为空时交给当前页 */
    private String frameId = "";
    /** 摇一摇监听在 onStop 时被注销，onStart 时要重新注册 */
    private boolean shake;
    /**
     * Registry of named frames; it is created only when onCreateView builds a new root view, and
     * getFrameManager returns this same object.
     */
    protected FrameViewManager _frames = null;
    private String screenOrientation;
    private SensorManager mSensorManager;
    private XService.MySensorEventListener sensorEventListener;
    private boolean isMoliTab;
    protected Map<String, String> titleMap;
    private String moliTabUrl;
    /**
     * openWin parameters; the keys read here are "pageParam", "id", "url", "addBackListener",
     * "fullScreen", "statusBarAppearance", "orientation" and "statusBarStyle".
     */
    protected JSONObject param;
    private JSONObject frameParam;
    protected String appid;
    private String androidFilePath;
    private String currentPageWinId;
    private boolean addBack = false;
    private boolean isUrlLoaded;
    /**
     * Cache filled lazily by getWebContainer from frameView on first use.
     */
    private WebContainer webView;
    public YYFrameView frameView = null;
    //onreceivedError中的errorUrl
    private String error_url;

    //是否隐含状态栏 true/false
    private String fullScreen = "false";
    //状态栏是否显示
    private String statusBarAppearance = "false";
    //状态栏的文字颜色
    private String statusBarStyle = "false";
    private boolean isShow = false;
    private String openwinStartTime;

    public String getOpenwinStartTime() {
        return openwinStartTime;
    }

    /**
     * newInstance(fram) copies this value to the fragment it creates.
     */
    public void setOpenwinStartTime(String openwinStartTime) {
        this.openwinStartTime = openwinStartTime;
    }

    /**
     * Sets the host activity directly, for code paths that need _ctx before onAttach has run.
     */
    public void set_ctx(Activity _ctx){
        this._ctx = _ctx;
    }

    /**
     * Returns the path set on this fragment if it is non-empty; otherwise it asks the host
     * activity, which therefore must be a SupportActivity.
     */
    public String getmAndroidFilePath() {
        if (!TextUtils.isEmpty(androidFilePath)){
            return androidFilePath;
        }
        return ((SupportActivity) this._ctx).getmAndroidFilePath();
    }

    public void setmAndroidFilePath(String androidFilePath) {
        this.androidFilePath = androidFilePath;
    }

    public FrameViewManager get_frames() {
        return _frames;
    }

    public void set_frames(FrameViewManager _frames) {
        this._frames = _frames;
    }

    public void setStatusBarStyle(String statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setShow(boolean show){
        this.isShow = show;
    }

    public boolean getShow(){
        return this.isShow;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public String getStatusBarStyle() {
        return statusBarStyle;
    }

    public String getStatusBarAppearance() {
        return statusBarAppearance;
    }

    public String getFullScreen() {
        return fullScreen;
    }

    /**
     * optString gives "" when the key is absent, and the text form of the value when it is
     * present, so a nested object comes back as its JSON string.
     */
    public String getPageParam() {
        if(this.param != null){
            return  this.param.optString(PAGE_PARAM);
        }
        return "";
    }

    /**
     * Creates a fragment with an empty arguments bundle; param, URL and window id are set through
     * setters before it is shown.
     */
    public static SuperSummerFragment newInstance() {
        Bundle bundle = new Bundle();
        SuperSummerFragment mineFragment = new SuperSummerFragment();
        mineFragment.setArguments(bundle);
        return mineFragment;
    }

    /**
     * Moves the existing root view and frame view into a new fragment. The root is first detached
     * from its parent because a view can have only one parent. Because mRootView is already set,
     * the new fragment's onCreateView skips building and loading. param and _frames are not
     * copied, so the APM start-page block in onCreateView does not run for it.
     */
    public static SuperSummerFragment newInstance(SuperSummerFragment fram) {
        SuperSummerFragment fragment=new SuperSummerFragment();
        fragment.setOpenwinStartTime(fram.getOpenwinStartTime());
        FrameLayout root = fram.mRootView;
        if(root.getParent() != null){
            ((ViewGroup)root.getParent()).removeView(root);
        }
        fragment.mRootView = fram.mRootView;
        fragment.frameView = fram.frameView;

        return fragment;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }

    /**
     * Creates an empty object on first access so callers can put keys without a null check.
     */
    public JSONObject getParam() {
        if(param == null){
            param = new JSONObject();
        }
        return param;
    }

    public void setFramePageParam(JSONObject param) {
        this.frameParam = param;
    }

    public String getFramePageParam() {
        if(this.frameParam != null){
            return  this.frameParam.optString(PAGE_PARAM);
        }
        return "";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses getActivity() for building views, while setWindAttr and the APM block work through
        // _ctx, which onAttach sets to the same activity.
        final Activity ctx = getActivity();
        //设置window属性
        setWindAttr(ctx, true);

        // Keeps a snapshot of the global error page URL; loadErrorEvent compares failing URLs with
        // it to decide whether to redirect.
        error_url = SummerHelper.errorUrl;

        // Builds the view tree only once. A root handed over by newInstance(fram), or one kept
        // after onDestroyView, is returned again without reloading.
        if (this.mRootView == null) {
            this.mRootView = new FrameLayout(ctx);
            // Kept invisible until onPageFinished, so a half-loaded page is not shown.
            mRootView.setVisibility(View.INVISIBLE);
            this._frames = new FrameViewManager(ctx);
            frameView = YYFrameView.newInstance(ctx, this,"root");
            if( this.param!=null){
                //开启页面参数
                JSONObject tmpParam = this.param.optJSONObject(PAGE_PARAM);
                // optJSONObject returns null when pageParam is missing or is not an object, so
                // only object values are registered with SummerRes.
                if( tmpParam!=null ){
                    SummerRes.addPageParamJson(tmpParam);
                }

                if(!this.param.optString("id").equals("")){
                    this.setWindowId(this.param.optString("id"));
                }
                if(!this.param.optString("url").equals("")){
                    frameView.loadUrl(this.param.optString("url"));
                }
                // Only the exact value "true" turns on the back listener flag.
                if(this.param.optString("addBackListener").equals("true")){
                    setAddBack(true);
                }
            }else{
                // Without param, a normal window calls loadUrl(null) and leaves it to YYFrameView,
                // while a moli tab loads the URL given by setMoliTabUrl.
                if(!this.isMoliTab()){
                    frameView.loadUrl(null);
                }else{
                    frameView.loadUrl(getMoliTabUrl());
                }
            }

            frameView.addEventListener("onPageFinished", new UIContainerListener() {

                @Override
                public void doEvent(Object... objects) {
                    mRootView.setVisibility(View.VISIBLE);
                    loadFinish();
                }

                @Override
                public void startEvent(String openWindowTime) {
                    // Stores the time in a static field of SupportFragment, so the value is shared
                    // by every fragment and the last page to start wins.
                    SupportFragment.openWindowTime = openWindowTime;
                }

                // Redirects to the error page at most once for each failing URL. Trace with error
                // page E: when page U fails, error_url becomes U, the web view is hidden and E is
                // loaded. If E then fails, error_url becomes E and E is loaded once more. A
                // further failure of E matches error_url and stops the loop. When no error page is
                // configured, error_url is empty and nothing happens.
                @Override
                public void loadErrorEvent(String url) {
                    //设置默认加载错误页面
                    if (!TextUtils.isEmpty(error_url) && !error_url.equals(url)) {
                        error_url = url;
                        //隐藏当前页面
                        frameView.getWebContainer().getViewGroup().setVisibility(View.INVISIBLE);
                        frameView.loadUrl(SummerHelper.errorUrl);
                        // Waits 1000 ms on a background thread and then posts the visibility
                        // change back to the UI thread, because views may be changed only there.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    ctx.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            frameView.getWebContainer().getViewGroup().setVisibility(View.VISIBLE);
                                        }
                                    });

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            });

            // A normal window registers its frame as "root". A moli tab uses moliFrameId instead,
            // and both calls below reach the same manager, because getFrameManager returns
            // _frames.
            if(!this.isMoliTab()){
                this._frames.addFrame("root", frameView);
            }else{
                this.getFrameManager().addFrame(this.getMoliFrameId(),frameView);
                this._frames.addFrame(this.getMoliFrameId(),frameView);
            }
            mRootView.addView(frameView.getView());
        }
        // Runs on every onCreateView, not only on the first build. With two or more tags in
        // fragmentsList, it ends the APM statistics of the fragment under the last tag before it
        // starts statistics for this window.
        if(param!=null){
            if(((SupportActivity)_ctx).fragmentsList.size() > 1){
                //结束上一个fragment的页面统计
                ApmService.getInstance(ctx).endPage(
                        Fragmentation.getFragmentByTag(ctx, ((SupportActivity)_ctx).fragmentsList.getLast()));
            }
            ApmService.getInstance(ctx).startPage(this.getWindowId(),this);
        }
        return mRootView;
    }

    public void setmRootView(FrameLayout mRootView) {
        this.mRootView = mRootView;
    }

    public FrameLayout getmRootView() {
        return mRootView;
    }

        /**
         * Adds a tab bar docked at the bottom of the given root at its default height. A click on
         * tab 2, for example, runs "javascript:tabbarClickListener(2)" in the root page.
         */
        public void addTabbar(Context ctx, FrameLayout mRootView) {
        CompleTabbar tabbar = new CompleTabbar(ctx);
        FrameLayout.LayoutParams tabbarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, tabbar.getTabbarView().getDefaultHeight());
        tabbarParams.gravity = Gravity.BOTTOM;
        mRootView.addView(tabbar.getTabbarView(), tabbarParams);
        tabbar.setOnTabbarClickListener(new YYTabbarButton.OnTabbarClickListener() {
            @Override
            public void onTabbarClick(int position) {
                Log.d("position", position + "");
                frameView.getWebContainer().loadUrl("javascript:tabbarClickListener(" + position + ")");
            }
        });
    }

    /**
     * For each of the four settings, a non-empty param value wins and the manifest meta-data is
     * the fallback. Without param, all four come from meta-data. With isTop false, nothing is read
     * and the current field values are applied again.
     */
    protected void setWindAttr(Context ctx, boolean isTop) {
        //首先校验参数中是否存在以上属性值
        if (isTop) {
            if(this.param != null) {
                //优先使用openWin调用方式参数
                fullScreen = this.param.optString("fullScreen");
                if(fullScreen.equals("")){
                    fullScreen = FileUtils.getMetaDataValue(ctx, "fullScreen");
                }
                statusBarAppearance = this.param.optString("statusBarAppearance");
                if(statusBarAppearance.equals("")){
                    statusBarAppearance = FileUtils.getMetaDataValue(ctx, "statusBarAppearance");
                }
                screenOrientation = this.param.optString("orientation");
                if(screenOrientation.equals("")){
                    screenOrientation = FileUtils.getMetaDataValue(ctx, "orientation");
                }
                statusBarStyle = this.param.optString("statusBarStyle");
                if(statusBarStyle.equals("")){
                    statusBarStyle = FileUtils.getMetaDataValue(ctx, "statusBarStyle");
                }
            }else{
                //其次使用meta-data中的配置
                this.fullScreen = FileUtils.getMetaDataValue(ctx, "fullScreen");
                this.statusBarAppearance = FileUtils.getMetaDataValue(ctx, "statusBarAppearance");
                this.screenOrientation = FileUtils.getMetaDataValue(ctx, "orientation");
                this.statusBarStyle = FileUtils.getMetaDataValue(ctx, "statusBarStyle");
            }
        }
        // An empty appearance means the status bar is shown; only the exact value "false" hides it
        // by setting FLAG_FULLSCREEN.
        if (TextUtils.isEmpty(this.statusBarAppearance)) {
            this.statusBarAppearance = "true";
        }
        if ("false".equals(this.statusBarAppearance)) {
            setNoStatus();
        }
        // Only "landscape" and "portrait" change the requested orientation; any other value leaves
        // it as it is.
        if (!TextUtils.isEmpty(this.screenOrientation)) {
            if ("landscape".equals(this.screenOrientation)) {
                _ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if ("portrait".equals(this.screenOrientation)) {
                _ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Only the exact value "false" clears the full-screen and translucent flags. Any other
        // value, including an empty one, starts the keyboard listener instead.
        if ("false".equals(this.fullScreen)) {
            _ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            _ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            KeyBoardListener.getInstance(this._ctx).init();
        }
        // Draws a translucent, tinted status bar only when fullScreen is "true", the status bar is
        // shown and the API level is at least 19.
        if (!TextUtils.isEmpty(this.fullScreen) && "true".equals(this.fullScreen)
                && "true".equals(this.statusBarAppearance)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            _ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            tintManager.setStatusBarTintEnabled(true);
            // "light" keeps light status bar icons. On MIUI the dark-text extra flag is cleared;
            // elsewhere only LAYOUT_FULLSCREEN is set, without LIGHT_STATUS_BAR. On API 21 and
            // above the bar is colored gray.
            if (!TextUtils.isEmpty(statusBarStyle) && "light".equals(statusBarStyle)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //小米手机改变状态栏字体颜色
                    if(SystemUtils.getSystem().equals("sys_miui")){
                        MIUISetStatusBarLightMode(this._ctx.getWindow(), false);
                    }else if(isTop) {
                        //延迟500毫秒设置状态栏样式
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // setSystemUiVisibility replaces the whole flag set, so any system
                                // UI flag set before is dropped here.
                                _ctx.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            }
                        }, 500);
                    }else{
                        _ctx.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    _ctx.getWindow().setStatusBarColor(Color.GRAY);
                }
            } else if (!TextUtils.isEmpty(statusBarStyle) && "dark".equals(statusBarStyle)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //小米手机改变状态栏字体颜色
                	if(SystemUtils.getSystem().equals("sys_miui")){
                        MIUISetStatusBarLightMode(this._ctx.getWindow(), true);
                    }
                    else if(isTop){
                        //延迟500毫秒设置状态栏样式
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _ctx.getWindow().getDecorView().setSystemUiVisibility(
                                		View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            }
                        }, 500);
                    }else
                        _ctx.getWindow().getDecorView().setSystemUiVisibility(
                        		View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    _ctx.getWindow().setStatusBarColor(Color.WHITE);
                }
            }
            // Runs after either style branch and sets the tint view to transparent.
            tintManager.setStatusBarTintColor(Color.TRANSPARENT);
        }
    }

    /**
     * Uses reflection to read the static int EXTRA_FLAG_STATUS_BAR_DARK_MODE and to call
     * setExtraFlags(value, mask) on the window. With dark true it sets that bit; with dark false
     * it passes 0 under the same mask to clear it. Returns true only when every reflective step
     * succeeds. Any exception, or a null window, returns false, and setWindAttr ignores the
     * result.
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    public YYFrameView getFrameView() {
        return frameView;
    }

    public void setFrameView(YYFrameView frameView) {
        this.frameView = frameView;
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS and keeps every other window flag. With on
     * false, the flags are ANDed with the inverted bit, so only that bit is turned off.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = this._ctx.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        }else{
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * Adds FLAG_FULLSCREEN to the existing window flags without touching the others.
     */
    @TargetApi(19)
    private void setNoStatus() {
        WindowManager.LayoutParams winParams = this._ctx.getWindow().getAttributes();
        winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this._ctx.getWindow().setAttributes(winParams);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // _ctx must be set here, before onCreateView, because setWindAttr and the APM calls use
        // it.
        _ctx = activity;
        SummerHelper.init(this._ctx);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each time the fragment is shown again, it calls the page's summerOnResume. The try/catch
     * keeps pages that do not define it from raising a script error.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden && this.frameView != null && this.frameView.getWebContainer() != null) {
            this.frameView.getWebContainer().loadUrl("javascript:try{summerOnResume()}catch(e){}");
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (frameView != null) {
            frameView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a rendered page to APM on every resume, whatever the tag.
        ApmService.getInstance(this._ctx).renderedPage(this);
        // Lifecycle forwarding needs a non-null tag without "hideframe"; a fragment with no tag
        // never forwards start, resume or stop.
        if(this.getTag() != null && !this.getTag().contains("hideframe") ){
            if (frameView != null) {
                frameView.onResume();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the accelerometer listener while stopped, and sets shake so that onStart
        // registers it again.
        if (mSensorManager != null ) {
            mSensorManager.unregisterListener(sensorEventListener);
            mSensorManager = null;
            shake = true;
        }
        if(this.getTag() != null && !this.getTag().contains("hideframe")) {
            if (frameView != null) {
                frameView.onStop();
            }
        }
    }

    @Override
    public void onStart() {
        // Registers the listener again before super.onStart, at SENSOR_DELAY_NORMAL. This happens
        // only after onStop unregistered it; shake is then cleared, so it happens once per stop.
        if (mSensorManager == null && shake ) {
            mSensorManager = (SensorManager) this._ctx.getSystemService(Context.SENSOR_SERVICE);
            mSensorManager.registerListener(sensorEventListener,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
            shake = false;
        }
        super.onStart();
        if(this.getTag() != null && !this.getTag().contains("hideframe")) {
            if (frameView != null) {
                frameView.onStart();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on every destroy, including the early return for an empty tag.
        SummerWindowManager.isLoading = false;
        String tag = this.getTag();
        // A fragment without a tag skips all cleanup below, including the sensor release and the
        // reopening of the last page.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (!TextUtils.isEmpty(tag) && ((SupportActivity)_ctx).fragmentsList.size() > 0 && !tag.contains("hideframe")) {
            //设置onWindowDestroyed之后的状态栏颜色
            if(this.fullScreen.equals("true")){
            	//得到上一个fragment
                SuperSummerFragment lastFragment = (SuperSummerFragment)Fragmentation.getFragmentByTag(this._ctx, ((SupportActivity)_ctx).fragmentsList.get(((SupportActivity)_ctx).fragmentsList.size()-1));
            	UMEventArgs args = new UMEventArgs((UMActivity) this._ctx);
            	if(lastFragment != null)
            		args.put("statusBarStyle", lastFragment.getStatusBarStyle());
            	SummerService.setStatusBarStyle(args);
            }
        }

        // Same release as in onStop; it is skipped for hideframe companions.
        if (mSensorManager != null  && !tag.contains("hideframe") ) {
            mSensorManager.unregisterListener(sensorEventListener);
            mSensorManager = null;
            shake = true;
        }
        if (!tag.contains("hideframe")) {
            if( this.param!=null ){
                //关闭页面参数
                if(!this.param.optString("orientation").equals("")){
                    this._ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            ApmService.getInstance(this.getContext()).endPage(this);
            if (mRootView != null) {
                // For each child of the root, FrameView children of a YYScrollViewGroup are
                // destroyed first. The child is then emptied and, if it is itself a FrameView,
                // destroyed. The casts require every child of mRootView to be a ViewGroup.
                for (int i = 0; i < mRootView.getChildCount(); i++) {
                    if (mRootView.getChildAt(i) != null) {
                        if ((ViewGroup) mRootView.getChildAt(i) instanceof YYScrollViewGroup) {
                            for (int num = 0; num < ((ViewGroup) mRootView.getChildAt(i)).getChildCount(); num++) {
                                if (((FrameLayout) mRootView.getChildAt(i)).getChildAt(num) instanceof FrameView
                                        && (FrameView) ((FrameLayout) mRootView.getChildAt(i)).getChildAt(num) != null) {
                                    ((FrameView) ((FrameLayout) mRootView.getChildAt(i)).getChildAt(num)).onDestroy();
                                }
                            }
                        }
                        ((ViewGroup) mRootView.getChildAt(i)).removeAllViews();
                        if (mRootView.getChildAt(i) instanceof FrameView && (FrameView) mRootView.getChildAt(i) != null) {
                            ((FrameView) mRootView.getChildAt(i)).onDestroy();
                        }
                    }
                }
            }
        }
        if (!tag.contains("hideframe")) {
            // Key of the hidden companion fragment: class name + window id + "hideframe". For
            // window "w1" this is "com.draveto.summer.core2.SuperSummerFragment" + "w1" +
            // "hideframe". Failure to remove it is ignored.
            String key = this.getClass().getName() + this.getWindowId() + "hideframe";
            try{
                this.mFragmentation.remove(key);
            }catch(Exception e) {

            }

        }
        //reload其他页面
        if(((SupportActivity)_ctx).fragmentsList != null && ((SupportActivity)_ctx).fragmentsList.size() >0) {
            // Hands the last remaining tag to SummerWindowManager.reOpenMoli. This also runs for
            // hideframe fragments whenever fragmentsList is non-empty.
            SummerWindowManager.reOpenMoli(this._ctx, ((SupportActivity)_ctx).fragmentsList.getLast());
        }

    }

    /**
     * The close work is posted to the UI thread because fragment and view changes must run there.
     */
    public void closeWindow(JSONObject params, CallbackContext callbackContext) {
        _ctx.runOnUiThread(new CloseWindowRunner(params));
    }

    //关闭窗口的任务
    private class CloseWindowRunner implements Runnable {
        /**
         * null closes only this window; a non-null object closes back to its window and trims the
         * tag list using its "id".
         */
        private JSONObject params = null;

        public CloseWindowRunner(JSONObject params) {
            this.params = params;
        }

        @Override
        public void run() {
            SummerWindowManager.isLoading = false;

            // Pops the top fragment and drops the last tag, so fragmentsList stays in step with
            // the back stack.
            if (this.params == null) {
                pop();
                if(((SupportActivity)_ctx).fragmentsList.size() > 0){
                    ((SupportActivity) _ctx).fragmentsList.removeLast();
                }
            } else {
                // popTo is called with this fragment's class name, its window id and false;
                // afterwards fragmentsList is brought into line with what remains.
                popTo("com.draveto.summer.core2.SuperSummerFragment", getWindowId(), false);

                boolean cleanFlag = false;
                int i = 0;
                // Removes tags whose fragment no longer exists. Once the tag whose window id
                // equals params "id" is found, every later tag is removed too. Trace with [a, b,
                // c, d] and id matching b: a is kept, b sets cleanFlag and is kept, c is removed
                // and d is removed, which leaves [a, b]. A later tag that matches the id again is
                // kept, because the match test comes before the cleanFlag test.
                for (; i < ((SupportActivity)_ctx).fragmentsList.size(); i++) {
                    if (((SupportActivity)_ctx).fragmentsList.size() > i){
                        if (Fragmentation.getFragmentByTag(_ctx, ((SupportActivity)_ctx).fragmentsList.get(i)) == null) {
                            ((SupportActivity) _ctx).fragmentsList.remove(i);
                            // Steps the index back because remove(i) shifts the following tags
                            // down by one.
                            i--;
                        } else if(Fragmentation.getFragmentByTag(_ctx, ((SupportActivity)_ctx).fragmentsList.get(i)).getWindowId() != null
                                && params != null && Fragmentation.getFragmentByTag(_ctx, ((SupportActivity)_ctx).fragmentsList.get(i)).getWindowId().equals(this.params.optString("id"))){
                            cleanFlag = true;
                        }else if(cleanFlag){
                            ((SupportActivity) _ctx).fragmentsList.remove(i);
                            i--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Launches through the frame view instead of super. With no frame view nothing is started.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (frameView != null) {
            frameView.startActivityForResult(intent,requestCode, options);
        }
    }

    /**
     * Results go only to the frame view that started the request; super is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (frameView != null) {
            frameView.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (frameView != null) {
            frameView.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (frameView != null) {
            return frameView.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (frameView != null) {
            // The frame's state is saved before the fragment's own state.
            frameView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (frameView != null) {
            frameView.onConfigurationChanged(newConfig);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty frameId delivers the result to the root frame view; otherwise it goes to the
        // frame registered under that name.
        if (TextUtils.isEmpty(frameId)) {
            if (frameView != null) {
                frameView.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            FrameView frame = this.getFrameManager().getFrame(frameId);
            if (frame != null) {
                frame.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            // Reset even when no frame matched, so the next permission result goes to the root
            // view again.
            setFrameId("");
        }
    }

    /**
     * The root page has finished loading. Subclasses override this to reveal their content (for
     * example by fading out a cover image).
     */
    public void loadFinish() {
        // An override that skips super leaves isUrlLoaded false unless setUrlLoaded is called.
        setUrlLoaded(true);
    }

    /**
     * Does nothing before onCreateView has created frameView.
     */
    public void loadUrl(String url) {
        if(this.frameView!=null){
            this.frameView.loadUrl(url);
        }
    }

    public FrameViewManager getFrameManager(){
        return _frames;
    }

    public void setFrameManager(FrameViewManager frameManager){
        this._frames = frameManager;
    }

    /**
     * The new frame's view goes on top of the earlier children. Unlike removeFrame, this changes
     * mRootView on the calling thread.
     */
    public void addFrame(String name, FrameView frame) {
        _frames.addFrame(name, frame);
        mRootView.addView(frame.getView());
    }

    /**
     * An unknown name returns at once. Otherwise the frame is unregistered immediately, and its
     * view is removed later on the UI thread.
     */
    public void removeFrame(String name) {
        final FrameView frame = _frames.getFrame(name);
        if (frame == null) {
            return;
        }
        _frames.removeFrame(name);
        _ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRootView.removeView(frame.getView());
                // 释放ScrollView资源
                if (frame.getView() instanceof YYScrollView) {
                    ((YYScrollView) frame.getView()).onDestroy();
                }
            }
        });
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (frameView != null) {
            frameView.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Routes a chat notification to a script in a configured window. "chat", "systemchat" and
     * "admin" share the notificationChat settings, while "groupchat" and "pubaccountchat" each
     * have their own. A missing function or winId ends the call. Any other chatType skips the
     * lookups and goes on with an empty script and window id.
     */
    public void onNewIntent(Intent intent) {
        String initJson = "";
        String winId = "";
        String chatType = intent.getStringExtra("chatType");
        if (TextUtils.isEmpty(chatType)) {
            return;
        }
        if (!chatType.equals("chat") && !chatType.equals("systemchat") && !chatType.equals("admin")) {
            if (chatType.equals("groupchat")) {
                initJson = SummerHelper.getNotificationChat("notificationGroupchat", "function");
                winId = SummerHelper.getNotificationChat("notificationGroupchat", "winId");
                if (TextUtils.isEmpty(initJson) || TextUtils.isEmpty(winId)) {
                    return;
                }
            } else if (chatType.equals("pubaccountchat")) {
                initJson = SummerHelper.getNotificationChat("notificationPubaccountchat", "function");
                winId = SummerHelper.getNotificationChat("notificationPubaccountchat", "winId");
                if (TextUtils.isEmpty(initJson) || TextUtils.isEmpty(winId)) {
                    return;
                }
            }
        } else {
            initJson = SummerHelper.getNotificationChat("notificationChat", "function");
            winId = SummerHelper.getNotificationChat("notificationChat", "winId");
            if (TextUtils.isEmpty(initJson) || TextUtils.isEmpty(winId)) {
                return;
            }
        }
        String fWindId = "";
        String fId = "";
        // winId has the form window|frame; for example "main|list" gives window "main" and frame
        // "list", while "main" alone gives frame "".
        String[] indexs = winId.split("\\|");
        if (indexs.length <= 1) {
            fWindId = indexs[0].trim();
        } else {
            fWindId = indexs[0].trim();
            fId = indexs[1].trim();
        }
        String mess = intent.getStringExtra("message");
        String chatID = intent.getStringExtra("chatID");
        JSONObject json = new JSONObject();
        // If message is not valid JSON, the exception is ignored and the object is sent without
        // "result".
        try {
            json.put("chatID", chatID);
            json.put("chatType", chatType);
            json.put("result", new JSONObject(mess));
        } catch (JSONException e) {
        }

        // Every "()" in the configured function is filled with the payload, so "onChat()" becomes
        // "onChat({...})" with chatID, chatType and result.
        initJson = initJson.replace("()", "(" + json.toString() + ")");
        FrameManager.loadScript((SuperSummerActivity)this._ctx, fWindId, fId, initJson);
    }

    /**
     * Stores the listener so that onStop and onStart can release and register it again, and
     * registers it at SENSOR_DELAY_UI.
     */
    public void listenGravitySensor(XService.MySensorEventListener sensorEventListener) {
        this.sensorEventListener = sensorEventListener;
        mSensorManager = (SensorManager) this._ctx.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(sensorEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);

    }

    /**
     * Leaves shake unchanged, so the listener comes back at the next onStart only if an onStop had
     * already unregistered it.
     */
    public void removelistenGravitySensor() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(sensorEventListener);
            mSensorManager = null;
        }
    }

    public boolean isAddBack() {
        return addBack;
    }

    public void setAddBack(boolean addBack) {
        this.addBack = addBack;
    }

    public boolean isMoliTab() {
        return isMoliTab;
    }

    public void setMoliTab(boolean moliTab) {
        isMoliTab = moliTab;
    }

    public String getMoliTabUrl() {
        return moliTabUrl;
    }

    public void setMoliTabUrl(String moliTabUrl) {
        this.moliTabUrl = moliTabUrl;
    }

    public boolean isUrlLoaded() {
        return isUrlLoaded;
    }

    public void setUrlLoaded(boolean urlLoaded) {
        isUrlLoaded = urlLoaded;
    }

    /**
     * Names the frame that receives the next permission result.
     */
    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }

    public String getMoliFrameId() {
        return moliFrameId;
    }

    public void setMoliFrameId(String moliFrameId) {
        this.moliFrameId = moliFrameId;
    }

    public void setWebContainer(WebContainer webView) {
        this.webView = webView;
    }

    /**
     * The first call caches the container of the current frameView, so frameView must be set by
     * then. Later changes to frameView do not update the cache unless setWebContainer is called.
     */
    public WebContainer getWebContainer() {
        if (this.webView == null){
            this.webView = this.frameView.getWebContainer();
        }
        return this.webView;
    }
}
