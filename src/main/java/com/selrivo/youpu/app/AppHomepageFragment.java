/*
 * Shows a home grid of apps, four per row, with a header that holds either an image banner
 * carousel or an H5 page, plus an optional row of small plugins. The view is inflated once;
 * onActivityCreated then sets up the nav bar and runs initData, then initViews, then
 * loadLocalApps. Cached banners, plugins and apps, keyed by the current qzId through CacheUtil,
 * are drawn first and then replaced by network and database results. A delete mode flag lives in
 * shared preferences; refreshApps clears it and, when asked to upload, saves the dragged order to
 * the database and uploads it on a pool thread. Network, EventBus and SummerAppManager listeners
 * are registered and removed across the lifecycle callbacks.
 */
package com.selrivo.youpu.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.adapter.AppGridAdapter;
import com.selrivo.youpu.app.helper.AppDragCallback;
import com.selrivo.youpu.app.helper.AppHomepageTouchListener;
import com.selrivo.youpu.manager.DataCacheManager;
import com.selrivo.youpu.manager.SummerAppManager;
import com.selrivo.youpu.view.AppHomepageRecylerView;
import com.selrivo.youpu.view.AppHomepageRelativelayout;
import com.selrivo.youpu.view.WrapContentGridLayoutManager;
import com.selrivo.youpu.vo.AppPluginBean;
import com.selrivo.youpu.vo.Banner;
import com.selrivo.youpu.vo.H5AndBanner;
import com.selrivo.youpu.vo.UploadAppReq;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.ITopBar;
import com.galnovex.chaoke.base.esn.QzModule;
import com.galnovex.chaoke.base.esn.adapter.QuickActionPanel;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.data.AppPushData;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.db.AppPluginDb;
import com.galnovex.chaoke.base.esn.events.CloseCreatePluginWindowEvent;
import com.galnovex.chaoke.base.esn.events.UnifyAppUpdateEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.inject.CommonViewInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.IQuickActionHandler;
import com.galnovex.chaoke.base.esn.manager.AnalysysManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.receiver.INetWorkChangeObserver;
import com.galnovex.chaoke.base.esn.receiver.YYNetworkReceiver;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.chaoke.base.esn.vo.AppPlugin;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.sns.im.util.inject.Injector;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, touch and task listener, so request callbacks from AppHttpManager and
 * MAsyncTask come back to methods on this class.
 */
public class AppHomepageFragment extends BaseStatFragment implements View.OnClickListener,
        View.OnTouchListener, StringTaskListener, QzModule.AppNuberChange,
        QzModule.QzChange, MAsyncTask.NewOnTaskListener {

    /**
     * Latest push data for the current circle, parsed in onResult3 or read back from
     * DataCacheManager by loadPushData.
     */
    AppPushData pushData;                                   // 应用推送数据

    /**
     * Log tag used by the MLog calls in this class.
     */
    private final String tag = AppHomepageFragment.class.getSimpleName();

    /**
     * Inflated on the first onCreateView and kept, so later onCreateView calls return the same
     * view without inflating or fetching again.
     */
    private View rootView;                                  // 根View
    /**
     * Taken from the host activity in onActivityCreated when it implements IProgressDialog;
     * onResult3 sets it to null after dismissing, and nothing else reassigns it until
     * onActivityCreated runs again.
     */
    private IProgressDialog progressDialog;                 // 进度条
    /**
     * Set in onAttach only when the context implements INavBar; it stays null otherwise and the
     * nav bar setup is skipped.
     */
    private INavBar navBarHost;                             // 标题栏主控
    /**
     * Set in onAttach only when the context implements ITopBar; the skin is applied to the nav bar
     * only when this and its top bar are both present.
     */
    private ITopBar topBarHost;                             // 顶部导航栏主控

    private AppHomepageRecylerView recyclerView;            // 拖拽布局
    private AppGridAdapter adapter;                         // 宫格布局适配器
    /**
     * Grid content. It is replaced by the cached list in initViews and by the database list in
     * loadLocalApps, where an empty list means the database result is taken without comparison.
     */
    private List<App> apps;                                 // 应用列表
    /**
     * Header plugin list. It may be replaced by the cached list in initViews or the database list
     * in loadHomePlugins, and its items are later read and updated from background threads while
     * counts are fetched.
     */
    private List<AppPlugin> plugins;                        // 小应用列表
    private List<AppPlugin> popPlugins;                     // 弹出小应用列表
    private AppHomepageRelativelayout relativeLayout;       // 应用主页根布局

    /**
     * Assigned in initData; isDeleteMode and setDeleteMode dereference it, so neither can run
     * before initData.
     */
    private SharedPreferences prefs;                        // 共享设置
    /**
     * The last banner list shown. Banner.bannerEquals checks new lists against it to skip redraws,
     * and showH5Banner clears it in place.
     */
    private List<Banner> banners;                           // banner的实体类集合
    /**
     * Pending order uploads. The loadLocalApps background task refreshes this list after each
     * successful database read, and refreshApps hands it to uploadAppOrder.
     */
    private List<UploadAppReq> uploadRequests;              // 上传应用请求
    /**
     * Created once by registerAdListener and reused, so add and remove always work on the same
     * object.
     */
    private SummerAppManager.SummerAppListener adListener;  // Summer应用监听器

    /**
     * Text view from the inflated layout, handed to the quick action panel through
     * getSilenceTipView.
     */
    private TextView silenceTipView;
    /**
     * Nav bar title; it is read from UserInfoManager only for the host activity types checked
     * below, so other hosts show whatever value it already holds.
     */
    private String qzName;

    // 网络相关
    private INetWorkChangeObserver networkObserver;

    /**
     * Panel handed back through IQuickActionHandler.onResult; used to dismiss it and to refresh
     * its data on resume.
     */
    private QuickActionPanel quickActionPanel;

    /**
     * 小应用的回调
     */
    private ExecCallback pluginCallback = new ExecCallback() {

        // The action and the content of the result play no part here: every result triggers
        // refreshPlugins, which re-reads plugins from the local database.
        @Override
        public void onResult(int action, Object result) {
            // The cast requires the callback to pass an AppPluginBean or null; any other type
            // throws ClassCastException before refreshPlugins runs.
            handlePluginResult(action, (AppPluginBean) result);
        }

        public void handlePluginResult(int action, AppPluginBean bean) {
            // Reloads both home plugins and pop plugins from the local database.
            refreshPlugins();
        }

        @Override
        public void onPreExecute() {
        }
    };

    /**
     * h5获取banner回调
     */
    public ExecCallback bannerCallback = new ExecCallback() {

        // The result must be a String (or null); the JSON body is parsed below.
        @Override
        public void onResult(int action, Object result) {
            handleBannerResult(action, (String) result);
        }

        public void handleBannerResult(int action, String result) {
            // Only action 1 with a non-empty body is handled; every other action or an empty body
            // leaves the header unchanged.
            if (action == 1 && !TextUtils.isEmpty(result)) {
                // The body is parsed as a Jmodel wrapping H5AndBanner; an error_code of "0" marks
                // success, and any other code is ignored.
                Jmodel model = GsonUtils.getJmodel(result, new TypeToken<H5AndBanner>() {
                }.getType());
                if (model != null && "0".equals(model.getError_code())) {
                    H5AndBanner data = (H5AndBanner) model.getData();
                    if (data == null) {
                        return;
                    }
                    // 优先显示h5
                    H5AndBanner.AdH5 adH5 = data.getAdH5();
                    // The H5 page takes priority: with an h5 flag of 1 and a non-empty URL the
                    // banner list is never looked at. A flag of 1 with an empty URL falls through
                    // to the banner list.
                    if (adH5 != null && adH5.getH5() == 1) {
                        String h5Url = adH5.getH5Url();
                        if (!TextUtils.isEmpty(h5Url)) {
                            showH5Banner(h5Url);
                            // Status 1 tells initViews to read the content key as an H5 URL on the
                            // next start; both keys end with the qzId, so each circle keeps its
                            // own header cache.
                            CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_banner_status_" + UserInfoManager.getInstance().getQzId(), Integer.valueOf(1));
                            CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_banner_" + UserInfoManager.getInstance().getQzId(), h5Url);
                            return;
                        }
                    }
                    List<Banner> newBanners = data.getBanner();
                    if (newBanners == null) {
                        return;
                    }
                    // An unchanged list returns here, which avoids a full notifyDataSetChanged and
                    // a cache write.
                    if (Banner.bannerEquals(banners, newBanners)) {
                        return;
                    }
                    banners = newBanners;
                    showBanners(banners);
                    // Status 0 tells initViews to read the content key as a banner list; the cast
                    // requires the list returned by getBanner to be Serializable.
                    CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_banner_status_" + UserInfoManager.getInstance().getQzId(), Integer.valueOf(0));
                    CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_banner_" + UserInfoManager.getInstance().getQzId(), (Serializable) banners);
                }
            }
        }

        @Override
        public void onPreExecute() {
        }
    };

    /**
     * Task results arrive as Object and are cast to Jmodel before being routed to
     * handleAppResponse, which switches on the request type.
     */
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage paramTaskMessage, RequestInterface paramRequestInterface, Object paramObject) {
        handleAppResponse(paramTaskMessage, paramRequestInterface, (Jmodel) paramObject);
    }

    /**
     * The plugin fetch starts before super.onResume, and its result reaches refreshPlugins through
     * pluginCallback.
     */
    @Override
    public void onResume() {
        // 重新拉取小应用
        AppHttpManager.getInstance().fetchAppPlugins(pluginCallback);
        super.onResume();
        // Re-registers the Summer listener that onPause removed.
        registerAdListener();
        // 应用数量变化
        if (adapter != null) {
            adapter.notifyAppsChanged();
            adapter.notifyHeaderChanged();
            if (quickActionPanel != null) {
                quickActionPanel.notifyDataChanged();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible, the nav bar is set up the same way as in
        // onActivityCreated, except that qzName is refreshed only under MainActivity.
        if (!hidden) {
            // 显示标题栏
            if (navBarHost != null && navBarHost.getNavBar() != null) {
                navBarHost.getNavBar().setVisibility(View.VISIBLE);
                if (getActivity() instanceof MainActivity) {
                    qzName = UserInfoManager.getInstance().getQzName();
                }
                navBarHost.getNavBar().setTitleImage(R.drawable.icon_nav_drop_down);
                navBarHost.getNavBar().showTitleIndicator();
                navBarHost.getNavBar().setTitle(qzName);
                navBarHost.getNavBar().setRightDrawable3(R.drawable.icon_add);
                navBarHost.getNavBar().setRightDrawable(-1);
                navBarHost.getNavBar().setRightDrawable2(-1);
                navBarHost.getNavBar().setRightMode(NavBar.RightMode.BUTTON);
                navBarHost.getNavBar().setNavNewsRightSign(false);
                navBarHost.getNavBar().getRightBt2RedDot().setVisibility(View.GONE);

                if (topBarHost != null && topBarHost.getTopBar() != null) {
                    SkinManager.getInstance().applyNavBar(navBarHost.getNavBar(), getActivity(),topBarHost.getTopBar());
                }
            }
            // The banner carousel is resumed only if it is currently visible, matching the pause
            // done when the fragment is hidden.
            if (adapter != null && adapter.getBannerLayout() != null &&
                    adapter.getBannerLayout().getVisibility() == View.VISIBLE) {
                adapter.getBannerLayout().resume();
            }
        } else {
            // When the fragment is hidden, the carousel is paused and delete mode is left with an
            // order upload; refreshApps does nothing if delete mode is off.
            if (adapter != null && adapter.getBannerLayout() != null) {
                adapter.getBannerLayout().pause();
            }
            // 在隐藏Fragment之前, 上传数据
            this.refreshApps(true);
        }
        // The superclass is notified after this fragment has updated its own views.
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Any drag order left in delete mode is saved and uploaded before the fragment leaves the
        // screen.
        super.onPause();
        // 保存排序
        this.refreshApps(true);
        // 注销Summer应用监听器
        unregisterAdListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration in onActivityCreated is skipped when there is no activity, so unregistering
        // is guarded by isRegistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // 注销网络状态变更接收器, 以及监听器
        YYNetworkReceiver.unRegisterNetworkStateReceiver(getContext());
        // The observer is removed and set to null so that initData builds a new one if the page is
        // set up again.
        YYNetworkReceiver.unregisterObserver(networkObserver);
        networkObserver = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 获取根布局
        if (rootView == null) {
            // Inflation, the header and plugin fetches, and view injection happen only on the
            // first call; later calls return the stored rootView.
            rootView = inflater.inflate(R.layout.fragment_app_homepage, container, false);
            silenceTipView = (TextView) rootView.findViewById(R.id.silence_mode_text);
            AppHttpManager.getInstance().fetchH5AndBanner(bannerCallback);
            AppHttpManager.getInstance().fetchAppPlugins(pluginCallback);
            Injector.getInstance().injectView(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 抓取导航
        if (context instanceof INavBar) {
            // Hosts that do not implement INavBar leave navBarHost null, and every nav bar update
            // in this class is then skipped.
            this.navBarHost = (INavBar) context;
        }
        // 抓取顶部栏
        if (context instanceof ITopBar) {
            this.topBarHost = (ITopBar) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 注册一下事件总线
        if (getActivity() != null) {
            // Registration lets the two onEventMainThread methods receive UnifyAppUpdateEvent and
            // CloseCreatePluginWindowEvent on the main thread, following greenrobot EventBus
            // naming.
            EventBus.getDefault().register(this);
        }
        // 抓取进度框
        if (getActivity() instanceof IProgressDialog) {
            this.progressDialog = (IProgressDialog) getActivity();
        }

        // 配置导航
        if (navBarHost != null && navBarHost.getNavBar() != null) {
            navBarHost.getNavBar().setVisibility(View.VISIBLE);
            // Only MainActivity and AppMainpageMoreActivity hosts read the circle name; other
            // hosts keep the current qzName, which is null on first creation.
            if (getActivity() instanceof MainActivity || getActivity() instanceof AppMainpageMoreActivity) {
                qzName = UserInfoManager.getInstance().getQzName();
            }
            navBarHost.getNavBar().setTitleImage(R.drawable.icon_nav_drop_down);
            navBarHost.getNavBar().showTitleIndicator();
            navBarHost.getNavBar().setTitle(qzName);
            navBarHost.getNavBar().setRightDrawable3(R.drawable.icon_add);
            navBarHost.getNavBar().setRightDrawable(-1);
            navBarHost.getNavBar().setRightDrawable2(-1);
            navBarHost.getNavBar().setRightMode(NavBar.RightMode.BUTTON);
            navBarHost.getNavBar().setNavNewsRightSign(false);
            navBarHost.getNavBar().getRightBt2RedDot().setVisibility(View.GONE);

            if (topBarHost != null && topBarHost.getTopBar() != null) {
                SkinManager.getInstance().applyNavBar(navBarHost.getNavBar(), getActivity(),topBarHost.getTopBar());
            }
        }

        // Runs after the nav bar setup and needs rootView, which onCreateView has already inflated
        // by this point.
        initPage();
    }

    @Override
    public void updateAppNum() {
    }

    /**
     * 初始化页面
     */
    protected void initPage() {
        // 初始化数据
        initData();
        // 初始化Views
        initViews();
        // Runs last because it needs the adapter from initViews. If initViews loaded cached apps,
        // the database result is compared with them instead of replacing them outright.
        loadLocalApps();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 获取共享设置对象
        prefs = AppManager.getInstance().getPrefs();
        // 初始化应用列表
        apps = new ArrayList<App>();
        // Fresh lists are created on each setup, before initViews may swap in cached versions.
        plugins = new ArrayList<AppPlugin>();
        // 初始化应用上传请求列表
        uploadRequests = new ArrayList<UploadAppReq>();
        // 初始化删除状态
        setDeleteMode(false);
        // 创建网络状态变更监听器
        if (networkObserver == null) {
            // The observer is built only once per fragment. Its stats map carries the "current"
            // and "pre" states, and only the combinations checked below lead to any action.
            networkObserver = new INetWorkChangeObserver() {

                @Override
                public void onNetTypeChange(HashMap<String, Integer> stats) {
                    // 前一个状态为无网络, 并且当前网络是有网络
                    Integer curState = stats.get("current");
                    // Example: pre -1 and current 1 takes the first branch (network status, banner
                    // refetch, downloads resumed); pre 1 and current 0 takes the second branch,
                    // which only resumes downloads.
                    Integer preState = stats.get("pre");
                    if ((curState.intValue() == 1 && preState.intValue() == -1) ||
                            (curState.intValue() == 0 && preState.intValue() == -1)) {
                        // Marks the network as available in the adapter and redraws the parts of
                        // the grid that depend on it.
                        adapter.setNetworkStatus(1);
                        adapter.notifyNetworkChanged();
                        // 请求h5和banner
                        AppHttpManager.getInstance().fetchH5AndBanner(bannerCallback);
                        // Pending Summer downloads are resumed in both branches once the network
                        // state has moved to 0 or 1.
                        SummerAppManager.getInstance().resumeDownloads();
                    } else if ((curState.intValue() == 0 && preState.intValue() == 1) ||
                            (curState.intValue() == 1 && preState.intValue() == 0)) {
                        SummerAppManager.getInstance().resumeDownloads();
                    }
                }
            };
        }

        // 注册网络状态变更接收器, 以及监听器
        YYNetworkReceiver.registerNetworkStateReceiver(getContext());
        // The receiver and observer registered here are removed in onDestroy.
        YYNetworkReceiver.registerObserver(networkObserver);
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        // 初始化RelativeLayout, 监听触摸完成事件
        relativeLayout = (AppHomepageRelativelayout) rootView.findViewById(R.id.ll_app_homepage);
        // The end of a gesture on the root layout leaves delete mode and uploads the order, so a
        // drag anywhere on the page ends with a save.
        relativeLayout.setOnAppLlistener(new AppHomepageRelativelayout.RelativeGestureListener() {
            @Override
            public void onGestureComplete() {
                refreshApps(true);
            }
        });

        // 获取拖拽布局对象
        this.recyclerView = (AppHomepageRecylerView) rootView.findViewById(R.id.rv_drag_layout);
        // 使用硬件加速层
        this.recyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Item animations are disabled here as well as by setItemAnimator(null) below, so drag
        // moves are drawn without animation.
        this.recyclerView.disableItemAnimations();
        // 监听拖拽布局的触摸完成事件
        this.recyclerView.setOnAppRlistener(new AppHomepageRecylerView.RecyclerGestureListener() {
            @Override
            public void onGestureComplete() {
                // The end of a gesture inside the grid also saves the order; refreshApps returns
                // at once when delete mode is already off.
                refreshApps(true);
            }
        });

        // 初始化自定义宫格适配器
        adapter = new AppGridAdapter(getContext(), this);
        // 创建自定义宫格布局管理器
        this.recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 4));
        // 为拖拽布局, 设置宫格适配器
        this.recyclerView.setAdapter(adapter);
        // 取消RecyclerView的item动画
        this.recyclerView.setItemAnimator(null);
        // 设置RecyclerView大小固定
        this.recyclerView.setHasFixedSize(true);

        // 设置RecyclerView拖拽移动功能
        AppDragCallback callback = new AppDragCallback(adapter);
        // 创建ItemTouchHelper
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        // 将itemTouchHelper添加到recyclerView
        itemTouchHelper.attachToRecyclerView(this.recyclerView);
        // 设置拖拽画面的触摸监听器, 头部条目和最后一项不可拖拽
        this.recyclerView.addOnItemTouchListener(new AppHomepageTouchListener(this.recyclerView) {
            // The layout mode decides how many header rows at the top are fixed: mode 0 fixes
            // none, mode 1 fixes position 0, mode 2 fixes positions 0 and 1. The last position can
            // never be dragged. Example: mode 2 with 10 cached items allows dragging positions 2
            // through 8.
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                if (adapter != null) {
                    switch (adapter.getLayoutMode()) {
                        case 0:
                            // getCachedItemCount() - 1 is the last cell; the inline comment above
                            // calls the last item not draggable.
                            if (vh.getLayoutPosition() != adapter.getCachedItemCount() - 1)
                                itemTouchHelper.startDrag(vh);
                            break;
                        case 1:
                            if (vh.getLayoutPosition() != 0 &&
                                    vh.getLayoutPosition() != adapter.getCachedItemCount() - 1)
                                itemTouchHelper.startDrag(vh);
                            break;
                        case 2:
                            if (vh.getLayoutPosition() != 0 && vh.getLayoutPosition() != 1 &&
                                    vh.getLayoutPosition() != adapter.getCachedItemCount() - 1)
                                itemTouchHelper.startDrag(vh);
                            break;
                        default:
                            // Any other layout mode starts no drag.
                            break;
                    }
                } else {
                    // Without an adapter there are no positions to protect, so any held item can
                    // be dragged.
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
        // The header is restored from cache before any network result: status 1 reads a URL
        // string, status 0 reads a banner list, and a missing status leaves the header empty until
        // a fetch completes.
        Integer cacheType = (Integer) CacheUtil.newInstance(getActivity()).getAsObject("acache_key_homepage_app_banner_status_" + UserInfoManager.getInstance().getQzId());
        if (cacheType != null) {
            if (cacheType == 1) {
                String h5 = CacheUtil.newInstance(getActivity()).get("acache_key_homepage_app_banner_" + UserInfoManager.getInstance().getQzId());
                showH5Banner(h5);
            } else if (cacheType == 0) {
                Object obj = CacheUtil.newInstance(getActivity()).getAsObject("acache_key_homepage_app_banner_" + UserInfoManager.getInstance().getQzId());
                if (obj != null) {
                    banners = (List<Banner>) obj;
                    showBanners(banners);
                }
            }
        }
        // An empty cached plugin list, which loadHomePlugins writes when the database has none,
        // hides the plugin row; a non-empty list shows it.
        Object objPlugin = CacheUtil.newInstance(getActivity()).getAsObject("acache_key_homepage_app_plugin_" + UserInfoManager.getInstance().getQzId());
        if (objPlugin != null) {
            plugins = (List<AppPlugin>) objPlugin;
            if (plugins.size() == 0) {
                adapter.setPluginVisible(false);
            } else {
                adapter.setPlugins(plugins);
                adapter.setPluginVisible(true);
            }
        }
        // Cached apps fill the grid straight away; loadLocalApps later replaces them if the
        // database differs.
        Object objApps = CacheUtil.newInstance(getActivity()).getAsObject("acache_key_homepage_app_info_" + UserInfoManager.getInstance().getQzId());
        if (objApps != null) {
            apps = (List<App>) objApps;
            adapter.setApps(apps);
            adapter.notifyDataSetChanged();
        }
        // Listeners are attached after the adapter exists and after cached data has been set.
        setPluginListener();
        setAppListeners();
    }

    /**
     * 给小应用添加监听器
     */
    private void setPluginListener() {
        // Each plugin tap opens the plugin by its server id at the "workbench" location.
        adapter.setPluginClickListener(new AppGridAdapter.OnPluginClickListener() {

            @Override
            public void onPluginClick(View v, AppPlugin plugin) {
                // The activity is passed inside a WeakReference.
                AppManager.getInstance().openPluginByLocation("workbench",
                        plugin.getServerPluginId(), 0, new WeakReference<Activity>(getActivity()), null);
            }
        });
    }

    /**
     * 给应用添加监听器
     */
    private void setAppListeners() {
        // 设置普通应用监听器
        adapter.setAppClickListener(new AppGridAdapter.OnAppClickListener() {

            @Override
            public void onAppClick(App appData) {
                // In delete mode a tap only leaves delete mode and uploads the order; it does not
                // open the app.
                if (isDeleteMode()) {
                    refreshApps(true);
                    return;
                }

                if (appData != null) {
                    // Opens the tapped app with the "workbench" location, using this fragment as
                    // the callback.
                    AppOpener.getInstance().openWebApp(getActivity(), appData.getId(),
                            "workbench", AppHomepageFragment.this);
                }
            }
        });

        // 设置应用长按监听器
        adapter.setAppLongClickListener(new AppGridAdapter.OnAppLongClickListener() {

            @Override
            public void onAppLongClick(App appData) {
                // A long press enters delete mode once, redraws every cell and vibrates for 500
                // ms; a long press while already in delete mode does nothing.
                if(!isDeleteMode()){
                    setDeleteMode(true);
                    adapter.notifyDataSetChanged();
                    Vibrator vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }
            }
        });

        // 设置更多应用,点击的监听器
        adapter.setMoreClickListener(new AppGridAdapter.OnMoreClickListener() {

            // openAppCenter first leaves delete mode and then starts the app center.
            @Override
            public void onMoreClick() {
                // 更多点击后, 退出删除模式
                openAppCenter();
            }
        });
    }

    /**
     * 注册Summer应用监听器
     */
    private void registerAdListener() {
        // The listener is built on the first call only. On later calls the existing instance is
        // removed before being added again below, so each onResume re-registers the same object.
        if (adListener == null) {
            adListener = new SummerAppManager.SummerAppListener() {

                @Override
                public void onError2(int errorCode) {
                    // Each known code posts a toast with its own message to the main handler.
                    // Codes 14 and 15 show nothing, and any code not listed shows the
                    // unknown-error message.
                    switch (errorCode) {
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

                        // Codes 14 and 15 fall through to a break with no toast.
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

                        // Codes above 19, and any other code without a case, end up here.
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
                public void onNoNetwork() {
                    // Unlike onError2, this toast is shown directly instead of being posted to the
                    // main handler.
                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.net_disconnect);
                }

                @Override
                public void onProgress(String appId, String extId, int progress, int type,
                                       boolean isFinish, @Nullable JSONObject params) {
                    MLog.i(tag, "showApps extId=" + extId + ", progress=" + progress);
                    // Only type 1 refreshes the list. Other progress reports are just logged.
                    if (type != 1) {
                        return;
                    }
                    // The completion toast is shown only for type 1 reports with isFinish set; the
                    // grid is redrawn for every type 1 report.
                    if (isFinish) {
                        ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.install_complete);
                    }
                    // 更新应用列表
                    adapter.notifyAppsChanged();
                    // The header is redrawn together with the app cells.
                    adapter.notifyHeaderChanged();
                }

                @Override
                public void onPrepare() {
                }

                @Override
                public void onLoadStart() {
                    // Download start and finish both redraw the app cells and the header, the same
                    // as a type 1 progress report.
                    adapter.notifyAppsChanged();
                    adapter.notifyHeaderChanged();
                }

                @Override
                public void onLoadFinish() {
                    adapter.notifyAppsChanged();
                    adapter.notifyHeaderChanged();
                }

                @Override
                public void onPermissionDenied() {
                    // The activity is captured once so the permission callback and dialog use the
                    // same instance; the request is skipped if the fragment is detached.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    PermissionManager.getInstance().requestPhoneStatePerm(activity,
                            4,
                            new PermissionManager.PermissionCallback() {

                                @Override
                                public void permissionResult(int requestCode, @NonNull List<String> allList,
                                                             @NonNull List<String> grantedList, List<String> deniedList) {
                                    // When nothing was granted, a dialog sends the user to the
                                    // system settings. A partial grant shows no dialog.
                                    if (grantedList.size() < 1) {
                                        DialogUtil.showDialog(activity, AppHomepageFragment.this.getString(R.string.permission_access),
                                                AppHomepageFragment.this.getString(R.string.read_phone_state_alert),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Opens the settings screen and then dismisses the
                                                        // dialog.
                                                        RedirectHelper.startSetting(activity);
                                                        dialog.dismiss();
                                                    }
                                                }, false);
                                    }
                                }
                            });
                }
            };
        } else {
            // Runs on every call after the first, before the add below.
            SummerAppManager.getInstance().removeListener(adListener);
        }
        SummerAppManager.getInstance().addListener(adListener);
    }

    /**
     * 注销Summer应用监听器
     */
    private void unregisterAdListener() {
        // If the listener was never created there is nothing to remove.
        if (adListener == null) {
            return;
        }
        // The listener object is kept so the next registerAdListener can add it again.
        SummerAppManager.getInstance().removeListener(adListener);
    }

    /**
     * 刷新应用
     *
     * @param upload 是否上传
     */
    public void refreshApps(boolean upload) {
        // 如果在编辑模式下
        if (isDeleteMode()) {
            // Only delete mode triggers any work: the flag is cleared first and the grid redrawn.
            // Outside delete mode this method does nothing, even with upload set to true.
            setDeleteMode(false);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // 刷新完成应用图标, 并退出删除状态
            if (!upload) {
                // With upload false, leaving delete mode and redrawing is all that happens.
                return;
            }

            // 把最新的排序数据分配给应用
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The database is updated with the new order before the upload starts, and
                    // both run on a pool thread. The upload uses whatever uploadRequests held when
                    // this runnable ran.
                    saveDisplayOrder();
                    // 处理自动上传
                    AppHttpManager.getInstance().uploadAppOrder(AppHomepageFragment.this, uploadRequests);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches the nav bar add button and the finish button; other view ids are ignored.
        switch (view.getId()) {
            case R.id.nav_right_bt3:
                // 统计加号按钮的点击事件
                AnalysysManager.getInstance().trackButtonClick(ESNBaseApplication.getContext(), "workbench_nav", "add_nav", "add_nav");
                // The tap is recorded for analytics before the quick action panel opens.
                showQuickActions();
                break;

            case R.id.btn_app_complete:
                // The finish button leaves delete mode and uploads the order.
                refreshApps(true);
                break;

            default:
                break;

        }
    }

    /**
     * 更多应用
     */
    private void openAppCenter() {
        // 退出拖拽模式
        refreshApps(true);
        // 跳转到全部应用Activity
        Intent intent = new Intent(getActivity(), AppAllCenterActivity.class);
        // Request code 16 is the one onActivityResult checks to reload apps.
        startActivityForResult(intent, 16);
    }

    /**
     * 订阅/取消订阅应用, 通知主页刷新应用
     *
     * @param event 事件
     */
    public void onEventMainThread(UnifyAppUpdateEvent event) {
        // Only events flagged as app updates reload the grid from the database.
        if (event.isUpdateApp()) {
            loadLocalApps();
        }
    }

    /**
     * 关闭加号弹框界面的消息
     *
     * @param unused 事件
     */
    public void onEventMainThread(CloseCreatePluginWindowEvent unused) {
        // Sent when the plus button panel must close; it does nothing if no panel has been shown.
        dismissQuickActions();
    }

    /**
     * 加载最新的应用列表
     */
    public void loadLocalApps() {
        // 把数据库加载应用的操作, 放到线程池里头执行
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // The database read runs on a pool thread. A detached fragment or a null list
                // returns before the UI update and also leaves uploadRequests unchanged.
                final List<App> localApps = AppDb.getInstance().getAppsFromLocal();
                if (getActivity() == null || localApps == null) {
                    return;
                }
                // Adapter and list changes are made on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 先判空
                        if (getActivity() == null) {
                            // The fragment can detach between posting and running, so the activity
                            // is checked again.
                            return;
                        }
                        // 如果空的就退出
                        if (localApps == null) {
                            return;
                        }
                        // 如果应用列表为空, 直接把设置并刷新
                        if (apps.size() == 0) {
                            // An empty list takes the database list without comparison.
                            // notifyDataSetChanged is skipped during a layout pass, because
                            // RecyclerView does not allow adapter notifications while it is
                            // computing layout.
                            apps = localApps;
                            adapter.setApps(apps);
                            if (!recyclerView.isComputingLayout()) {
                                adapter.notifyDataSetChanged();
                            }

                            // 缓存本地应用
                            CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_info_" + UserInfoManager.getInstance().getQzId(), (Serializable) apps);
                        } else {
                            // 应用列表中, 存在应用
                            if (App.appequals(apps, localApps)) {
                                // 如果应用列表不变, 则不刷新
                            } else {
                                // 替换之前的应用列表
                                apps = localApps;
                                // A changed list replaces the old one and is cached; an equal
                                // list, as judged by App.appequals, leaves the grid and the cache
                                // untouched.
                                adapter.setApps(apps);
                                adapter.notifyAppsChanged();

                                CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_info_" + UserInfoManager.getInstance().getQzId(), (Serializable) apps);
                            }
                        }
                    }
                });
                // Runs on the pool thread right after the UI runnable is posted, so it may finish
                // before the grid is updated.
                uploadRequests = AppManager.getInstance().getAppsToUpload();
            }
        });
    }

    /**
     * 刷新小应用, 获取弹窗形小应用以及主页展示小应用
     */
    private void refreshPlugins() {
        // Home plugins are loaded before pop plugins; both read the local database on the calling
        // thread and move view changes to the UI thread.
        loadHomePlugins();
        loadPopPlugins();
    }

    /**
     * 获取弹窗形小应用
     */
    private void loadPopPlugins() {
        // The pop plugin list is stored, and the UI step only sets the plus icon again.
        popPlugins = AppPluginDb.getInstance().getPopSHowPluginsFromLocal();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    if (getActivity() instanceof MainActivity) {
                        // Under MainActivity the icon is set only when isAppOrH5Hybrid returns
                        // true; any other host activity type leaves the nav bar unchanged.
                        if (((MainActivity) getActivity()).isAppOrH5Hybrid()) {
                            navBarHost.getNavBar().setRightDrawable3(R.drawable.icon_add);
                        }
                    } else if (getActivity() instanceof AppMainpageMoreActivity) {
                        navBarHost.getNavBar().setRightDrawable3(R.drawable.icon_add);
                    }
                }
            });
        }
    }

    /**
     * 获取主页动态配置形小应用,刷新头部信息
     */
    public void loadHomePlugins() {
        // An empty or null database result caches an empty list, which initViews reads as hide the
        // row. When the adapter's plugin scroll view exists, the row is also hidden on the UI
        // thread and the method returns.
        List<AppPlugin> temp = AppPluginDb.getInstance().getHomeShowPluginsFromLocal();
        if (temp == null || temp.size() == 0) {
            CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_plugin_" + UserInfoManager.getInstance().getQzId(), new ArrayList<AppPlugin>());
        }
        if ((null == temp || temp.size() == 0) && getActivity() != null && adapter != null && adapter.getPluginScrollView() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    adapter.getPluginScrollView().setVisibility(View.GONE);
                    adapter.setPluginVisible(false);
                }
            });
            return;
        }

        // A non-empty result replaces the field and is cached before the activity check, so the
        // cache is updated even for a detached fragment.
        plugins = temp;
        CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_plugin_" + UserInfoManager.getInstance().getQzId(), (Serializable) plugins);

        if (getActivity() == null) {
            return;
        }
        // The row shows only when the per-circle, per-user flag stored in shared preferences
        // equals 1 (default 0) and plugins is not empty; the key is the constant, then qzId, then
        // "_", then the user id. Otherwise the row is hidden.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 如果有动态配置的小应用有数据,则显示头部小应用布局
                if (SharedPreferencesUtil.getInt(getActivity(), ESNConstants.PrefsConfig.PREFS_KEY_IS_SHOW_APPPLUGIN + UserInfoManager.getInstance().getQzId() + "_" + UserInfoManager.getInstance().getMuserId(), 0) == 1 && plugins.size() > 0) {
                    if (adapter.getPluginScrollView() != null) {
                        adapter.getPluginScrollView().setVisibility(View.VISIBLE);
                    }
                    adapter.setPlugins(plugins);
                    // After the row is shown, a default code is requested; that code authorises
                    // count requests for some plugin types.
                    adapter.setPluginVisible(true);

                    // 获取小应用数据成功之后,再请求小应用code
                    AppHttpManager.getInstance().getDefaultQrCode(new MAsyncTask.OnTaskListener() {
                        @Override
                        public void onPreExecute(MAsyncTask.TaskMessage taskMessage, RequestInterface requestInterface) {
                        }

                        // The reply is parsed on a pool thread, and one count request is then sent
                        // per qualifying plugin.
                        @Override
                        public void onPostExecute(MAsyncTask.TaskMessage taskMessage, RequestInterface requestInterface, String result) {
                            // 根据code获取小应用的消息数
                            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // A success reply has error_code "0" and a data map whose
                                    // "code" entry is used for plugins that do not take an access
                                    // token.
                                    Jmodel model = GsonUtils.getJmodel(result, new TypeToken<Map<String, String>>() {
                                    }.getType());
                                    if (model != null && "0".equals(model.getError_code())) {
                                        String code = ((Map<String, String>) model.getData()).get("code");
                                        for (final AppPlugin plugin : plugins) {
                                            // Plugins with showtype 1 get no count request, and
                                            // neither do plugins whose iscountfromserver is not 0.
                                            if (plugin.getShowtype() == 1) {
                                                continue;
                                            }
                                            if (plugin.getIscountfromserver() == 0) {
                                                HashMap<String, String> parasMap = new HashMap<String, String>();
                                                String url = plugin.getCounturl();
                                                // App types 0 and 1 send the user's access_token;
                                                // any other type sends the code. For example,
                                                // apptype 2 sends {"code": code} to the plugin's own
                                                // count URL.
                                                if (plugin.getApptype() == 0 || plugin.getApptype() == 1) {
                                                    parasMap.put("access_token", UserInfoManager.getInstance().getAccessToken());
                                                } else {
                                                    parasMap.put("code", code);
                                                }
                                                // The id is captured for the database update in the
                                                // reply callback.
                                                final String id = plugin.getId();
                                                AppHttpManager.getInstance().sendGet(url, parasMap, new MAsyncTask.OnTaskListener() {
                                                    @Override
                                                    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, RequestInterface requestInterface) {
                                                    }

                                                    @Override
                                                    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, RequestInterface requestInterface, String result) {
                                                        try {
                                                            JSONObject json = new JSONObject(result);
                                                            // A missing error_code defaults to 1 and counts as a
                                                            // failure; a missing count defaults to 0.
                                                            if (0 == json.optInt("error_code", 1)) {
                                                                JSONObject data = json.optJSONObject("data");
                                                                int count = data.optInt("count", 0);
                                                                HashMap<String, Object> updateMap = new HashMap<String, Object>();
                                                                updateMap.put("count", count);
                                                                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // The count is written to the plugin's database row
                                                                        // on a pool thread, matched by id.
                                                                        AppPluginDb.getInstance().update(AppPlugin.class, updateMap, "id", id);
                                                                    }
                                                                });
                                                                // The in-memory plugin is updated and the whole list
                                                                // cached again, so the badge still shows after a
                                                                // restart before the next fetch.
                                                                plugin.setCount(count);
                                                                CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_plugin_" + UserInfoManager.getInstance().getQzId(), (Serializable) plugins);
                                                                if (adapter != null) {
                                                                    adapter.notifyHeaderChanged();
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            // Malformed JSON is only printed; the count stays as
                                                            // it was.
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    } else if (getActivity() != null && null != model) {
                                        // A failed code request is only logged, and only when a
                                        // model was parsed and the fragment is attached.
                                        MLog.e(tag, "get code error" + " error_code: " + model.getError_code() + " error_des: " + model.getError_description());
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // The row is hidden only if the scroll view exists.
                    if (adapter.getPluginScrollView() != null) {
                        adapter.getPluginScrollView().setVisibility(View.GONE);
                        adapter.setPluginVisible(false);
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The action is read but not acted on; returning false means the touch is never consumed
        // here.
        event.getAction();
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the app center request, code 16, is handled; other codes pass through after the
        // superclass call.
        switch (requestCode) {
            case 16:
                // 接收参数
                if (data == null) {
                    return;
                }
                // The app center reports changes through this extra; without it, or when it is
                // false, nothing is reloaded.
                boolean isAppChange = data.getBooleanExtra("extra_is_app_change", false);
                if (isAppChange) {
                    // 从全部应用返回时, 重新加载应用界面的应用, 里头内置通知Adapter
                    loadLocalApps();
                }
                break;
        }
    }

    /**
     * 保存应用的显示顺序
     */
    private void saveDisplayOrder() {
        // The adapter's display order values are sorted ascending in place, and the i-th smallest
        // is assigned to the i-th app in current grid order, with each app written to the
        // database. Example: grid [C, A, B] with orders [3, 1, 2] gives C=1, A=2, B=3. The orders
        // list must be at least as long as the app list.
        if (adapter != null) {
            List<App> refreshApps = adapter.getApps();
            if (adapter.getDisplayOrders() != null && adapter.getDisplayOrders().size() > 0) {
                Collections.sort(adapter.getDisplayOrders());
                for (int i = 0; i < refreshApps.size(); i++) {
                    refreshApps.get(i).setDisplay_order(adapter.getDisplayOrders().get(i));
                    AppDb.getInstance().update(refreshApps.get(i));
                }
            }
        }
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage paramTaskMessage, RequestInterface paramRequestInterface) {
        // Only YYFAX_GETYYFAX shows the loading dialog before execution, and only while
        // progressDialog is still set.
        switch (paramRequestInterface) {
            case YYFAX_GETYYFAX:
                if (this.progressDialog != null) {
                    this.progressDialog.showProgressDialog(R.string.load_data);
                }
                break;
        }

    }

    /**
     * A non-"0" error_code is logged and dropped. Any exception, including a null model or missing
     * JSON fields, is caught and printed, leaving the header unchanged.
     */
    public void handleAppResponse(MAsyncTask.TaskMessage paramTaskMessage, RequestInterface paramRequestInterface, Jmodel paramJmodel) {
        try {
            if (!"0".equals(paramJmodel.getError_code())) {
                MLog.e(this.tag, "action is " + paramRequestInterface + " error_code: " + paramJmodel.getError_code() + " error_des: " + paramJmodel.getError_description());
                return;
            }
            switch (paramRequestInterface) {
                case INVOE_GET_BANNER: {
                    // Same handling as the banner path in bannerCallback: a null list or an
                    // unchanged list stops here.
                    List<Banner> mBanners = (List<Banner>) paramJmodel.getData();
                    if (mBanners == null) {
                        return;
                    }

                    if (Banner.bannerEquals(banners, mBanners)) {
                        return;
                    }

                    banners = mBanners;
                    showBanners(banners);
                    // Status 0 and the list are cached under the circle's keys, as in
                    // bannerCallback.
                    CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_banner_status_" + UserInfoManager.getInstance().getQzId(), 0);
                    CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_banner_" + UserInfoManager.getInstance().getQzId(), (Serializable) banners);
                }
                    break;
                case INVOE_GET_AD_H5:
                    // h5
                    JSONObject h5 = new JSONObject(paramJmodel.toJson());
                    int isH5 = h5.optJSONObject("data").optInt("h5");
                    // A flag of 1 shows and caches the URL. Any other value requests banners with
                    // this fragment as listener, and that reply comes back through the
                    // INVOE_GET_BANNER case.
                    if (isH5 == 1) {
                        String h5Url = new JSONObject(paramJmodel.toJson()).optJSONObject("data").optString("h5Url");
                        showH5Banner(h5Url);
                        CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_banner_status_" + UserInfoManager.getInstance().getQzId(), 1);
                        CacheUtil.newInstance(getActivity()).put("acache_key_homepage_app_banner_" + UserInfoManager.getInstance().getQzId(), h5Url);
                    } else {
                        AppHttpManager.getInstance().getBanners(this);
                    }
                    break;
            }
        } catch (Exception localException1) {
            localException1.printStackTrace();
        }
    }

    /**
     * Home style 0 is the banner carousel layout, and the full redraw picks it up.
     */
    private void showBanners(List<Banner> banners) {
        // 显示banner
        adapter.setHomeStyle(0);
        adapter.setBanners(banners);
        adapter.notifyDataSetChanged();
    }

    /**
     * The old banner list is cleared in place, so a later banner reply does not match it in
     * bannerEquals and is always drawn.
     */
    private void showH5Banner(String url) {
        if (banners != null) {
            banners.clear();
        }

        // 显示h5
        adapter.setHomeStyle(1);
        adapter.setUrl(url);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart(MAsyncTask.TaskMessage paramTaskMessage, RequestInterface paramRequestInterface) {
        // Two request types show the loading dialog when they start; others show nothing.
        switch (paramRequestInterface) {
            case YYFAX_GETYYFAX:
            case INVOKE_APP_GET_APP_APPOAUTH:
                if (this.progressDialog != null) {
                    this.progressDialog.showProgressDialog(R.string.load_data);
                }
                break;
        }

    }

    public void onEmptyAction() {

    }

    @Override
    public void onResult3(MAsyncTask.TaskMessage paramTaskMessage, RequestInterface paramRequestInterface, String paramString) {
        // The first result of any type dismisses the dialog and drops the reference, so later
        // requests show no dialog until onActivityCreated runs again.
        if (this.progressDialog != null) {
            this.progressDialog.dismissProgressDialog();
            this.progressDialog = null;
        }
        // A null request type returns after the dialog has been dismissed.
        if (null == paramRequestInterface) {
            return;
        }
        switch (paramRequestInterface) {
            case INVOKE_APP_GET_APP_NEW_NUMS:
                try {
                    // The raw string is parsed into push data and cached for the current circle; a
                    // parse failure is printed and the cache is left unchanged.
                    this.pushData = new AppPushData(paramString);
                    DataCacheManager.getInstance().putAppPushData(UserInfoManager.getInstance().getQzId(), this.pushData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * 获取是否处于删除模式状态
     *
     * @return true:删除模式
     */
    public boolean isDeleteMode() {
        // The flag defaults to false and is shared by everything that reads this preferences
        // object under "DELETE_STATUS".
        return prefs.getBoolean("DELETE_STATUS", false);
    }

    /**
     * 设置应用的删除模式
     *
     * @param deleteMode true:删除模式
     */
    public void setDeleteMode(boolean deleteMode) {
        // commit() writes synchronously, so isDeleteMode sees the new value right after this
        // returns.
        prefs.edit().putBoolean("DELETE_STATUS", deleteMode).commit();
    }

    /**
     * 切换圈子时刷新数据
     */
    @Override
    public void updateQz() {
        // When the circle changes, push data is taken from the cache, and the app list and plugins
        // are fetched again; the banner is not refetched here.
        loadPushData();
        AppHttpManager.getInstance().fetchAppList();
        AppHttpManager.getInstance().fetchAppPlugins(pluginCallback);
    }

    private void loadPushData() {
        // Reads the push data that onResult3 stored for the current circle; it can be null if none
        // was stored.
        pushData = DataCacheManager.getInstance().getAppPushData(UserInfoManager.getInstance().getQzId());
    }

    /**
     * The panel is built by CommonViewInjectManager; this handler supplies the silence tip view
     * and the add button as anchor, and keeps the panel it returns.
     */
    public void showQuickActions() {
        CommonViewInjectManager.getInstance().showQuickActionPanel(getActivity(),
                getView(), new IQuickActionHandler() {
                    @Override
                    public void onResult(Object obj) {
                        // The returned panel is kept for dismissQuickActions and for the refresh
                        // in onResume.
                        setQuickActionPanel((QuickActionPanel) obj);
                    }

                    // Silence mode changes require no action from this fragment.
                    @Override
                    public void onSilenceModeToggle() {

                    }

                    @Override
                    public TextView getSilenceTipView() {
                        return silenceTipView;
                    }

                    public void setQuickActionPanel(QuickActionPanel quickActionPanel) {
                        AppHomepageFragment.this.quickActionPanel = quickActionPanel;
                    }

                    @Override
                    public View getAddBtn() {
                        // Returns null when the nav bar is unavailable, so the panel gets no
                        // anchor button.
                        if (navBarHost == null || navBarHost.getNavBar() == null) {
                            return null;
                        }
                        return navBarHost.getNavBar().findViewById(R.id.nav_right_bt3);
                    }
                });
    }

    public void dismissQuickActions() {
        // Does nothing when no panel has been shown yet.
        if (quickActionPanel != null) {
            quickActionPanel.dismiss();
        }
    }
}
