/*
 * Hosts a web page screen built on a pull-to-refresh WebView, which reads its URL, navigation-bar
 * look and behaviour flags from the fragment arguments, loads the page by GET or POST, and talks
 * to page script through a JavaScript bridge client. onCreate registers network and receiver
 * observers. onCreateView builds the web holder and then runs initDataAndView either at once or
 * when a CallbackProvider delivers a Bundle; initDataAndView picks a preloaded, pooled or newly
 * bound WebViewWrapper before loading the URL. EventBus events arrive on the main thread and
 * become Jmodel JSON handed to the page through callHandler or sendResponse. The chrome client
 * covers file choosing, camera and video capture, geolocation, alerts and fullscreen video, and
 * each result comes back through onActivityResult by request code. onDestroy releases or destroys
 * the WebView depending on which manager owns it and unregisters the receivers and listeners
 * registered earlier.
 */
package com.selrivo.youpu.attachment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.selrivo.wps.WpsManager2;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.b.AppUrlLauncher;
import com.selrivo.youpu.app.task.TaskEditActivity;
import com.selrivo.youpu.attachment.jsbridge.BridgeResponseRegistry;
import com.selrivo.youpu.attachment.jsbridge.EnputePDAReceiver;
import com.selrivo.youpu.attachment.jsbridge.outbridge.NetworkModeBridge;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.selrivo.youpu.manager.LoginSPManager;
import com.selrivo.youpu.manager.PreloadWebViewManager;
import com.selrivo.youpu.manager.SummerAppManager;
import com.selrivo.youpu.manager.WebViewManager;
import com.selrivo.youpu.view.WebViewWrapper;
import com.selrivo.youpu.vo.h5.MenuItem;
import com.selrivo.youpu.vo.h5.NavMenu;
import com.selrivo.youpu.vo.h5.NewNavMenu;
import com.selrivo.youpu.vo.h5.NewNavMenuItem;
import com.selrivo.youpu.zhumu.ZhumuMeetingManager;
import com.galnovex.chaoke.base.BaseResourceIds;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.data.DiscussionGData;
import com.galnovex.chaoke.base.esn.data.U8ProductData;
import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.events.ScanQRCodeEvent;
import com.galnovex.chaoke.base.esn.events.StickyContentUrlEvent;
import com.galnovex.chaoke.base.esn.events.U8AttachmentEvent;
import com.galnovex.chaoke.base.esn.events.U8ProductEvent;
import com.galnovex.chaoke.base.esn.events.UiModeChangeEvent;
import com.galnovex.chaoke.base.esn.events.UpdateLibraryEvent;
import com.galnovex.chaoke.base.esn.events.UpdateLibraryListEvent;
import com.galnovex.chaoke.base.esn.events.UrlEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.inject.APICloudInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.jobs.UpLoadToSpecifyServerEvent;
import com.galnovex.chaoke.base.esn.jobs.UploadFileJob;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.listener.OnBrowserTitleChange;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.receiver.ConfigurationChangeReceiver;
import com.galnovex.chaoke.base.esn.receiver.INetWorkChangeObserver;
import com.galnovex.chaoke.base.esn.receiver.YYNetworkReceiver;
import com.galnovex.chaoke.base.esn.share.SocialShareUtil;
import com.galnovex.chaoke.base.esn.task.ExtraNameValuePair;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DensityUtils;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.JsonParser;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.UrlDocmentParseUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.WebViewUtil;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.HorizontalProgressBar;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.ToolsPagerView;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Items;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.base.esn.vo.h5.ShareData;
import com.galnovex.chaoke.esn.scan.ScanResult;
import com.galnovex.chaoke.zxing.QrCodeEncoder;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.ui.widget.SocialShareDialog;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.zxing.Result;

/**
 * 显示网页. 
 */
public class WebBrowserFragment extends BaseStatFragment implements AdapterView.OnItemClickListener,
        WebBrowserView, MAsyncTask.OnTaskListener
{

	/**
	 * Network types that may be reported to the page. onNetTypeChange forwards a change as the
	 * netWorkChange handler only when both the previous and the current type are in this list; any
	 * other pair is dropped silently.
	 */
	public static final List<Integer> networkStates = Arrays.asList(new Integer[]{-1, 0, 1});

    /**隐藏导航栏标题的标识*/
    public static boolean hideNavMenu = false;
    /**隐藏导航栏的标识*/
    public static boolean hideNav = false; 

    /**
     * Fixed title from the "nav_title" argument. While it is non-empty, onReceivedTitle does not
     * replace the bar title with the page's own title.
     */
    private String navTitle; 
    
    /**
     * Compared with requestStyle in loadUrl3; when they match, the page is fetched with
     * webView.postUrl and postData as the body.
     */
    private static int requestStylePost = 1; //Post请求方式
    
    /**
     * Default request style used when the "requestStyle" argument is absent, and the style forced
     * again before showMenuAction loads the local right-button URL.
     */
    private static int requestStyleGet = 2; //Get请求方式
    
    /**
     * Request style for loadUrl3, read once from the arguments. It stays in force for every later
     * loadUrl3 call, including home-button and event-driven loads, until showMenuAction resets it
     * to GET.
     */
    private int requestStyle;   //请求方式(Post,Get)   

    /**
     * Static, so the value read from "nav_left_mode" by the most recently initialised instance is
     * what every instance sees.
     */
    public static String navLeftMode = ""; 

    /**
     * Scratch model reassigned in several handlers; onPostExecute also reuses it to parse upload
     * results, so its content at any moment reflects the last handler that ran.
     */
    private Jmodel responseModel ;

    /**
     * Orientation request from the "supportHorizontal" argument: "0" forces portrait, "2" forces
     * landscape, any other value or absence leaves the activity orientation unchanged (see
     * applyOrientation).
     */
    private String supportHorizontal;

    /**
     * Menu description supplied through setNavMenu. When null the right-button popup shows the
     * fixed browser menu; when set, its values drive the list popup and its center values fill the
     * title popup.
     */
    private NavMenu navMenu;
    
    /**
     * Title-bar drop-down, built lazily by showCenterPopup on first use and reused afterwards, so
     * its item list is the one present at that first call.
     */
    private PopupWindow centerPopup; 
    
    /**
     * Bridge client taken from bridgeManager.getWebClient() in initDataAndView. It is null before
     * that runs and again after onDestroy, which is why event handlers check it before calling
     * handlers.
     */
    private WebViewWrapper.BridgeWebViewClient jsBridge;
    
    /**
     * Listener created once by registerSummerCallback and removed from SummerAppManager in
     * onDestroy.
     */
    private SummerAppManager.SummerAppListener appStatusCallback;

    /**
     * Static owner marker. loadUrl2 stores the hashCode of the instance that asked for a scan, and
     * onEventMainThread(ScanQRCodeEvent) handles a NormalResult only in the instance whose
     * hashCode matches, so other live browser fragments ignore it.
     */
    private static int savedOwnerHash;
    
    /**
     * Wrapper that binds the WebView to the bridge. It can come from PreloadWebViewManager, from
     * WebViewManager, or be created here; usesYManager and usesIManager record which, and
     * onDestroy relies on that.
     */
    private WebViewWrapper bridgeManager; 
    
    /**
     * Adapter behind the title drop-down; onItemClick updates its selected row.
     */
    private NavCenterAdapter centerAdapter; 
    
    /**
     * Horizontal loading bar found in the layout; onProgressChanged drives it through
     * getProgressView so subclasses can supply another view.
     */
    private HorizontalProgressBar progressBar;
    
    /**
     * Passed to WebSettings.setSupportZoom; defaults to true when "extra_support_zoom" is absent.
     */
    private boolean supportZoom; 
    
    private boolean horizontalScrollbar; 
    
    private boolean verticalScrollbar; 
    
    /**
     * Headline item from "headline_info". When non-null the fixed popup menu also shows share and
     * ignore rows, and both of those click handlers read its fields.
     */
    private Items headlineItems;
    
    private boolean wrapContent; 
    
    /**
     * Match-parent parameters shared by the fullscreen container and the custom video view placed
     * inside it.
     */
    protected static final FrameLayout.LayoutParams fullScreenParams =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
    
    /**
     * File path for the camera photo, set by takePhoto and read by rotateCameraImage when request
     * 48 returns.
     */
    private String cameraImagePath;
    
    /**
     * Share URI for the same photo file; it is what the pending file callback receives after
     * request 48.
     */
    private Uri cameraImageUri;
    
    /**
     * Class id sent as the fifth entry of the share-to-feed info array.
     */
    private int headlineClassId;
    
    /**
     * Orientation read from the activity at the end of initDataAndView, after applyOrientation has
     * already run, so it reflects any orientation forced by the arguments.
     */
    private int originalOrientation; 
    
    /**
     * At most one of this and fileCallbackArray is pending; every result path in onActivityResult
     * and the chooser cancel path hands it a value and clears it.
     */
    private ValueCallback<Uri> fileCallback; //Android 5.0-  
    
    /**
     * While this is non-null, onShowFileChooser keeps the earlier request and returns immediately,
     * so a new chooser is only accepted after the previous one was answered.
     */
    private ValueCallback<Uri[]> fileCallbackArray; //Android 5.0+ 
    
    private String acceptType; 
    
    /**
     * Context captured in onCreateView and used for dialogs, toasts and intents in later
     * callbacks.
     */
    private Context hostContext; 
    
    /**
     * URL after AppUrlLauncher.buildUrl (or the UrlProvider URL); read for the showShare query
     * flag and by isWeixinAllowed.
     */
    private String currentUrl; 
    
    /**
     * Share sheet, built once by showShareDialog and reused on later taps.
     */
    private SocialShareDialog shareDialog; 
    
    /**
     * Public-account content from "SHARE_PUBACCOUNT_ENTITY"; used to build a YYAppBusinessEntity
     * when no business entity was passed.
     */
    private YYMessagePubContent pubContent; 
    
    /**
     * Business entity from "SHARE_BUSINESS_ENTITY"; when present it is the base for every share
     * and collect action.
     */
    private YYAppBusinessEntity businessEntity; 
    
    /**
     * Sender id for the collect message; defaults to the current user id in imShareMode.
     */
    private String fromId; 
    
    /**
     * Receiver id for addFavorite, parsed to int; defaults to the current user id.
     */
    private String toId;
    
    /**
     * Chat type for the collect message; defaults to "chat".
     */
    private String chatType;
    
    /**
     * Message id for the collect message; a fresh IDMaker id when the argument is empty.
     */
    private String pid; 
    
    /**
     * Map set by setHeaders. The values under "onShow" and "onHide" name bridge handlers called
     * from onResume and onPause.
     */
    private Map<String, String> extraParams; 
    
    /**
     * Starts as getArguments() in initWebHolder and may be replaced by the Bundle a
     * CallbackProvider delivers; URL events write the new "url" back into it.
     */
    private Bundle arguments;
    
    /**
     * Sent as "from_id" with single-file uploads when bindFlag is 1.
     */
    private int fromType; 
    
    /**
     * Sent as "bind_type" with single-file uploads when bindFlag is 1.
     */
    private int bindType; 

    /**是否需要绑定 0: 不绑定 1: 绑定*/
    private int bindFlag;
    
    /**
     * Extra parameters from "extra_mdf_params", forwarded only to
     * PreloadWebViewManager.loadRealUrl.
     */
    private String mdfParams;

    /**
     * Registry of pending bridge callbacks. It receives activity results, back presses and pause,
     * resolves Jmodel events by id, and may be replaced from outside through setJsBridge.
     */
    private BridgeResponseRegistry bridgeResponses;
    //是否使用了预加载模板
    private boolean usesYManager;

    /**
     * True when the wrapper came from WebViewManager. Then loadUrl3 skips file URLs containing
     * "/door/", and onDestroy releases the manager instead of destroying the WebView.
     */
    private boolean usesIManager; 

    /**导航栏*/
    public NavBar navBar;
    
    /**post参数*/
    public String postData; 
    
    /**是否禁用长按事件*/
    public boolean longClickDisabled;

    /**是否清理cookie*/
    public boolean clearCookie;

    /**动态URL提供器*/
    public UrlProvider urlProvider;

    /**延迟执行脚本*/
    public String pendingHandler;

    /**
     * Created in code by initWebHolder rather than inflated; its refreshable view becomes webView
     * in onCreateView.
     */
    public PullToRefreshWebView pullRefresh;

    /**
     * Cached root; onCreateView returns it unchanged on later calls, so setup runs once per
     * fragment instance.
     */
    protected View rootView;

    /**异常界面*/
    protected View errorView; 

    //下拉刷新回调
    public PullToRefreshBase.OnRefreshListener2<WebView> refreshListener;

    /**
     * Last menu popup shown by showPopupMenu; the popup row handlers dismiss it.
     */
    private PopupWindow popupWindow;

    /**
     * Value returned by isHorizontal.
     */
    public boolean loadFlag = false;

    private final String logTag = "WebBrowserFragment";

    /**
     * URL of the first page loaded by initDataAndView; the home button, the default-browser row
     * and intent: redirects all use it.
     */
    private String homeUrl = "";

    /**
     * Pending upload requests, one list per file, whose first pair holds the local path; the order
     * here is the order of the result list sent to the page.
     */
    private List<List<ExtraNameValuePair>> uploadParams = new ArrayList<List<ExtraNameValuePair>>();

    /**
     * Results arranged in upload order, filled only once every file has a result, then cleared
     * after sending.
     */
    private List<FileInfo> uploadedFiles = new ArrayList<FileInfo>();

    /**
     * Upload results keyed by local path. The batch counts as complete when this map has as many
     * entries as uploadParams has lists.
     */
    private Map<String, FileInfo> uploadedFileMap = new HashMap<String, FileInfo>();

    /**
     * Temporary picture file created after permission request 16 is granted.
     */
    private String cameraPath = null;

    /**返回结果回调函数名称 */
    public String callbackName = null;

    /**
     * Status bar style from "statusBarStyle", defaulting to -1 when absent.
     */
    private int statusBarStyle = -1;  

    /**
     * Color string that, when set, recolours the nav bar text and the progress bar after the
     * background colour rules have run.
     */
    private String tintColor = null;

    /**
     * Color string applied only to the nav bar title.
     */
    private String titleColor = null; 

    /**是否处理UrlEvent事件*/
    public boolean processStringEvent = true;

    /**
     * The refreshable view of pullRefresh; null if onCreateView returned early.
     */
    private WebView webView;
    
    /**
     * When true and no nav menu values exist, the right button opens the share sheet instead of
     * the menu action.
     */
    private boolean rightClickImShare;
    //右导航栏是否使用本地
    private boolean rightClickLocal;
    //右导航栏跳转URL
    private String rightClickUrl;
    
    /**
     * Listeners told onReady on each UiModeChangeEvent. onDestroy sets the list to null, after
     * which addReadyListener drops new listeners.
     */
    private List<NetworkModeBridge.ReadyListener> uiModeListeners = new ArrayList<NetworkModeBridge.ReadyListener>();

    /**
     * Non-null only while a fullscreen custom view is shown; handleBackPressed uses this to leave
     * fullscreen first.
     */
    private FrameLayout fullscreenContainer;
    
    /**
     * The fullscreen view currently shown; a second request while it is set is refused in
     * enterFullscreen.
     */
    private View customView;
    
    /**
     * Callback told when the fullscreen view is hidden by exitFullscreen.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**是否拉伸页面*/
    private boolean exactlyHeight = true;

	/**
	 * User agent read from the settings before it is replaced, so the common agent can be rebuilt
	 * from the same base when a Quanzi event arrives.
	 */
	private String userAgent;

    /**
     * Left-side menu. The back button calls item 0's callback when it has one, and the close
     * button calls item 1's callback after finishing the activity.
     */
    private NewNavMenu newNavMenu;

    /**
     * Nav bar colour from "nav_bg"; 0 keeps the layout's own background and text colours.
     */
    private int navBackground;

    /**
     * Refresh button on the error view; hidden for intent: failures and shown for other load
     * errors.
     */
    private View refreshButton;

    /**
     * Value of the "isPreload" argument.
     */
    private boolean preloadEnabled;

    /**
     * Set through setNavBarHidden; when true, onDestroy unsubscribes WpsManager2.
     */
    private boolean wpsOpened;

    /**
     * Network observer created once in onCreate and unregistered in onDestroy.
     */
    private INetWorkChangeObserver netChangeObserver;

    /**
     * Pull-down refresh flag from "extra_support_pull_down_refresh"; isPullDownEnabled returns it
     * and updateRefreshMode applies it in onStart.
     */
    private boolean notifyFlag;

    /**
     * Set through setPullToRefreshEnabled and returned by isNavHidden.
     */
    private boolean pullToRefreshEnabled;

    /**
     * Free-form values stored by setExtra and read back by getParam; an ArrayMap keeps the memory
     * small for a few entries.
     */
    private final Map<String, Object> attributes = new ArrayMap<>();
    
    /**
     * Static title of the last row picked in the title drop-down, visible to every instance.
     */
    public static String selectedGroupTitle;

    /**
     * Path rebuilt after each choice in the file chooser dialog: the external storage root plus a
     * compress.jpg name.
     */
    private String savePath = "";

    /**
     * Optional source of the setup Bundle. When getCallbackProvider returns one, initDataAndView
     * runs only once it delivers a result.
     */
    public interface CallbackProvider {
        void registerCallback(ICallback<Bundle> cb);
    }

    /**
     * Optional source of the page URL; when set before initDataAndView, its URL replaces the "url"
     * argument.
     */
    public interface UrlProvider {
        String getUrl();
    }

    /**
     * Returns the attached activity, or null when the fragment is detached.
     */
    @Override
    @Nullable
    public Activity getHostActivity() {
        return super.getActivity();
    }

    /**
     * Only records the flag in wpsOpened; the nav bar itself is not changed here, and the flag is
     * read again only in onDestroy.
     */
    @Override
    public void setNavBarHidden(boolean hidden) {
         this.wpsOpened = hidden; 
    }

    /**
     * Takes effect only if set before initDataAndView runs, since the URL is read there once.
     */
    public void setUrlProvider(UrlProvider provider) {
        this.urlProvider = provider;
    }

    /**
     * Stores the flag that isNavHidden returns.
     */
    @Override
    public void setPullToRefreshEnabled(boolean enabled) {
         this.pullToRefreshEnabled = enabled; 
    }

    /**
     * Returns the value stored by setPullToRefreshEnabled.
     */
    @Override
    public boolean isNavHidden() {
        return pullToRefreshEnabled;
    }

    /**
     * Marks this instance as the owner of the next NormalResult scan event and stores the handler
     * name that handleScanResult calls with the scan content.
     */
    @Override
    public void loadUrl2(String string) {
        savedOwnerHash = hashCode(); 
        callbackName = string; 
    }

    /**
     * Handler name called once on the next onResume while attached, then cleared.
     */
    @Override
    public void setPendingHandler(String handler) {
        this.pendingHandler = handler;
    }

    /**
     * Stored for the "from_id" field of bound uploads.
     */
    public void setFromType(int type) {
        this.fromType = type;
    }
    
    /**
     * Stored for the "bind_type" field of bound uploads.
     */
    public void setBindType(int type){
        this.bindType = type;
    }

    /**
     * 1 adds is_bind, from_id and bind_type to a single-file upload; any other value sends the
     * file unbound.
     */
    public void setBindFlag(int type){
        this.bindFlag = type;
    }

    /**
     * Stores the map read for the onShow and onHide handler names.
     */
    @Override
    public void setHeaders(Map<String, String> params) {
        this.extraParams = params;
    }

    /**
     * Applied to pullRefresh in onCreateView, so it has to be set before the view is created.
     */
    public void setExactlyHeight(boolean exactlyHeight) {
        this.exactlyHeight = exactlyHeight;
    }
    
    /**
     * One throttled listener shared by the nav bar, the bottom toolbar, the popup rows, the error
     * view and the refresh button; it branches on the clicked view id.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            // Tapping the centre title toggles the drop-down built from the nav menu's center
            // values.
            if (id == R.id.nav_tv) {
            	showCenterPopup(navBar);
            } else if (id == R.id.nav_left_iv2
                    || id == R.id.nav_left_tv) {
                // The close controls hide the keyboard and finish the activity, then still call
                // the second left item's callback so the page can react.
                InputMethodUtil.hideInputMethod(getActivity());
                getActivity().finish();
                if (newNavMenu != null && newNavMenu.getLeftItems() != null && newNavMenu.getLeftItems().size() > 1 ) {
                    NewNavMenuItem bItem = (NewNavMenuItem) newNavMenu.getLeftItems().get(1);
                    jsBridge.callHandler(bItem.getCallback());
                } 
            } else if (id == R.id.nav_left_rl
                    || id == R.id.nav_left_bt) {
                // Subclasses can make back always close the screen; this base returns false.
                if(shouldFinishOnBack()){
                    InputMethodUtil.hideInputMethod(getActivity());
                    getActivity().finish();
                    return;
                }
                // When the first left item carries a callback, the page handles back itself and no
                // history navigation happens here.
                if (newNavMenu != null && newNavMenu.getLeftItems()!=null && newNavMenu.getLeftItems().size() > 0
                        && !TextUtils.isEmpty(((NewNavMenuItem) newNavMenu.getLeftItems().get(0)).getCallback())) {
                    NewNavMenuItem bItem = (NewNavMenuItem) newNavMenu.getLeftItems().get(0);
                    jsBridge.callHandler(bItem.getCallback());
                } else {
                    // The error view counts as showing unless it is GONE; reloadWithHide and
                    // intent: failures leave it INVISIBLE, so back still goes to the activity in
                    // that state.
                    if (errorView.getVisibility() == View.VISIBLE || errorView.getVisibility() == View.INVISIBLE) {
                        getActivity().onBackPressed(); 
                    } else if (webView.canGoBack()) {
                        // The history snapshot is taken before updating the nav, and going back
                        // needs an index above 0; handleBackPressed first gives the bridge and
                        // fullscreen a chance to consume the press.
                        WebBackForwardList historyList = webView.copyBackForwardList();
                        updateBackNav();
                        if (historyList.getCurrentIndex() > 0) {//确保有历史记录再回退
                            if (!handleBackPressed()) {
                                webView.goBack();
                            }
                        } 
                    } else {
                        // With no WebView history, subclasses may consume back through
                        // handleExtraBack before the activity handles it.
                        if (!handleExtraBack()) {
                            getActivity().onBackPressed();
                        }
                    }
                }
            } else if (id == R.id.nav_right_bt
                    || id == R.id.nav_right_tv) {
                // A second throttle on top of AntiFastClickListener, so rapid repeat taps on the
                // right button do nothing.
                if (Util.isFastClick()) {
                    return;
                }
                // Subclasses can swallow right-button taps; this base returns false.
                if (onInterceptClick(v)) {
                    return;
                }
                // In share mode the menu action still wins when the nav menu has values; otherwise
                // the share sheet opens.
                if(rightClickImShare) {
                    if (navMenu != null && navMenu.getValues() != null) {
                        showMenuAction(v);
                    } else {
                        openShareMenu();
                    }
                }else {
                    showMenuAction(v);
                }
            } else if (id == R.id.btn_home) {
                // The home button reloads the first page with the current request style; the left
                // button calls reload(), which goes back when history exists.
                loadUrl3(homeUrl);
            } else if (id == R.id.btn_left) {
                reload();
            } else if (id == R.id.btn_right) {
                goForward();
            } else if (id == R.id.btn_exit) {
                reloadPage();
            } else if (id == R.id.tv_default_browse) {
                // Opens the home URL in an outside browser through a chooser; an empty home URL
                // only shows a not-found toast when the popup exists.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(homeUrl.trim());
                intent.setData(uri);
                if (!TextUtils.isEmpty(uri.toString())) {
                    startActivity(Intent.createChooser(intent, "Browser"));
                } else if (popupWindow != null) {
                    popupWindow.dismiss();
                    ToastUtil.showToast(hostContext, getString(R.string.url_not_fond));
                }
            } else if (id == R.id.share) {// 分享到动态
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Share info is passed as five strings in this order: title, image, url, id and
                // class id, with view mode 8.
                Intent i = new Intent(hostContext, FeedOperateActivity.class);
                String[] shareInfo = new String[] {
                        headlineItems.getTitle() + "",
                        headlineItems.getImage(), headlineItems.getUrl(),
                        headlineItems.getId() + "", headlineClassId + ""
                };
                i.putExtra("KEY_SHARE_INFO", shareInfo);
                i.putExtra("KEY_VIEW_MODE", 8);
                startActivity(i);
            } else if (id == R.id.ignore) {// 忽略
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Sends an unlike request for the headline with the user's token, user id and
                // circle id; onPostExecute handles the reply under INVOKE_TOUTIAO_SAVEUNLIKE.
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("access_token", UserInfoManager.getInstance().getAccessToken());
                parameters.put("muid", UserInfoManager.getInstance().getMuserId() + "");
                parameters.put("qzid", UserInfoManager.getInstance().getQzId() + "");
                parameters.put("itemid", headlineItems.getContent_id());
                parameters.put("columnid", "1");
                MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TOUTIAO,
                        ESNConstants.RequestInterface.INVOKE_TOUTIAO_SAVEUNLIKE, parameters, WebBrowserFragment.this);
            } else if (id == R.id.ll_wuwangluo) {
                // Tapping the error view hides it completely and reloads the current page.
                errorView.setVisibility(View.GONE);
                webView.reload();
            } else if (id == R.id.frech) {// 刷新
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                webView.reload();
            } else if (id == R.id.btn_refresh) {
                // Reload that leaves the error view INVISIBLE rather than GONE; see
                // reloadWithHide.
                reloadWithHide();
            } 
        }
    };

    /**
     * Offers the save dialog only for image hits; returning true consumes the long press, other
     * hit types fall through to the WebView's default handling.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            WebView.HitTestResult result = webView.getHitTestResult();
            if (null == result)
                return false;
            int type = result.getType();
            switch (type) {
                case WebView.HitTestResult.IMAGE_TYPE: // 网页中单图片（即没有链接的图片）
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: { // 带链接的图片
                    // For both image hit types getExtra holds the image URL, which is downloaded
                    // for saving and QR decoding.
                    final String url = result.getExtra();
                    showLongClickDialog(url);
                    return true;
                }
                default:
                    return false;
            }
        }
    };

    /**
     * Chrome client installed over whatever the wrapper set; it handles file chooser, permissions,
     * alerts, titles, progress and fullscreen video.
     */
    protected WebChromeClient chromeClient = new WebChromeClient() {
 
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // A chooser request arriving while one is pending is answered with true but its
            // callback is not kept, so the first request stays the one to be filled.
            if(fileCallbackArray != null) {
                return true; 
            }
            fileCallbackArray = filePathCallback;
            String fileAccept = "";
            // Only the first accept type is used; an empty or missing first entry leaves it as an
            // empty string, which the chooser dialog treats as any file.
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes.length > 0) {
            	if (!StringUtil.isEmptyOrNull(acceptTypes[0])) {
            		fileAccept = acceptTypes[0];
				}
            }
            acceptType = fileAccept;
            // A specific accept type or a specific page URL prefix sends the request straight to
            // video capture instead of the camera/file dialog.
            if ("video/webank".equals(acceptType) || webView.getUrl().startsWith("https://ida.webank.com/")) {
				fileCallbackArray = filePathCallback;
				captureVideo();
			} else {
                showFileChooserDialog(fileAccept); 
            }
            return true;
        }
        
        // Asks for the camera permission (request 1), then starts video capture with quality extra
        // 1; the recorded URI comes back as request 50. Nothing is started if the camera
        // permission is not the first granted one.
        public void captureVideo() {
            MFragmentActivity activity = (MFragmentActivity) getActivity();
            activity.requestPermission(1, Manifest.permission.CAMERA, new PermissionCallBack() {
                @Override
                public void permissionResult(String[] sussessPermissions, String[] faildPermission) {
                    if (sussessPermissions != null && sussessPermissions.length > 0 && Manifest.permission.CAMERA.equals(sussessPermissions[0])) {
                        try {
                            // 录制视频
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            takePictureIntent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                            takePictureIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivityForResult(takePictureIntent, 50);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // The default prompt handling runs first, then location permissions are requested with
        // code 17; the origin is allowed when any permission was granted, and retain=false means
        // the answer is not remembered.
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // 请求定位权限后回调结果
            if (callback != null) {
                if (getActivity() != null && getActivity() instanceof MFragmentActivity) {
                    MFragmentActivity activity = (MFragmentActivity) getActivity();
                    activity.requestPermission(17, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                    }, new PermissionCallBack() {
                        @Override
                        public void permissionResult(String[] sussessPermissions, String[] faildPermission) {
                            callback.invoke(origin, sussessPermissions != null && sussessPermissions.length > 0, false);
                        }
                    });
                } else {
                    // Outside an MFragmentActivity the origin is denied, because there is no way
                    // to request the permissions here.
                    callback.invoke(origin, false, false);
                }
            }
        }

        // Moves input focus to the WebView that asked for it.
        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
            view.requestFocus(); 
        }

        // Shows page alerts in a non-cancelable dialog whose only button confirms the JsResult;
        // returning true stops the WebView from showing its own dialog.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new CustomDialog.Builder(view.getContext()).setMessage(message)
                    .setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {
                        @Override
                        public void onValidClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        // The host activity is told about every title. The bar keeps the fixed title when one was
        // given or when the page title starts with "http", and replaces it otherwise.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (getActivity() != null) {
                if (getActivity() instanceof OnBrowserTitleChange) {
                    ((OnBrowserTitleChange) getActivity()).onTitleChange(title);
                }
            }
            if(!TextUtils.isEmpty(navTitle) || title.startsWith("http")) {
                // With a right-click URL, the right button is disabled on deeper pages and
                // restored as text with the fixed title on the first page.
                if (rightClickUrl != null){
                    if (webView.canGoBack()){
                        navBar.setRightMode(NavBar.RightMode.DISABLED);
                    } else {
                        navBar.setTitle(navTitle);
                        navBar.setRightMode(NavBar.RightMode.TEXT);
                    }
                }
            } else {
                navBar.setTitle(title);
            }    
        }
 
        // Progress is shown only while the nav bar is visible: below 100 the bar is visible, at
        // 100 it is hidden.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (!isNavVisible()) {
                // 没有导航栏的不显示菊花
                getProgressView().setVisibility(View.INVISIBLE);
                return;
            }

            if (newProgress < 100) {
                getProgressView().setVisibility(View.VISIBLE);
            } else {
                getProgressView().setVisibility(View.INVISIBLE);
            }

            if (getProgressView() != null
                    && getProgressView() instanceof HorizontalProgressBar) {
                ((HorizontalProgressBar) getProgressView())
                        .setProgress(newProgress);
            }
        }

        // Returns an empty match-parent frame as the placeholder while a video loads.
        @Override
        public View getVideoLoadingProgressView() { 
            FrameLayout frameLayout = new FrameLayout(getActivity());
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        // Both onShowCustomView overloads go to enterFullscreen; the requested orientation of the
        // second one is not used.
        @Override
        public void onShowCustomView(View view,
                WebChromeClient.CustomViewCallback callback) {
            enterFullscreen(view, callback);
        } 

        @Override
        public void onShowCustomView(View view, int requestedOrientation,
                WebChromeClient.CustomViewCallback callback) {
            enterFullscreen(view, callback);
        }

        // Called when the page leaves fullscreen video.
        @Override
        public void onHideCustomView() {
            exitFullscreen();
        }
        
    };

    /**
     * Scan results come in three shapes: NormalNoResult sends the callback an empty string;
     * NormalResult goes to handleScanResult only in the owning instance; any other type sends a
     * Jmodel with data and format when content is present.
     */
    public void onEventMainThread(ScanQRCodeEvent event) {
		if (jsBridge == null) {
			return;
		}
		if (event.getType() == ScanQRCodeEvent.Type.NormalNoResult) {
			jsBridge.callHandler(event.getCallBack(), "",
					new WVJBWebViewClient.WVJBResponseCallback() {

						@Override
						public void callback(Object responseData) {
						}
					});
		} else if (event.getType() == ScanQRCodeEvent.Type.NormalResult) {
			if (hashCode() != savedOwnerHash) {
			    return;
			}
		    handleScanResult(event);
		} else {
			String content = event.getContent();
			if (!StringUtil.isEmptyOrNull(content)) {
				Jmodel responseModel = new Jmodel();
				Map<String, String> data = new HashMap<String, String>();
				data.put("data", content);
				data.put("format", event.getFormat());
				responseModel.setData(data);
				jsBridge.callHandler(event.getCallBack(),
						responseModel.toJson(), new WVJBWebViewClient.WVJBResponseCallback() {

							@Override
							public void callback(Object responseData) {
								EsnLogger
										.i(logTag,
                                                String.format("onEventMainThread ScanQRCodeEvent callback data=%s",
                                                        responseData));
                            }
                        });
            }
        }
    }
    
    /**
     * Calls the page handler named by key with value as its data and ignores any reply; does
     * nothing before the bridge exists or after destroy.
     */
    @Override
    public void putParam(String key, String value) {
        if (jsBridge == null) {
            return;
        }
        jsBridge.callHandler(key, value, new WVJBWebViewClient.WVJBResponseCallback() {
            @Override
            public void callback(Object responseData) { 
            }
        });
    }
    
    /**
     * Reports a finished library upload to the page: uploadStatus "1" and, when a file is
     * attached, its name, path, size, id and thumbnail, sent through sendResponse.
     */
    public void onEventMainThread(UpdateLibraryListEvent event) {
		Jmodel responseModel = new Jmodel();
		Map<String, String> data = new HashMap<String, String>();
		data.put("uploadStatus", "1"); 
		FileInfo file = event.getFileInfo();
		if (file != null) {
			data.put("fname", file.getFname());
			data.put("path", file.getPath());
            data.put("filesize", String.valueOf(file.getFilesize()));
            data.put("", String.valueOf(file.getFid()));
            data.put("thumb", file.getThumb());
        }

        responseModel.setData(data);

        if (bridgeManager != null) {
            bridgeManager.sendResponse(GsonUtils.toJson(responseModel));
        }
    }
	
	/**
	 * Reports a library change: a delete sends the file id and deleteStatus "1", an attention
	 * change sends the follow status, and any other event still sends an empty data map.
	 */
	public void onEventMainThread(UpdateLibraryEvent event) {
		Jmodel responseModel = new Jmodel();
		Map<String, Object> data = new HashMap<String, Object>();
		if (event.isDelete()) {
			data.put("", event.getmFileModel().getFid());
			data.put("deleteStatus", "1");
		} else if (event.isAttention()) {
			data.put("attention", String.valueOf(event
					.getmFileModel().getFollowStatus()));
		}
		responseModel.setData(data);
		if (bridgeManager != null) {
			bridgeManager.sendResponse(GsonUtils.toJson(responseModel));
		}
	}

    /**
     * Registers the network receiver, the observer and the PDA receiver before any view exists;
     * onDestroy undoes each of these.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (netChangeObserver == null) {
            netChangeObserver = new INetWorkChangeObserver() {
                @Override
                public void onNetTypeChange(HashMap<String, Integer> netChangeTypes) {
                    // Reads the current and previous network types from the change map; both must
                    // be in networkStates before the page hears about it.
                    int currentType = netChangeTypes.get("current").intValue();
                    int lastType = netChangeTypes.get("").intValue();
                    if (networkStates.contains(lastType) && networkStates.contains(currentType)) {
                        // The page gets a Jmodel whose data has last_state and current_state,
                        // through the netWorkChange handler.
                        Jmodel responseModel = new Jmodel();
                        Map<String, Object> data = new HashMap<>();
                        data.put("last_state", lastType);
                        data.put("current_state", currentType);
                        responseModel.setData(data);
                        putParam("netWorkChange", GsonUtils.toJson(responseModel));
                    }
                }
            };
        }
        YYNetworkReceiver.registerNetworkStateReceiver(getContext());
        YYNetworkReceiver.registerObserver(netChangeObserver);
        EnputePDAReceiver.register(getContext());
    }
    
    /**
     * Returns the cached root on later calls. A failed inflate or holder setup is logged and the
     * fragment shows no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	if(rootView != null) {
    		return rootView;
    	}
        hostContext = getContext();
        try {
            rootView = inflater.inflate(getLayoutId(), null);
            initWebHolder();
        } catch (Exception e) {
            MLog.e(logTag, "onCreateView inflate error", e);
        }
        if(rootView == null || pullRefresh == null) {
        	return null;
        }
        // exactlyHeight must reach pullRefresh before layout, so setExactlyHeight only works when
        // called before this point.
        pullRefresh.setExactlyHeight(exactlyHeight);
        webView = pullRefresh.getRefreshableView();
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        errorView = rootView.findViewById(R.id.ll_wuwangluo);
        refreshButton = rootView.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(clickListener);
        navBar = (NavBar) rootView.findViewById(R.id.nav_bar);
        // With a CallbackProvider, setup waits for its Bundle and the default return and right
        // drawables are not applied; otherwise defaults are set and setup runs at once.
        if (getCallbackProvider() != null) {
            getCallbackProvider().registerCallback(new ICallback() {
                @Override
                public void onResult(Object result) {
                    handleBundle((Bundle) result);
                }

                public void handleBundle(Bundle bundle) {
                    arguments = bundle;
                    initDataAndView();
                }
            });
        } else {
            navBar.setLeftDrawable(R.drawable.ckp_ic_return); 
            navBar.setRightDrawable(R.drawable.icon_browser_right);
            initDataAndView();
        }
        // Configuration receiver registered here and removed in onDestroy.
        ConfigurationChangeReceiver.register(getContext());
        pullRefresh.setCanRefreshRefreshableViewSize(false);
        return rootView;
    }

	/**
	 * Builds the PullToRefreshWebView in code; a positive "extra_preload_type" argument selects
	 * the preload constructor.
	 */
	private void initWebHolder() {
		RelativeLayout webHolder = (RelativeLayout) rootView
				.findViewById(R.id.rl_web);
		arguments = getArguments();
        Bundle bundle = arguments;
        if (bundle != null && bundle.getInt("extra_preload_type", 0) > 0) {
            int preloadType = bundle.getInt("extra_preload_type", 0);
            pullRefresh = new PullToRefreshWebView(getContext(), preloadType);
        } else {
            pullRefresh = new PullToRefreshWebView(getContext());
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pullRefresh.setLayoutParams(lp);
        pullRefresh.setBackgroundResource(R.color.transparent);
        pullRefresh.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // From Android 10 the web view opts out of forced dark mode so pages keep their own
        // colours.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        	pullRefresh.setForceDarkAllowed(false);
        }
        // The id lets layout rules and lookups find the web view inside the holder.
        pullRefresh.setId(R.id.webview);
        // Index 0 puts it first in the RelativeLayout, so the progress bar, error view and other
        // later children draw above it.
        webHolder.addView(pullRefresh, 0);
	}

    /**
     * Subclasses can supply another layout, which must still contain the ids looked up in
     * onCreateView and initDataAndView.
     */
    protected int getLayoutId() {
        return R.layout.attachment_browser;
    }

    /**
     * Reads the arguments, styles the nav bar, configures the WebView, chooses the bridge wrapper
     * and loads the first URL, in that order; the wrapper must exist before loadUrl3 so the page
     * can reach the bridge.
     */
    protected void initDataAndView() {
        final Bundle bundle = arguments;
        EventBus.getDefault().register(this);
        progressBar = (HorizontalProgressBar) rootView.findViewById(R.id.progress_bar);
        navBar.setOnClickListener(clickListener); 
        String tmp = "";
        if (bundle != null) {
            supportHorizontal = bundle.getString("supportHorizontal");
            notifyFlag = bundle.getBoolean("extra_support_pull_down_refresh"); 
            // Orientation is applied as soon as its argument is read, before the rest of the
            // setup.
            applyOrientation();
            // hideNav and hideNavMenu are static, so the latest bundle read by any instance
            // decides these values for all of them.
            hideNav = bundle.getBoolean("extra_nav_hidden", false);
            hideNavMenu = bundle.getBoolean("extra_nav_hidden_menu", false);
            navTitle = bundle.getString("nav_title");
            navBackground = bundle.getInt("nav_bg", 0);
            String navRightBtMode = bundle.getString("nav_right_mode");
            String navRightBtText = bundle.getString("nav_right_text");
            rightClickLocal = bundle.getBoolean("nav_right_click_local", false);
            rightClickUrl = bundle.getString("nav_right_click_url");
            rightClickImShare = bundle.getBoolean("extra_nav_right_click_im_share", false);
            
            String url = bundle.getString("url"); 
            // The raw URL is expanded with the logged-in user info; a UrlProvider URL, when
            // present, replaces it after the same expansion.
            tmp = AppUrlLauncher.buildUrl(LoginSPManager
                    .getInstance().getNcUserInfo(), url);

            currentUrl = tmp; 
            if (urlProvider != null) {
                tmp = AppUrlLauncher.buildUrl(LoginSPManager.getInstance().getNcUserInfo(),
                                                urlProvider.getUrl());
                currentUrl = tmp;
            }
            EsnLogger.i(logTag, String.format("initDataAndView url=%s", tmp));
            // GET is the default; only the value of requestStylePost makes loadUrl3 post.
            requestStyle = bundle.getInt("requestStyle",
                    requestStyleGet); //网络请求方式

            postData = bundle.getString("postData");
            
            //数据
            headlineItems = (Items) bundle
                    .getSerializable("headline_info");
            headlineClassId = bundle.getInt("headline_class_id", 0);
            navLeftMode = bundle.getString("nav_left_mode");
            processStringEvent = bundle.getBoolean("extra_process_string_event", true);
            
            longClickDisabled = bundle.getBoolean("extra_longclick_disabled", false);

            clearCookie = bundle.getBoolean("extra_is_clear_cookie", false);
            // Cookie removal runs on an io thread; onCookiesCleared is called inside the same
            // subscribe block, so subclasses get it on that io thread, not on the main thread.
            if (clearCookie) {
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NotNull io.reactivex.ObservableEmitter<Boolean> emitter) throws Exception {
                        CookieManager.getInstance().removeAllCookie();
                        onCookiesCleared();
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe();
            }
            // A showShare=false query parameter disables the right button and takes precedence
            // over nav_right_mode.
            boolean hideRightBtFromUrl = false;
            if (!TextUtils.isEmpty(currentUrl)) {
				String parameter = UrlUtils.getParam(currentUrl,
						"showShare");
				if ("false".equalsIgnoreCase(parameter)) {
					hideRightBtFromUrl = true;
				}
			}
            if (hideRightBtFromUrl) {
            	navBar.setRightMode(NavBar.RightMode.DISABLED);
            } else if (!TextUtils.isEmpty(navRightBtMode)
                    && navRightBtMode.equals("text")) {
                navBar.setRightMode(NavBar.RightMode.TEXT);
                navBar.setRightText(navRightBtText);
            } else if (!TextUtils.isEmpty(navRightBtMode)
                    && navRightBtMode.equals("imShareMode")) {
                navBar.setRightMode(NavBar.RightMode.BUTTON);
                navBar.setRightDrawable(R.drawable.im_chat_settings_icon); 
                pubContent = (YYMessagePubContent) bundle.getSerializable("SHARE_PUBACCOUNT_ENTITY");
                businessEntity = (YYAppBusinessEntity) bundle.getSerializable("SHARE_BUSINESS_ENTITY");
                fromId = bundle.getString("SHARE_FROM");
                fromId = TextUtils.isEmpty(fromId) ? String.valueOf(UserInfoManager.getInstance().getMuserId())
                        : fromId;
                toId = bundle.getString("SHARE_WHO");
                toId = TextUtils.isEmpty(toId) ? String.valueOf(UserInfoManager.getInstance().getMuserId())
                        : toId;
                chatType = bundle.getString("SHARE_CHAT_TYPE");
                chatType = TextUtils.isEmpty(chatType) ? "chat" : chatType;
                pid = bundle.getString("SHARE_PID");
                pid = TextUtils.isEmpty(pid) ? IDMaker.makeId() : pid;
            } else {
                // Without a known right mode the right button is hidden.
                navBar.hideRightBt(); 
            }
            navBar.setVisibility(hideNav ? View.GONE : View.VISIBLE);
            navBar.setNavLeftBackTextVisible(View.GONE);
            if (!TextUtils.isEmpty(navTitle)) {
                navBar.setTitle(navTitle);
            }
            // Checked after navTitle, so hiding the menu blanks the title even when a fixed title
            // was given.
            if (hideNavMenu) {
                navBar.setTitle("");
            }
            // The nav_bg colour itself gets the main text colour; any other non-zero background
            // gets white text.
            if (navBackground != 0) {
                navBar.setBackgroundColor(navBackground);
                if (navBackground == getResources().getColor(R.color.nav_bg)) {
                    navBar.setAllTextColor(getResources().getColor(R.color.main_text_color));
                } else {
                    navBar.setAllTextColor(getResources().getColor(R.color.color_white));
                }
            }
            statusBarStyle = bundle.getInt("statusBarStyle", -1);

            tintColor = bundle.getString("tintColor");

            titleColor = bundle.getString("titleColor");

            // Zoom and both scrollbars default to enabled when their arguments are absent.
            supportZoom = bundle.getBoolean("extra_support_zoom", true); 

            horizontalScrollbar = bundle.getBoolean("extra_support_horizontal_scrollbar_enabled", true);

            verticalScrollbar = bundle.getBoolean("extra_support_vertical_scrollbar_enabled", true);

            mdfParams = bundle.getString("extra_mdf_params");
            
            // Wrap-content mode gives the web view a wrap-content height and a transparent
            // background; onPageFinished2 then measures it unbounded.
            boolean hasValue = bundle.getBoolean("webviewWrapContent");
            if (hasValue) {
                wrapContent = true;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                webView.setLayoutParams(lp);
                applyTransparentBackground(R.color.transparent);
            }

            hasValue = bundle.getBoolean("webviewTransparent");
            if (hasValue) {
                applyTransparentBackground(R.color.transparent);
            }

            preloadEnabled = bundle.getBoolean("isPreload");
        }

        // The tint colour is applied after the background rules, so it overrides the text colour
        // chosen there.
        if (!TextUtils.isEmpty(tintColor)) {
            navBar.setAllTextColor(tintColor);
            if (getProgressView() != null && getProgressView() instanceof HorizontalProgressBar) {
                ((HorizontalProgressBar) getProgressView()).setColor(tintColor);
            }
        }
        if (!TextUtils.isEmpty(titleColor)) {
            navBar.setTitleColor(titleColor);
        }

        // Pull-down calls two page handlers and then the external refreshListener; pull-up calls
        // page handlers only.
        pullRefresh.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<WebView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<WebView> refreshView) {
                        jsBridge.callHandler("onPullDownHandle");
                        jsBridge.callHandler("NCConPullDownHandle");
                        if (refreshListener != null) {
                            refreshListener.onPullDownToRefresh(refreshView);
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<WebView> refreshView) {
                        jsBridge.callHandler("onPullUpHandle");
                        jsBridge.callHandler("");
                    }
                });

        // Cache clearing and settings run before a wrapper is chosen, since the preload and pool
        // checks receive this configured WebView.
        clearWebCache();
        configWebSettings();
        webView.setHorizontalScrollBarEnabled(horizontalScrollbar);
        webView.setVerticalScrollBarEnabled(verticalScrollbar);
        // Remote debugging of page content is turned on only in debug builds on KitKat and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ESNUrlConstants.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // A preloaded wrapper is tried first, then a pooled one; each gets this fragment as
        // listener and host, and the flag records who owns the WebView.
        if (PreloadWebViewManager.getInstance().isPreloadAvailable(hostContext, webView)) {
            bridgeManager = PreloadWebViewManager.getInstance().getPreloadView(hostContext);
            if ((bridgeManager) != null) {
                bridgeManager.setListener(createBridgeListener());
                bridgeManager.setOuterHost(this);
                bridgeResponses = bridgeManager.getBridgeDispatcher();
                usesYManager = true;
            }
        } else if (WebViewManager.getInstance().isViewActive(hostContext, webView)) {
            bridgeManager = WebViewManager.getInstance().getPageView(hostContext);
            if ((bridgeManager) != null) {
                bridgeManager.setListener(createBridgeListener());
                bridgeManager.setOuterHost(this);
                bridgeResponses = bridgeManager.getBridgeDispatcher();
                usesIManager = true;
            }
        }
        // Neither manager supplied a wrapper, so a new one is bound to this WebView and the
        // container.
        if (bridgeManager == null) {
            bridgeManager = new WebViewWrapper();
            bridgeManager.bindWebView(webView, getContainer(), this); 
            bridgeManager.setListener(createBridgeListener());
        }
        // A registry set earlier through setJsBridge is kept; otherwise the wrapper's own
        // dispatcher is used.
        if (bridgeResponses == null) {
            bridgeResponses = bridgeManager.getBridgeDispatcher(); 
        }
        jsBridge = bridgeManager.getWebClient();
        // Set after binding so this chrome client replaces any set by the wrapper.
        webView.setWebChromeClient(chromeClient);
        // An empty URL loads nothing here and homeUrl stays empty.
        if (!TextUtils.isEmpty(tmp)) {
            homeUrl = tmp;
            loadUrl3(tmp);
        } 
        // The bottom toolbar buttons may be absent from a subclass layout, hence the null checks.
        ImageView btnRefresh = (ImageView) rootView.findViewById(R.id.btn_home);
        ImageView btnOpen = (ImageView) rootView.findViewById(R.id.btn_left);
        ImageView btnCopy = (ImageView) rootView.findViewById(R.id.btn_right);
        TextView btnBack = (TextView) rootView.findViewById(R.id.btn_exit);
        if (btnRefresh != null) {
            btnRefresh.setOnClickListener(clickListener);
        }
        if (btnOpen != null) {
            btnOpen.setOnClickListener(clickListener);
        }
        if (btnCopy != null) {
            btnCopy.setOnClickListener(clickListener);
        }
        if (btnBack != null) {
            btnBack.setOnClickListener(clickListener);
        }
        // The long-press save dialog is attached unless "extra_longclick_disabled" is true.
        if (!longClickDisabled) {
            webView.setOnLongClickListener(longClickListener);
        }
        errorView.setOnClickListener(clickListener);  
        // Fresh model for later menu and upload handlers.
        responseModel = new Jmodel();
        registerSummerCallback();
        if (getActivity() != null) {
            originalOrientation = getActivity().getRequestedOrientation(); 
        }
    }

    /**
     * Colours the refresh container with the given resource and makes the WebView itself fully
     * transparent (colour 0).
     */
    private void applyTransparentBackground(int resourceId) {
        pullRefresh.setBackgroundColor(
                getResources().getColor(resourceId));
        webView.setBackgroundColor(0);
    }

    public WebViewWrapper getBridgeManager() {
        return bridgeManager;
    }

    /**
     * Builds the listener the wrapper calls for errors, resource loads, page finish and URL
     * overrides.
     */
    private WebViewWrapper.WebViewListener createBridgeListener() {
        return new WebViewWrapper.WebViewListener() {
            @Override
            public void onReceivedError2(WebView view, int errorCode, String description,
                                         String failingUrl) {
                // Error -1 (WebViewClient.ERROR_UNKNOWN) is ignored and shows no error view.
                if (errorCode == -1) {
                    return;
                }
                EsnLogger.e(logTag, String.format(
                		"onReceivedError description是%s, failingUrl是%s, errorcode是%s", description,
                        failingUrl, errorCode));
                // A failing intent: URL leaves the error view INVISIBLE and hides the refresh
                // button; other failures show both.
                if (StringUtil.isNotEmptyOrNull(failingUrl)
                        && failingUrl.startsWith("intent")) {
                    errorView.setVisibility(View.INVISIBLE);
                    refreshButton.setVisibility(View.GONE);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                }
                // The nav bar is shown again after an error unless hideNav is set.
                navBar.setVisibility(hideNav ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onLoadResource2(WebView view, String url) {
                // isPageLoaded returns false in this class, so only subclasses that override it
                // update the left buttons here.
                if (isPageLoaded()) {
                    setProgressVisible(webView.canGoBack());
                }
            }

            @Override
            public void onPageFinished2(WebView view, String url) {
                EsnLogger.i(logTag, String.format("onPageFinished url=%s", url));
                // In wrap-content mode the finished page is measured with unspecified specs so its
                // height follows the content.
                if (wrapContent) {
                    int widthMeasure = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int heightMeasure = View.MeasureSpec
                            .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    webView.measure(widthMeasure, heightMeasure);
                }
                // Hook for subclasses; empty here.
                onPageLoaded(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading2(WebView view, String url) {
            	if (isPageLoaded()) {
                    setProgressVisible(webView.canGoBack());
                }
                // http and file URLs stay in the WebView by returning false; any other scheme is
                // sent to the system as ACTION_VIEW and true is returned, even when starting the
                // activity fails.
                if (url.startsWith("http") || url.startsWith("file")) {
                    return false;
                } else {
                    EsnLogger.d(logTag, "webview shouldOverrideUrlLoading is " + url, true);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    try {
                        // For intent: URLs the home URL is opened outside instead of the intent
                        // itself.
                        if (url.startsWith("intent")) {
                            errorView.setVisibility(View.INVISIBLE);
                            intent.setData(Uri.parse(homeUrl));
                        } else {
                            intent.setData(Uri.parse(url));
                        }
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }
            }

        };
    }

	/**
	 * Clears cache and session cookies only when the global flag is set, then resets the flag so
	 * the next browser does not clear again.
	 */
	private void clearWebCache() {
		if (ESNConstants.isClearWebViewCache) {
		    webView.clearCache(true);
		    CookieSyncManager.createInstance(getContext());
		    CookieSyncManager.getInstance().startSync();
		    CookieManager.getInstance().removeSessionCookie();
		    ESNConstants.isClearWebViewCache = false;
		}
	}

    /**
     * Applies fixed WebView settings; the original user agent is read before JavaScript and other
     * options change and is later wrapped by WebViewUtil.getCommonUserAgent.
     */
    @TargetApi(17)
    private void configWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings
                .setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(supportZoom);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        userAgent = webSettings.getUserAgentString(); 
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setAppCacheEnabled(true);
		// App cache size limit of 1024 * 10 = 10240 bytes.
		webSettings.setAppCacheMaxSize(1024 * 10);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDatabaseEnabled(true);
		// Geolocation data is kept in the app-private "database" directory.
		String dir = ESNBaseApplication.getContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Third-party cookies are allowed for this WebView from Lollipop on.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webSettings.setUserAgentString(WebViewUtil.getCommonUserAgent(userAgent));
        webSettings.setTextSize(WebSettings.TextSize.NORMAL); 
    }
    
    /**
     * Applies isPullDownEnabled to the refresh mode; called from onStart so a subclass override is
     * honoured on each start.
     */
    private void updateRefreshMode() {
        if (pullRefresh == null) {
            return;
        }
        if (isPullDownEnabled()) {
            pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }
    
    /**
     * Sends the scan to the page as {"function": callbackName, "parameters": {"qrString",
     * "code"}}. A reply with tip level 1 shows a dialog that restarts the preview on confirm; any
     * other reply shows the error by tip level and restarts the preview at once.
     */
    private void handleScanResult(final ScanQRCodeEvent event) {
        if (event == null || TextUtils.isEmpty(callbackName) || jsBridge == null) {
            return;
        }
        Map<String, Object> jsonObject = new HashMap<String, Object>();
        jsonObject.put("function", callbackName);

        HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("qrString", event.getContent());

        parameters.put("code", event.getCode());
        jsonObject.put("parameters", parameters);
        jsBridge.callHandler(callbackName, GsonUtils.toJson(jsonObject),
                new WVJBWebViewClient.WVJBResponseCallback() {

                    @Override
                    public void callback(Object responseData) {
                        Jmodel tempModel = GsonUtils.getJmodel(responseData.toString(), null);
						if (tempModel.getTip_level() == 1) {
							DialogUtil.showDialog(hostContext, null,
									tempModel.getError_description(),
									new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            if (event.getAfterCallback() != null) {
                                                event.getAfterCallback().onResult(
												ScanQRCodeEvent.AfterAction.RestartPreview
                                                );
                                            }
                                        }
                                    }, true);
                        } else {
                            HttpResultUtil.showErrorByTipLevel(hostContext, tempModel);
                            if (event.getAfterCallback() != null) {
                                event.getAfterCallback().onResult(ScanQRCodeEvent.AfterAction.RestartPreview);
                            }
                        }
                    }

                }); 
    }
	
	/**
	 * Enables universal access from file URLs through reflection on Jelly Bean and above; if that
	 * fails it is logged and the file still loads.
	 */
	protected void loadLocalFile(String url) {
		EsnLogger.i(logTag, String.format("loadLocalUrl url=%s", url));
		try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Method localMethod = getWebView().getSettings().getClass().
                        getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{Boolean.TYPE});
                if (localMethod != null) {
                    localMethod.invoke(getWebView().getSettings(), new Object[]{Boolean.valueOf(true)});
                }
            }
        } catch (Exception ex) {
			EsnLogger.e(logTag, "本地网页加载错误" + ex, true);
        }
		getWebView().loadUrl(url);
	}

    /** 重新加载为 url (IMManager 的 reloadUrlToWebBrowserFragment) */
    public void reloadWithUrl(String url) {
        loadUrl3(url);
    }

    /** 加载url, requestStyle为Post时以post方式提交 */
    protected void loadUrl3(String urlStr) {
        EsnLogger.i(logTag, String.format("conn urlStr=%s", urlStr));
        if (!TextUtils.isEmpty(urlStr)) {
            if (urlStr.startsWith("file://")) {
                if (usesIManager && urlStr.contains("/door/")) {
                    return;
                }
                loadLocalFile(urlStr);
                return;
            }

            // Charset name handed to EncodingUtils when turning postData into the POST body.
            String charsetName = "BASE64";
            if (!urlStr.contains("http://") && !urlStr.contains("https://")) {
                urlStr = "http://" + urlStr;
            }
            EsnLogger.i(logTag, String.format("conn begin load url=%s", urlStr));
            if (requestStyle == requestStylePost) {
                byte[] dataArry = EncodingUtils.getBytes(postData,
                        charsetName);
                webView.postUrl(urlStr, dataArry); 
            } else {
                // Preloaded pages swap in the real URL through the preload manager together with
                // mdfParams.
                if (usesYManager) {
                    PreloadWebViewManager.getInstance().loadRealUrl(urlStr,
                            webView, mdfParams);
                } else {
                    getWebView().loadUrl(urlStr);
                }

            }
        } else {
            // An empty URL closes the hosting activity.
            getActivity().finish();
        }
    }

    /** 显示导航栏 */
    protected boolean isNavVisible() {
        return !hideNav;
    }

    /**
     * Subclasses can supply their own progress view; a HorizontalProgressBar also gets its
     * progress and tint.
     */
    protected View getProgressView() {
        return progressBar;
    }

    /**
     * Subclasses can override the pull-down rule read in onStart.
     */
    protected boolean isPullDownEnabled() {
        return notifyFlag;
    }

    /**
     * Steps back in history when possible; otherwise calls setProgressVisible(!isPageLoaded()),
     * which is true in this class and shows the left buttons.
     */
    @Override
    public void reload() {
        if (webView.canGoBack()) {
        	updateBackNav();
            webView.goBack();
        } else {
            setProgressVisible(!isPageLoaded());
        }
    }
    
	/**
	 * Shows the close icon only when shouldUpdateNav allows it, the page is not reported loaded
	 * and the left text is empty.
	 */
	private void updateBackNav() {
		if (!shouldUpdateNav()) {
			return;
		}
        if (isPageLoaded()) {
            return;
        }

        if (navBar.getLeftTv() != null && StringUtil.isEmptyOrNull(navBar.getLeftTv().getText().toString())) {
            navBar.setLeftIv2Drawable(R.drawable.icon_close_web);
        }
    }

    private void goForward() {
        if (webView.canGoForward()) {
            webView.goForward(); 
        }
    }

    private void reloadPage() {
        webView.reload(); 
    }

    //处理返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (errorView != null && (errorView.getVisibility() == View.VISIBLE
                || errorView.getVisibility() == View.INVISIBLE)) {
            getActivity().onBackPressed();
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (webView == null) {
            	getActivity().finish(); 
        		return true;
			}
            EsnLogger.i(logTag,
                    String.format("onKeyDown webView.canGoBack=%s", webView.canGoBack()));
            // With no WebView history and no container history, the result of handleExtraBack
            // decides, false in this class.
            if (!webView.canGoBack()
                    && (getContainer() == null || !APICloudInjectManager.Companion.getInstance().canGoBack(getContainer()))) {
                return handleExtraBack();
            }
            if (handleBackPressed()) {
                return true;
            }
            // Restores the fixed title and text right button before going back from a right-click
            // page.
            if (rightClickUrl != null){
                navBar.setTitle(navTitle);
                navBar.setRightMode(NavBar.RightMode.TEXT);
            }
            WebBackForwardList historyList = webView.copyBackForwardList();
            updateBackNav();
            // When a container exists it owns back navigation: it goes back when it can, otherwise
            // false is returned even if the WebView still has history.
            if (getContainer() != null) {
                if (APICloudInjectManager.Companion.getInstance().canGoBack(getContainer())) {
                    APICloudInjectManager.Companion.getInstance().goBack(getContainer());
                    return true;
                }
                return false;
            }
			// Going back needs an entry before the current one.
			if (historyList.getCurrentIndex() > 0) {//确保有历史记录再回退
			    webView.goBack();
			    return true;
			}
		}
		return false;
	}
 
    /**
     * Despite the name, shows or hides the four left nav views together; does nothing before the
     * nav bar exists.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        if (navBar == null) {
            return;
        }
        if (visible) {
            navBar.getLeftBt().setVisibility(View.VISIBLE);
            navBar.getLeftIv2().setVisibility(View.VISIBLE);
            navBar.getLeftTv().setVisibility(View.VISIBLE);
            navBar.getLeftLl().setVisibility(View.VISIBLE);
        } else {
            navBar.getLeftBt().setVisibility(View.GONE);
            navBar.getLeftIv2().setVisibility(View.GONE);
            navBar.getLeftTv().setVisibility(View.GONE);
            navBar.getLeftLl().setVisibility(View.GONE);
        }
    }
    
    /**
     * Hides the error view as INVISIBLE, not GONE, and reloads.
     */
    protected void reloadWithHide() {
        errorView.setVisibility(View.INVISIBLE);
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Shows a save dialog sized to 70% of screen width, for example 756 px on a 1080 px screen,
     * then downloads the image through Glide; Save only stores the image once the download has set
     * its path.
     */
    protected void showLongClickDialog(final String url) {
        final String[] savePathHolder = new String[1];
        final Dialog midDialog = new Dialog(hostContext, R.style.DialogStyle);
        LayoutInflater inflater = LayoutInflater.from(hostContext);
        final View view = inflater.inflate(R.layout.dialogue_web_longclick,  
                null);
        midDialog.setContentView(view);
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(savePathHolder[0])) {
                    BitmapUtils.insertImageFileToMedia(hostContext, savePathHolder[0], "image/jpeg");
                    ToastUtil.showToast(hostContext, getString(R.string.save_image_successed));
                }
                midDialog.dismiss();
            }
        });
        Window window = midDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (DensityUtils.getScreenWidth(hostContext) * 0.7); 
        midDialog.setCanceledOnTouchOutside(true);
        midDialog.show();

        Glide.with(getContext()).load(url)
                .downloadOnly(
                        new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                bindFile(resource, glideAnimation);
                            }

                            public void bindFile(File file,
                                          GlideAnimation<? super File> glideAnimation) {
                                // The downloaded cache path is kept for the Save button and for QR
                                // decoding.
                                savePathHolder[0] = file.getAbsolutePath();
                                if (file != null) {
                                    decodeQrAndShow(savePathHolder[0], view, midDialog);
                                }
                            }
                        });
    }

    /**
     * Decodes a QR code from the file on a pool thread, then on the UI thread shows the QR button
     * only when decoding found text; tapping it closes the dialog and hands the result to
     * ScanResult.
     */
    private void decodeQrAndShow(final String path, final View container, final Dialog dialog) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                final Result result = QrCodeEncoder.decode(path);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && !TextUtils.isEmpty(result.toString())) {
                            container.findViewById(R.id.qr_code).setVisibility(View.VISIBLE);
                            container.findViewById(R.id.qr_code).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    ScanResult.INSTANCE.jumpScan(result, null, getActivity());
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * The share sheet is the only share menu used here.
     */
    private void openShareMenu() {
        showShareDialog();
    }
    
    /**
     * Local mode loads rightClickUrl by GET under a fixed title. Otherwise a "bridgeCallback"
     * message is sent and its reply shown as a toast; then a single menu value runs as a local
     * action or handler, and several values open the popup.
     */
    private void showMenuAction(View view) {
    	Map<String, String> jsonObject;
		jsonObject = new HashMap<String, String>();
        if (rightClickLocal) {
            if (rightClickUrl != null){
                navBar.setRightMode(NavBar.RightMode.DISABLED);
                navBar.setTitle(R.string.app_red_packet_budget);

                requestStyle = requestStyleGet;
                loadUrl3(rightClickUrl);
            }
        } else {
            Map<String, Object> jsonObject2 = new HashMap<String, Object>();
            jsonObject2.put("function", callbackName);
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("qrString", "33");
            parameters.put("code", "code");
            jsonObject2.put("parameters", parameters);
            jsonObject2.put("code", "33333333");
            jsBridge.callHandler("bridgeCallback", GsonUtils.toJson(jsonObject2), new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object responseData) {
                    ToastUtil.showToast(hostContext, responseData.toString());
                }
            });
            if (navMenu != null && navMenu.getValues() != null
                        && navMenu.getValues().size() == 1) {
                String action = ((MenuItem) navMenu.getValues().get(0)).getKey();
                // A local key is split on underscores: "local_task_createOrEdit" gives ["local",
                // "task", "createOrEdit"], which opens the task editor with function id 35.
                if (action.startsWith("local")) {
                    String[] split = action.split("_");
                    String type = split[1];
                    if ("task".equals(type)) {
                        String status = split[2];
                        if ("createOrEdit".equals(status)) {
                            openTaskEdit("", 35, 0);
                        }
                    }
                } else {
                    // A single non-local value calls the handler named by its key with no data.
                    responseModel = new Jmodel();
                    responseModel.setData(navMenu.getValues().get(0));
                    jsBridge.callHandler(action, null, new WVJBWebViewClient.WVJBResponseCallback() {
                        @Override
                        public void callback(Object responseData) {

                        }
                    });
                }
            } else {
                showPopupMenu(view);
            }
        }
    }
    
    /**
     * Without a nav menu the popup offers default browser and refresh, plus share and ignore for a
     * headline item; with one, it lists the menu values and each row calls its key handler with
     * the item.
     */
    public void showPopupMenu(View view) {
        View contentView = null;
        if (navMenu == null) {
            contentView = getActivity().getLayoutInflater()
                    .inflate(R.layout.attachment_browser_pop, null, false);
            contentView.findViewById(R.id.tv_default_browse).setOnClickListener(
                    clickListener);
            contentView.findViewById(R.id.frech).setOnClickListener(
                    clickListener);
            if (headlineItems != null) {
                contentView.findViewById(R.id.share_indicator).setVisibility(View.VISIBLE); 
                contentView.findViewById(R.id.share).setVisibility(View.VISIBLE); 
                contentView.findViewById(R.id.share).setOnClickListener(clickListener);
                contentView.findViewById(R.id.ignore_indicator).setVisibility(View.VISIBLE); 
                contentView.findViewById(R.id.ignore).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.ignore).setOnClickListener(clickListener);
            }
        } else {
            contentView = getActivity().getLayoutInflater().inflate(
                    R.layout.attachment_browser_pop_list, null, false);
            ListView listView = (ListView) contentView
                    .findViewById(R.id.browser_pop_lv);
            listView.setAdapter(new CommonAdapter<MenuItem>(getActivity(),
            		navMenu.getValues(), R.layout.attachment_browser_pop_items) {
                @Override
                public void convert(ViewHolder holder, MenuItem item, int position) {
                    bindItem(holder, item, position);
                }

                public void bindItem(ViewHolder holder, MenuItem item, int position) {
                    holder.setText(R.id.tv_browse_pop, item.getValue());
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    MenuItem properties = (MenuItem) parent.getAdapter().getItem(position);

                    responseModel = new Jmodel();
                    responseModel.setData(properties);
                    jsBridge.callHandler(properties.getKey(),
                            GsonUtils.toJson(responseModel),
                            new WVJBWebViewClient.WVJBResponseCallback() {

                                @Override
                                public void callback(Object responseData) {
                                }

                            });
                    // The queue is flushed so the handler message reaches the page before the
                    // popup closes.
                    jsBridge.flushMessageQueue(); 
                    popupWindow.dismiss();
                }
            });
            // Sizes the list to its rows so the wrap-content popup is as tall as its items.
            Util.setListViewHeightBasedOnChildren(listView);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so outside touches dismiss the popup on platform versions
        // that need one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Drops down 8 dp below the anchor.
        popupWindow.showAsDropDown(view, 0, Util.dip2px(view.getContext(), 8.0F));
    }

    /**
     * Only file uploads show a progress dialog; the host context must implement IProgressDialog.
     */
    @Override
    public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface id) {
        switch (id) {
        case ACTION_UPLOAD_FILE:
            ((IProgressDialog) hostContext).showProgressDialog(getString(R.string.file_uploading));
            break;
        default:
            break;
        }
    }
    
    /**
     * Upload results are keyed by path; when every requested file has one, they are sent in
     * request order and the batch state cleared. For example, three files finishing in order 3, 1,
     * 2 still reach the page as 1, 2, 3.
     */
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface ri, String result) {
        switch (ri) {
        case ACTION_UPLOAD_FILE:
            ((IProgressDialog) getActivity()).dismissProgressDialog();
            responseModel = GsonUtils.getJmodel(result, FileInfo.class);
            if ("0".equals(responseModel.getError_code())) {
                FileInfo fileInfo = (FileInfo) responseModel.getData();
                String path = message.obj.toString();
                fileInfo.setFilesize(new File(path).length());
                uploadedFileMap.put(path, fileInfo);
                if (uploadedFileMap.size() == uploadParams.size()) {
                    for (List<ExtraNameValuePair> list : uploadParams) {
                        ExtraNameValuePair pair = list.get(0);
                        String location = pair.getValue();
                        FileInfo fileInfo2 = uploadedFileMap.get(location);
                        uploadedFiles.add(fileInfo2);
                    }
                    responseModel.setData(uploadedFiles);
                    if (bridgeManager != null) {
                        bridgeManager.sendResponse(GsonUtils.toJson(responseModel));
                    } 
                    uploadedFiles.clear(); 
                    uploadedFileMap.clear();
                    uploadParams.clear();
                }
            } else {
                // Any failed upload clears the whole batch, so results already stored are dropped,
                // and the error is shown.
                uploadedFileMap.clear();
                uploadedFiles.clear(); 
                uploadParams.clear();
                HttpResultUtil.showErrorByTipLevel(hostContext, responseModel);
            }
            break;
        // A successful bind opens the discussion chat using from_type and from_id from the task
        // message; showErrorByTipLevel runs for every reply.
        case ACTION_GET_BIND_DGROUP:
            Jmodel jmodel = GsonUtils.getJmodel(result, null);
            if (jmodel.getError_code().equals("0")) {
                try {
                    JSONObject dsStatus = new JSONObject(result);
                    DiscussionGData gData = new DiscussionGData(dsStatus.optString("data"));
                    if (message != null) {
                        Map<String, String> holder = (Map<String, String>) message.obj;
                        RedirectHelper.goDiscussionChat(hostContext, holder.get("from_type"), holder.get("from_id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            HttpResultUtil.showErrorByTipLevel(hostContext, jmodel);
            break;
        // A successful unlike deletes the local headline row, returns its id as RESULT_OK and
        // closes the screen; a failure only toasts the description.
        case INVOKE_TOUTIAO_SAVEUNLIKE:
            Jmodel saveUnlikModel = GsonUtils.getJmodel(result,
                    new TypeToken<Object>() {
                    }.getType());
            String error_code = saveUnlikModel.getError_code();
            if (!"0".equals(error_code)) {
                ToastUtil.showToast(hostContext, saveUnlikModel.getError_description());
            } else {
                MailDb.getInstance().delete("delete from items where id = '" + headlineItems.getId() + "'");
                ToastUtil.showToast(hostContext, getString(R.string.ignore_success));
                Intent data = new Intent();
                data.putExtra("headline_id", headlineItems.getId());
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Handles rows of the title drop-down: the row becomes selected, its value becomes the title
     * and the static selectedGroupTitle, and its key handler is called.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        int viewId = parent.getId();
        if (viewId == R.id.follow_group_lv) {
            centerPopup.dismiss(); 
            // getItemId returns the position, so every real row passes the check.
            int gid = (int) parent.getAdapter().getItemId(position);
            if (gid > -1) {
            	centerAdapter.setSelectedPosition(position);

            	MenuItem item = (MenuItem) parent.getAdapter().getItem(position);
                navBar.setTitle(item.getValue());
                selectedGroupTitle = item.getValue();
                responseModel = new Jmodel();
                responseModel.setData(item);
                jsBridge.callHandler(item.getKey(),
                        new WVJBWebViewClient.WVJBResponseCallback() {

                            @Override
                            public void callback(Object responseData) {
                            }

                        });
                centerPopup.dismiss(); 
            }
        }
    }
    
    /**
     * Opens the task editor for function ids 35 and 180 only, with request code 23; any other id
     * does nothing.
     */
    private void openTaskEdit(String taskId, int funId, int projectId) {
        if (funId == 35 || funId == 180) {
            Intent intent = new Intent(hostContext, TaskEditActivity.class);
            if (!TextUtils.isEmpty(taskId)) {
                intent.putExtra("task_id", taskId);
            }
            intent.putExtra("type_id", projectId);
            intent.putExtra("extra_type", funId);
            startActivityForResult(intent, 23);
        }
    }

    /**
     * Only one fullscreen view at a time: a second request is told hidden at once. Otherwise the
     * view goes into a black container on the decor view with fullscreen and keep-screen-on flags
     * and a low-profile system bar.
     */
    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null && callback != null) {
            callback.onCustomViewHidden();
            return;
        }

        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        fullscreenContainer = new FullscreenContainer(getActivity());
        fullscreenContainer.addView(view, fullScreenParams);
        decor.addView(fullscreenContainer, fullScreenParams);
        customView = view;
        setFullscreenFlag(false); 
        customViewCallback = callback; 

        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getActivity().getWindow().setAttributes(layoutParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * Undoes enterFullscreen: removes the container, tells the page the view is hidden, shows the
     * WebView and clears the window flags; does nothing when no view is shown.
     */
    private void exitFullscreen() {
        if (customView == null) {
            return;
        }

        setFullscreenFlag(true); 
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);

        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.flags &= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        getActivity().getWindow().setAttributes(layoutParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * true clears FLAG_FULLSCREEN, false sets it; the mask limits the change to that one bit.
     */
    private void setFullscreenFlag(boolean disable) {
        int bits = disable ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setFlags(bits, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    /**
     * Needs mounted external storage and the read permission; without them it returns early,
     * asking for the permission in the second case.
     */
    protected final void showFileChooserDialog(final String acceptType) {
        if (getActivity() == null) return;
        String state = Environment.getExternalStorageState(); //拿到sdcard是否可用的状态码 
        if (!Environment.MEDIA_MOUNTED.equals(state)) { 
            return; 
        }
        if (androidx.core.content.ContextCompat.checkSelfPermission(YouPuApplication.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            return;
        }

        final String typeStr = getString(acceptType.equals("image/*") ? R.string.file_type : R.string.files);
        final String[] items = new String[]{getString(R.string.text_take_picture), typeStr};   
        AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Entry 0 takes a photo once the camera permission is granted; entry 1 opens
                    // the content picker for the accept type.
                    case 0: 
                        if (getActivity() == null) return;
                        MFragmentActivity activity = (MFragmentActivity) getActivity();
                        activity.requestPermission(1, Manifest.permission.CAMERA, new PermissionCallBack() {
                            @Override
                            public void permissionResult(String[] sussessPermissions, String[] faildPermission) {
                                if (sussessPermissions != null && sussessPermissions.length > 0 && Manifest.permission.CAMERA.equals(sussessPermissions[0])) {
                                    takePhoto();
                                }
                            }
                        });
                        break;
                    case 1: 
                        openGallery(acceptType);
                        break;
                    default:
                        break;
                }
                savePath = Environment.getExternalStorageDirectory().getPath() + "";  
                File file = new File(savePath);
                file.mkdirs(); 
                savePath += File.separator + "compress" + ".jpg";
            }
        });

        // Cancelling answers whichever callback is pending and clears it, so the next chooser
        // request is accepted.
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {  
        @Override
        public void onCancel(DialogInterface dialog) {
        	//适配5.0
        	if (fileCallbackArray != null) {
        		Uri[] uris = new Uri[1];
				uris[0] = Uri.parse("");
				fileCallbackArray.onReceiveValue(uris);
        		fileCallbackArray = null;
        	} 
        	//适配5.0以下
        	else if (fileCallback != null) {
        		fileCallback.onReceiveValue(Uri.parse(""));
        		fileCallback = null;
        	}
        }
        };

        builder.setOnCancelListener(onCancelListener);
        builder.show(); 
    }

    /**
     * Writes the photo to a new path built from the external storage root and the current time,
     * removing any file already there; the FileUtil URI goes into the intent and comes back as
     * request 48.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImagePath = Environment.getExternalStorageDirectory().getPath() + "" + System.currentTimeMillis() + ".jpg";
        File file = new File(cameraImagePath);
        if (!file.exists()) {
            File localFile = file.getParentFile();
            localFile.mkdirs();
        } else if (file.exists()) {
            file.delete(); //已存在则先删除
        }
        cameraImageUri = FileUtil.getShareFileUri(file); 
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(takePictureIntent, 48);
    }
    
    /**
     * Reads the EXIF rotation and, when it is not 0, rewrites the same file rotated as JPEG at
     * quality 50; a missing path or file leaves it untouched.
     */
    private void rotateCameraImage() {
        if(TextUtils.isEmpty(cameraImagePath)) return;
        File file = new File(cameraImagePath);
        if(!file.exists()) return;
        int degree = BitmapUtils.readPictureDegree(file.getAbsolutePath());
        if(degree == 0) return;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        Bitmap resultBitmap = BitmapUtils.rotate(bitmap, degree);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace(); 
        }finally {
            resultBitmap.recycle();
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace(); 
                }
            }
        }
    }

    /**
     * Opens a system chooser for content of the given MIME type; the pick comes back as request
     * 49.
     */
    private void openGallery(String str) {
        Intent imagePickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        imagePickIntent.setType(str); 
        startActivityForResult(Intent.createChooser(imagePickIntent, null), 49);
    }
    
    /**
     * Request 16: when granted, a temporary jpg is created in the app's pictures directory and
     * handed to ToolsPagerView with code 37121; when denied, a settings dialog is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 16 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    File tempFile = File.createTempFile(Util.createFileName(16), ".jpg", hostContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    cameraPath = tempFile.getAbsolutePath();
                    if (TextUtils.isEmpty(cameraPath)) return;
                    ToolsPagerView.finishPersimission((MFragmentActivity)getActivity(), tempFile, 37121);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                ToolsPagerView.showSettingDialog((MFragmentActivity)getActivity());
            }
        }
    }
    
    /**
     * A non-OK result answers any pending file callback and stops, so the bridge registry and the
     * cases below only see OK results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EsnLogger.i(logTag, String.format("onActivityResult requestCode=%s, resultCode=%s, extras=%s, uri=%s",
        		requestCode, resultCode, (data != null && data.getExtras() != null) ? data.getExtras().toString() : "",
        				(data != null && data.getData() != null) ? data.getData().getPath() : ""));
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
			if (fileCallbackArray != null) {
				Uri[] uris = new Uri[1];
				uris[0] = Uri.parse("");
				fileCallbackArray.onReceiveValue(uris);
				fileCallbackArray = null;
			}else if (fileCallback != null) {
				fileCallback.onReceiveValue(Uri.parse(""));
				fileCallback = null;
			}
            return;
        }
        if (bridgeResponses != null) {
            bridgeResponses.onActivityResult(requestCode, resultCode, data); 
        }
        switch (requestCode) {
        // Camera photo: the file is rotated first, then its URI goes to whichever callback is
        // pending and both are cleared.
        case 48: 
            if (resultCode != Activity.RESULT_CANCELED) { 
                rotateCameraImage();
                Uri cameraImageUri = this.cameraImageUri;
                if(fileCallbackArray != null){
                	fileCallbackArray.onReceiveValue(new Uri[]{cameraImageUri});
					fileCallbackArray = null;
				} else if(fileCallback != null){
                    fileCallback.onReceiveValue(cameraImageUri);
                }
					fileCallbackArray = null;
					fileCallback = null;
            }
            break;
        case 49:
            Uri imageUri = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                imageUri = data.getData();
            }
            if (imageUri != null) {
                String filePath = UriPathUtil.getFilePathFromUri(hostContext, imageUri);
                if (!TextUtils.isEmpty(filePath)) {
                    imageUri = Uri.parse("file:///" + filePath);
                }
                if (!TextUtils.isEmpty(acceptType)
                        && acceptType.equals("image/*")) {
                    if (TextUtils.isEmpty(filePath) || !(filePath.contains("jpg") || filePath.contains("png"))) {
                        ToastUtil.showShortToast(hostContext,
                                getString(R.string.select_image_type));
                        if(fileCallbackArray != null){
                        	fileCallbackArray.onReceiveValue(null);
						} else if(fileCallback != null){
                            fileCallback.onReceiveValue(null);
                        }
						fileCallbackArray = null;
						fileCallback = null;
                        return;
                    }
                }
            }
            if(fileCallbackArray != null){
            	fileCallbackArray.onReceiveValue(new Uri[]{imageUri});
            } else if(fileCallback != null) {
                fileCallback.onReceiveValue(imageUri);
            }
            fileCallbackArray = null;
            fileCallback = null;
            break;
            // Recorded video: returns at once when nothing waits; otherwise delivers the URI, as a
            // one-element array for the newer callback.
            case 50:
                if (fileCallback == null && fileCallbackArray == null) return;
                Uri vedioUri = null;
                if(data != null && resultCode == Activity.RESULT_OK){
                    vedioUri = data.getData();
                }
                Uri[] uriVideo = vedioUri == null ? null : new Uri[]{vedioUri};
                if(fileCallbackArray != null){
                    fileCallbackArray.onReceiveValue(uriVideo);
                    fileCallbackArray = null;
                } else {
                    fileCallback.onReceiveValue(vedioUri);
                    fileCallback = null;
                }
                break;
        // Single file chosen elsewhere: the path comes from the "filePath" extra; an empty path or
        // empty file only shows a toast. The upload sends listType 2 and adds bind fields when
        // bindFlag is 1.
        case 37122:
            String filePath = "";
            if (data != null && data.getExtras() != null) {
                filePath = data.getExtras().getString("filePath");
            }
            if (TextUtils.isEmpty(filePath)) {
                Toast.makeText(hostContext, getResources().getString(R.string.feed_file_path_error), Toast.LENGTH_SHORT).show();
                return;
            }
            final File file = new File(filePath);
            if (file.length() == 0) {
                ToastUtil.showToast(hostContext, getString(R.string.no_file));
                break;
            }
            List<ExtraNameValuePair> nameValuePairs = new ArrayList<ExtraNameValuePair>();
            nameValuePairs.add(new ExtraNameValuePair("file_upload", file.getAbsolutePath()));
            nameValuePairs.add(new ExtraNameValuePair("listType", "2"));
            if (bindFlag == 1) {
                nameValuePairs.add(new ExtraNameValuePair("is_bind", String.valueOf(bindFlag)));
                nameValuePairs.add(new ExtraNameValuePair("from_id", String.valueOf(fromType)));
                nameValuePairs.add(new ExtraNameValuePair("bind_type", String.valueOf(bindType)));
            }
            uploadParams.add(nameValuePairs);
            if (uploadParams != null && uploadParams.size() > 0) {
                startUpload();
            }
            break; 
        // Several files: each path in "all_path" becomes its own upload list with listType 3.
        case 37123:
            if (data != null) {
                String arr[] = data.getStringArrayExtra("all_path");
                for (String location : arr) {
                    List<ExtraNameValuePair> nameValuePairs2 = new ArrayList<ExtraNameValuePair>();
                    nameValuePairs2.add(new ExtraNameValuePair("file_upload", location));
                    nameValuePairs2.add(new ExtraNameValuePair("listType", "3"));
                    uploadParams.add(nameValuePairs2);
                }
                if (uploadParams != null && uploadParams.size() > 0) {
                    startUpload();
                }
            }
            break;
        // A returning screen may ask for a page refresh by naming a handler in "refreshMethod"
        // with data in "refreshData".
        case 258:
            if (data != null && StringUtil.isNotEmptyOrNull(data.getStringExtra("refreshMethod"))) {
                putParam(data.getStringExtra("refreshMethod"), data.getStringExtra("refreshData"));
            }
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    /**
     * Builds the drop-down once from the nav menu's center values with no row selected, then
     * toggles it below the anchor on each call.
     */
    public void showCenterPopup(View anchor) {
        if (centerPopup == null) {
            View contentView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.nav_center_pop, null);  
            ListView lv = (ListView) contentView.findViewById(R.id.follow_group_lv);
            centerAdapter = new NavCenterAdapter(anchor.getContext());
            centerAdapter.setItems2(navMenu.getCenterValues());
            centerAdapter.setSelectedPosition(-1);
            lv.setAdapter(centerAdapter);
            lv.setOnItemClickListener(this);

            centerPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true); 
            centerPopup.setBackgroundDrawable(new ColorDrawable(Util.getMColor(getResources(), R.color.gray_light)));

            centerPopup.update();   
        }

        if (centerPopup.isShowing()) {
            centerPopup.dismiss();  
        } else {
            centerPopup.showAsDropDown(anchor, 0, 0); 
        }
    }

    /**
     * Shows the upload dialog and queues one background job carrying all pending upload lists as
     * JSON; the dialog is dismissed by the result handlers.
     */
    private void startUpload() {
        ((IProgressDialog) getActivity()).showProgressDialog(getResources().getString(R.string.file_uploading));
        JobManagerWrapper.getInstance().getJobManager().addJobInBackground(new UploadFileJob(GsonUtils.toJson(uploadParams)));
    }

    /**
     * Rebuilds the common user agent from the original one when a Quanzi event arrives.
     */
    public void onEventMainThread(Quanzi quanzi) {
        if (webView == null) {
            return;
        }
        this.webView.getSettings().setUserAgentString(WebViewUtil.getCommonUserAgent(userAgent)); 
    }

    /**
     * Resolves a Jmodel by id: a matching bridge callback gets the JSON and is removed, otherwise
     * the JSON goes out through sendResponse. Upload batch state is cleared in both cases.
     */
    public void onEventMainThread(Jmodel model) {
        ((IProgressDialog) getActivity()).dismissProgressDialog();
        WVJBWebViewClient.WVJBResponseCallback callback = null;
        if (bridgeResponses != null) {
            callback = bridgeResponses.getCallback(model.getId());
        }
        if (callback != null) {
            callback.callback(GsonUtils.toJson(model));
            if (bridgeResponses != null) {
                bridgeResponses.removeCallback(model.getId()); 
            }
        } else {
            if (bridgeManager != null) {
                bridgeManager.sendResponse(GsonUtils.toJson(model));
            }
        }
        uploadedFiles.clear(); 
        uploadedFileMap.clear(); 
        uploadParams.clear();
    }

    /**
     * Loads the URL of a UrlEvent when processStringEvent is set, after expanding it with the user
     * info and storing it as the "url" argument.
     */
    public void onEventMainThread(UrlEvent urlEvent) {
		if (urlEvent == null) {
			return;
		}
		String url = urlEvent.getUrl();
		EsnLogger.i(logTag, String.format("onEventMainThread url=%s", url));
		if (processStringEvent && !TextUtils.isEmpty(url)) {
			String tmp = AppUrlLauncher.buildUrl(LoginSPManager
					.getInstance().getNcUserInfo(), url);
			if (this.arguments != null) {
				this.arguments.putString("url", tmp);
			}
			loadUrl3(tmp);
		}
	}

    /**
     * Same expansion and load as the UrlEvent path, without the processStringEvent check.
     */
    public void replaceUrl(String url) {
        String tmp = AppUrlLauncher.buildUrl(LoginSPManager
                .getInstance().getNcUserInfo(), url);
        if (this.arguments != null) {
            this.arguments.putString("url", tmp);
        }
        loadUrl3(tmp);
    }

    /**
     * Passes the server's raw response string to the page as Jmodel data.
     */
    public void onEventMainThread(UpLoadToSpecifyServerEvent event) {
        ((IProgressDialog) getActivity()).dismissProgressDialog();
        Jmodel model = new Jmodel();
        model.setData(event.getResponseStr());
        if (bridgeManager != null) {
            bridgeManager.sendResponse(GsonUtils.toJson(model));
        }
    }

    /**
     * Tells every registered ready listener that the UI mode changed.
     */
    public void onEventMainThread(UiModeChangeEvent event) {
        if (uiModeListeners != null && uiModeListeners.size() > 0) {
            for (NetworkModeBridge.ReadyListener listener : uiModeListeners) {
                if (listener != null) {
                    listener.onReady();
                }
            }
        }
    }

    /**
     * Only POST_PARAMS events are forwarded, with the file id sent to fetchImageContent.
     */
    public void onEventMainThread(U8AttachmentEvent event) {
        if (U8AttachmentEvent.CLASSTYPE.POST_PARAMS == event.getCalssType()) {
            Jmodel model = new Jmodel();
            model.setData(event.getFileId());
            putParam("fetchImageContent", model.toJson());
        }
    }

    /**
     * POST_PARAMS asks the page for product info by id, CELL_CHECK sends the item list for
     * checking, SUBMIT_ALL and CANCEL send "true" or "false" to submitAllProductInfo.
     */
    public void onEventMainThread(U8ProductEvent event) {
        if (U8ProductEvent.CLASSTYPE.POST_PARAMS == event.getCalssType()) {
            Jmodel model = new Jmodel();
            Map<String, String> params = new HashMap<>();
            params.put("productid", event.getProductid());
            model.setData(params);
            jsBridge.callHandler("u8GetProductInfo", model.toJson(), new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object responseData) {
                    postU8Product(responseData);
                }
            });
        } else if (U8ProductEvent.CLASSTYPE.CELL_CHECK == event.getCalssType()) {
            Jmodel model = new Jmodel();
            model.setData(event.getPostProductItemList());
            jsBridge.callHandler("u8CellCheck", model.toJson(), new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object responseData) {
                    postU8Product(responseData);
                }
            });
        } else if (U8ProductEvent.CLASSTYPE.SUBMIT_ALL == event.getCalssType()) {
            Jmodel model = new Jmodel();
            model.setData("true");
            putParam("submitAllProductInfo", model.toJson());
        } else if (U8ProductEvent.CLASSTYPE.CANCEL == event.getCalssType()) {
            Jmodel model = new Jmodel();
            model.setData("false");
            putParam("submitAllProductInfo", model.toJson());
        }
    }

    /**
     * A reply without error_code is posted back as product data of type GET_CONTENT; one with it
     * is posted as a Jmodel, which this fragment's own Jmodel handler also receives. Unparseable
     * JSON posts an empty Jmodel.
     */
    private void postU8Product(Object responseData) {
        try {
            JSONObject json = new JSONObject(responseData.toString());
            String errorcode = json.optString("error_code");
            // 无error_code时为产品数据, 否则按Jmodel处理
            if (TextUtils.isEmpty(errorcode)) {
                U8ProductEvent event = new U8ProductEvent();
                event.setData(JsonParser.json2Bean(responseData.toString(), U8ProductData.class));
                event.setCalssType(U8ProductEvent.CLASSTYPE.GET_CONTENT);
                EventBus.getDefault().post(event);
            } else {
                Jmodel jmodel = JsonParser.json2Bean(responseData.toString(), Jmodel.class);
                EventBus.getDefault().post(jmodel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new Jmodel());
        }
    }

    /**
     * Stores any value under the key; a later getParam with another type fails at the caller's
     * cast.
     */
    @Override
    public <T> void setExtra(String key, T value) {
        attributes.put(key, value);
    }

    /**
     * Unchecked cast of the stored value; null when the key is absent.
     */
    @Override
    public <T> T getParam(String key) {
        return (T) attributes.get(key);
    }

    /**
     * Releases the manager that supplied the WebView, or destroys the WebView when this fragment
     * created its own wrapper. Bridge, EventBus, receivers and listeners are torn down before
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (usesYManager) {
            PreloadWebViewManager.getInstance().release();
        }
        if (usesIManager) {
            WebViewManager.getInstance().release();
        }
        if (uiModeListeners != null) {
            uiModeListeners = null;
        }
        if (bridgeResponses != null) {
            bridgeResponses.destroy(); 
        }
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeAllViews();
        }
        EventBus.getDefault().unregister(this);
        jsBridge = null;
        if (this.webView != null) {
            this.webView.getSettings().setDisplayZoomControls(false);
            if (!usesYManager && !usesIManager) {
                this.webView.setVisibility(View.GONE);
                this.webView.destroy();
            }
        }
        if (wpsOpened) {
            WpsManager2.getInstance().unsubscribe();
        }
        ZhumuMeetingManager.destroy();
        unregisterSummerCallback();
        YYNetworkReceiver.unRegisterNetworkStateReceiver(getContext());
        YYNetworkReceiver.unregisterObserver(netChangeObserver);
        ConfigurationChangeReceiver.unRegister(getContext());
        EnputePDAReceiver.unregister(getContext());
        super.onDestroy(); 
    }

    /**
     * Applies the orientation from supportHorizontal; does nothing while detached or for values
     * other than "0" and "2".
     */
    public void applyOrientation() {
        if (TextUtils.isEmpty(supportHorizontal)) return;
        switch (supportHorizontal) {
            case "0":
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case "2":
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refresh mode is applied on every start. A sticky HTML event is rendered as page content once
     * and then removed, so only the first browser started after it is posted shows it.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateRefreshMode();
        StickyContentUrlEvent sticyEvent = EventBus.getDefault() .getStickyEvent(StickyContentUrlEvent.class);
        if (sticyEvent != null) {
            webView.loadDataWithBaseURL(null, sticyEvent.getContentUrl(), "text/html", "UTF-8", null);
            EventBus.getDefault().removeStickyEvent(StickyContentUrlEvent.class);
        }
    }

    /**
     * Tells the page it resumed under two handler names, reapplies the language configuration,
     * calls the onShow handler and runs a pending handler once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (jsBridge != null) {
            jsBridge.callHandler("resume", null, null);
            jsBridge.callHandler("NCCresume", null, null);

        }
        MultiLanguageUtil.getInstance().setConfiguration();
        if (extraParams != null && !TextUtils.isEmpty(extraParams.get("onShow"))) {
            putParam(extraParams.get("onShow"), null);
        }
        if (getActivity() != null && !TextUtils.isEmpty(pendingHandler)) {
            jsBridge.callHandler(pendingHandler); 
            pendingHandler = null;
        }
    }
    
    /**
     * Tells the page it paused, lets the bridge registry pause and calls the onHide handler.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (jsBridge != null) {
            jsBridge.callHandler("pause", null, null);
        }
        if (bridgeResponses != null) {
            bridgeResponses.onPause(); 
        }
        if (extraParams != null && !TextUtils.isEmpty(extraParams.get("onHide"))) {
            putParam(extraParams.get("onHide"), null);
        }
    }
     
    /**
     * The bridge registry may consume back first; then the page hears "backbutton" without
     * consuming it, and fullscreen is left before the registry is asked again.
     */
    public boolean handleBackPressed() {
        EsnLogger.i(logTag, String.format("onBackPressed"));
        if (bridgeResponses != null && bridgeResponses.onBackPressed()) {
            return true;
        }
        if (jsBridge != null) {
            jsBridge.callHandler("backbutton", null, null);
        }
        if (fullscreenContainer != null) {
            exitFullscreen();
            return true;
        }
        if (bridgeResponses != null && bridgeResponses.onBackPressed()) {
            return true;
        }
        return false;
    }
    
    /**
     * Stored menu decides the right-button action and the title drop-down.
     */
    @Override
    public void setNavMenu(NavMenu mNavMenu) {
        this.navMenu = mNavMenu;
    }

    /**
     * Stored menu decides the left back and close callbacks.
     */
    @Override
    public void setNewNavMenu(NewNavMenu menu){
        this.newNavMenu = menu;
    }
    
    @Override
    public NavBar getNavBar() {
        return navBar;
    }
    
    /**
     * Returns true when the WebView has no history to go back to.
     */
    @Override
    public boolean canGoBack2() {
        return !webView.canGoBack();
    }
    
    @Override
    public WebView getWebView() {
        return webView;
    }
    
    @Override
    public NavMenu getNavMenu() {
        return navMenu;
    }
    
    @Override
    public HorizontalProgressBar getProgressBar() {
        return progressBar;
    }
    
    @Override
    public WebViewWrapper.BridgeWebViewClient getMenuProvider() {
        return jsBridge; 
    }

    private YYMessagePubContent getPubContent() {
        return pubContent;
    }

	private YYAppBusinessEntity getBusinessEntity() {
		return businessEntity;
	}

    /**
     * Returns the orientation captured at the end of initDataAndView.
     */
    @Override
    public int getStatusBarStyle() {
        return originalOrientation; 
    }

    /**
     * Builds the share sheet once with workmate, feed and collect targets, adding the two weixin
     * targets only when isWeixinAllowed. A tap runs the matching action and closes the sheet.
     */
    public void showShareDialog() {
        
        if (shareDialog == null) {
            shareDialog = new SocialShareDialog(getActivity(), com.galnovex.sns.im.R.style.action_sheet);
            shareDialog.setTitle(getResources().getString(com.galnovex.sns.im.R.string.im_share_to));
            List<Map<String, Object>> lstImageItem = new ArrayList<Map<String, Object>>();

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("chat_extend_type", SocialShareDialog.ShareEnum.workmate);
            map.put("chat_extend_icon", com.galnovex.sns.im.R.drawable.social_share_workmate);
            map.put("chat_extend_name", getResources().getString(com.galnovex.sns.im.R.string.im_share_workmate));
            lstImageItem.add(map);

            map = new HashMap<String, Object>();
            map.put("chat_extend_type", SocialShareDialog.ShareEnum.esn);
            map.put("chat_extend_icon", com.galnovex.sns.im.R.drawable.social_share_esn);
            map.put("chat_extend_name", getResources().getString(com.galnovex.sns.im.R.string.im_share_esn));
            lstImageItem.add(map);

            map = new HashMap<String, Object>();
            map.put("chat_extend_type", SocialShareDialog.ShareEnum.collect);
            map.put("chat_extend_icon", com.galnovex.sns.im.R.drawable.social_share_collect);
            map.put("chat_extend_name", getResources().getString(com.galnovex.sns.im.R.string.to_collect));
            lstImageItem.add(map);

            if (isWeixinAllowed()) {
                map = new HashMap<String, Object>();
                map.put("chat_extend_type", SocialShareDialog.ShareEnum.weixin);
                map.put("chat_extend_icon", com.galnovex.sns.im.R.drawable.social_share_weixin);
                map.put("chat_extend_name", getResources().getString(com.galnovex.sns.im.R.string.im_share_weixin));
                lstImageItem.add(map);

                map = new HashMap<String, Object>();
                map.put("chat_extend_type", SocialShareDialog.ShareEnum.weixinCircle);
                map.put("chat_extend_icon", com.galnovex.sns.im.R.drawable.social_share_weixin_circle);
                map.put("chat_extend_name", getResources().getString(com.galnovex.sns.im.R.string.im_share_weixin_circle));
                lstImageItem.add(map);

            }

            shareDialog.setLstImageItem(lstImageItem);
            shareDialog.setOnItemClickedListener(new SocialShareDialog.OnSocialClickedListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> menuItems = (Map<String, Object>) parent.getAdapter().getItem(position);
                    switch ((SocialShareDialog.ShareEnum) menuItems.get("chat_extend_type")) {
                    case workmate:
                        shareToWorkmate();
                        break;
                    case esn:
                        shareToFeed2();
                        break;
                    case weixin:
                        shareToWeixin();
                        break;
                    case weixinCircle:
                        shareToWeixinCircle();
                        break;
                    case collect:
                        collectToFavorite();
                        break;
                    default:
                        break;
                    }

                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });

            shareDialog.init();
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    /*收藏到个人收藏夹*/
    private void collectToFavorite() {
        YYAppBusinessEntity businessEntity = getBusinessEntity() != null ? getBusinessEntity() : new YYAppBusinessEntity(getPubContent());
        if (navBar != null) {
            businessEntity.setTitle(TextUtils.isEmpty(businessEntity.getTitle()) ? navBar.getTitle() : businessEntity.getTitle());
        } else {
            businessEntity.setTitle(TextUtils.isEmpty(businessEntity.getTitle()) ? navTitle : businessEntity.getTitle());
        }
        //内容或图标为空时解析网页生成
        if (TextUtils.isEmpty(businessEntity.getContent()) || TextUtils.isEmpty(businessEntity.getIcon())) {
            ((MFragmentActivity) getActivity()).showProgressDialog("");
            final YYAppBusinessEntity a = businessEntity;
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ((MFragmentActivity) getActivity()).dismissProgressDialog();
                    try {
                        UrlDocmentParseUtils.ShareModle shareModute = UrlDocmentParseUtils.parse(UrlUtils.plusProtal(a.getUrl()));
                        if (shareModute != null && TextUtils.isEmpty(a.getContent())) {
                            a.setContent(shareModute.getContent());
                        }
                        if (TextUtils.isEmpty(a.getContent())) {
                            a.setContent(a.getUrl());
                        }
                        if (shareModute != null && TextUtils.isEmpty(a.getIcon())) {
                            a.setIcon(shareModute.getImgUrl());
                        }
                        sendCollectMessage(a);
                    } catch (Exception e) {
                    }
                }
            });
            return;
        }
        sendCollectMessage(businessEntity);
    }


    /**
     * Wraps the entity in a type 2 message from fromId with pid and chat type and adds it to
     * favourites for toId; success shows a centred toast on the UI thread while attached.
     */
    private void sendCollectMessage(YYAppBusinessEntity businessEntity) {
        YYMessage message = new YYMessage();
        YYMessageContent content = new YYMessageContent(2);
        content.setMessage(businessEntity.getTitle());
        businessEntity.setUserid(YYIMSessionManager.getInstance().getUserId());
        content.setYyAppBusinessEntity(businessEntity);
        message.setType(2);
        message.setMessage(YYMessageContent.parseContent(content));
        message.setChat_type(chatType);
        message.setFromId(fromId);
        message.setDirection(0);
        message.setFromId(fromId);
        message.setPid(pid);


        int favoriteType = YYIMUIProviderHandler.getInstance().getEsnApieProvider().getFavoriteType(message);
        String msg_extra = YYIMUIProviderHandler.getInstance().getEsnApieProvider().genMessageExtra(message);
        YYIMUIProviderHandler.getInstance()
                .getEsnApieProvider()
                .addFavorite(JUMPHelper.safeParseInt(toId), message.buildKeyInfo(), 170, message.getPid(),
                        favoriteType, msg_extra, new YYIMSimpleCallBack() {

                            @Override
                            public void onSuccess(Object data) {
                                handleSuccess((BaseRespBean) data);
                            }

                            public void handleSuccess(BaseRespBean baseRespBean) {
                                super.onSuccess(baseRespBean);
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(getActivity(), getString(com.galnovex.sns.im.R.string.collect_success), Gravity.CENTER, 0,
                                                    (int) getResources().getDimension(BaseResourceIds.Dimen.nav_height));
                                        }
                                    });

                                }
                            }

                        });
    }
    
    /**
     * Weixin targets are offered unless the current URL contains "isesnprivate=1".
     */
    private boolean isWeixinAllowed() {
        return !currentUrl.contains("isesnprivate=1") ? true : false;
    }

    /**
     * Shares with the title as both title and content, share type "4". When content or icon is
     * missing, the page is parsed on a pool thread first and the share opens on the UI thread.
     */
    private void shareToWeixinCircle() {

        YYAppBusinessEntity businessEntity = getBusinessEntity() != null ? getBusinessEntity() : new YYAppBusinessEntity(getPubContent());
        if (navBar != null) {
            businessEntity.setTitle(TextUtils.isEmpty(businessEntity.getTitle()) ? navBar.getTitle() : businessEntity.getTitle());
        } else {
            businessEntity.setTitle(TextUtils.isEmpty(businessEntity.getTitle()) ? navTitle : businessEntity.getTitle());
        }

        final ShareData data = new ShareData();

        String title = TextUtils.isEmpty(businessEntity.getTitle()) ? navTitle : businessEntity.getTitle();
        data.setContent(title);
        data.setTitle(title);
        data.setUrl(businessEntity.getUrl());
        data.setImgUrl(businessEntity.getIcon());
        data.setShare_type("4");

        //内容或图标为空时解析网页生成
        if (TextUtils.isEmpty(businessEntity.getContent()) || TextUtils.isEmpty(businessEntity.getIcon())) {
            ((MFragmentActivity) getActivity()).showProgressDialog("");
            final YYAppBusinessEntity a = businessEntity;
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        UrlDocmentParseUtils.ShareModle shareModle = UrlDocmentParseUtils.parse(UrlUtils.plusProtal(a.getUrl()));
                        if (shareModle != null && TextUtils.isEmpty(a.getContent())) {
                            data.setContent(shareModle.getContent());
                        }
                        if (TextUtils.isEmpty(data.getContent())) {
                            data.setContent(a.getUrl());
                        }
                        if (shareModle != null && TextUtils.isEmpty(data.getImgUrl())) {
                            data.setImgUrl(shareModle.getImgUrl());
                        }

                    } catch (Exception e) {
                    }
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            SocialShareUtil.openShareNoImg(getActivity(), data, SHARE_MEDIA.WEIXIN_CIRCLE);
                            ((MFragmentActivity) getActivity()).dismissProgressDialog();
                        }
                    });
                }
            });
            return;
        }
        SocialShareUtil.openShareNoImg(getActivity(), data, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * Like the circle share but keeps the entity content as description and uses share type "3"; a
     * parse failure still falls back to the URL as content.
     */
    private void shareToWeixin() {
        YYAppBusinessEntity businessEntity = getBusinessEntity() != null ? getBusinessEntity() : new YYAppBusinessEntity(getPubContent());
        if (navBar != null) {
            businessEntity.setTitle(TextUtils.isEmpty(businessEntity.getTitle()) ? navBar.getTitle() : businessEntity.getTitle());
        } else {
            businessEntity.setTitle(TextUtils.isEmpty(businessEntity.getTitle()) ? navTitle : businessEntity.getTitle());
        }

        final ShareData data = new ShareData();
        data.setContent(businessEntity.getContent());
        data.setTitle(TextUtils.isEmpty(businessEntity.getTitle()) ? navTitle : businessEntity.getTitle());
        data.setUrl(businessEntity.getUrl());
        data.setImgUrl(businessEntity.getIcon());
        data.setShare_type("3");


        //内容或图标为空时解析网页生成
        if (TextUtils.isEmpty(businessEntity.getContent()) || TextUtils.isEmpty(businessEntity.getIcon())) {
            ((MFragmentActivity) getActivity()).showProgressDialog("");
            final YYAppBusinessEntity a = businessEntity;
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        UrlDocmentParseUtils.ShareModle shareModle = UrlDocmentParseUtils.parse(UrlUtils.plusProtal(a.getUrl()));
                        if (shareModle != null && TextUtils.isEmpty(a.getContent())) {
                            data.setContent(shareModle.getContent());
                        }
                        if (TextUtils.isEmpty(data.getContent())) {
                            data.setContent(a.getUrl());
                        }
                        if (shareModle != null && TextUtils.isEmpty(data.getImgUrl())) {
                            data.setImgUrl(shareModle.getImgUrl());
                        }

                    } catch (Exception e) {
                        if (TextUtils.isEmpty(data.getContent())) {
                            data.setContent(a.getUrl());
                        }
                    }
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            SocialShareUtil.openShareNoImg(getActivity(), data, SHARE_MEDIA.WEIXIN);
                            ((MFragmentActivity) getActivity()).dismissProgressDialog();
                        }
                    });
                }
            });
            return;
        }
        SocialShareUtil.openShareNoImg(getActivity(), data, SHARE_MEDIA.WEIXIN);
    }

    /**
     * Opens ShareActivity with share mark 7 and the entity, after filling missing content and icon
     * from the page; it is started from the activity, so request 4 returns to the activity.
     */
    private void shareToWorkmate() {
        final Intent intent = new Intent(getActivity(), ShareActivity.class);
        final Bundle bundle = new Bundle();
        final YYAppBusinessEntity businessEntity = getBusinessEntity() != null ? getBusinessEntity() : new YYAppBusinessEntity(getPubContent());
        if (navBar != null) {
            businessEntity.setTitle(TextUtils.isEmpty(businessEntity.getTitle()) ? navBar.getTitle() : businessEntity.getTitle());
        } else {
            businessEntity.setTitle(TextUtils.isEmpty(businessEntity.getTitle()) ? navTitle : businessEntity.getTitle());
        }

        bundle.putInt("SHARE_MARK", 7);
        if (TextUtils.isEmpty(businessEntity.getContent()) || TextUtils.isEmpty(businessEntity.getIcon())) {
            ((MFragmentActivity) getActivity()).showProgressDialog("");
            final YYAppBusinessEntity a = businessEntity;
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        UrlDocmentParseUtils.ShareModle shareModute = UrlDocmentParseUtils.parse(UrlUtils.plusProtal(a.getUrl()));
                        if (shareModute != null && TextUtils.isEmpty(a.getContent())) {
                            a.setContent(shareModute.getContent());
                        }
                        if (TextUtils.isEmpty(a.getContent())) {
                            a.setContent(a.getUrl());
                        }
                        if (shareModute != null && TextUtils.isEmpty(a.getIcon())) {
                            a.setIcon(shareModute.getImgUrl());
                        }
                    } catch (Exception e) {
                        if (TextUtils.isEmpty(a.getContent())) {
                            a.setContent(a.getUrl());
                        }
                    }
                    getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bundle.putSerializable("WEB_PUBACCOUNT_MARK", a);
							intent.putExtras(bundle);
							getActivity().startActivityForResult(intent, 4);
							((MFragmentActivity) getActivity()).dismissProgressDialog();
						}
					});
                }
            });
            return;
        }

        bundle.putSerializable("WEB_PUBACCOUNT_MARK", businessEntity);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 4);
    }

    /**
     * Shares title, content, icon and URL to the feed provider; missing content or icon is filled
     * from the page on a pool thread, with the URL as content fallback.
     */
    private void shareToFeed2() {
        final YYAppBusinessEntity businessEntity = getBusinessEntity() != null ? getBusinessEntity() : new YYAppBusinessEntity(getPubContent());

        if (navBar != null) {
            businessEntity.setTitle(TextUtils.isEmpty(businessEntity.getTitle()) ? navBar.getTitle() : businessEntity.getTitle());
        } else {
            businessEntity.setTitle(TextUtils.isEmpty(businessEntity.getTitle()) ? navTitle : businessEntity.getTitle());
        }

        final String title = businessEntity.getTitle();
        final String content = businessEntity.getContent(); //分享内容描述
        final String image = businessEntity.getIcon(); //分享图片
        final String url = businessEntity.getUrl(); //分享URL

        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(image)) {
            ((MFragmentActivity) getActivity()).showProgressDialog("");
            final YYAppBusinessEntity a = businessEntity;
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        UrlDocmentParseUtils.ShareModle shareModute = UrlDocmentParseUtils.parse(UrlUtils.plusProtal(a.getUrl()));
                        if (shareModute != null && TextUtils.isEmpty(a.getContent())) {
                            a.setContent(shareModute.getContent());
                        }
                        if (TextUtils.isEmpty(a.getContent())) {
                            a.setContent(a.getUrl());
                        }

                        if (shareModute != null && TextUtils.isEmpty(a.getIcon())) {
                            a.setIcon(shareModute.getImgUrl());
                        }
                    } catch (Exception e) {
                        if (TextUtils.isEmpty(a.getContent())) {
                            a.setContent(a.getUrl());
                        }
                    }
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            YYIMUIProviderHandler.getInstance().getEsnPageProvider()
                                    .shareToFeed(getActivity(), a.getTitle(), a.getContent(), a.getIcon(), a.getUrl());
                            ((MFragmentActivity) getActivity()).dismissProgressDialog();
                        }
                    });
                }
            });
            return;
        }

        YYIMUIProviderHandler.getInstance().getEsnPageProvider().shareToFeed(getActivity(), title, content, image, url);
    }

    /**
     * Registers one listener with SummerAppManager: it asks for the phone-state permission on
     * prepare, reports install progress to the page, and maps error codes to toasts.
     */
    private void registerSummerCallback() {
        if (appStatusCallback == null) {
            appStatusCallback = new SummerAppManager.SummerAppListener() {
                @Override
                public void onPrepare() {
                        final Activity activity = getActivity();
                        if (activity == null)
                            return;
                        PermissionManager.getInstance().requestPhoneStatePerm(activity, 4, new PermissionManager.PermissionCallback() {
                            @Override
                            public void permissionResult(int reqCode, @NonNull List<String> permissions, @NonNull List<String> grantedPermissions, List<String> deniedPermissions) {
                                // No granted permission leads to a dialog that opens the app
                                // settings.
                                if (grantedPermissions.size() < 1) {
                                    DialogUtil.showDialog(activity, getString(R.string.permission_access), getString(R.string.read_phone_state_alert), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            RedirectHelper.startSetting(activity);
                                            dialog.dismiss();
                                        }
                                    }, false);
                                }
                            }
                        });
                }

                @Override
                public void onNoNetwork() {
                    ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.net_disconnect);
                }

                @Override
                public void onProgress(String appId, String extId, int progress, int status, boolean finish, @Nullable JSONObject config) {
                    MLog.i(logTag, "showApps extId=" + extId + ", progress=" + progress); 
                    // Only status 1 updates are reported; a finished one also shows the
                    // install-complete toast.
                    if (status != 1) {
                        return;
                    }
                    if (finish) {
                        ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.install_complete);
                    }
                    pushSummerProgress();
                }

                 @Override
                public void onError2(int errorCode) {
                    // Each known error code shows its own toast posted to the main handler; 14 and
                    // 15 are silent and unknown codes show a generic error.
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
                public void onLoadStart() {

                }

                @Override
                public void onLoadFinish() {

                }

                @Override
                public void onPermissionDenied() {
                        // 空实现
                }
            };
            SummerAppManager.getInstance().addListener(appStatusCallback);
        }
    }

    /**
     * Sends each app's download progress to the summer_progress handler as {"appid", "progress"};
     * nothing is sent when the map is null or empty.
     */
    private void pushSummerProgress(){
        Map<String, Integer> progress = SummerAppManager.getInstance().getDownloadProgress();
        if (progress == null || progress.size() <= 0) return;
        for (String appId : progress.keySet()) {
            int rate = progress.get(appId).intValue();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", appId);
                jsonObject.put("progress", rate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getMenuProvider().callHandler("summer_progress", jsonObject.toString());
        }
    }

    /**
     * Removes the listener only when one was registered.
     */
    private void unregisterSummerCallback() {
        if (appStatusCallback == null) {
            return;
        }
        SummerAppManager.getInstance().removeListener(appStatusCallback);
    }

    /**
     * Returns the registry used for pending bridge callbacks.
     */
    @Override
    public BridgeResponseRegistry getJsBridge() {
        return this.bridgeResponses;
    }
    
    /**
     * Replaces the registry; set before initDataAndView, it is kept instead of the wrapper's
     * dispatcher.
     */
    @Override
    public void setJsBridge(BridgeResponseRegistry bridge) {
        this.bridgeResponses = bridge; 
    }

	/**
	 * Adds a UI-mode listener; ignored after onDestroy has nulled the list.
	 */
	@Override
	public void addReadyListener(NetworkModeBridge.ReadyListener listener) {
		if (uiModeListeners != null) {
			uiModeListeners.add(listener);
		}
	}

	@Override
	public PullToRefreshWebView getPullToRefreshWebView() {
		return pullRefresh;
	}

	/**
	 * Returns loadFlag.
	 */
	@Override
	public boolean isHorizontal() {
		return loadFlag;
	}

	/**
	 * Always false here; subclasses override it to change back and progress handling.
	 */
	@Override
	public boolean isPageLoaded() {
		return false;
	}

    /**
     * Subclass hook; true makes the back button close the screen at once.
     */
    protected boolean shouldFinishOnBack(){
        return false;
    }

	/**
	 * Subclass hook called after each page finishes; empty here.
	 */
	protected void onPageLoaded(WebView view, String url) {
	}

	/**
	 * Subclass hook to consume right-button taps.
	 */
	protected boolean onInterceptClick(View v) {
		return false;
	}

	/**
	 * Subclass hook; returning a provider defers setup until it delivers a Bundle.
	 */
	protected CallbackProvider getCallbackProvider() {
		return null;
	}

	/**
	 * Container used for APICloud back handling and wrapper binding; null here, so the WebView
	 * alone decides back navigation.
	 */
	@Override
	@Nullable
	public FrameLayout getContainer() {
		return null;
	}

	/**
	 * Subclass hook for back presses with no web history; false lets the activity handle them.
	 */
	public boolean handleExtraBack() {
		return false;
	}

	/**
	 * Subclass hook run after cookies were cleared, on the io thread.
	 */
	protected void onCookiesCleared() {
	}

    /**
     * Subclass hook; false stops updateBackNav from changing the left icon.
     */
    protected boolean shouldUpdateNav() {
        return true;
    }

    @Override
    public Fragment getHostFragment() {
        return this;
    }
    
    /**
     * Adapter for the title drop-down; a selected position of -1 marks no row, and item ids are
     * simply positions.
     */
    public class NavCenterAdapter extends BaseAdapter {

       protected int selectedPosition;
       
       private List<MenuItem> items; 
       
       protected LayoutInflater inflater;
        
        @Override
        public Object getItem(int position) {
        	return getItemAt(position);
        }
        
        public NavCenterAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the list and redraws; a null list shows no rows.
         */
        public void setItems2(List<MenuItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }
        
        /**
         * Moves the selection marker and redraws so only that row shows it.
         */
        public void setSelectedPosition(int index) {
            selectedPosition = index; 
            notifyDataSetChanged(); 
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public MenuItem getItemAt(int position) {
            return items.get(position);
        }

        /**
         * Reuses row views through an ItemHolder tag; the indicator is shown for the selected row
         * and kept invisible, not gone, for the others so text stays aligned.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           MenuItem item = getItemAt(position);
           ItemHolder vh;
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.main_qz_item, parent, false);
                vh = new ItemHolder();
                vh.indicatorIcon = (ImageView) convertView.findViewById(R.id.qz_indicator_iv);
                vh.indicatorIcon.setVisibility(View.VISIBLE);
                vh.nameText = (TextView) convertView.findViewById(R.id.qz_name_tv);
				vh.indicatorText = (TextView) convertView.findViewById(R.id.indicator_tv); 
                convertView.setTag(vh);
            } else {
                vh = (ItemHolder) convertView.getTag();
            }
            if (position == selectedPosition) {
                vh.indicatorIcon.setVisibility(View.VISIBLE);
            } else{
                vh.indicatorIcon.setVisibility(View.INVISIBLE);
            }
            vh.nameText.setText(item.getValue());
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ItemHolder {
            public ImageView indicatorIcon;
            public TextView nameText;
			public TextView indicatorText;
        }

    }

	/**
	 * Black full-window holder for fullscreen video; onTouchEvent returns true so touches not
	 * handled by the video never reach the views underneath.
	 */
	static class FullscreenContainer extends FrameLayout {

		public FullscreenContainer(Context context) {
			super(context);
			setBackgroundColor(context.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return true;
		}

	}

}
