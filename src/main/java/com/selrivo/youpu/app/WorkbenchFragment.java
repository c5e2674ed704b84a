/*
 * Hosts the workbench tab: a pull-to-refresh page whose child web fragment shows the platform URL
 * from MainActivity, with native components (banner, plugin strip and app grids) stacked above it
 * in a container, driven by a component list fetched from the server. onActivityCreated runs
 * initPage, which decorates the nav bar and loads the web fragment. On the type-1 page, onResume
 * refetches plugins and the component list, pings the web page and registers an app-install
 * listener that onPause removes. Component views, their grid adapters and the last rendered id
 * order live in three shared collections that renderComponents, loadComponents and bindAppGrid
 * read and rewrite; view changes go to the UI thread through WorkManager chains or the main
 * handler. Banner and plugin lists are cached through CacheUtil under keys ending in getQzId, so a
 * newly inflated component can show earlier data before the network replies.
 */
package com.selrivo.youpu.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshVerticalScrollView;
import com.handmark.pulltorefresh.library.extras.VerticalScrollView;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.adapter.AppPluginAdapter;
import com.selrivo.youpu.app.adapter.HybridAppAdapter;
import com.selrivo.youpu.app.adapter.ViewPagerAdapter;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.manager.SummerAppManager;
import com.selrivo.youpu.view.BannerLayout;
import com.selrivo.youpu.view.ExpandableGridView;
import com.selrivo.youpu.view.PageDownSpotView;
import com.selrivo.youpu.view.ViewPagerForScrollView;
import com.selrivo.youpu.vo.AppComponent;
import com.selrivo.youpu.vo.AppDate;
import com.selrivo.youpu.vo.AppPluginBean;
import com.selrivo.youpu.vo.Banner;
import com.selrivo.youpu.vo.CustomApp;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.ITopBar;
import com.galnovex.chaoke.base.esn.TabPage;
import com.galnovex.chaoke.base.esn.adapter.QuickActionPanel;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.db.AppPluginDb;
import com.galnovex.chaoke.base.esn.events.CloseCreatePluginWindowEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.inject.CommonViewInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.IQuickActionHandler;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.AnalysysManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.HorizontalListView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.chaoke.base.esn.vo.AppPlugin;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.workmanager.FirstWorkAlreadyExistException;
import com.galnovex.chaoke.base.esn.workmanager.FirstWorkIsEmptyExistException;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.TooMuchWorkHeadException;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.chaoke.skinchange.SkinManager;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【工作标签hybrid app】
 */
public class WorkbenchFragment extends BaseStatFragment implements View.OnClickListener, StringTaskListener, MAsyncTask.NewOnTaskListener {
    /**
     * Argument key read in initPage. When the bundle holds false, resolveMainUrl leaves the nav
     * bar's title and buttons untouched, but it still makes the bar visible.
     */
    public static String initNavBarArg = "init_nav_bar";
    private static final String TAG = "i";
    /**
     * Host callbacks captured in onAttach. They stay null when the activity does not implement
     * INavBar or ITopBar, and every nav bar access checks for that first.
     */
    private INavBar navBarHost;
    private ITopBar topBarHost;
    /**
     * Defaults to true, so a fragment created without arguments decorates the nav bar.
     */
    private boolean navVisible = true;
    protected View rootView;
    /**
     * Copied from MainActivity.appPlatformType in resolveMainUrl. Value 1 turns on plugin and
     * component loading and the app listener. Value 2 takes the title from the H5APP tab and uses
     * a text button on the right. Any other value gets the drop-down title and icon buttons.
     */
    private int pageType; //页面类型
    private Context context;
    /**
     * Title pushed to the nav bar. On type 2 it keeps its previous value when the tab title is
     * empty or null.
     */
    private String title;
    /**
     * Banners currently drawn, sorted in place by refreshBanner. onBannerResult replaces them only
     * when the new list differs under Banner.bannerEquals.
     */
    private List<Banner> banners;// 自定义banners

    /**
     * Child fragment created by loadWebFragment. callWebHandler and the pull-down handler talk to
     * it, and both do nothing while it is null.
     */
    WebBrowserFragment webFragment;

    /**
     * Panel handed back through showQuickActionPanel3's handler. It is kept so a
     * CloseCreatePluginWindowEvent can dismiss it.
     */
    private QuickActionPanel quickActionPanel;
    /**
     * Passed to the quick action panel through getSilenceTipView.
     */
    private TextView silenceModeText;// 静默模式提示

    /**
     * Keyed by component id. A view is reused across renders and moved rather than re-inflated,
     * and stale ids are removed together with their views.
     */
    HashMap<String, View> componentViews;// 需要刷新的组件及界面
    /**
     * Holds the first grid page under the component id and page n under "id_n". For example,
     * component "42" with 30 apps gives "42", "42_1" and "42_2". The app listener casts every
     * value to HybridAppAdapter, which holds because bindAppGrid is the only writer.
     */
    HashMap<String, Adapter> componentAdapters;// 需要更新的adapter
    /**
     * Ids in the order of the last rendered list; componentsUnchanged compares a new list against
     * this order.
     */
    ArrayList<String> componentIds;// app_components id的集合

    /**
     * Built once in initPage with center crop and full disk caching. bindAppGrid reuses it for
     * title images, overriding the crop with fitCenter.
     */
    private BitmapRequestBuilder<GlideUrl, Bitmap> imageRequestBuilder;// glide加载图片的请求构建器

    private PullToRefreshVerticalScrollView refreshScrollView;// 下拉刷新
    /**
     * Native components are inserted at child index 0 of this group, so they sit before any
     * children the layout already holds.
     */
    private ViewGroup contentContainer;// 存放"自定义组装内容"

    @Override
    public void onAttach(Activity context) {
        // Uses the Activity overload of onAttach. The instanceof checks leave a field null when
        // the host lacks that interface instead of failing on a cast.
        super.onAttach(context);
        if (context instanceof INavBar) {
            navBarHost = (INavBar) context;
        }
        if (context instanceof ITopBar) {
            topBarHost = (ITopBar) context;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Refreshed on every call, before the cached-view return, so it follows the current host.
        context = getContext();

        // The first inflated view is kept across view recreations. Returning it again skips
        // re-inflating and re-registering with EventBus, so registration happens once and pairs
        // with the unregister in onDestroy.
        if (rootView != null) {
            return rootView;
        }

        try {
            // Inflated without a parent, so the root's layout params from XML are not applied. An
            // inflate failure is logged, and the fragment then returns no view.
            rootView = inflater.inflate(R.layout.layout_hybrid_app_main, null);

        } catch (Exception e) {
            EsnLogger.e(TAG, "onCreateView inflate error", e);
        }
        if (rootView == null) {
            return null;
        }

        // The listener below is installed only on first inflation, together with the rest of this
        // setup.
        refreshScrollView = (PullToRefreshVerticalScrollView) rootView.findViewById(R.id.vertical_scrollview);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<VerticalScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<VerticalScrollView> refreshView) {
                // The spinner is closed at once. The refresh itself is handed to the page by
                // calling its "shouldBeginUpdate" handler through the web fragment's menu
                // provider, when both exist.
                refreshView.onRefreshComplete();
                if (webFragment != null && webFragment.getMenuProvider() != null) {
                    webFragment.getMenuProvider().callHandler("shouldBeginUpdate");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<VerticalScrollView> refreshView) {
            }
        });
        // The second call overrides the first, so the scroll view ends up with a hardware layer.
        refreshScrollView.getRefreshableView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        refreshScrollView.getRefreshableView().setLayerType(View.LAYER_TYPE_HARDWARE, null);

        contentContainer = (ViewGroup) rootView.findViewById(R.id.baseview);
        // DarkModeUtil picks between the light and dark colour for the native component container.
        DarkModeUtil.setBackgroundColor(contentContainer, R.color.main_page_bg, R.color.color_111111);
        // Silence tip shown by the quick action panel, handed over in showQuickActionPanel3.
        silenceModeText = (TextView) rootView.findViewById(R.id.silence_mode_text);

        // Subscribes onEventMainThread(CloseCreatePluginWindowEvent).
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every onActivityCreated. A recreated activity therefore reloads the web fragment
        // and redecorates the nav bar even when onCreateView returned the cached view.
        initPage();
    }

    // 初始化各个数据
    private void initPage() {
        // navVisible must be read before resolveMainUrl, which both uses it and sets pageType; the
        // plugin check below depends on that pageType.
        Bundle bundle = getArguments();
        if (bundle != null) {
            navVisible = bundle.getBoolean(initNavBarArg, true);
        }

        String mainpageUrl = resolveMainUrl();
        // The collections are created only once, so components rendered earlier survive a second
        // initPage and can be moved or reused.
        if (componentViews == null) componentViews = new HashMap<>();
        if (componentAdapters == null) componentAdapters = new HashMap<>();
        if (componentIds == null) componentIds = new ArrayList<>();

        // Glide requests are tied to the context stored in onCreateView.
        imageRequestBuilder = Glide.with(context)
                .from(GlideUrl.class)
                .asBitmap()
                .dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Plugins are loaded only on the type-1 page. The callback ignores the reply and reloads
        // from the local database.
        if (pageType == 1) {
            AppHttpManager.getInstance().fetchAppPlugins(pluginCallback);
        }

        EsnLogger.d(TAG, "mainpageUrl is " + mainpageUrl, true);
        // An empty URL, returned when there is no nav bar host, is still passed to a new web
        // fragment.
        loadWebFragment(mainpageUrl);
    }

    /**
     * Fetches the component list and checks it. On a missing, unparsable, non-"0" or empty reply
     * it falls back to the cached copy; a good reply is cached under the URL plus "_" plus
     * getQzId. It then clears all components, updates them in place or rebuilds them.
     */
    private void loadComponents() {
        AppHttpManager.getInstance().fetchComponentsList(new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result2) {
                // The checks below can only clear loadSuccess, so any one failure switches to the
                // cache path.
                boolean loadSuccess = true; // 是否成功获取到数据
                if (result2 == null) {
                    EsnLogger.e(TAG, "获取工作组件列表结果为空");
                    loadSuccess = false;
                }
                // A reply object without a result body counts as failed, just as a null reply
                // does.
                if (result2 != null && result2.getResult() == null) {
                    EsnLogger.e(TAG, "获取工作组件列表结果为空");
                    loadSuccess = false;
                }
                try {
                    Jmodel<List<AppComponent>> listJmodel = null;
                    if (loadSuccess) {
                        Type type = new TypeToken<List<AppComponent>>() {
                        }.getType();
                        listJmodel = GsonUtils.getJmodel(result2.getResult(), type);
                        if (listJmodel == null) loadSuccess = false;
                        // A reply that parses but carries a non-"0" error code or an empty data
                        // list is also treated as unusable.
                        if (listJmodel != null && !listJmodel.getError_code().equals("0")) {
                            loadSuccess = false;
                        }
                        List<AppComponent> componentList = null;
                        if (listJmodel != null && listJmodel.getData() != null)
                            componentList = listJmodel.getData();
                        if (componentList == null || componentList.size() == 0) loadSuccess = false;

                    }
                    List<AppComponent> appComponents;
                    if (!loadSuccess) {
                        // If this cache lookup or its parsing throws, the catch below swallows it
                        // and the current components stay as they are.
                        Jmodel<List<AppComponent>> listJmodel2 = GsonUtils.getJmodel(CacheUtil.newInstance(YouPuApplication.getContext()).get(UrlConsts.URL_GET_COMMON_APP_GET_COMPONENTS_LIST + "_" + UserInfoManager.getInstance().getQzId()), new TypeToken<List<AppComponent>>() {
                        }.getType());
                        appComponents = listJmodel2.getData();
                    } else {
                        // Only usable replies overwrite the cache, so the cache keeps the last
                        // good list for this getQzId.
                        CacheUtil.newInstance(YouPuApplication.getContext()).put(UrlConsts.URL_GET_COMMON_APP_GET_COMPONENTS_LIST + "_" + UserInfoManager.getInstance().getQzId(), listJmodel.toJson());
                        appComponents = listJmodel.getData();
                    }
                    // When AppManager holds widget data, every native component is removed and the
                    // three shared collections cleared. Posting keeps view removal on the main
                    // thread.
                    if (!TextUtils.isEmpty(AppManager.getInstance().getYhtWidgetData())) {
                        YouPuApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {

                                // The removal finishes iterating componentViews before clear runs,
                                // so the map is not changed during iteration.
                                for (String viewId : componentViews.keySet()) {
                                    contentContainer.removeView(componentViews.get(viewId));
                                }

                                componentViews.clear();
                                componentAdapters.clear();
                                componentIds.clear();

                            }
                        });
                    } else {
                        // Same ids in the same order: views are reused and only their data
                        // refreshed (needRemove false). A changed hybrid list is rebuilt with
                        // stale views removed; any other list clears all native components.
                        if (componentsUnchanged(appComponents)) {// 原地更新数据
                            renderComponents(appComponents, false);
                        } else {// 刷新界面
                            // 判断是否为hybrid组件列表
                            if (AppManager.getInstance().isHybridComponentList(appComponents)) {
                                renderComponents(appComponents, true);
                            } else {
                                YouPuApplication.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {

                                        for (String viewId : componentViews.keySet()) {
                                            contentContainer.removeView(componentViews.get(viewId));
                                        }

                                        componentViews.clear();
                                        componentAdapters.clear();
                                        componentIds.clear();

                                    }
                                });
                            }


                        }
                    }
                } catch (Exception e) {
                    // Any failure in parsing or rendering is only printed; the screen keeps its
                    // previous components.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                // Network errors only log the error code. The cache is not read on this path, so
                // the screen keeps whatever it already shows.
                if (exception != null && exception.getException() != null) {
                    MLog.i(TAG, "error code is " + exception.getException().getErrorCode());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The type-1 page refreshes on every resume: plugins, component list, both web back
        // handlers, and the app listener, which onPause removes again.
        if (pageType == 1) {
            AppHttpManager.getInstance().fetchAppPlugins(pluginCallback);
            loadComponents();

            // Both handler names are sent with an empty value; callWebHandler drops them if the
            // web fragment does not exist yet.
            callWebHandler("backToWebView", "");
            callWebHandler("cjtBackToWebView", "");
            registerAppListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageType == 1) {
            // Pairs with registerAppListener in onResume, so install events only reach this
            // fragment while it is resumed.
            unregisterAppListener();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs only when the fragment becomes visible and a nav bar exists. It repeats the
        // decoration from resolveMainUrl but ignores navVisible, so a fragment created with a
        // hidden-decoration argument is decorated here.
        if (!hidden) {
            if (navBarHost != null && navBarHost.getNavBar() != null) {
                if (pageType == 2) {
                    if (getActivity() instanceof MainActivity) {
                        // Tab title from MainActivity; an empty or null result keeps the previous
                        // title.
                        String showName = ((MainActivity) getActivity()).getTabTitle(TabPage.H5APP);
                        title = StringUtil.isEmptyOrNull(showName) ? title : showName;
                        navBarHost.getNavBar().hideTitleIndicator();
                        navBarHost.getNavBar().setRightMode(NavBar.RightMode.TEXT);
                        navBarHost.getNavBar().getRightTv().setVisibility(View.VISIBLE);
                        navBarHost.getNavBar().setRightText(getActivity().getResources().getString(R.string.desc_spread));
                    }

                } else {
                    if (getActivity() instanceof MainActivity) {
                        // Non-type-2 pages always take their title from UserInfoManager.getQzName
                        // on becoming visible.
                        title = UserInfoManager.getInstance().getQzName();
                        navBarHost.getNavBar().setTitleImage(R.drawable.icon_nav_drop_down);
                        navBarHost.getNavBar().showTitleIndicator();
                        navBarHost.getNavBar().setRightDrawable3(R.drawable.icon_add);
                        navBarHost.getNavBar().setRightDrawable2(R.drawable.icon_app_center);
                        navBarHost.getNavBar().setRightMode(NavBar.RightMode.BUTTON);
                    }

                    // Only non-type-2 pages notify the web page when they become visible again.
                    callWebHandler("backToWebView", "");
                    callWebHandler("cjtBackToWebView", "");
                }

                // Settings common to both branches run after the page-specific ones, so they win
                // when both touch the same control.
                navBarHost.getNavBar().setTitle(title);
                navBarHost.getNavBar().setNavNewsRightSign(false);
                navBarHost.getNavBar().setRightDrawable(-1);
                navBarHost.getNavBar().getRightBt2RedDot().setVisibility(View.GONE);
                navBarHost.getNavBar().setVisibility(View.VISIBLE);

                if (topBarHost != null && topBarHost.getTopBar() != null) {
                    // Reapplies the skin to the reconfigured nav bar with the host's top bar.
                    SkinManager.getInstance().applyNavBar(navBarHost.getNavBar(), getActivity(), topBarHost.getTopBar());
                }
            }

        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreateView. It is tied to onDestroy rather than
        // onDestroyView because the root view is kept across view recreations.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 根据component_type渲染不同的组件，暂时：banner:1,appplugin:2,hybridapp:3
     *
     * @param components
     * @param needRemove 是否移除不在列表中的组件并重建界面
     */
    private void renderComponents(final List<AppComponent> components, final boolean needRemove) {
        // The component type decides the work: 1 banner, 2 plugin strip, 3 app grid from the
        // common app ids, 4 app grid from the component's custom apps, any other type is ignored.
        // With needRemove false, views are not created or moved: types 1 and 2 only refetch data,
        // and types 3 and 4 rebind into the view already stored for their id. Returns at once when
        // the activity is gone.
        if (!isActivityExist()) {
            return;
        }
        // Rewritten before anything else, so componentIds reflects the new list order even if
        // later steps fail.
        componentIds.clear();// 记录components数据中每条数据的Id
        for (final AppComponent appComponent : components) {
            componentIds.add(appComponent.getId());
        }
        if (needRemove && componentViews != null && componentViews.size() > 0) {
            // A stored view whose id is absent from the new list is dropped from the container and
            // all three collections. The removal is posted, so this loop never changes
            // componentViews while iterating over it.
            for (final String componentId : componentViews.keySet()) {
                boolean shouldRemove = true;
                for (final AppComponent appComponent : components) {// 列表中存在相同id的组件则保留
                    if (componentId.equals(appComponent.getId())) {
                        shouldRemove = false;
                        break;
                    }
                }
                if (shouldRemove) {
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            contentContainer.removeView(componentViews.get(componentId));
                            componentViews.remove(componentId);
                            componentAdapters.remove(componentId);
                            componentIds.remove(componentId);
                        }
                    });
                }
            }
        }
        // 注意，因为每次都是将顶部的组件移动到顶部，所以需要从下倒上遍历
        for (int i = components.size() - 1; i >= 0; i--) {
            // Each view goes to index 0, so walking from the end leaves the list order on screen.
            // For A, B, C: C goes to 0, B then pushes it to 1, and A ends on top.
            final AppComponent appComponent = components.get(i);
            switch (appComponent.getComponentsTyle()) {
                case 1:
                    try {
                        // Each type queues its view work on the UI thread. A checked WorkManager
                        // exception only prints its trace and drops that chain, while the data
                        // request after the try still runs.
                        WorkManager.getInstance().beginWith(WorkType.UI_THREAD, new ITask() {
                            @Override
                            public WorkData run(WorkData input) {
                                // With needRemove false this task does nothing; the network
                                // request below still refreshes the banners drawn in the existing
                                // view.
                                if (needRemove) {
                                    if (componentViews.containsKey(appComponent.getId())) {
                                        View banner = componentViews.get(appComponent.getId());
                                        // An existing banner view is moved to the top and redrawn
                                        // from the banners already held.
                                        moveViewToIndex(banner, 0);
                                        refreshBanner();
                                    } else {
                                        // If the activity is already gone, the task returns before
                                        // inflating.
                                        if (getActivity() == null) return null;
                                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_hybrid_app_banner, contentContainer, false);
                                        contentContainer.addView(view, 0);
                                        componentViews.put(appComponent.getId(), view);
                                        // A new banner view shows the cached list for this getQzId
                                        // at once, if there is one, until the network reply
                                        // replaces it.
                                        Object list = CacheUtil.newInstance(getActivity()).getAsObject("acache_key_homepage_app_banner_" + UserInfoManager.getInstance().getQzId());
                                        if (list != null) {
                                            banners = (List<Banner>) list;
                                            refreshBanner();
                                        }
                                    }
                                }
                                return null;
                            }
                        }).enqueue();
                    } catch (FirstWorkAlreadyExistException e) {
                        e.printStackTrace();
                    } catch (FirstWorkIsEmptyExistException e) {
                        e.printStackTrace();
                    } catch (TooMuchWorkHeadException e) {
                        e.printStackTrace();
                    }
                    // Fresh banners are requested on every render, including in-place updates. The
                    // reply reaches onPostExecute and then onBannerResult.
                    AppHttpManager.getInstance().getBanners(WorkbenchFragment.this);
                    break;
                case 2:
                    try {
                        WorkManager.getInstance().beginWith(WorkType.UI_THREAD, new ITask() {
                            @Override
                            public WorkData run(WorkData input) {
                                if (needRemove) {
                                    if (componentViews.containsKey(appComponent.getId())) {
                                        // The plugin view is shared through pluginView, which
                                        // reloadPlugins and refreshPluginAdapter test for
                                        // attachment to the container.
                                        pluginView = componentViews.get(appComponent.getId());
                                        moveViewToIndex(pluginView, 0);
                                    } else {
                                        if (getActivity() == null) return null;
                                        pluginView = LayoutInflater.from(getActivity()).inflate(R.layout.item_hybrid_app_appplugin, contentContainer, false);
                                        contentContainer.addView(pluginView, 0);
                                        componentViews.put(appComponent.getId(), pluginView);
                                        // Starts from an empty list, then takes the cached plugins
                                        // for this getQzId if present, so the strip has content
                                        // before the database reload.
                                        plugins = new ArrayList<AppPlugin>();
                                        Object list = CacheUtil.newInstance(getActivity()).getAsObject("acache_key_homepage_app_plugin_" + UserInfoManager.getInstance().getQzId());
                                        if (list != null) {
                                            plugins = (List<AppPlugin>) list;
                                        }
                                        HorizontalListView pluginGv = (HorizontalListView) pluginView.findViewById(R.id.app_plugin_scroll_view);
                                        pluginGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // The clicked position indexes the current plugins
                                                // field, which loadLocalPlugins may replace.
                                                // refreshPluginAdapter passes the same list to the
                                                // adapter.
                                                AppManager.getInstance().openPluginByLocation("workbench", plugins.get(position).getServerPluginId(), 0, new WeakReference<Activity>(getActivity()), null);
                                            }
                                        });
                                        // The adapter is created only when the plugin view is
                                        // first inflated; later data reaches it through
                                        // setPlugins.
                                        pluginAdapter = new AppPluginAdapter(plugins, context, pluginGv);
                                        pluginGv.setAdapter(pluginAdapter);
                                    }
                                }
                                return null;
                            }
                        }).enqueue();
                    } catch (FirstWorkAlreadyExistException e) {
                        e.printStackTrace();
                    } catch (FirstWorkIsEmptyExistException e) {
                        e.printStackTrace();
                    } catch (TooMuchWorkHeadException e) {
                        e.printStackTrace();
                    }
                    // Plugins are fetched on every render, and pluginCallback then reloads them
                    // from the database.
                    AppHttpManager.getInstance().fetchAppPlugins(pluginCallback);
                    break;
                case 3:
                    try {
                        WorkManager.getInstance().beginWith(WorkType.UI_THREAD, new ITask() {
                            @Override
                            public WorkData run(WorkData input) {
                                // This step resolves the layout on the UI thread and passes it on
                                // in WorkData under "work_data_app_layout"; the next step reads it
                                // from its input. In the in-place case the stored view can be
                                // missing, and the later step then returns without binding.
                                View customLayout = null;
                                if (needRemove) {
                                    if (componentViews.containsKey(appComponent.getId())) {
                                        customLayout = componentViews.get(appComponent.getId());
                                        moveViewToIndex(customLayout, 0);
                                    } else if (getActivity() != null) {
                                        customLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_hybrid_custom_app_layout, contentContainer, false);
                                        contentContainer.addView(customLayout, 0);
                                        componentViews.put(appComponent.getId(), customLayout);
                                    }
                                } else {
                                    customLayout = componentViews.get(appComponent.getId());
                                }
                                WorkData workData = new WorkData();
                                workData.put("work_data_app_layout", customLayout);
                                return workData;
                            }
                        }).then(WorkType.WORK_THREAD, new ITask() {
                            @Override
                            public WorkData run(WorkData input) {
                                // Fetches the common app ids on the worker thread. The result
                                // callback passes the action along but does not check it.
                                AppHttpManager.getInstance().fetchCommonAppIds(new ExecCallback() {
                                    @Override
                                    public void onPreExecute() {
                                    }

                                    @Override
                                    public void onResult(int action, Object result) {
                                        handleAppIds(action, (List<String>) result);
                                    }

                                    public void handleAppIds(int action, final List<String> appIds) {
                                        // Returns without binding when there are no ids, no apps
                                        // in AppDb, or no layout.
                                        if (appIds == null || appIds.size() == 0) return;
                                        final List<App> allApps = AppDb.getInstance().getAllApps();
                                        if (allApps == null || allApps.size() == 0) return;
                                        if (input == null || input.get("work_data_app_layout") == null)
                                            return;
                                        final View view = (View) input.get("work_data_app_layout");
                                        final ArrayList<AppDate> appDates = new ArrayList<>();
                                        String nameColor = "";
                                        String titleImg = "";
                                        String footerImg = "";
                                        // Defaults apply when the component carries no extend
                                        // info: size 0 and empty colour, title image and footer
                                        // image.
                                        int iconSize = 0;
                                        AppComponent.ExtendInfo extendInfo = appComponent.getExtendinfo();
                                        if (extendInfo != null) {
                                            iconSize = extendInfo.getAppIconSize();
                                            nameColor = extendInfo.getAppNameColor();
                                            titleImg = extendInfo.getTitleImg();
                                            footerImg = extendInfo.getFooterImg();
                                        }
                                        // Follows the server's id order and keeps only apps whose
                                        // hide type is 0. Ids not found in AppDb are dropped. For
                                        // ids [b, a] with both visible, the grid shows b then a.
                                        for (String appId : appIds) {
                                            for (App app : allApps) {
                                                if (appId.equals(app.getId())) {// 拿id与allApps比较，如果有就加入appDate队列
                                                    if (app.getAppHideType() == 0) {
                                                        appDates.add(AppManager.getInstance().convertAppToDate(app));
                                                    }
                                                }
                                            }
                                        }
                                        // Final copies so the UI task below can capture them.
                                        final String nameColor2 = nameColor;
                                        final int iconSize2 = iconSize;
                                        final String titleImg2 = titleImg;
                                        final String footerImg2 = footerImg;
                                        try {
                                            WorkManager.getInstance().beginWith(WorkType.UI_THREAD, new ITask() {
                                                @Override
                                                public WorkData run(WorkData input) {
                                                    // Binding goes back to the UI thread because
                                                    // bindAppGrid touches views.
                                                    bindAppGrid(appDates, appComponent.getName(), nameColor2, iconSize2, titleImg2, footerImg2, view, appComponent.getId(), appComponent.getComponentsTyle());
                                                    return null;
                                                }
                                            }).enqueue();
                                        } catch (FirstWorkAlreadyExistException e) {
                                            e.printStackTrace();
                                        } catch (FirstWorkIsEmptyExistException e) {
                                            e.printStackTrace();
                                        } catch (TooMuchWorkHeadException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                return null;
                            }
                        }).enqueue();
                    } catch (FirstWorkAlreadyExistException e) {
                        e.printStackTrace();
                    } catch (FirstWorkIsEmptyExistException e) {
                        e.printStackTrace();
                    } catch (TooMuchWorkHeadException e) {
                        e.printStackTrace();
                    }
                    break;
                // Same layout handling as type 3; only the data source differs.
                case 4:
                    try {
                        WorkManager.getInstance().beginWith(WorkType.UI_THREAD, new ITask() {
                            @Override
                            public WorkData run(WorkData input) {
                                View customLayout = null;
                                if (needRemove) {
                                    if (componentViews.containsKey(appComponent.getId())) {
                                        customLayout = componentViews.get(appComponent.getId());
                                        moveViewToIndex(customLayout, 0);
                                    } else if (getActivity() != null) {
                                        customLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_hybrid_custom_app_layout, contentContainer, false);
                                        contentContainer.addView(customLayout, 0);
                                        componentViews.put(appComponent.getId(), customLayout);
                                    }
                                } else {
                                    customLayout = componentViews.get(appComponent.getId());
                                }
                                WorkData workData = new WorkData();
                                workData.put("work_data_app_layout", customLayout);
                                return workData;
                            }
                        }).then(WorkType.WORK_THREAD, new ITask() {
                            @Override
                            public WorkData run(WorkData input) {
                                // Fetches the custom apps configured for this component id.
                                AppHttpManager.getInstance().fetchCustomApps(appComponent.getId(), new ExecCallback() {
                                    @Override
                                    public void onPreExecute() {
                                    }

                                    @Override
                                    public void onResult(int action, Object result) {
                                        handleCustomApps(action, (List<CustomApp>) result);
                                    }

                                    public void handleCustomApps(int action, final List<CustomApp> customApps) {
                                        // Only action 1 is handled; any other action leaves the
                                        // layout as it was.
                                        if (action != 1) return;
                                        if (input == null || input.get("work_data_app_layout") == null)
                                            return;
                                        final View view = (View) input.get("work_data_app_layout");
                                        final List<App> allApps = AppDb.getInstance().getAllApps();
                                        if (allApps == null || allApps.size() == 0) return;
                                        // An empty custom list hides the layout instead of showing
                                        // an empty grid; bindAppGrid makes it visible again when
                                        // data arrives.
                                        if (customApps == null || customApps.size() == 0) {
                                            YouPuApplication.getMainHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    View customLayout = view;
                                                    if (customLayout != null)
                                                        customLayout.setVisibility(View.GONE);
                                                }
                                            });
                                            return;
                                        }
                                        final ArrayList<AppDate> appDates = new ArrayList<>();
                                        if (customApps != null && customApps.size() > 0) {
                                            for (CustomApp customApp : customApps) {
                                                for (App app : allApps) {
                                                    // Keeps only AppDb apps with hide type 0, in the
                                                    // custom list's order, and overlays the custom
                                                    // display name and icon through setByname and
                                                    // setByicon.
                                                    if (customApp.getId().equals(app.getId())) {// 拿id与allApps比较，如果有就加入appDate队列
                                                        if (app.getAppHideType() == 0) {
                                                            AppDate date = AppManager.getInstance().convertAppToDate(app);
                                                            date.setByname(customApp.getByname());
                                                            date.setByicon(customApp.getByicon());
                                                            appDates.add(date);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // If none of the custom apps are present and visible
                                        // locally, the layout is hidden too.
                                        if (appDates.size() == 0) {
                                            YouPuApplication.getMainHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    View customLayout = view;
                                                    if (customLayout != null)
                                                        customLayout.setVisibility(View.GONE);
                                                }
                                            });
                                            return;
                                        }

                                        // Extend info is read only after the checks above pass,
                                        // with the same defaults as type 3.
                                        String nameColor = "";
                                        String titleImg = "";
                                        String footerImg = "";
                                        int iconSize = 0;
                                        AppComponent.ExtendInfo extendInfo = appComponent.getExtendinfo();
                                        if (extendInfo != null) {
                                            iconSize = extendInfo.getAppIconSize();
                                            nameColor = extendInfo.getAppNameColor();
                                            titleImg = extendInfo.getTitleImg();
                                            footerImg = extendInfo.getFooterImg();
                                        }
                                        final String nameColor2 = nameColor;
                                        final int iconSize2 = iconSize;
                                        final String titleImg2 = titleImg;
                                        final String footerImg2 = footerImg;
                                        try {
                                            WorkManager.getInstance().beginWith(WorkType.UI_THREAD, new ITask() {
                                                @Override
                                                public WorkData run(WorkData input) {
                                                    bindAppGrid(appDates, appComponent.getName(), nameColor2, iconSize2, titleImg2, footerImg2, view, appComponent.getId(), appComponent.getComponentsTyle());
                                                    return null;
                                                }
                                            }).enqueue();
                                        } catch (FirstWorkAlreadyExistException e) {
                                            e.printStackTrace();
                                        } catch (FirstWorkIsEmptyExistException e) {
                                            e.printStackTrace();
                                        } catch (TooMuchWorkHeadException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                return null;
                            }
                        }).enqueue();
                    } catch (FirstWorkAlreadyExistException e) {
                        e.printStackTrace();
                    } catch (FirstWorkIsEmptyExistException e) {
                        e.printStackTrace();
                    } catch (TooMuchWorkHeadException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param components 数据
     * @return 之前的组装项和服务器返回的组装项是否相同
     */
    private boolean componentsUnchanged(List<AppComponent> components) {
        // True only when the new list has the same ids in the same positions as componentIds. An
        // empty componentIds, as on first load, always counts as changed and forces a full build.
        // Stored [A, B] against new [B, A] is changed. Null entries in the new list are skipped in
        // the comparison.
        if (componentIds.size() == 0) return false;
        if (components.size() != componentIds.size()) {
            return false;
        }
        for (int i = 0; i < components.size(); i++) {
            if (components.get(i) != null && !components.get(i).getId().equals(componentIds.get(i))) {
                return false;
            }
        }
        return true;
    }

    private void moveViewToIndex(View targetChild, int index) {
        // A view with no parent, or a negative index, is left where it is.
        ViewGroup parent = (ViewGroup) targetChild.getParent();
        if (parent == null || index < 0) {
            return;
        }
        // Removing and re-adding at the index moves the child; requestLayout and invalidate then
        // redraw the new order.
        parent.removeView(targetChild);
        parent.addView(targetChild, index);
        parent.requestLayout();
        parent.invalidate();
    }

    /**
     * Fills one grid component: the title text or title image, the arrow for type 3, a view pager
     * of 12-app pages with a spot indicator, one adapter per page registered in componentAdapters,
     * and on type 4 a footer image. Does nothing when the activity is finishing or destroyed.
     */
    private void bindAppGrid(ArrayList<AppDate> appGroups, String moduleName, String nameColor, int iconSize, final String titleImg, final String footerImg, View view, String componentId, int componetType) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A layout hidden earlier because of empty data becomes visible again once data is bound.
        view.setVisibility(View.VISIBLE);
        final ViewPagerForScrollView viewPager = (ViewPagerForScrollView) view.findViewById(R.id.viewpager);
        final PageDownSpotView spotView = (PageDownSpotView) view.findViewById(R.id.pdsv_points);
        final TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(moduleName);
        final ImageView titleImageView = (ImageView) view.findViewById(R.id.title_image);
        final ImageView ivArrow = (ImageView) view.findViewById(R.id.arrow);
        // On type 3 the arrow opens the app settings page in the web view; on type 4 it is hidden.
        if (componetType == 3) {
            ivArrow.setVisibility(View.VISIBLE);
            ivArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callWebHandler("enterAppSetting", "");
                }
            });

        } else if (componetType == 4) {
            ivArrow.setVisibility(View.GONE);
        }
        // A title image replaces the text title and also hides the arrow, whatever the type.
        if (TextUtils.isEmpty(titleImg)) {
            title.setVisibility(View.VISIBLE);
            titleImageView.setVisibility(View.GONE);
        } else {
            imageRequestBuilder
                    .load(new GlideUrl(titleImg))
                    .fitCenter()
                    .into(titleImageView);
            titleImageView.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            ivArrow.setVisibility(View.GONE);
        }
        // Twelve apps per page: 13 apps give ceil(13/12) = 2 pages, 12 give 1, and 0 give none,
        // which leaves the pager empty.
        int numPage = (int) Math.ceil(appGroups.size() * 1.0 / 12.0);// 一页显示4*3(12)个item
        List<View> grids = new ArrayList<View>();
        for (int i = 0; i < numPage; i++) {
            final ExpandableGridView gridView = (ExpandableGridView) View.inflate(getActivity(), R.layout.item_hybrid_app_gridview, null);
            // Each page's adapter receives the full list together with its page index, the page
            // size 12, the icon size and the name colour.
            final HybridAppAdapter gridAdapter = new HybridAppAdapter(getActivity(), appGroups, i, 12, iconSize, nameColor);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object object = gridView.getItemAtPosition(position);
                    if (object != null && object instanceof AppDate) {
                        AppDate date = (AppDate) object;
                        // A click opens the app by its id through AppOpener, tagged "workbench",
                        // with this fragment passed along.
                        AppOpener.getInstance().openWebApp(getActivity(), date.getId(), "workbench", WorkbenchFragment.this);
                    }
                }
            });
            gridView.setAdapter(gridAdapter);
            grids.add(gridView);
            // A key that already exists is overwritten, so rebinding the same component replaces
            // its page adapters.
            componentAdapters.put(i == 0 ? componentId : componentId + "_" + i, gridAdapter);
        }
        // A new pager adapter is set on every bind, replacing the previous pages.
        viewPager.setAdapter(new ViewPagerAdapter(grids));
        // Spots are set only when there is more than one page.
        if (spotView != null && numPage > 1) {
            spotView.setSpotNumber(numPage);
        }
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                spotView.setCurrrentSelect(position);
            }
        });

        final ImageView imageView = (ImageView) view.findViewById(R.id.content_image);
        // The footer image is used only on type 4 with a URL. A URL containing ".gif" anywhere, in
        // any case, is loaded straight into the view with source caching and FIT_XY.
        if (componetType == 4 && !TextUtils.isEmpty(footerImg)) {
            imageView.setVisibility(View.VISIBLE);
            if (footerImg.toLowerCase().contains(".gif")) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(activity)
                        .load(footerImg)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);
            } else {
                // Other footers wait one second on a worker thread and then load on the UI thread.
                // showBitmap sets the image only once the pager has a non-zero height, because the
                // crop size is taken from the pager.
                try {
                    // 延迟1秒后在主线程加载尾图
                    WorkManager.getInstance().beginWith(WorkType.WORK_THREAD, new ITask() {
                        @Override
                        public WorkData run(WorkData input) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    }).then(WorkType.UI_THREAD, new ITask() {
                        @Override
                        public WorkData run(WorkData input) {
                            // Skips loading if the activity went away during the wait; isDestroyed
                            // is called only on API 17 and above.
                            if (getActivity() == null || getActivity().isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())) {
                                return null;
                            }
                            Glide.with(context)
                                    .load(footerImg)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            showBitmap(resource, glideAnimation);
                                        }

                                        public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                                            if (bitmap != null && viewPager.getHeight() > 0) {
                                                // Target height is the pager height plus 10dp plus
                                                // the spot height (0 without a spot view), and the
                                                // width is the pager's. A 300px pager with 30px for
                                                // 10dp and 20px spots gives 350px.
                                                Bitmap bitmap2 = scaleAndCropBitmap(bitmap, viewPager.getHeight() + Util.dip2px(context, 10.0F) + (spotView != null ? spotView.getHeight() : 0), viewPager.getWidth());
                                                imageView.setImageBitmap(bitmap2);
                                            }
                                        }
                                    });
                            return null;
                        }
                    }).enqueue();
                } catch (FirstWorkIsEmptyExistException e) {
                    e.printStackTrace();
                } catch (TooMuchWorkHeadException e) {
                    e.printStackTrace();
                } catch (FirstWorkAlreadyExistException e) {
                    e.printStackTrace();
                }
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Scales b to targetWidth, keeping its aspect ratio, and keeps only the top targetHeight rows
     * when the result is taller. For 1080x1920 at width 540, the scale is 2 and the result
     * 540x960; with targetHeight 350 the top 540x350 is kept. Returns null if any step throws, for
     * example when a scaled dimension comes out as zero.
     */
    public Bitmap scaleAndCropBitmap(Bitmap b, int targetHeight, int targetWidth) {
        Bitmap bitmap = null;
        try {
            float scale = (float) b.getWidth() / (float) targetWidth;
            Bitmap scaled = Bitmap.createScaledBitmap(b, targetWidth, (int) (b.getHeight() / scale), false);
            // A shorter or equal result is returned uncropped, so the image can be shorter than
            // targetHeight.
            if (scaled != null && targetHeight < scaled.getHeight()) {// 缩放后的bitmap高度大于需要剪切的bitmap高度、才做剪裁
                bitmap = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), targetHeight);
            } else if (scaled != null && targetHeight >= scaled.getHeight()) {
                bitmap = scaled;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private String resolveMainUrl() {
        // pageType is set before the early return, so type checks elsewhere work even without a
        // nav bar. The cast requires the host to be MainActivity.
        pageType = ((MainActivity) getActivity()).appPlatformType;

        String mainUrl = "";
        // Without a nav bar, the URL stays empty and no decoration is done.
        if (navBarHost == null || navBarHost.getNavBar() == null) {
            return mainUrl;
        }

        if (pageType == 2) {
            if (getActivity() instanceof MainActivity) {
                String showName = ((MainActivity) getActivity()).getTabTitle(TabPage.H5APP);
                // An empty or null tab title keeps whatever title was held before.
                title = StringUtil.isEmptyOrNull(showName) ? title : showName;
                if (navVisible) {
                    navBarHost.getNavBar().hideTitleIndicator();
                    navBarHost.getNavBar().setRightMode(NavBar.RightMode.TEXT);
                    navBarHost.getNavBar().getRightTv().setVisibility(View.VISIBLE);
                    navBarHost.getNavBar().setRightText(getActivity().getResources().getString(R.string.desc_spread));
                }
            }

        } else {
            if (getActivity() instanceof MainActivity) {
                title = UserInfoManager.getInstance().getQzName();
                if (navVisible) {
                    navBarHost.getNavBar().setTitleImage(R.drawable.icon_nav_drop_down);
                    navBarHost.getNavBar().showTitleIndicator();
                    navBarHost.getNavBar().setRightDrawable3(R.drawable.icon_add);
                    navBarHost.getNavBar().setRightDrawable2(R.drawable.icon_app_center);
                    navBarHost.getNavBar().setRightMode(NavBar.RightMode.BUTTON);
                }

            }

        }

        // The URL comes from MainActivity for every page type.
        mainUrl = ((MainActivity) getActivity()).getPlatformUrl();

        if (navVisible) {
            // The shared title and button reset apply only when decoration is enabled.
            navBarHost.getNavBar().setTitle(title);
            navBarHost.getNavBar().setNavNewsRightSign(false);
            navBarHost.getNavBar().setRightDrawable(-1);
            navBarHost.getNavBar().getRightBt2RedDot().setVisibility(View.GONE);
        }
        // The bar is made visible even when navVisible is false.
        navBarHost.getNavBar().setVisibility(View.VISIBLE);

        if (topBarHost != null && topBarHost.getTopBar() != null) {
            SkinManager.getInstance().applyNavBar(navBarHost.getNavBar(), getActivity(), topBarHost.getTopBar());
        }

        return mainUrl;
    }

    /**
     * EventBus delivers this on the main thread; it closes the quick action panel if one was
     * shown.
     */
    public void onEventMainThread(CloseCreatePluginWindowEvent event) {
        dismissQuickActionPanel();
    }

    public void showQuickActionPanel3() {
        // CommonViewInjectManager builds the panel. The handler supplies the silence tip view and
        // the nav bar's add button, and receives the created panel.
        CommonViewInjectManager.getInstance().showQuickActionPanel(getActivity(), getView(), new IQuickActionHandler() {
            @Override
            public void onResult(Object panel) {
                // Stores the panel so dismissQuickActionPanel can close it later.
                storePanel((QuickActionPanel) panel);
            }

            @Override
            public TextView getSilenceTipView() {
                return silenceModeText;
            }

            public void storePanel(QuickActionPanel arg) {
                quickActionPanel = arg;
            }

            @Override
            public View getAddBtn() {
                // The panel is anchored to the nav bar's third right button, or gets null when
                // there is no nav bar.
                return (navBarHost != null && navBarHost.getNavBar() != null) ? navBarHost.getNavBar().findViewById(R.id.nav_right_bt3) : null;
            }

            @Override
            public void onSilenceModeToggle() {
            }
        });
    }

    private void dismissQuickActionPanel() {
        if (quickActionPanel != null) {
            quickActionPanel.dismiss();
        }
    }

    @Override
    public void onStart(MAsyncTask.TaskMessage result, ESNConstants.RequestInterface method) {

    }

    @Override
    public void onResult3(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface method, String result) {

    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage result, ESNConstants.RequestInterface method, Object jsonModel) {
        // Banner replies from getBanners arrive here and are cast to Jmodel for onBannerResult.
        onBannerResult(result, method, (Jmodel) jsonModel);
    }


    /**
     * Set only when the plugin component is first inflated in renderComponents.
     */
    private AppPluginAdapter pluginAdapter;
    /**
     * Replaced by loadLocalPlugins. Items are updated in place by the count requests, so the
     * adapter and cache always see the same list object.
     */
    private List<AppPlugin> plugins;// 插件需要单独存储
    /**
     * The plugin component's view; isViewInContainer checks it to decide whether plugin updates
     * apply.
     */
    private View pluginView;
    /**
     * Shared by initPage, onResume and renderComponents. It ignores the action and result and, on
     * the type-1 page, reloads plugins from the database.
     */
    private ExecCallback pluginCallback = new ExecCallback() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onResult(int action, Object result) {
            handlePluginResult(action, (AppPluginBean) result);
        }

        public void handlePluginResult(int action, final AppPluginBean appPluginBean) {
            if (pageType == 1) {
                reloadPlugins();
            }
        }
    };

    /**
     * A non-"0" error code is only logged. For INVOE_GET_BANNER, a null list or one equal to the
     * current banners is ignored. Otherwise the new list is drawn on the main thread and cached
     * under this getQzId, with a status entry of 0. Any exception, including one from a null json,
     * is printed and dropped.
     */
    public void onBannerResult(MAsyncTask.TaskMessage result, ESNConstants.RequestInterface method, Jmodel json) {
        Jmodel<List<Banner>> jsonModel;
        try {
            if (!"0".equals(json.getError_code())) {
                MLog.e(TAG, "action is " + method + " error_code: " + json.getError_code() + " error_des: " + json.getError_description());
            } else {
                switch (method) {
                    case INVOE_GET_BANNER:
                        jsonModel = json;
                        List<Banner> bannerList = jsonModel.getData();
                        if (bannerList == null) return;
                        // Returning on an equal list also skips the cache write, so the cache is
                        // rewritten only when banners change.
                        if (Banner.bannerEquals(banners, bannerList)) return;
                        banners = bannerList;
                        YouPuApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                refreshBanner();
                            }
                        });
                        CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_banner_status_" + UserInfoManager.getInstance().getQzId(), 0);
                        // The list is stored as Serializable, and renderComponents later reads it
                        // back with getAsObject under the same key.
                        CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_banner_" + UserInfoManager.getInstance().getQzId(), (Serializable) banners);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadPlugins() {
        // Plugins are reloaded only while the plugin component's view is attached.
        if (isViewInContainer(pluginView)) {
            loadLocalPlugins();
        }
    }

    public void loadLocalPlugins() {
        // Reads the plugins marked for home display from AppPluginDb. An empty result removes the
        // plugin view on the UI thread and leaves plugins and the cache untouched.
        List<AppPlugin> list = AppPluginDb.getInstance().getHomeShowPluginsFromLocal();
        if (list.size() == 0 && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isViewInContainer(pluginView)) {
                        contentContainer.removeView(pluginView);
                    }
                }
            });
            return;
        }
        plugins = list;
        // The new list is cached under this getQzId, so a newly inflated plugin view can show it.
        CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_plugin_" + UserInfoManager.getInstance().getQzId(), (Serializable) plugins);
        // The early return comes after the cache write, so the cache is updated even without an
        // activity.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the preference for this getQzId and getMuserId equals 1 and plugins exist,
                // unread counts are fetched after the adapter refresh; otherwise the adapter only
                // gets the new list.
                if (SharedPreferencesUtil.
                        getInt(getActivity(), ESNConstants.PrefsConfig.PREFS_KEY_IS_SHOW_APPPLUGIN + UserInfoManager.getInstance().getQzId() + "_" + UserInfoManager.getInstance().getMuserId(), 0) == 1
                        && plugins != null && plugins.size() > 0) {
                    refreshPluginAdapter();
                    // The default QR code reply carries a "code" that custom-type plugins send to
                    // their count URL.
                    AppHttpManager.getInstance().getDefaultQrCode(new MAsyncTask.OnTaskListener() {
                        @Override
                        public void onPreExecute(MAsyncTask.TaskMessage result, ESNConstants.RequestInterface method) {
                        }

                        @Override
                        public void onPostExecute(MAsyncTask.TaskMessage result, ESNConstants.RequestInterface method, final String json) {
                            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    Type type = new TypeToken<Map<String, String>>() {
                                    }.getType();
                                    Jmodel<Map<String, String>> jsonBean = GsonUtils.getJmodel(json, type);
                                    // Parsing runs on the thread pool, and only a "0" error code
                                    // starts the count requests.
                                    if (jsonBean != null && jsonBean.getError_code().equals("0")) {
                                        String code = jsonBean.getData().get("code");
                                        for (final AppPlugin plugin : plugins) {
                                            // Skips plugins with show type 1 and those whose
                                            // server-count flag is non-zero; each remaining plugin
                                            // is counted through its own count URL.
                                            if (plugin.getShowtype() == 1) continue;
                                            if (plugin.getIscountfromserver() != 0) continue;
                                            HashMap<String, String> params = new HashMap<String, String>();
                                            String url = plugin.getCounturl();
                                            // Types 0 and 1 send the user's access token; all
                                            // other types send the QR code.
                                            if (plugin.getApptype() == 0 || plugin.getApptype() == 1) { // 系统应用使用access_token
                                                params.put("access_token", UserInfoManager.getInstance().getAccessToken());
                                            } else { // 自定义应用 只使用code
                                                params.put("code", code);
                                            }
                                            final String pluginId = plugin.getId();
                                            AppHttpManager.getInstance().sendGet(url, params, new MAsyncTask.OnTaskListener() {
                                                @Override
                                                public void onPostExecute(MAsyncTask.TaskMessage result, ESNConstants.RequestInterface method, String json) {
                                                    try {
                                                        JSONObject jobj = new JSONObject(json);
                                                        // optInt defaults to 1, so a reply without
                                                        // error_code counts as a failure and changes
                                                        // nothing.
                                                        if (0 == jobj.optInt("error_code", 1)) {
                                                            int count = jobj.optJSONObject("data").optInt("count", 0);
                                                            final HashMap<String, Object> countParams = new HashMap<String, Object>();
                                                            countParams.put("count", count);
                                                            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The count is written to AppPluginDb on the pool.
                                                                    // The same value is set on the in-memory plugin,
                                                                    // re-cached and pushed to the adapter, so the screen
                                                                    // does not wait for the database.
                                                                    AppPluginDb.getInstance().update(AppPlugin.class, countParams, "id", pluginId);
                                                                }
                                                            });
                                                            plugin.setCount(count);
                                                            CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_plugin_" + UserInfoManager.getInstance().getQzId(), (Serializable) plugins);
                                                            refreshPluginAdapter();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onPreExecute(MAsyncTask.TaskMessage result, ESNConstants.RequestInterface method) {
                                                }
                                            });
                                        }
                                    } else {
                                        // A failed code request is logged only when an activity
                                        // exists and the reply parsed.
                                        if (getActivity() != null && jsonBean != null) {
                                            MLog.e(TAG,
                                                    "get code error error_code: " + jsonBean.getError_code() + " error_des: " + jsonBean.getError_description());
                                        }
                                    }
                                }
                            });
                        }
                    });
                } else {
                    refreshPluginAdapter();
                }
            }
        });
    }

    private boolean isViewInContainer(View view) {
        // indexOfChild returns -1 for a view that is not a direct child, including null.
        if (contentContainer.indexOfChild(view) > -1) {
            return true;
        }
        return false;
    }

    private void refreshPluginAdapter() {
        // The adapter is updated only when the plugin view is attached, the list is non-empty and
        // the adapter exists.
        if (isViewInContainer(pluginView)) {
            if (plugins != null && plugins.size() > 0) {
                if (pluginAdapter != null) pluginAdapter.setPlugins(plugins);
            }
        }
    }

    private void refreshBanner() {
        // Finds the banner view anywhere under the root view, and returns quietly until a banner
        // component has been inflated.
        BannerLayout banner = (BannerLayout) rootView.findViewById(R.id.banner);
        if (banner == null) {
            return;
        }
        List<String> bannerView = new ArrayList<>();
        banner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes banners after the sort below, so clicks match the displayed
                // order. Clicks are ignored without a context, a banner or a URL.
                Banner banner = banners.get(position);
                if (!(context == null || banner == null || StringUtils.isNullOrEmpty(banner.getUrl()))) {
                    Intent intent2 = new Intent(context, WebBrowserActivity.class);
                    intent2.putExtra("url", banner.getUrl());
                    context.startActivity(intent2);
                }
            }
        });
        bannerView.clear();
        // Sorts ascending by place, so places 3, 1, 2 become 1, 2, 3. The new order is stored back
        // into banners and used by the click listener.
        if (banners != null && banners.size() > 0) {
            // banner排序
            Collections.sort(banners, new Comparator<Banner>() {

                @Override
                public int compare(Banner lhs, Banner rhs) {
                    return Integer.valueOf(lhs.getPlace()) - Integer.valueOf(rhs.getPlace());
                }

            });

            for (Banner banner1 : banners) {
                bannerView.add(banner1.getPic());
            }
        }

        // A null or empty list hides the banner view instead of showing an empty carousel.
        if (banners != null && banners.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setViewUrls(bannerView);
        } else {
            banner.setVisibility(View.GONE);
        }
    }


    /**
     * 构建web参数
     */
    private Bundle buildWebArgs(String url) {
        // Arguments for WebBrowserFragment: its own nav bar hidden, "supportHorizontal" set to
        // "0", string event processing off and a wrap-content web view.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("extra_nav_hidden", true);
        bundle.putString("supportHorizontal", "0");
        bundle.putBoolean("extra_process_string_event", false);
        bundle.putBoolean("webviewWrapContent", true);
        return bundle;
    }

    /**
     * load web fragment
     */
    private void loadWebFragment(String url) {
        // Each call creates a new web fragment and replaces whatever is in fragment_ft, so
        // callWebHandler and the pull-down handler reach the newest page.
        webFragment = new WebBrowserFragment();
        webFragment.setExactlyHeight(false);
        Bundle bundle = buildWebArgs(url);
        webFragment.setArguments(bundle);
        replaceChildFragment(webFragment);
    }

    private void replaceChildFragment(Fragment target) {
        // commit schedules the transaction, so the child fragment is attached asynchronously,
        // after this method returns.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_ft, target).commit();
    }

    /**
     * Nav bar clicks. The right text opens AppMainpageMoreActivity. The second right button is
     * tracked and opens app settings in the web page. The third is tracked and shows the quick
     * action panel. The title toggles the popup anchored on the nav bar, only under MainActivity.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.nav_right_tv) {
            Intent intent = new Intent(getActivity(), AppMainpageMoreActivity.class);
            getActivity().startActivity(intent);
        } else if (view.getId() == R.id.nav_right_bt2) {
            AnalysysManager.getInstance().trackButtonClick(ESNBaseApplication.getContext(),
                    "workbench_nav", "all_app_nav",
                    "all_app_nav");
            callWebHandler("enterAppSetting", "");
        } else if (view.getId() == R.id.nav_right_bt3) {
            AnalysysManager.getInstance().trackButtonClick(ESNBaseApplication.getContext(),
                    "workbench_nav", "add_nav",
                    "add_nav");
            showQuickActionPanel3();
        } else if (view.getId() == R.id.nav_tv && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).toggleQzPop(navBarHost.getNavBar());
        }
    }

    /**
     * call web js handler.
     */
    public void callWebHandler(String parama, String paramb) {
        // Passes the name and value to the web fragment through putParam. Nothing is sent before
        // loadWebFragment has run.
        if (webFragment != null) {
            webFragment.putParam(parama, paramb);
        }
    }

    /**
     * Created once and kept for the fragment's life; registerAppListener adds it again on each
     * resume.
     */
    private SummerAppManager.SummerAppListener appListListener;

    private void registerAppListener() {
        // On later calls the existing listener is removed before being added, so this fragment
        // never registers it twice.
        if (appListListener == null) {
            appListListener = new SummerAppManager.SummerAppListener() {

                @Override
                public void onPrepare() {

                }

                @Override
                public void onLoadStart() {
                    // Load start and finish, like install progress, redraw every grid page so the
                    // app states shown stay current.
                    if (componentAdapters != null && componentAdapters.size() > 0) {
                        for (String componentId : componentAdapters.keySet()) {
                            ((HybridAppAdapter) componentAdapters.get(componentId)).notifyDataSetChanged();
                        }

                    }
                }

                @Override
                public void onLoadFinish() {
                    if (componentAdapters != null && componentAdapters.size() > 0) {
                        for (String componentId : componentAdapters.keySet()) {
                            ((HybridAppAdapter) componentAdapters.get(componentId)).notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onError2(int type) {
                    // Each error type maps to a toast posted to the main thread. Types 14 and 15
                    // show nothing, and unknown types show a generic message.
                    switch (type) {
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
                        case 14:
                            break;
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

                @Override
                public void onProgress(final String appId, String extId, int progress, final int type, boolean isFinish, @Nullable JSONObject obj) {
                    MLog.i(TAG, "showApps extId=" + extId + ", progress=" + progress);
                    // Only type 1 is handled: a finished install shows a toast, and every progress
                    // report redraws all grid pages.
                    switch (type) {
                        case 1:
                            if (isFinish) {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.install_complete);
                            }
                            if (componentAdapters != null && componentAdapters.size() > 0) {
                                for (String componentId : componentAdapters.keySet()) {
                                    ((HybridAppAdapter) componentAdapters.get(componentId)).notifyDataSetChanged();
                                }
                            }
                            break;
                        default:
                            break;
                    }

                }

                @Override
                public void onPermissionDenied() {
                    // When the manager reports the permission denied, the phone-state permission
                    // is requested with request code 4, as long as an activity exists.
                    final Activity activity = WorkbenchFragment.this.getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Request code 4 is passed through. The third list holds the granted
                    // permissions (PermissionCallback's successPermission): once the permission is
                    // granted the callback returns silently; the settings dialog appears only when
                    // it is not.
                    PermissionManager.getInstance().requestPhoneStatePerm(activity, 4, new PermissionManager.PermissionCallback() {
                        @Override
                        public void permissionResult(int permsRequestCode, @NonNull List<String> permissionsGranted, @NonNull List<String> permissionsDenied, List<String> permissionsAlwaysDenied) {
                            if (permissionsDenied.size() >= 1) {
                                return;
                            }
                            DialogUtil.showDialog(activity, getString(R.string.permission_access), getString(R.string.read_phone_state_alert), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog's button opens the settings screen through
                                    // RedirectHelper and then closes the dialog.
                                    RedirectHelper.startSetting(activity);
                                    dialog.dismiss();
                                }
                            }, false);
                        }
                    });
                }

                @Override
                public void onNoNetwork() {
                    // The toast is shown directly, without posting to the main handler.
                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.net_disconnect);
                }

            };
        } else {
            SummerAppManager.getInstance().removeListener(appListListener);
        }
        SummerAppManager.getInstance().addListener(appListListener);
    }

    private void unregisterAppListener() {
        // Nothing is removed before the first registration has created the listener.
        if (appListListener == null) return;
        SummerAppManager.getInstance().removeListener(appListListener);
    }


}
