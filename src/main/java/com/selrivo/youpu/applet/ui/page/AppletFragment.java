/*
 * Shows an applet inside the web browser fragment. It reads the applet JSON and qzId from the
 * arguments, shows a loading overlay with the applet's icon and name, and asks
 * AppletShareViewModel to load the applet. The view model's LiveData then delivers AppletData: a
 * non-null value sets the root directory, home page and optional capsule style and loads the index
 * URL, while null finishes the activity. The first finished page load hides the overlay and
 * reveals the web content. Dialog and menu callbacks go home, share, open a mini.html page or send
 * a card.
 */
package com.selrivo.youpu.applet.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.ixtavik.screenshare.ScreenShareManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.applet.viewmodel.AppletShareViewModel;
import com.selrivo.youpu.applet.data.bean.AppletData;
import com.selrivo.youpu.applet.data.bean.AppletPageInfo;
import com.selrivo.youpu.applet.ui.dialog.AppletOperationDialog;
import com.selrivo.youpu.applet.ui.listener.AppletMenuActions;
import com.selrivo.youpu.applet.ui.listener.AppletMenuListener;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.vo.AppDate;
import com.galnovex.chaoke.base.esn.IAppletNavbar;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.view.AppletCapsuleRightMenuView;
import com.galnovex.chaoke.base.esn.view.AppletNavRightMenuView;
import com.galnovex.chaoke.base.esn.vo.AppletCapsuleStyle;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 小程序加载页面
 */
public class AppletFragment extends WebBrowserFragment implements AppletMenuActions, IAppletNavbar {
    /**
     * Parsed from the "extra_applet_data" argument in initDataAndView; it stays null if the JSON
     * does not parse.
     */
    protected AppDate applet;
    /**
     * Set only by setFullscreenFlag and passed to the dialog as its hide-share flag.
     */
    private boolean showRefresh = false;
    /**
     * Passed to the dialog as its hide-forward flag.
     */
    private boolean showFavorite = false;
    /**
     * Passed to the dialog as its hide-shortcut flag.
     */
    private boolean showTop = false;
    private AppletOperationDialog moreDialog;

    /**
     * When set through setJsBridge, this listener takes over placing the capsule menu and is
     * notified through onDismiss after the first page load.
     */
    private AppletMenuListener positioner;

    /**
     * compareAndSet flips this flag only once, so the loading overlay is hidden after the first
     * finished page only.
     */
    private AtomicBoolean pageLoaded = new AtomicBoolean(false);
    private String qzId;
    private View webContainer;
    private LottieAnimationView lottieView;
    private View loadingView;
    private AppletShareViewModel appletViewModel;
    /**
     * The directory root taken from the AppletData; it is passed on through createPageInfo.
     */
    protected String dirRoot;
    /**
     * The target of the go-home action; while it is empty, going home does nothing.
     */
    private String homePageUrl;
    private boolean capsuleStyleEnabled;
    private AppletCapsuleStyle capsuleStyle;
    private AppletCapsuleRightMenuView capsuleMenuView;
    /**
     * A value of 1 selects dark status-bar mode and any other value selects light; it stays 0
     * until AppletData arrives.
     */
    private int fontColorMode;

    @Override
    protected boolean shouldUpdateNav() {
        return false;
    }

    @Override
    protected void initDataAndView() {
        super.initDataAndView();

        // The nav bar is shown with its title hidden until the first page load; this part runs
        // even when init is skipped for a reused page.
        if (getNavBar() != null) {
            getNavBar().setVisibility(View.VISIBLE);
            getNavBar().setDividerVisibility(View.GONE);
            getNavBar().getTitleView().setVisibility(View.INVISIBLE);
        }
        if (shouldSkipInit()) {//页面复用情况下，不需要重复做设置
            return;
        }
        webContainer = rootView.findViewById(R.id.rl_web); //webview容器
        RelativeLayout flRoot = (RelativeLayout) rootView.findViewById(R.id.root);
        // The loading layout is inflated into the root layout, so it covers the web container
        // until exitFullscreen hides it.
        View loadingLayout = LayoutInflater.from(getContext()).inflate(R.layout.applet_loading, flRoot, true);
        loadingView = loadingLayout.findViewById(R.id.ll_loading); //loading容器
        lottieView = loadingLayout.findViewById(R.id.lottieAnimationView);
        ImageView ivIcon = loadingLayout.findViewById(R.id.iv_icon); //loading的icon
        TextView tvName = loadingLayout.findViewById(R.id.tv_name); //loading的名称
        // getArguments() must be non-null here; the applet JSON and qzId come from these two keys.
        String appStr = getArguments().getString("extra_applet_data");
        qzId = getArguments().getString("extra_qz_id");
        applet = GsonUtils.toObject(appStr, AppDate.class);
        if (applet != null) {
            ImageLoader.getInstance().displayImage(applet.getIcon(), ivIcon, ImageLoaderUtil.getCommonDisplayImageOptions());
            tvName.setText(applet.getName());
        }

        // fontColorMode is still 0 at this point, so this first call uses light mode with
        // isFullscreen false.
        updateStatusBar(false);
        getNavBar().getLeftBt().setVisibility(View.GONE); //重置状态
        AppletNavRightMenuView rightMenuView = new AppletNavRightMenuView(getContext());
        rightMenuView.setClickListener(this);
        rightMenuView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // This fragment is set as the right menu's click listener, and the menu is placed with the
        // applet button margin on its right.
        getNavBar().setRightMenuView(rightMenuView, 0, 0, (int) getResources().getDimension(R.dimen.applet_button_margin_width), 0);
        // Registers the LiveData observer and creates the view model; this must run before
        // onActivityCreated, because requestAppletData uses appletViewModel.
        rotateCameraImage();
    }

    /**
     * 处理loading动画
     */
    private void takePhoto() {
        // Only stops the loading animation; hiding the overlay is left to exitFullscreen.
        lottieView.cancelAnimation();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (shouldSkipInit()) {
            return;
        }
        // Loading starts here, once initDataAndView has created the view model and its observer.
        requestAppletData();
    }

    /**
     * 监听小程序数据
     */
    private void rotateCameraImage() {
        // The view model is scoped to this fragment, and the observer is bound to the fragment
        // lifecycle, so LiveData calls it only while the fragment is at least started.
        appletViewModel = ViewModelProviders.of(this).get(AppletShareViewModel.class);
        final Observer appletObserver = new Observer<AppletData>() {
            @Override
            public void onChanged(AppletData appletData) {
                handleData(appletData);
            }

            private void handleData(AppletData data) {
                if (data != null) {
                    handleAppletData(data);
                } else {
                    getPubContent();
                }
            }
        };
        appletViewModel.getAppletData().observe(this, appletObserver);
    }

    /**
     * 请求小程序数据
     */
    private void requestAppletData() {
        // qzId is passed exactly as received from the arguments, so it may be null or empty.
        appletViewModel.loadApplet(qzId, applet);
    }

    /**
     * 处理小程序数据
     */
    private void handleAppletData(AppletData data) {
        dirRoot = data.getDirRoot();
        homePageUrl = data.getHomePageUrl();
        capsuleStyle = data.getAppletCapsuleStyle();
        // Capsule mode is on only when a style exists and reports capsule style; without a style,
        // fontColorMode falls back to 0.
        capsuleStyleEnabled = capsuleStyle != null && capsuleStyle.isCapsuleStyle();
        fontColorMode = (capsuleStyle != null ? capsuleStyle.getFontColorMode() : 0);
        // In capsule mode the status bar is redrawn as fullscreen with the style's font color, and
        // the nav bar is hidden in favor of a capsule menu built from the style.
        if (capsuleStyleEnabled) {
            updateStatusBar(true);
            getBusinessEntity();
            getNavBar().setVisibility(View.GONE);
            getNavBar().getLeftBt().setVisibility(View.GONE);
            addCapsuleMenu(capsuleMenuView);
        }
        // The index URL is loaded in both modes.
        loadUrl3(data.getIndexUrl());
    }

    /**
     * 小程序数据为空时关闭页面
     */
    private void getPubContent() {
        isWeixinAllowed();
    }

    /**
     * 创建胶囊菜单
     */
    private void getBusinessEntity() {
        if (capsuleStyle == null) {
            capsuleStyle = new AppletCapsuleStyle();
        }

        // The menu is built from capsuleStyle, and its clicks are sent to this fragment.
        capsuleMenuView = new AppletCapsuleRightMenuView(getContext(), capsuleStyle);
        capsuleMenuView.setClickListener(this);
    }

    /**
     * 小程序胶囊按钮
     */
    private void addCapsuleMenu(AppletCapsuleRightMenuView menuView) {
        if (menuView == null) {
            return;
        }
        // The top margin is margin_6 plus, from Android M up, the status bar height. Example: a
        // 18px margin and a 72px status bar give 90px.
        int marginTop = (int) getResources().getDimension(R.dimen.margin_6);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            marginTop += StatusBarUtil.getStatusBarHeight(getActivity());
        }
        int marginRight = (int) getResources().getDimension(R.dimen.margin_11_5);

        // With a positioner set, the positioner alone places the menu, and the default layout
        // below is skipped whatever onMenuClick returns.
        if (positioner != null) {
            if (positioner.onMenuClick(menuView, marginTop, marginRight)) {
                return;
            }
            return;
        }

        // By default the menu wraps its content, is aligned to the parent's right edge with the
        // computed margins, and is added to the root layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = marginRight;
        params.topMargin = marginTop;

        RelativeLayout flRoot = (RelativeLayout) rootView.findViewById(R.id.root);
        flRoot.addView(menuView, params);
    }

    @Override
    protected void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
        // Only the first finished page hides the overlay and notifies the positioner; later
        // navigations skip this block.
        if (pageLoaded.compareAndSet(false, true)) {
            exitFullscreen();
            if (positioner != null) {
                positioner.onDismiss();
            }
        }
    }

    @Override
    public boolean handleExtraBack() {
        // A visible left button makes back go to the home page and consumes the event; otherwise
        // the parent class decides.
        if (getNavBar().getLeftBt() != null &&
                getNavBar().getLeftBt().getVisibility() == View.VISIBLE) {
            shareToWeixinCircle();
            return true;
        }
        return super.handleExtraBack();
    }

    @Override
    public boolean canGoBack2() {
        // Returns true while the left button is gone, which is how initDataAndView leaves it; the
        // same result also hides the dialog's home-page item.
        return getNavBar().getLeftBt() != null &&
                getNavBar().getLeftBt().getVisibility() == View.GONE;
    }

    /**
     * 创建右上角弹出操作按钮
     */
    private void collectToFavorite() {
        // A new dialog is built on each menu click and kept in moreDialog so updateRefreshMode can
        // dismiss it; applet must be non-null because its name is read.
        moreDialog = new AppletOperationDialog(getActivity());
        moreDialog.setAppletName(applet.getName());
        moreDialog.setHideForward(showFavorite);
        moreDialog.setHideShare(showRefresh);
        moreDialog.setHideHomePage(canGoBack2());
        moreDialog.setHideShortcut(showTop);
        moreDialog.setListener(this);
        moreDialog.showDialog();
    }

    //-------弹出对话框操作---------

    @Override
    public void initWebHolder() { //返回主页
        shareToWeixinCircle();
    }

    @Override
    public void createBridgeListener() { //转发
        goForward();
    }

    @Override
    public void clearWebCache() {
        reloadPage();
    }

    @Override
    public void configWebSettings() {
        // applet must be non-null, since String.concat throws on null. Example: appId
        // "12" and qzId "34" give ".../mini.html?appId=12&qzId=34".
        String url = ESNUrlConstants.DEFAULT_ESN_SHORT_SERVLET.concat("/upesnpub/web/assets/html/mini.html?appId=")
                .concat(applet.getId()).concat("&qzId=").concat(openShareMenu());
        // The built URL opens in a plain WebBrowserActivity under the "url" extra.
        Intent shortcutIntent = new Intent(getContext(), WebBrowserActivity.class);
        shortcutIntent.putExtra("url", url);
        startActivity(shortcutIntent);
    }

    @Override
    public void updateRefreshMode() { //关闭弹出页面
        if (moreDialog != null) {
            moreDialog.dismissDialog();
        }
    }

    @Override
    public void updateBackNav() { //发送到会话
        appletViewModel.shareAppCard(getActivity(), applet);
    }

    /**
     * 关闭小程序页面
     */
    private void isWeixinAllowed() {
        // getActivity() returns null once the fragment is detached, and then nothing happens.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 回到小程序主页，并清除历史记录
     */
    private void shareToWeixinCircle() {
        if (TextUtils.isEmpty(homePageUrl)) {
            return;
        }

        loadUrl3(homePageUrl);
        // History is cleared after 1000 ms rather than at once, so the home page load has begun
        // before the back list is emptied; after that, back cannot return to earlier pages.
        getWebView().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWebView().clearHistory();
            }
        }, 1000);
    }

    public void goForward() {
        appletViewModel.shareApplet(getActivity(), qzId, createPageInfo());
    }

    public void reloadPage() {
        appletViewModel.startShareActivity(getActivity(), qzId, createPageInfo());
    }

    /**
     * 创建小程序页面数据
     */
    protected AppletPageInfo createPageInfo() {
        // Captures the current nav title, WebView and URL together with dirRoot, so navBar and the
        // WebView must already exist.
        final String currentTitle = navBar.getTitle();
        final String currentUrl = getWebView().getUrl();
        return new AppletPageInfo(applet, currentTitle, getWebView(), currentUrl, dirRoot);
    }

    /**
     * 获取企圈id
     *
     * @return 未传入时返回当前用户的企圈id
     */
    public String openShareMenu() {
        // Example: a null or "" qzId yields the current user's qzId as text, while "34" is
        // returned unchanged.
        return TextUtils.isEmpty(qzId) ? String.valueOf(UserInfoManager.getInstance().getQzId()) : qzId;
    }


    /**
     * 进度条
     */
    @Override
    protected View getProgressView() {
        // Returns the loading overlay rather than a separate progress bar.
        return loadingView;
    }

    /**
     * 隐藏loading，显示网页内容及标题
     */
    protected void exitFullscreen() {
        takePhoto();
        // Swaps the overlay for the web container and reveals the divider and title that
        // initDataAndView hid.
        loadingView.setVisibility(View.GONE);
        webContainer.setVisibility(View.VISIBLE);
        getNavBar().setDividerVisibility(View.VISIBLE);
        getNavBar().getTitleView().setVisibility(View.VISIBLE);
    }

    //======================小程序属性管理===========================

    public void setFullscreenFlag(boolean flag) {
        this.showRefresh = flag;
    }

    public void setShowFavorite(boolean flag) {
        this.showFavorite = flag;
    }

    public void setShowTop(boolean flag) {
        this.showTop = flag;
    }

    @Override
    public void onNavMoreClick() {
        collectToFavorite();
    }

    @Override
    public void onNavCloseClick() {
        isWeixinAllowed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For applet id 1305, the screen-share float window is hidden while this page is resumed
        // and shown again in onPause.
        if (applet != null && !TextUtils.isEmpty(applet.getId()) && applet.getId().equals("1305")) {
            ScreenShareManager.getInstance().hideFloatWindow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (applet != null && !TextUtils.isEmpty(applet.getId()) && applet.getId().equals("1305")) {
            ScreenShareManager.getInstance().showFloatWindow();
        }
    }

    /**
     * 更新手机状态栏
     *
     * @param isFullscreen 是否全屏显示
     */
    protected void updateStatusBar(boolean isFullscreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below Android M nothing changes; from M up the status bar is made transparent, and
            // fontColorMode picks dark or light mode, each given isFullscreen.
            StatusBarUtil.setColorNoTranslucent(getActivity(), getResources().getColor(android.R.color.transparent));
            if (fontColorMode == 1) { //黑色
                StatusBarUtil.setDarkMode(getActivity(), isFullscreen);
            } else { //白色
                StatusBarUtil.setLightMode(getActivity(), isFullscreen);
            }
        }
    }

    /**
     * 动态更新胶囊样式
     */
    public void applyCapsuleStyle(AppletCapsuleStyle capsuleStyle) {
        // Ignored until handleAppletData has turned on capsule mode and built the menu.
        if (capsuleMenuView == null || !capsuleStyleEnabled) {
            return;
        }

        capsuleMenuView.setAppletCapsuleStyle(capsuleStyle);
    }

    /**
     * 设置胶囊菜单的处理者，交给实现者自行处理
     */
    public void setJsBridge(AppletMenuListener listener) {
        // A null listener is ignored, so an existing positioner cannot be cleared through this
        // method.
        if (listener != null) {
            positioner = listener;
        }
    }

    /**
     * 当前页面在复用的情况下，是否需要跳过初始化
     *
     * @return true,代表需要跳过，false，代表不需要
     */
    protected boolean shouldSkipInit() {
        // Always false here; a subclass that returns true skips view setup and the data request in
        // both initDataAndView and onActivityCreated.
        return false;
    }
}
