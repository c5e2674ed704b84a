/*
 * A camera scan screen that shares its layout with an embedded web page: a web browser fragment,
 * or an applet fragment, fills a container next to the camera preview. The launch helpers pack a
 * ScanQrCodeBean and extras into the intent. init reads that bean back and copies its ratios and
 * flags into fields. It then adds the fragment once and lays out either the scan frame or the
 * applet view. Later calls to updateScanInfo, setFloatScan and onLayoutModeChanged re-run that
 * layout against the same fields and ConstraintSet. Scan results and custom nav button taps are
 * sent to the web page through the fragment's bridge client, and some page replies close the
 * screen.
 */
package com.selrivo.youpu.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.TransitionManager;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.applet.ui.listener.AppletMenuListener;
import com.selrivo.youpu.applet.ui.page.AppletFragment;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.manager.PreloadWebViewManager;
import com.selrivo.youpu.scan.frame.RatioScanFrame;
import com.selrivo.youpu.scan.frame.ViewScanFrame;
import com.selrivo.youpu.view.WebViewWrapper;
import com.selrivo.youpu.vo.AppDate;
import com.selrivo.youpu.vo.h5.ScanQrCodeBean;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.events.ScanQRCodeEvent;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.FloatUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.view.AppletCapsuleRightMenuView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.zxing.CaptureActivity;
import com.galnovex.chaoke.zxing.ZoomableSurfaceView;
import com.galnovex.chaoke.zxing.camera.CameraManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WWCaptureActivity extends CaptureActivity implements ScanInfoListener, ScanQRCodeEvent.IScanQRCodeCallback<Object> {
    /**
     * Web page hosted in the container. It is null until init adds or finds it, and every bridge
     * call is skipped while it is null.
     */
    private WebBrowserFragment fragment;
    /**
     * Configuration read from the scan_info extra and replaced by updateScanInfo. It is null when
     * the intent carries no bean.
     */
    private ScanQrCodeBean scanInfo;
    /**
     * The four ratios are the scan frame's size and offset as fractions of the screen. They are
     * copied from scanInfo and replaced by defaults in updatePreviewLayout when out of range.
     */
    private float scanWidthRatio;
    private float scanHeightRatio;
    private float scanLeftRatio;
    private float scanTopRatio;
    private FrameLayout fragmentContainer;
    private ConstraintLayout containerLayout;
    private ConstraintLayout previewLayout;
    private ZoomableSurfaceView previewView;
    /**
     * Shared by the layout helpers: layoutBelowNavBar and layoutBelowPreview edit whatever clone
     * updatePreviewLayout or applyAppletConstraints last stored here, so one of those must have
     * run first.
     */
    private ConstraintSet constraintSet;
    private NavBar navBar;
    /**
     * Comes from the is_mdf_applet extra. When true, onCameraStart and onCameraResume hold the
     * camera back until the applet listener starts it.
     */
    private boolean isApplet;
    /**
     * Set once the applet's first dismiss has started the camera, so later dismissals do nothing.
     */
    private boolean appletReady;

    private boolean fromYsApplication = false; // 是否来自原生应用
    private boolean usePreload = false; // 是否用预加载的webview

    /**
     * Chooses the floating layout, ViewScanFrame and the small preview sizing instead of the
     * full-screen viewfinder and RatioScanFrame.
     */
    private boolean floatScan = false;

    @Override
    protected int getLayoutId() {
        // floatScan has already been filled in by applyScanInfo at the start of init, so the
        // layout choice follows the launch bean.
        return floatScan ? R.layout.layout_activity_capture_with_webview2 : R.layout.layout_activity_capture_with_webview;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // applyScanInfo runs before super.init so that floatScan, openCamera and the ratios are
        // already set when the base class uses them; a missing bean leaves the defaults.
        scanInfo = (ScanQrCodeBean) getIntent().getSerializableExtra("scan_info");
        applyScanInfo(scanInfo);
        isApplet = getIntent().getBooleanExtra("is_mdf_applet",false);
        if (isApplet) {
            // The applet theme is applied before super.init, ahead of the views being built.
            setTheme(R.style.applet_activity);
        }
        super.init(savedInstanceState);

        fragmentContainer = findViewById(R.id.capture_with_webview_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is created only on a fresh start, with a container present and no fragment
        // already tagged. After recreation the fragment manager restores it, and the lookup below
        // finds it.
        if (savedInstanceState == null && fragmentContainer != null
                && fragmentManager.findFragmentByTag("capture_with_webview_fragment") == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragment = createFragment();
            Bundle args = buildFragmentArgs(getIntent().getExtras());
            fragment.setArguments(args);
            fragmentTransaction.add(R.id.capture_with_webview_container, fragment,
                    "capture_with_webview_fragment");
            // Allowing state loss lets the add go through even if state has already been saved.
            fragmentTransaction.commitAllowingStateLoss();
        }
        // Covers the restored case. If the container is missing, fragment stays null and onStart
        // finishes the screen.
        if (fragment == null) {
            fragment = (WebBrowserFragment) fragmentManager.findFragmentByTag("capture_with_webview_fragment");
        }

        // The views are looked up after super.init, and the layout steps below read these fields.
        findViews();
        if (!isApplet) {
            setupScanView();
        } else {
            applyAppletConstraints();
        }

    }

    private void findViews() {
        navBar = findViewById(R.id.nav_bar);
        containerLayout = findViewById(R.id.container_cl);
        previewLayout = findViewById(R.id.preview_cl); // 扫码框
        previewView = findViewById(R.id.preview_view); // 相机容器控件
    }

    private void setupScanView() {
        // 更新扫码框外的蒙层布局
        updatePreviewLayout();
        setupNavBar(scanInfo);
        // After one second, the navigation bar is handed to the fragment and its loadFlag is set.
        // This is skipped when no fragment is present.
        YouPuApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(fragment != null){
                    fragment.navBar = navigationBar;
                    fragment.loadFlag = true;
                }
            }
        }, 1000L);

        // Native app launches in full-screen mode put the web page straight under the nav bar and
        // disable the right nav button.
        if (fromYsApplication && !floatScan) {
            layoutBelowNavBar();
            navigationBar.setRightMode(NavBar.RightMode.DISABLED);
        }
    }

    /**
     * Hides the nav bar and gives the viewfinder a zero percent height, so no scan area is left
     * visible for the applet page.
     */
    private void applyAppletConstraints() {
        navBar.setVisibility(View.GONE);
        constraintSet = new ConstraintSet();
        constraintSet.clone(containerLayout);
        constraintSet.constrainPercentHeight(R.id.viewfinder_view, 0f);
        constraintSet.applyTo(containerLayout);
    }

    /**
     * Applet launches get an AppletFragment whose listener places the capsule menu and starts the
     * camera; other launches get a plain WebBrowserFragment.
     */
    private WebBrowserFragment createFragment() {
        if (isApplet) {
            AppletFragment appletFragment = new AppletFragment();
            appletFragment.setJsBridge(new AppletMenuListener() {
                @Override
                public boolean onMenuClick(AppletCapsuleRightMenuView menu, int topMargin, int rightMargin) {
                    containerLayout = findViewById(R.id.container_cl);
                    ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    lp.rightToRight = R.id.container_cl;
                    lp.topToTop = R.id.container_cl;
                    lp.rightMargin = rightMargin;
                    lp.topMargin = topMargin;
                    menu.setLayoutParams(lp);
                    menu.setId(R.id.applet_capsule_right_menu);
                    containerLayout.addView(menu,lp);
                    return true;
                }

                @Override
                public void onDismiss() {
                    // Only the first dismissal starts the camera. The super calls bypass this
                    // class's overrides, which would block both steps while appletReady is false.
                    if (!appletReady) {
                        WWCaptureActivity.super.onCameraStart();
                        findViews();
                        WWCaptureActivity.super.onCameraResume();
                        appletReady = true;
                    }
                }
            });
            return appletFragment;
        }
        return new WebBrowserFragment();
    }

    /**
     * 根据json里的扫码框信息设置扫码相关属性的初始值
     */
    private void applyScanInfo(ScanQrCodeBean scanInfo) {
        if (scanInfo == null) {
            return;
        }
        // The ratios arrive as doubles and are narrowed to float. Invalid values are only
        // corrected later, in updatePreviewLayout.
        this.scanWidthRatio = (float) scanInfo.getScanWidthRatio();
        this.scanHeightRatio = (float) scanInfo.getScanHeightRatio();
        this.scanLeftRatio = (float) scanInfo.getScanLeftRatio();
        this.scanTopRatio = (float) scanInfo.getScanTopRatio();
        this.fromYsApplication = scanInfo.isFromYsApplication();
        this.usePreload = scanInfo.isUsePreload();
        // openCamera belongs to the base class. In floating mode, false makes updatePreviewLayout
        // hide the preview and stop the camera.
        this.openCamera = scanInfo.isOpenCamera();
        this.floatScan = scanInfo.isFloatScan();
    }

    /**
     * 更新扫码框外的蒙层布局和扫码框布局大小
     */
    private void updatePreviewLayout() {
        // 检查扫码框尺寸是否合法
        scanWidthRatio = scanWidthRatio <= 0 || scanWidthRatio > 1 ? 0.7f : scanWidthRatio;
        // A width outside (0, 1] falls back to 0.7, and a height outside that range falls back to
        // 0.4. For example, a width of 1.5 becomes 0.7.
        scanHeightRatio = scanHeightRatio <= 0 || scanHeightRatio > 1 ? 0.4f : scanHeightRatio;

        float refWidthRatio = FloatUtil.subtract(1f, scanWidthRatio);
        // Left must leave room for the width. With width 0.7 the limit is 0.3, so a left of 0.5 or
        // -0.1 becomes 0.15, which centres the frame.
        scanLeftRatio = scanLeftRatio < 0 || scanLeftRatio > refWidthRatio ? FloatUtil.divide(refWidthRatio, 2.0f) : scanLeftRatio;

        float refHeightRatio = FloatUtil.subtract(1f, scanHeightRatio);
        // Top is checked the same way. Height 0.4 allows up to 0.6, and any top outside 0 to 0.6
        // becomes 0.3.
        scanTopRatio = scanTopRatio < 0 || scanTopRatio > refHeightRatio ? FloatUtil.divide(refHeightRatio, 2.0f) : scanTopRatio;

        // A fresh set is built on each call; each branch clones containerLayout into it, and later
        // layout helpers reuse it.
        constraintSet = new ConstraintSet();
        if (floatScan) {
            constraintSet.clone(containerLayout);
            if (previewLayout != null) {
                // With the camera off, the floating preview is hidden and the camera is stopped.
                // An exception while stopping is only printed.
                if (!openCamera) {
                    previewLayout.setVisibility(View.GONE);
                    try {
                        onCameraStop();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    // Frame width and left are fractions of the screen width. Height and top are
                    // fractions of the screen height minus the nav bar height, which counts only
                    // when the bar is visible. A 1080-wide screen with width ratio 0.5 gives a
                    // 540-pixel frame.
                    int screenWidth = SystemUtil.getScreenWidth(this);
                    int screenHeight = SystemUtil.getScreenHeight(this);
                    int navHeight = 0;
                    if (navBar != null && navBar.getVisibility() != View.GONE) {
                        navHeight = getResources().getDimensionPixelSize(R.dimen.nav_height);
                    }
                    int previewHeight = screenHeight - navHeight;
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) previewLayout.getLayoutParams();
                    lp.width = (int) (screenWidth * scanWidthRatio);
                    lp.height = (int) (previewHeight * scanHeightRatio);
                    lp.leftMargin = (int) (screenWidth * scanLeftRatio);
                    lp.topMargin = (int) (previewHeight * scanTopRatio);
                    previewLayout.setLayoutParams(lp);

                    // 相机预览控件占满屏幕
                    ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) previewView.getLayoutParams();
                    lp1.width = screenWidth;
                    lp1.height = screenHeight;
                    // The preview is screen-sized, while its right and bottom margins are the
                    // frame size minus the screen size. They are negative whenever the frame is
                    // smaller; for example, 540 - 1080 = -540.
                    lp1.rightMargin = lp.width - lp1.width;
                    lp1.bottomMargin = lp.height - lp1.height;
                    previewView.setLayoutParams(lp1);
                    previewLayout.setVisibility(View.VISIBLE);
                    // The camera resumes every time the floating frame is shown or resized.
                    onCameraResume();
                }
            }
        } else {
            // Full-screen mode: the preview is screen-sized, and its negative bottom margin equals
            // the nav bar plus the status bar height.
            int screenWidth = SystemUtil.getScreenWidth(this);
            int screenHeight = SystemUtil.getScreenHeight(this);
            int navHeight = 0;
            if (navBar != null && navBar.getVisibility() != View.GONE) {
                navHeight = getResources().getDimensionPixelSize(R.dimen.nav_height);
            }
            int statusHeight = StatusBarUtil.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) previewView.getLayoutParams();
            lp.width = screenWidth;
            lp.height = screenHeight;
            lp.bottomMargin = -(navHeight + statusHeight + 0);
            previewView.setLayoutParams(lp);

            constraintSet.clone(containerLayout);
            // The viewfinder's percent height covers the top offset, the frame and the same offset
            // again. Height 0.4 and top 0.3 give 0.4 + 0.6 = 1.0, the whole container.
            constraintSet.constrainPercentHeight(R.id.viewfinder_view, FloatUtil.add(scanHeightRatio, FloatUtil.multiply(scanTopRatio, 2.0f)));
            constraintSet.applyTo(containerLayout);
        }
    }

    // 配置导航栏
    private void setupNavBar(ScanQrCodeBean scanInfo) {
        // Floating scans and a missing bean keep the default bar.
        if (floatScan || scanInfo == null) {
            return;
        }
        if (scanInfo.getCustomNavi() != 1) { // 默认导航栏，什么都不处理
            return;
        }

        // Only the first centre item and the first left item are used. A non-empty left list
        // switches the left side to text even when its first item is null.
        List<ScanQrCodeBean.ItemsBean> items = scanInfo.getCenterItems();
        if (items != null && items.size() > 0) {
            ScanQrCodeBean.ItemsBean centerItem = items.get(0);
            if (centerItem != null) {
                navigationBar.setTitle(centerItem.getTitle());
            }
        }
        items = scanInfo.getLeftItems();
        if (items != null && items.size() > 0) {
            ScanQrCodeBean.ItemsBean leftItem = items.get(0);
            navigationBar.setLeftMode(NavBar.LeftMode.TEXT);
            if (leftItem != null) {
                navigationBar.setLeftText(leftItem.getTitle());
            }
        }
        // Two or more right items give two text buttons from the first two items, and one item
        // gives a single text button. Any further items are ignored, and an empty list leaves the
        // right side unchanged.
        items = scanInfo.getRightItems();
        if (items != null) {
            if (items.size() > 1) {
                navigationBar.setRightMode(NavBar.RightMode.TEXT_TEXT);
                ScanQrCodeBean.ItemsBean rightItem1 = items.get(0);
                if (rightItem1 != null) {
                    navigationBar.setRightText(rightItem1.getTitle());
                }
                ScanQrCodeBean.ItemsBean rightItem2 = items.get(1);
                if (rightItem2 != null) {
                    navigationBar.setRightText2(rightItem2.getTitle());
                }
            } else if (items.size() > 0) {
                ScanQrCodeBean.ItemsBean rightItem = items.get(0);
                navigationBar.setRightMode(NavBar.RightMode.TEXT);
                if (rightItem != null) {
                    navigationBar.setRightText(rightItem.getTitle());
                }
            }
        }
    }

    @Override
    protected CameraManager createCameraManager() {
        if (floatScan) {
            // Both frames receive the ratios as they stand when this is called; the floating one
            // also receives previewLayout.
            return new ViewScanFrame(getApplication(), scanWidthRatio, scanHeightRatio, scanLeftRatio, scanTopRatio, previewLayout);
        }
        return new RatioScanFrame(getApplication(), scanWidthRatio, scanHeightRatio, scanLeftRatio, scanTopRatio);
    }

    /**
     * With customNavi 1, the left, right and second right buttons each call the page handler named
     * by the matching item's callback. Any other value falls back to the base handling.
     */
    @Override
    protected void onNavItemClick(View view) {
        // 处理自定义导航
        if (scanInfo.getCustomNavi() != 1) {
            super.onNavItemClick(view);
            return;
        }
        if(view.getId() == R.id.nav_left_tv) { // 左侧导航按钮
            if (scanInfo != null && scanInfo.getLeftItems() != null && scanInfo.getLeftItems().size() > 0) {
                ScanQrCodeBean.ItemsBean item = scanInfo.getLeftItems().get(0);
                if (item != null) {
                    // The page's reply is ignored, and finish below runs without waiting for it,
                    // even when no bridge call could be made.
                    callNativeHandler(item.getCallback(), new WVJBWebViewClient.WVJBResponseCallback() {
                        @Override
                        public void callback(Object data) {
                            // 左侧按钮因为会退出扫码页面，不用处理关闭的标记
                        }
                    });
                }
                // 左侧按钮点击后关闭扫码页面
                finish();
            }
        } else if (view.getId() == R.id.nav_right_tv) { // 右侧导航按钮
            if (scanInfo != null && scanInfo.getRightItems() != null && scanInfo.getRightItems().size() > 0) {
                final ScanQrCodeBean.ItemsBean item = scanInfo.getRightItems().get(0);
                if (item != null) {
                    // A right button closes the screen only once the page replies and the item's
                    // isClose is 1. Without a fragment or bridge client there is no reply, so the
                    // screen stays open.
                    callNativeHandler(item.getCallback(), new WVJBWebViewClient.WVJBResponseCallback() {
                        @Override
                        public void callback(Object data) {
                            // 根据isClose标记决定是否关闭扫码页面
                            if (item.getIsClose() == 1) {
                                finish();
                            }
                        }
                    });
                }
            }
        } else if (view.getId() == R.id.nav_right_tv2) { // 右侧第二个导航按钮
            if (scanInfo != null && scanInfo.getRightItems() != null && scanInfo.getRightItems().size() > 1) {
                final ScanQrCodeBean.ItemsBean item = scanInfo.getRightItems().get(1);
                if (item != null) {
                    callNativeHandler(item.getCallback(), new WVJBWebViewClient.WVJBResponseCallback() {
                        @Override
                        public void callback(Object data) {
                            // 根据isClose标记决定是否关闭扫码页面
                            if (item.getIsClose() == 1) {
                                finish();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onStart() {
        // When init found no web container, the screen finishes instead of starting.
        if (fragmentContainer != null) {
            super.onStart();
        } else {
            finish();
        }
    }

    /**
     * Reuses the launch extras as fragment arguments, so the fragment also sees keys such as
     * extra_mdf_params. It always hides the fragment's nav, sets preload type 1 and defaults
     * requestStyle to POST.
     */
    private Bundle buildFragmentArgs(Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean("extra_nav_hidden", true);
        if (scanInfo != null) {
            // These values override any launch extras with the same names. The cookie flag is true
            // only for the value 1.
            args.putString("url", scanInfo.getUrl());
            args.putBoolean("extra_is_clear_cookie", scanInfo.getIsClearCookie() == 1);
        }

        args.putInt("requestStyle", getIntent().getIntExtra("requestStyle",
                WebBrowserActivity.REQUEST_STYLE_POST));
        args.putInt("extra_preload_type", 1);
        return args;
    }

    /**
     * Launch path for a page-supplied bean, which must not be null because its getters are called.
     * The callback and scan type are copied into top-level extras as well.
     */
    public static void startWithScanInfo(Context context, ScanQrCodeBean scanQrCodeBean, String params) {
        Intent intent = new Intent(context, WWCaptureActivity.class);
        intent.putExtra("scan_info", scanQrCodeBean);
        intent.putExtra("callback", scanQrCodeBean.getCallback());
        intent.putExtra("scantype", scanQrCodeBean.getType());
        intent.putExtra("SCAN_STYLE", "scan_style_custom");
        intent.putExtra("extra_is_clear_cookie", scanQrCodeBean.getIsClearCookie());
        intent.putExtra("extra_mdf_params", params);
        context.startActivity(intent);
    }


    public static void startYsApplication(Context context, String url, String appId, String params) {
        // A launch that comes soon after the last recorded launch time is dropped. Otherwise the
        // time is recorded before the activity starts, so a quick repeat tap is ignored.
        if (PreloadWebViewManager.getInstance().isRecentlyPreloaded()) {
            EsnLogger.i("WWCaptureActivity", String.format("startYsApplication isDuplicatedLaunch"));
            return;
        }
        PreloadWebViewManager.getInstance().setLastPreloadTime(System.currentTimeMillis());
        EsnLogger.i("WWCaptureActivity", String.format("startYsApplication startActivity"));
        // Full-screen config with the camera off, a frame at left 0.25, top 0.1, width 0.5 and
        // height 0.2, the light hidden and the default nav. All of these pass the range checks
        // unchanged.
        ScanQrCodeBean scanQrCodeBean = new ScanQrCodeBean();
        scanQrCodeBean.setFromYsApplication(true);
        scanQrCodeBean.setUsePreload(!PreloadWebViewManager.getInstance().isPreloadReady());
        scanQrCodeBean.setOpenCamera(false);
        scanQrCodeBean.setType(1);
        scanQrCodeBean.setUrl(url);
        scanQrCodeBean.setCallback("scanDataCallback");
        scanQrCodeBean.setScanLeftRatio(0.25);
        scanQrCodeBean.setScanTopRatio(0.1);
        scanQrCodeBean.setScanWidthRatio(0.5);
        scanQrCodeBean.setScanHeightRatio(0.2);
        scanQrCodeBean.setIsHiddenLight(1);
        scanQrCodeBean.setCustomNavi(0);
        Intent intent = new Intent(context, WWCaptureActivity.class);
        intent.putExtra("scan_info", scanQrCodeBean);
        intent.putExtra("callback", scanQrCodeBean.getCallback());
        intent.putExtra("scantype", scanQrCodeBean.getType());
        intent.putExtra("SCAN_STYLE", "scan_style_custom");
        intent.putExtra("diwork_license_validate_appid", appId);
        intent.putExtra("extra_mdf_params", params);
        context.startActivity(intent);
    }

    public static void startYsMdfApplicationDefault(Context context, String url, String appId, String params) {
        // Passes 1 as the clear flag, which buildFragmentArgs turns into clearing cookies.
        startYsMdfApplication(context, url, 1, appId, params);
    }

    /**
     * Uses the same duplicate-launch guard as startYsApplication, then builds a floating,
     * camera-off launch through buildScanIntent.
     */
    public static void startYsMdfApplication(Context context, String url, int clear, String appId, String params) {
        if (PreloadWebViewManager.getInstance().isRecentlyPreloaded()) {
            EsnLogger.i("WWCaptureActivity", String.format("startYsMdfApplication isDuplicatedLaunch"));
            return;
        }
        PreloadWebViewManager.getInstance().setLastPreloadTime(System.currentTimeMillis());
        EsnLogger.i("WWCaptureActivity", String.format("startYsMdfApplication startActivity"));
        ScanQrCodeBean scanQrCodeBean = new ScanQrCodeBean();
        scanQrCodeBean.setFromYsApplication(true);
        scanQrCodeBean.setUsePreload(!PreloadWebViewManager.getInstance().isPreloadReady());
        Intent intent = buildScanIntent(context, url, clear, appId, scanQrCodeBean);
        intent.putExtra("extra_mdf_params", params);
        context.startActivity(intent);
    }

    @NonNull
    private static Intent buildScanIntent(Context context, String url, int clear, String appId, ScanQrCodeBean scanQrCodeBean) {
        scanQrCodeBean.setFloatScan(true);
        scanQrCodeBean.setOpenCamera(false);
        scanQrCodeBean.setType(0);
        scanQrCodeBean.setUrl(url);
        scanQrCodeBean.setCallback("scanDataCallback");
        scanQrCodeBean.setScanLeftRatio(0.0001);
        scanQrCodeBean.setScanTopRatio(0.0001);
        scanQrCodeBean.setScanWidthRatio(0.0001);
        scanQrCodeBean.setScanHeightRatio(0.0001);
        scanQrCodeBean.setIsHiddenLight(1);
        scanQrCodeBean.setCustomNavi(0);
        scanQrCodeBean.setIsClearCookie(clear);
        Intent intent = new Intent(context, WWCaptureActivity.class);
        intent.putExtra("scan_info", scanQrCodeBean);
        intent.putExtra("callback", scanQrCodeBean.getCallback());
        intent.putExtra("scantype", scanQrCodeBean.getType());
        intent.putExtra("SCAN_STYLE", "scan_style_custom");
        intent.putExtra("diwork_license_validate_appid", appId);
        return intent;
    }

    /**
     * Applet launch with the same duplicate guard and an empty url. It adds the applet flag, the
     * qzId and the item as JSON, and it uses the item's id as the license app id only when
     * checkLicense is true.
     */
    public static void startMdfApplet(Context context, String qzId, boolean checkLicense, AppDate item) {
        if (PreloadWebViewManager.getInstance().isRecentlyPreloaded()) {
            EsnLogger.i("WWCaptureActivity", String.format("startYsMdfApplication isDuplicatedLaunch"));
            return;
        }
        PreloadWebViewManager.getInstance().setLastPreloadTime(System.currentTimeMillis());
        EsnLogger.i("WWCaptureActivity", String.format("startYsMdfApplication startActivity"));
        ScanQrCodeBean scanQrCodeBean = new ScanQrCodeBean();
        scanQrCodeBean.setFromYsApplication(false);
        scanQrCodeBean.setUsePreload(false);
        Intent intent = buildScanIntent(context, "", 1, item.getId(), scanQrCodeBean);
        intent.putExtra("extra_support_horizontal_scrollbar_enabled", false);
        intent.putExtra("extra_support_vertical_scrollbar_enabled", false);
        intent.putExtra("is_mdf_applet", true);
        intent.putExtra("supportHorizontal", item.getSupportHorizontal());
        intent.putExtra("extra_qz_id", qzId);
        intent.putExtra("extra_applet_data", GsonUtils.toJson(item));
        if (checkLicense) {
            intent.putExtra("diwork_license_validate_appid", item.getId());
        }
        context.startActivity(intent);
    }



    /**
     * Sends a scanned code to the page handler named by the event as a JSON object with key
     * qrString, then passes the page's reply to callback. Without a fragment or bridge client, the
     * event is dropped and callback never runs.
     */
    @Override
    public void onScanQRCodeEvent(ScanQRCodeEvent event, ICallback<Object> callback) {
        if (fragment == null) {
            return;
        }
        WebViewWrapper.BridgeWebViewClient client = fragment.getMenuProvider();
        if (client == null) {
            return;
        }
        String qrCode = event.getContent();
        Map<String, String> params = new HashMap<>();
        params.put("qrString", qrCode);
        client.callHandler(event.getCallBack(), GsonUtils.toJson(params), new WVJBWebViewClient.WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                EsnLogger.i("WWCaptureActivity", String.format("onScanQRCodeEvent callback data=%s", data));
                if (callback != null) {
                    callback.onResult(data);
                }
            }
        });
    }

    /**
     * Calls a page handler with an empty JSON object. When no fragment or client exists, the
     * callback is never invoked, so the callers' close logic does not run.
     */
    private void callNativeHandler(String handler, WVJBWebViewClient.WVJBResponseCallback callback) {
        if (fragment == null) {
            return;
        }
        WebViewWrapper.BridgeWebViewClient client = fragment.getMenuProvider();
        if (client == null) {
            return;
        }
        client.callHandler(handler, "{}", callback);
    }

    public NavBar getNavBar() {
        return navBar;
    }

    /**
     * H5 switches between the full-screen and the floating scan frame; the frame is laid out anew.
     */
    public void setFloatScan(boolean floatScan) {
        this.floatScan = floatScan;
        updatePreviewLayout();
    }

    /**
     * Only rewrites the scantype extra on the current intent; no layout is redone.
     */
    public void setScanType(int type) {
        Intent intent = getIntent();
        intent.putExtra("scantype", type);
    }

    public void onLayoutModeChanged(int mode) {
        // fragmentContainer must be non-null here, because its layout params are read directly.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) fragmentContainer.getLayoutParams();
        // The layout switches only when lp.topToBottom matches the other anchor, so repeating a mode does
        // nothing and other mode values are ignored. Mode 0 also resumes the camera, and mode 1
        // stops it.
        if (mode == 0 && lp.topToBottom == R.id.nav_bar) {
            layoutBelowPreview();
            onCameraResume();
        } else if (mode == 1 && (lp.topToBottom == R.id.viewfinder_view || lp.topToBottom == R.id.preview_cl)) {
            layoutBelowNavBar();
            onCameraStop();
        }
    }

    /**
     * Re-anchors the web container's top to the nav bar's bottom and animates the change.
     * constraintSet must already hold a clone of containerLayout.
     */
    private void layoutBelowNavBar() {
        constraintSet.clear(R.id.capture_with_webview_container, ConstraintSet.TOP);
        constraintSet.connect(R.id.capture_with_webview_container, ConstraintSet.TOP, R.id.nav_bar, ConstraintSet.BOTTOM);
        TransitionManager.beginDelayedTransition(containerLayout);
        constraintSet.applyTo(containerLayout);
    }

    /**
     * The anchor chosen here, the floating preview or the viewfinder, is what onLayoutModeChanged
     * checks to decide whether mode 1 applies.
     */
    private void layoutBelowPreview() {
        constraintSet.clear(R.id.capture_with_webview_container, ConstraintSet.TOP);
        if(floatScan){
            constraintSet.connect(R.id.capture_with_webview_container, ConstraintSet.TOP, R.id.preview_cl, ConstraintSet.BOTTOM);
        } else {
            constraintSet.connect(R.id.capture_with_webview_container, ConstraintSet.TOP, R.id.viewfinder_view, ConstraintSet.BOTTOM);
        }
        TransitionManager.beginDelayedTransition(containerLayout);
        constraintSet.applyTo(containerLayout);
    }

    @Override
    protected boolean isFlashlightAllowed() {
        // The helpers that build their own bean all set isHiddenLight to 1, so only page-supplied
        // beans with 0 allow the light.
        return scanInfo != null && scanInfo.getIsHiddenLight() == 0;
    }

    @Override
    public void onBackPressed() {
        // The web page gets the first chance to consume back. The screen closes only if it
        // declines.
        if (fragment != null && fragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public boolean isUsePreload() {
        return usePreload;
    }

    @Override
    public void updateScanInfo(ScanQrCodeBean scanInfo) {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("scantype", scanInfo.getType());
        intent.putExtra("callback", scanInfo.getCallback());
        setIntent(intent);
        this.scanInfo = scanInfo;
        applyScanInfo(scanInfo);
        updatePreviewLayout();
    }

    @Override
    protected void onCameraStart() {
        // Applet screens skip the normal start; the applet dismiss listener calls the base start
        // directly instead.
        if (!isApplet) {
            super.onCameraStart();
        }
    }

    @Override
    protected void onCameraResume() {
        // Applet screens resume only after appletReady is set.
        if (!isApplet || appletReady) {
            super.onCameraResume();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The applet close animation is set right after finish, which is when Android applies a
        // pending transition.
        if (isApplet) {
            overridePendingTransition(R.anim.applet_shrink_in_from_bottom, R.anim.applet_slide_out_to_bottom);
        }
    }
}
