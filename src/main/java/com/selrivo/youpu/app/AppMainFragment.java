/*
 * Hosts a web page as the app's home screen inside a child WebBrowserFragment, using the door URL
 * that MainActivity supplies. During activity creation it styles both the host activity's nav bar
 * and this fragment's own nav bar, applies the skin, and either loads the URL or waits for an
 * UpdateDoorIconEvent to supply one. Nav bar clicks open the app settings page, the quick action
 * panel, door switching or the Qz popup. While resumed, a SummerAppManager listener turns install
 * progress, permission denials and numbered errors into toasts or dialogs.
 */
package com.selrivo.youpu.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.manager.SummerAppManager;
import com.selrivo.youpu.view.GuideView;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.ITopBar;
import com.galnovex.chaoke.base.esn.QzModule;
import com.galnovex.chaoke.base.esn.adapter.QuickActionPanel;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.events.CloseCreatePluginWindowEvent;
import com.galnovex.chaoke.base.esn.events.UpdateDoorIconEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.inject.CommonViewInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.IQuickActionHandler;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.AnalysysManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.skinchange.SkinManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 应用主页
 */
public class AppMainFragment extends BaseStatFragment implements View.OnClickListener, QzModule.QzChange {
    /**
     * Log tag used by EsnLogger and MLog calls in this class.
     */
    private static final String TAG = "h";
    private TextView pullRefreshText;
    private LottieAnimationView loadingAnimation;
    /**
     * Set in onAttach only when the host activity implements INavBar, so every use checks for null
     * and also checks that getNavBar() is not null.
     */
    private INavBar navBarHost;
    /**
     * Set in onAttach only when the host implements ITopBar; skinning is attempted only when this
     * is non-null, and otherwise the plain color_f5 background is used.
     */
    private ITopBar topBarHost;
    /**
     * This fragment's own nav bar from its layout, separate from the host activity's nav bar that
     * navBarHost exposes; clicks on it go to onClick.
     */
    private NavBar navBar;
    private ImageView navIcon;
    /**
     * Looked up in onCreateView but not read anywhere else in this class.
     */
    private ViewGroup baseView;
    private RelativeLayout doorLayout;
    /**
     * Replaced by a new instance on every showWebFragment call and null until the first one;
     * sendToWeb and reloadWeb do nothing while it is null.
     */
    public WebBrowserFragment webFragment;
    /**
     * Cached across view recreation: once inflated, onCreateView returns this same view instead of
     * inflating again.
     */
    protected View rootView;
    private String title;
    /**
     * Created on the first onResume and reused afterwards, so the manager always gets the same
     * object to add and remove.
     */
    private SummerAppManager.SummerAppListener appListener;
    /**
     * Stored by the quick action handler's onResult callback and dismissed when a
     * CloseCreatePluginWindowEvent arrives; stays null if the panel was never shown.
     */
    private QuickActionPanel quickActionPanel;
    /**
     * Bound by the child lifecycle callback in attachFragment when the web fragment's view is
     * created; null before that, which is why the scroll helpers check it.
     */
    private PullToRefreshWebView webView;
    /**
     * Ensures the child lifecycle callbacks are registered only once, even though attachFragment
     * runs on every showWebFragment call.
     */
    private boolean childViewCallbacksRegistered;
    /**
     * True when the initial URL was empty or had the "#/?id=null" placeholder; the first
     * UpdateDoorIconEvent afterwards loads its URL and clears this.
     */
    private boolean pendingUrlLoad;
    /**
     * Stored by setMainpageUrl; the URL that is loaded comes from MainActivity.getDoorUrl in
     * updateNavAndGetUrl, not from this field.
     */
    private String mainpageUrl;
    /**
     * Read from the arguments under INIT_NAV_BAR_KEY and true when the key or the arguments are
     * missing; when true the host nav bar is styled and hidden, when false it is made visible.
     */
    private boolean navBarVisibleByDefault = true;
    /**
     * Argument key read by initMainpage to fill navBarVisibleByDefault.
     */
    public static String INIT_NAV_BAR_KEY = "init_nav_bar";

    public void setMainpageUrl(String mainpageUrl) {
        this.mainpageUrl = mainpageUrl;
    }

    private Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof INavBar) {
            this.navBarHost = (INavBar) activity;
        }
        if (activity instanceof ITopBar) {
            this.topBarHost = (ITopBar) activity;
        }
    }
    /**
     * Bound in onCreateView and returned to the quick action panel through getSilenceTipView.
     */
    private TextView silenceTipView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        if (rootView != null) {
            return rootView;
        }
        try {
            // Inflated without a parent, so the root element's own layout attributes from XML do
            // not produce LayoutParams.
            rootView = inflater.inflate(R.layout.layout_doors_app_main, null);
        } catch (Exception e) {
            EsnLogger.e(TAG, "onCreateView inflate error", e);

        }
        if (rootView == null) {
            return null;
        }
        navBar = (NavBar) rootView.findViewById(R.id.nav_bar);
        navBar.setOnClickListener(this);
        navBar.setTitleType(1);
        navBar.setLeftVisibility(View.GONE);
        navIcon = (ImageView) rootView.findViewById(R.id.app_nav_iv);

        // The nav bar gets a top margin equal to the status bar height so it sits below the status
        // bar.
        int statusHeight = StatusBarUtil.getStatusBarHeight(getActivity());
        FrameLayout.LayoutParams rightLayout
                = (FrameLayout.LayoutParams) navBar.getLayoutParams();
        rightLayout.setMargins(0, statusHeight, 0, 0);
        navBar.setLayoutParams(rightLayout);

        doorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_door);
        // The door layout sits below both the status bar and the nav bar: its top margin is the
        // status bar height plus Util.dip2px of 50.
        FrameLayout.LayoutParams param
                = (FrameLayout.LayoutParams) doorLayout.getLayoutParams();
        param.setMargins(0, statusHeight + Util.dip2px(getContext(), 50.0F), 0, 0);
        doorLayout.setLayoutParams(param);
        doorLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        baseView = rootView.findViewById(R.id.baseview);
        //判断是否是暗黑模式 设置title颜色
        DarkModeUtil.setTextViewColor(pullRefreshText,R.color.ptr_header_text_color, R.color.white);
        silenceTipView = (TextView) rootView.findViewById(R.id.silence_mode_text);

        // Registers the onEventMainThread handlers below; with greenrobot EventBus these run on
        // the main thread, and the registration is removed in onDestroy.
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Shows a one-time guide bubble pointing at the nav bar's right button with a circular cutout.
     * Tapping the hint text dismisses it and stores false under the per-user tip key, which
     * updateNavAndGetUrl checks before calling this again.
     */
    private void showDoorsTip() {
        View tipView = LayoutInflater.from(context).inflate(R.layout.app_doors_tip, null);
        final GuideView guideView = GuideView.Builder
                .create(getContext())
                .setTargetView(navBar.getRightBt())//设置目标
                .setContentView(tipView)
                .setDirection(GuideView.Direction.BOTTOM_RIGHT)
                .setShape(GuideView.MyShape.CIRCULAR)// 设置圆形显示区域，
                .setRadius(Util.dip2px(ESNBaseApplication.getContext(), 22))// 设置半径大小
                .setOffset(Util.dip2px(ESNBaseApplication.getContext(), 75), 0)
                .setBackgroundColor(getResources().getColor(R.color.shadow))
                .setDismissListener(new GuideView.Listener() {
                    @Override
                    public void onDismiss() {

                    }
                })
                .build();

        tipView.findViewById(R.id.tv_door_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.dismiss();
                // The key is the prefs constant, an underscore, then the user id, so each
                // signed-in user sees the tip once.
                SharedPreferencesUtil.saveBoolean(context, ESNConstants.PrefsConfig.PREFS_KEY_IS_SHOW_DOORS_TIPS+"_"+UserInfoManager.getInstance().getMuserId(),
                        false);
            }
        });
        guideView.show();
    }

    /**
     * Returns the inner WebView's vertical scroll offset, or 0 before the child web view has been
     * bound.
     */
    public int getWebScrollY() {
        if (webView != null) {
            return webView.getRefreshableView().getScrollY();
        } else {
            return 0;
        }
    }

    /**
     * Scrolls the inner WebView to the given vertical offset; does nothing before the child view
     * is bound.
     */
    public void scrollWebTo(int scrollY) {
        if (webView != null) {
            webView.getRefreshableView().scrollTo(0, scrollY);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initMainpage();

    }

    /**
     * Reads the nav bar flag from the arguments, styles the nav bars, and gets the door URL. It
     * either loads that URL now or defers loading until UpdateDoorIconEvent.
     */
    private void initMainpage() {
        Bundle args = getArguments();
        if (args != null) {
            navBarVisibleByDefault = args.getBoolean(INIT_NAV_BAR_KEY, true);
        }
        String url = updateNavAndGetUrl();
        EsnLogger.d(TAG, "mainpageUrl is " + url, true);
        // For example an empty URL, or one ending in "#/?id=null", sets pendingUrlLoad instead of
        // loading a page that has no valid id.
        if (TextUtils.isEmpty(url)
                || url.contains("#/?id=null")) {
            pendingUrlLoad = true;
        } else {
            showWebFragment(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sendToWeb("backToWebView", "");
        registerAppListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterAppListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (navBarHost != null && navBarHost.getNavBar() != null) {
                if (getActivity() instanceof MainActivity) {
                    title = UserInfoManager.getInstance().getQzName();
                    navBarHost.getNavBar().setTitleImage(R.drawable.icon_nav_drop_down);
                    navBarHost.getNavBar().showTitleIndicator();
                    navBarHost.getNavBar().setRightDrawable3(R.drawable.icon_add);
                    navBarHost.getNavBar().setRightDrawable2(R.drawable.icon_app_center);
                    // The host nav bar is hidden here and again below; this fragment's own navBar
                    // is styled and shown in its place.
                    navBarHost.getNavBar().setVisibility(View.GONE);
                    navBarHost.getNavBar().setRightMode(NavBar.RightMode.BUTTON);

                }
                // The "backToWebView" notice is sent only when the host provides a nav bar.
                sendToWeb("backToWebView", "");
            }
            if (navBarHost != null && navBarHost.getNavBar() != null) {
                navBarHost.getNavBar().setTitle(title);
                navBarHost.getNavBar().setNavNewsRightSign(false);
                navBarHost.getNavBar().setRightDrawable(-1);
                navBarHost.getNavBar().getRightBt2RedDot().setVisibility(View.GONE);

                navBarHost.getNavBar().setVisibility(View.GONE);
            }
            navBar.setTitleImage(R.drawable.icon_nav_drop_down);
            navBar.showTitleIndicator();
            navBar.setRightDrawable3(R.drawable.icon_add);
            navBar.setRightDrawable2(R.drawable.icon_app_center);
            navBar.setRightMode(NavBar.RightMode.BUTTON);
            navBar.setTitle(title);
            List<View> disableSkinViews = new ArrayList<>();
            disableSkinViews.add(pullRefreshText);
            List<View> lottieAnimationViews = new ArrayList<>();
            lottieAnimationViews.add(loadingAnimation);
            // A skin applied by SkinManager makes the root transparent so the skin shows through;
            // otherwise the root gets the plain color_f5 background.
            if(topBarHost != null && SkinManager.getInstance().applyMainNavSkin(navBar,getActivity(),
                    topBarHost.getTopBar(), navIcon, disableSkinViews, lottieAnimationViews)) {
                rootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            } else {
                rootView.setBackgroundColor(getResources().getColor(R.color.color_f5));
            }

        }

        // super is called only after the nav bars and skin have been updated.
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        // Matches the single register in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sets the title from the Qz name, styles the host nav bar and the fragment's nav bar, updates
     * the door icon and possibly the door tip, applies the skin, and returns MainActivity's door
     * URL. It needs the host to be MainActivity, since getActivity() is cast to it without a
     * check.
     */
    private String updateNavAndGetUrl() {
        if (navBarHost != null && navBarHost.getNavBar() != null) {
            if (getActivity() instanceof MainActivity) {
                title = UserInfoManager.getInstance().getQzName();
                if (navBarVisibleByDefault) {
                    navBarHost.getNavBar().setTitleImage(R.drawable.icon_nav_drop_down);
                    navBarHost.getNavBar().showTitleIndicator();
                    navBarHost.getNavBar().setRightDrawable3(R.drawable.icon_add);
                    navBarHost.getNavBar().setRightDrawable2(R.drawable.icon_app_center);
                    navBarHost.getNavBar().setRightMode(NavBar.RightMode.BUTTON);

                }
            }
        }
        String doorUrl = ((MainActivity)getActivity()).getDoorUrl();
        if (navBarHost != null && navBarHost.getNavBar() != null) {
            // With the default flag the host bar is styled and then hidden so only this fragment's
            // navBar shows; with the flag false the host bar is simply made visible.
            if (navBarVisibleByDefault) {
                navBarHost.getNavBar().setTitle(title);
                navBarHost.getNavBar().setNavNewsRightSign(false);
                navBarHost.getNavBar().setRightDrawable(-1);
                navBarHost.getNavBar().getRightBt2RedDot().setVisibility(View.GONE);

                navBarHost.getNavBar().setVisibility(View.GONE);
            } else {
                navBarHost.getNavBar().setVisibility(View.VISIBLE);
            }
        }
        navBar.setTitleImage(R.drawable.icon_nav_drop_down);
        navBar.showTitleIndicator();
        navBar.setRightDrawable3(R.drawable.icon_add);
        // setForceDarkAllowed exists only from API 29 (Q), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            navBar.getRightBt2().setForceDarkAllowed(true);
        }
        navBar.setRightDrawable2(R.drawable.icon_app_center);
        boolean isShowTips = false;
        // With several doors the right button shows the door icon. The guide tip appears only if
        // the fragment is visible and this user's tip flag is still true, which is its default
        // when never saved.
        if (((MainActivity) getActivity()).hasMultipleDoors()) {
            navBar.setRightDrawable(R.drawable.icon_door);
            if (isVisible()) {
                isShowTips = SharedPreferencesUtil.getBoolean(context, ESNConstants.PrefsConfig.PREFS_KEY_IS_SHOW_DOORS_TIPS+"_"
                        +UserInfoManager.getInstance().getMuserId(), true);
                if (isShowTips) {
                    showDoorsTip();
                }
            }
        } else {
            // With a single door the right drawable is set to -1, the same value used for the host
            // bar's right drawable.
            navBar.setRightDrawable(-1);
        }
        navBar.setRightMode(NavBar.RightMode.BUTTON);
        navBar.setTitle(title);
        List<View> disableSkinViews = new ArrayList<>();
        disableSkinViews.add(pullRefreshText);
        List<View> lottieAnimationViews = new ArrayList<>();
        lottieAnimationViews.add(loadingAnimation);
        if(topBarHost != null && SkinManager.getInstance().applyMainNavSkin(navBar,getActivity(),
                topBarHost.getTopBar(), navIcon, disableSkinViews, lottieAnimationViews)) {
            rootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.color_f5));
        }
        if (topBarHost != null) {
            topBarHost.getTopBar();
        }

        return doorUrl;
    }

    //关闭快速创建窗口
    public void onEventMainThread(CloseCreatePluginWindowEvent event) {
        dismissQuickPanel();
    }

    /**
     * Loads a deferred URL once: when pendingUrlLoad is set, the event's URL is shown and the flag
     * cleared, and later events only refresh the door icon. When nothing is pending, the event's
     * URL is ignored.
     */
    public void onEventMainThread(UpdateDoorIconEvent event) {
        if (pendingUrlLoad) {
            showWebFragment(event.getUrl());
            pendingUrlLoad = false;
        }
        if (((MainActivity) getActivity()).hasMultipleDoors()) {
            navBar.setRightDrawable(R.drawable.icon_door);
        } else {
            navBar.setRightDrawable(-1);
        }
    }

    /**
     * Shows the quick action panel through CommonViewInjectManager. The handler stores the created
     * panel for later dismissal, supplies the silence tip view, and gives the host nav bar's
     * nav_right_bt3 as the add button, or null when there is no host nav bar.
     */
    public void showQuickActionPanel2() {
        CommonViewInjectManager.getInstance().showQuickActionPanel(getActivity(), getView(), new IQuickActionHandler() {
            @Override
            public void onResult(Object quickActionPanel) {
                setQuickActionPanel((QuickActionPanel) quickActionPanel);
            }

            @Override
            public void onSilenceModeToggle() {

            }

            @Override
            public TextView getSilenceTipView() {
                return silenceTipView;
            }

            // Not an interface override; a helper that writes the created panel into the outer
            // fragment's field.
            public void setQuickActionPanel(QuickActionPanel quickActionPanel) {
                AppMainFragment.this.quickActionPanel = quickActionPanel;
            }

            @Override
            public View getAddBtn() {
                if (navBarHost != null && navBarHost.getNavBar() != null) {
                    return navBarHost.getNavBar().findViewById(R.id.nav_right_bt3);
                }
                return null;
            }
        });
    }

    private void dismissQuickPanel() {
        if (quickActionPanel != null) {
            quickActionPanel.dismiss();
        }
    }

    /**
     * Builds the arguments for WebBrowserFragment: only the url varies, and the other keys are
     * fixed options for its nav bar, orientation, pull-down refresh, transparency and preload
     * type.
     */
    private Bundle buildArguments(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("extra_nav_hidden", true);
        bundle.putString("supportHorizontal", "0");
        bundle.putBoolean("extra_process_string_event", false);
        bundle.putBoolean("extra_support_pull_down_refresh", true);
        bundle.putBoolean("webviewTransparent", true);
        bundle.putInt("extra_preload_type", 2);
        return bundle;
    }

    /**
     * Creates a fresh WebBrowserFragment for the URL and swaps it into the fragment_ft container.
     * Any previous one is replaced, and webFragment now points to the new one.
     */
    public void showWebFragment(String url) {
        webFragment = new WebBrowserFragment();
        webFragment.setExactlyHeight(false);
        Bundle bundle = buildArguments(url);
        webFragment.setArguments(bundle);

        webFragment.refreshListener = new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                // Pull-down completes right away, so the refresh indicator collapses without
                // reloading anything.
                refreshView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

            }
        };

        attachFragment(webFragment);
    }

    public void reloadWeb(String url) {
        // Does nothing until the web fragment has created its WebView.
        if (webFragment == null || webFragment.getWebView() == null) {
            return;
        }
        //加载网页
        webFragment.getWebView().loadUrl(url);
        //再刷新一次页面
        webFragment.getWebView().loadUrl("javascript:window.location.reload(true)");
    }

    /**
     * commit() only schedules the replace, so the child view and the fields bound from it appear
     * later, in the lifecycle callback below. The callback is registered with recursive set to
     * false, so it fires only for direct child fragments. Each time a child view is created it
     * rebinds loadingAnimation, pullRefreshText and webView to that view.
     */
    private void attachFragment(Fragment f) {
        getChildFragmentManager().beginTransaction().replace(R.id
                .fragment_ft, f).commit();

        if (!childViewCallbacksRegistered) {
            childViewCallbacksRegistered = true;
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager
                .FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f,
                                              @NonNull View v, @Nullable Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                // The loading animation and pull text are looked up in the child's view and start
                // invisible; the new web fragment's view must contain these ids.
                loadingAnimation = v.findViewById(R.id.lottieAnimationView);
                loadingAnimation.setAnimation("load_more_app_animation.json");
                pullRefreshText = v.findViewById(R.id.pull_to_refresh_text);
                loadingAnimation.setVisibility(View.INVISIBLE);
                pullRefreshText.setVisibility(View.INVISIBLE);
                DarkModeUtil.setTextViewColor(pullRefreshText,R.color.ptr_header_text_color, R.color.white);
                webView = v.findViewById(R.id.webview);
                if (webView != null) {
                    webView.setMaxHeigt(400);
                }
            }
        },false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_right_tv) {
            Intent intent = new Intent(getActivity(), AppMainpageMoreActivity.class);
            getActivity().startActivity(intent);

        } else if (v.getId() == R.id.nav_right_bt2) {

            AnalysysManager.getInstance().trackButtonClick(ESNBaseApplication.getContext(), "workbench_nav"
                ,"all_app_nav", "all_app_nav");

            String appsUrl = ((MainActivity)getActivity()).getPlatformUrl() + "#/appSetting";

            Intent intent = new Intent(getContext(), WebBrowserActivity.class);
            intent.putExtra("url", appsUrl);
            startActivity(intent);

        } else if (v.getId() == R.id.nav_right_bt3) {

            AnalysysManager.getInstance().trackButtonClick(ESNBaseApplication.getContext(), "workbench_nav"
                ,"add_nav", "add_nav");

            showQuickActionPanel2();
        } else if (v.getId() == R.id.nav_right_bt) {

            AnalysysManager.getInstance().trackButtonClick(ESNBaseApplication.getContext(), "workbench_nav"
                ,"change_doors_nav", "change_doors_nav");
            try {
                if (webView != null) {
                    // The web view's hardware layer is turned off before MainActivity saves the
                    // door snapshot and turned back on in the snapshot callback; any exception in
                    // this block is swallowed, and switchDoorMode(0) runs either way.
                    webView.setLayerType(View.LAYER_TYPE_NONE, null);
                    ((MainActivity) getActivity()).saveDoorSnapshot(new ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Object object) {
                            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        }
                    });
                }
            } catch (Exception e) {
            }

            ((MainActivity) getActivity()).switchDoorMode(0);

        } else if (v.getId() == R.id.nav_tv) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity)getActivity()).toggleQzPop(navBar);
            }
        }

    }

    /**
     * Passes a tag and data pair to the web fragment's putParam; it is dropped while no web
     * fragment exists, for example while a URL load is deferred.
     */
    public void sendToWeb(String tag, String data) {
        if (webFragment != null) {
            webFragment.putParam(tag, data);
        }
    }

    /**
     * Builds the listener once. On later resumes the same object is removed from SummerAppManager
     * before being added again, and onPause removes it.
     */
    private void registerAppListener() {
        if(appListener == null) {
            appListener = new SummerAppManager.SummerAppListener() {
                @Override
                public void onPrepare() {

                }

                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadFinish() {

                }

                @Override
                public void onPermissionDenied() {
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    PermissionManager.getInstance().requestPhoneStatePerm(activity,
                        4, new PermissionManager.PermissionCallback() {
                        @Override
                        public void permissionResult(int requestCode, @NonNull List<String> permissions,
                                                     @NonNull List<String> granted, List<String> forbidden) {
                            // An empty granted list, not the forbidden list, is what triggers the
                            // settings dialog.
                            if (granted.size() < 1) {
                                DialogUtil.showDialog(activity, getString(R.string.permission_access),
                                    getString(R.string.read_phone_state_alert),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            RedirectHelper.startSetting(activity);
                                            dialog.dismiss();
                                        }
                                    },
                                    false);
                            }
                        }
                    });

                }

                @Override
                public void onNoNetwork() {
                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.net_disconnect);
                }

                @Override
                public void onProgress(String appId, String extId, int progress, int type,
                                       boolean isFinish, @Nullable JSONObject params) {
                    MLog.i(TAG, "showApps extId=" + extId + ", progress=" + progress);

                    // Only type 1 is acted on, though progress for every type is logged above.
                    if (type != 1) {
                        return;
                    }
                    // A finished type 1 progress shows the install complete toast; unfinished
                    // progress only logs.
                    if (isFinish) {
                        ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.install_complete);
                    }

                }

                @Override
                public void onError2(int reason) {
                    switch (reason) {
                        case 1:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_list_is_empty);
                                }
                            });

                            break;
                        case 2:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_list_format_invalid);
                                }
                            });

                            break;
                        case 3:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_list_fail);
                                }
                            });
                            break;

                        case 4:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.ys_app_info_is_empty);
                                }
                            });
                            break;
                        case 5:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.initializing);
                                }
                            });
                            break;
                        case 6:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_login_fail);
                                }
                            });
                            break;
                        case 7:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_info_is_empty);
                                }
                            });
                            break;
                        case 8:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.push_data_is_empty);
                                }
                            });
                            break;
                        case 9:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.push_data_format_invalid);
                                }
                            });
                            break;
                        case 10:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.auth_result_is_empty);
                                }
                            });
                            break;
                        case 11:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.auth_result_format_invalid);
                                }
                            });
                            break;
                        case 12:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.auth_result_status_not_ok);
                                }
                            });
                            break;
                        case 13:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.install_fail);
                                }
                            });
                            break;
                        // These two reasons fall through to break and show no toast.
                        case 14:
                        case 15:
                            break;
                        case 16:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_is_empty);
                                }
                            });
                            break;
                        case 17:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_format_invalid);
                                }
                            });
                            break;
                        case 18:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_fail);
                                }
                            });
                            break;
                        case 19:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.installing);
                                }
                            });
                            break;
                        // Codes without their own case, including negatives and values above 19,
                        // get the generic unknown error toast.
                        default:
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.unknown_error);
                                }
                            });
                            break;
                    }
                }
            };
        } else {
            SummerAppManager.getInstance().removeListener(appListener);
        }
        SummerAppManager.getInstance().addListener(appListener);
    }

    private void unregisterAppListener() {
        // Nothing to remove before the first onResume has created the listener.
        if(appListener == null) {
            return;
        }
        SummerAppManager.getInstance().removeListener(appListener);

    }

    @Override
    public void updateQz() {
        List<View> disableSkinViews = new ArrayList<>();
        disableSkinViews.add(pullRefreshText);
        List<View> lottieAnimationViews = new ArrayList<>();
        lottieAnimationViews.add(loadingAnimation);
        if (topBarHost != null && SkinManager.getInstance().applyMainNavSkin(navBar, getActivity(),
                topBarHost.getTopBar(), navIcon, disableSkinViews, lottieAnimationViews)) {
            rootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.color_f5));
        }


    }
}
