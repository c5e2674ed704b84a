package com.selrivo.youpu.attachment.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.selrivo.youpu.attachment.BrowserContextDelegate;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.view.WebViewWrapper;
import com.selrivo.youpu.vo.h5.NavMenu;
import com.selrivo.youpu.vo.h5.NewNavMenu;
import com.galnovex.chaoke.base.esn.attachment.AbsWebBrowserFromAPICloud;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.view.HorizontalProgressBar;
import com.galnovex.chaoke.base.esn.view.NavBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页 JS 调用的分发表：页面发来 {"function": 名称, "parameters": {...}}，
 * 按名称建出对应的处理类（BaseJsHandler 子类）处理并回复网页。
 * 处理类在页面存活期间保留，接收 onActivityResult、返回键、暂停和销毁。
 */
public class BridgeResponseRegistry {

    private static final String TAG = "BridgeResponseRegistry";

    /** 按名称建出处理类 */
    public interface HandlerFactory {
        BaseJsHandler create(WVJBWebViewClient.WVJBResponseCallback callback, String name);
    }

    private static final Map<String, HandlerFactory> FACTORIES = new HashMap<>();

    /** 老桥（jsbridge.handlers），读取整个消息，参数在 "parameters" 中 */
    public static final String[] oldBridgeNames = {
            "accessData", "addMail", "alert", "bindDiscussion", "bindPhone",
            "callContact", "capture", "checkInstalledApps", "checking", "chooseDocFile",
            "cityPicker", "closeOverlay", "cloudAlarm", "cloudAlarmStatus", "confirm",
            "contactIds", "contactSelect", "contacts", "contactsLookup", "contactsQuery",
            "copyText", "decrypt", "deleteFile", "diworkOutSign", "encrypt",
            "esnOutSign", "faceRecog", "faceRecog2", "fetchWorkbenchApp", "fileBrowser",
            "fileOpen", "fileStatus", "fileUpload", "generateSignShortcut", "getAppCode",
            "getAppInfo", "getComponentList", "getDeviceInfo", "getDeviceUUID", "getHhtQrCode",
            "getImageBase64", "getUUID", "getUserInfo", "getWebToken", "getWifiInfo",
            "groupFeed", "hidePreloader", "hideView", "imageBrowse", "imageDownload",
            "imagePick", "imageSelect", "launchApp", "livePush", "liveVideo",
            "loginInfo", "mapChoose", "mediaPick", "meetingInfo", "meetingInviteShare",
            "meetingPassword", "multiCall", "navBar", "navMenu", "netTime",
            "openAppMarket", "openChat", "openTaskComment", "pedometer", "photoUpload",
            "pluginOpen", "previewFile", "previewImImage", "prompt", "rn",
            "scanApplication", "scanQr", "scanQrConfig", "schedule", "screenshot",
            "selectDialog", "selectMemberFromImGroup", "selectMemberFromImGroupNew", "selectQunzu", "selectUser",
            "selectUsers", "sendHonourPublicPacketMessage", "sendHonourRainMessage", "sendHonourRedPacketMessage", "sendHonourSharePacketMessage",
            "setRefreshResult", "shareLightAppMessage", "shareMenu", "showDocFiles", "showPreloader",
            "singleCall", "startGroupChat", "summerApp", "taskEdit", "taskLog",
            "taskUser", "timeDialog", "toast", "token", "uploadDocFile",
            "userInfo2", "userProfile", "videoPlay", "webBrowser", "wpsInstalled",
            "wpsOpen", "xiaoyou"
    };

    /** 新桥（jsbridge.outbridge），直接读取参数 */
    public static final String[] newBridgeNames = {
            "NCCbindSensor", "NCCcollectRev", "NCCcollectTmp", "NCCcollectVib", "NCCconnectBle",
            "NCCdisconnectBle", "NCCgetBindedSensor", "NCCgetConnectStatus", "NCCregisterConnectStatusListener", "NCCrelease",
            "NCCsearchBleClient", "NCCstopCollect", "addImageWaterMark", "aesDecrypt", "aesEncrypt",
            "alipayPayment", "announceDetail", "announceReply", "backIntercept", "batchDataCollector",
            "bindSensor", "bluetoothClose", "bluetoothConnect", "bluetoothEnable", "bluetoothInit",
            "bluetoothPrint", "bluetoothScan", "bluetoothStatus", "bridgeCheck", "cacheImage",
            "callPhone", "canGoBack", "capsuleStyle", "captureScreen", "castStatus",
            "chatUser", "chatUser2", "checkPermission", "chooseAllContacts", "chooseContacts",
            "chooseFile", "chooseFileFromLibrary", "chooseGroupContacts", "chooseImage", "chooseImageToServer",
            "chooseImages", "chooseLibraryFiles", "chooseLocalFileToServer", "chooseLocalFiles", "chooseMap",
            "chooseMember", "chooseUserOrGroupFromChat", "citySelect", "clearStorage", "closeActivity",
            "closeWindow", "closeXiaoyouChat", "collectRev", "collectTmp", "collectVib",
            "composeMail", "connectBle", "contactsSelect", "continuousShoot", "continuousShoot2",
            "createFeedComponent", "createNewSchedule", "createSchedule", "createShortcut", "createSpace",
            "customScan", "customSettings", "customization", "dateTimePicker", "decryptData",
            "deviceInfo", "dialog", "disconnectBle", "encryptData", "executeSql",
            "faceDetect", "faceVerify", "feedOperate", "feedSelect", "fileDelete",
            "fileDownload", "gestureSetting", "getBindedSensor", "getCacheData", "getCachedImage",
            "getConnectStatus", "getImageData", "getLocation", "getLocationInfo", "getNetworkType",
            "getOAuthCode", "getQrInfo", "getStorage", "groupChat", "httpRequest",
            "imageAddWatermark", "imageCompress", "imagePreview", "intelligentBot", "jumpPermissionPage",
            "library", "lifecycle", "localFile", "localFilePicker", "mapLocation",
            "mapLocationPicker", "mapShow", "markAndNavigationDestination", "mediaStop", "navBarHeight",
            "navBarStyle", "networkMode", "networkStatus", "newSchedule", "openApp",
            "openAppSetting", "openApplet", "openChatByGroupId", "openChatByUserId", "openDocument",
            "openGroupFeed", "openLibraryFiles", "openPlugin", "openScanner", "openWebBrowser",
            "orientation", "orientation2", "pageQzId", "pdaScan", "pdaScan2",
            "previewDoc", "pullToRefresh", "qrScan", "recordAudio", "refreshComplete",
            "registerConnectStatusListener", "release", "removeStorage", "rfidConnect", "rfidDisconnect",
            "saveBase64Image", "saveRemoteImage", "scanBarcode", "scanQrCode", "scanQrCode2",
            "scanType", "scanType2", "scheduleDetail", "scheduleDetail2", "screenMirror",
            "screenShot", "screenShotListen", "searchBleClient", "selectContacts", "selectDept",
            "selectGroup", "sendImage", "sendImageMessages", "sendMiniMail", "setStorage",
            "shakeListener", "share", "share2", "shareSheet", "showToast",
            "smileDetect", "smileIdentify", "smileVerify", "speechRecognize", "speechStop",
            "startLocationService", "statusBarInfo", "statusBarStyle", "stopCollect", "stopLocationService",
            "stopPlayback", "stopScreenMirror", "stopSpeechSyn", "theme", "titleDialog",
            "todoItemDone", "uploadFile", "userAgent", "userInfo", "userToken",
            "userToken2", "verifyGesture", "version", "vibrate", "videoPicker",
            "videoUploader", "viewDoc", "viewScheduleDetail", "viewScheduleList", "viewUserInfo",
            "voicePlay", "voiceRecognize", "voiceRecord", "voiceRecord2", "voiceToText",
            "waterMark", "weChatAuth", "weChatInvoice", "webPage", "workbench",
            "wpsPreview", "xiaoyouSpeak"
    };

    static {
TABLE    }

    private static void register(String name, HandlerFactory factory) {
        FACTORIES.put(name, factory);
    }

    public static boolean isSupported(String name) {
        return FACTORIES.containsKey(name);
    }

    private WebViewWrapper.BridgeWebViewClient client;
    private WebBrowserView host;
    /** 每个名称最近一次调用的处理类 */
    private final Map<String, BaseJsHandler> liveHandlers = new LinkedHashMap<>();
    /** 按 requestCode 等待界面结果的处理类 */
    private final SparseArray<BaseJsHandler> resultHandlers = new SparseArray<>();
    /** 上传任务等异步结果（Jmodel.id）对应的网页回调 */
    private final SparseArray<WVJBWebViewClient.WVJBResponseCallback> callbacks = new SparseArray<>();

    public BridgeResponseRegistry() {
    }

    public void bind(WebViewWrapper.BridgeWebViewClient client, WebBrowserView host) {
        this.client = client;
        this.host = host;
    }

    public WebViewWrapper.BridgeWebViewClient getClient() {
        return client;
    }

    public WebBrowserView getHost() {
        return host;
    }

    /**
     * 处理网页的一次调用。url 为发起调用的页面地址（仅记入日志）。
     */
    public void dispatch(String url, WebBrowserView view, JSONObject message, WVJBWebViewClient.WVJBResponseCallback callback) {
        if (message == null) {
            return;
        }
        String name = message.optString("function");
        EsnLogger.i(TAG, String.format("dispatch %s from %s", name, url));
        execute(name, view != null ? view : host, buildData(message), callback);
    }

    /**
     * APICloud 容器内网页（QZone 模块）的调用：宿主 Activity 来自 APICloud，其余交给绑定的宿主
     */
    public void executeFunctionFromAPICloud(String name, AbsWebBrowserFromAPICloud context, JSONObject param,
                                            WVJBWebViewClient.WVJBResponseCallback callback) {
        WebBrowserView view = new BrowserContextDelegate(context, host != null ? host : new ApiCloudHost(context));
        view.setExtra("API_CLOUD_URL", context.getUrl());
        view.setExtra("YOU_ZONE_TO_API_CLOUD_CALLBACK", context.getYouZoneToAPICloudCallback());
        JSONObject message = new JSONObject();
        try {
            message.put("function", name);
            message.put("parameters", param);
        } catch (JSONException e) {
            EsnLogger.e(TAG, e.getMessage(), e);
        }
        execute(name, view, buildData(message), callback);
    }

    private void execute(String name, WebBrowserView view, JSONObject data, WVJBWebViewClient.WVJBResponseCallback callback) {
        HandlerFactory factory = FACTORIES.get(name);
        if (factory == null) {
            EsnLogger.e(TAG, "unsupported function: " + name);
            if (callback != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("error_code", "404");
                    result.put("error_description", "function " + name + " not supported");
                } catch (JSONException e) {
                    EsnLogger.e(TAG, e.getMessage(), e);
                }
                callback.callback(result.toString());
            }
            return;
        }
        BaseJsHandler handler = factory.create(callback, name);
        liveHandlers.put(name, handler);
        handler.handle(view, data);
    }

    /**
     * 交给处理类的数据：参数对象的各字段，另带原消息的 "function" 和 "parameters"，
     * 老桥读 "parameters"，新桥直接读字段
     */
    private static JSONObject buildData(JSONObject message) {
        JSONObject data = new JSONObject();
        Object parameters = message.opt("parameters");
        try {
            if (parameters instanceof JSONObject) {
                JSONObject params = (JSONObject) parameters;
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    data.put(key, params.opt(key));
                }
            }
            data.put("function", message.optString("function"));
            if (parameters != null) {
                data.put("parameters", parameters);
            }
        } catch (JSONException e) {
            EsnLogger.e(TAG, e.getMessage(), e);
        }
        return data;
    }

    public void registerHandler(int requestCode, BaseJsHandler handler) {
        resultHandlers.put(requestCode, handler);
    }

    public void addActivityResultHandler(int requestCode, BaseJsHandler handler) {
        registerHandler(requestCode, handler);
    }

    public void registerActivityResultHandler(int requestCode, BaseJsHandler handler) {
        registerHandler(requestCode, handler);
    }

    public void addUploadCallback(int id, WVJBWebViewClient.WVJBResponseCallback callback) {
        callbacks.put(id, callback);
    }

    public WVJBWebViewClient.WVJBResponseCallback getCallback(int id) {
        return callbacks.get(id);
    }

    public void removeCallback(int id) {
        callbacks.remove(id);
    }

    /** 有处理类登记了该 requestCode 时只交给它，否则交给所有存活的处理类 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseJsHandler handler = resultHandlers.get(requestCode);
        if (handler != null) {
            resultHandlers.remove(requestCode);
            handler.onActivityResult(requestCode, resultCode, data);
            return;
        }
        for (BaseJsHandler h : new ArrayList<>(liveHandlers.values())) {
            h.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** 有处理类拦下返回键（全屏播放等）时返回 true */
    public boolean onBackPressed() {
        boolean blocked = false;
        for (BaseJsHandler h : new ArrayList<>(liveHandlers.values())) {
            if (h.isBlocking()) {
                blocked = true;
            }
        }
        return blocked;
    }

    public void onPause() {
        for (BaseJsHandler h : new ArrayList<>(liveHandlers.values())) {
            h.reset();
        }
    }

    public void destroy() {
        List<BaseJsHandler> handlers = new ArrayList<>(liveHandlers.values());
        liveHandlers.clear();
        resultHandlers.clear();
        callbacks.clear();
        for (BaseJsHandler h : handlers) {
            h.release();
        }
    }

    /**
     * 没有绑定网页宿主时 APICloud 调用所用的宿主：只有 Activity 和参数
     */
    private static class ApiCloudHost implements WebBrowserView {
        private final AbsWebBrowserFromAPICloud context;
        private final Map<String, Object> params = new HashMap<>();

        ApiCloudHost(AbsWebBrowserFromAPICloud context) {
            this.context = context;
        }

        @Override
        public Activity getHostActivity() {
            return context.getActivity();
        }

        @Override
        public Fragment getHostFragment() {
            return null;
        }

        @Override
        public Context getContext() {
            return context.getActivity();
        }

        @Override
        public WebView getWebView() {
            return null;
        }

        @Override
        public FrameLayout getContainer() {
            return null;
        }

        @Override
        public PullToRefreshWebView getPullToRefreshWebView() {
            return null;
        }

        @Override
        public BridgeResponseRegistry getJsBridge() {
            return null;
        }

        @Override
        public void setJsBridge(BridgeResponseRegistry bridge) {
        }

        @Override
        public WebViewWrapper.BridgeWebViewClient getMenuProvider() {
            return null;
        }

        @Override
        public <T> void setExtra(String key, T value) {
            params.put(key, value);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T getParam(String key) {
            return (T) params.get(key);
        }

        @Override
        public void putParam(String key, String value) {
            params.put(key, value);
        }

        @Override
        public void reload() {
        }

        @Override
        public boolean isResumed() {
            return context.getActivity() != null && !context.getActivity().isFinishing();
        }

        @Override
        public boolean isNavHidden() {
            return true;
        }

        @Override
        public void setPullToRefreshEnabled(boolean enabled) {
        }

        @Override
        public int getStatusBarStyle() {
            return 0;
        }

        @Override
        public NavBar getNavBar() {
            return null;
        }

        @Override
        public HorizontalProgressBar getProgressBar() {
            return null;
        }

        @Override
        public NavMenu getNavMenu() {
            return null;
        }

        @Override
        public void setNavMenu(NavMenu navMenu) {
        }

        @Override
        public void setNewNavMenu(NewNavMenu newNavMenu) {
        }

        @Override
        public boolean canGoBack2() {
            return false;
        }

        @Override
        public boolean isPageLoaded() {
            return true;
        }

        @Override
        public void setProgressVisible(boolean visible) {
        }

        @Override
        public boolean isHorizontal() {
            return false;
        }

        @Override
        public void setNavBarHidden(boolean hidden) {
        }

        @Override
        public void loadUrl2(String url) {
        }

        @Override
        public void setHeaders(Map<String, String> headers) {
        }

        @Override
        public void setReadyListener(com.selrivo.youpu.attachment.jsbridge.outbridge.NetworkModeBridge.ReadyListener listener) {
        }
    }
}
