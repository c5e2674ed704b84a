package com.draveto.summer.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draveto.summer.cordovaex.SummerInterfaceImpl;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个页面容器里的网页：WebView 加上 Cordova 式的插件桥。页面用 prompt("gap_init:") 取得凭证后经 _cordovaNative.exec
 * 调用插件（服务名 + 动作 + 回调号 + JSON 参数数组），插件结果经 cordova.callbackFromNative
 * 交回页面。插件类来自 res/xml/config.xml 的 feature（android-package），另有 summer 自带的插件
 */
public class WebContainer implements CordovaWebView {
    private static final String TAG = "WebContainer";
    /** summer 自带的插件：服务名 -> 类名 */
    private static final String[][] BUILTIN_PLUGINS = {
            {"XService", "com.draveto.summer.plugin.XService"},
            {"FrameManager", "com.draveto.summer.plugin.FrameManager"},
            {"YYStorage", "com.draveto.summer.plugin.YYStorage"},
            {"XUpgrade", "com.draveto.summer.plugin.XUpgrade"},
    };

    private final FrameView frameView;
    private final Activity activity;
    private WebView webView;
    private SummerInterfaceImpl cordovaInterface;
    private final CordovaPreferences preferences = new CordovaPreferences();
    private final Map<String, String> pluginClasses = new LinkedHashMap<>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();
    private final Map<String, List<UIContainerListener>> listeners = new HashMap<>();
    /** 最近一次被调用的插件；权限结果交给它 */
    private CordovaPlugin lastPlugin;
    private CordovaPlugin activityResultPlugin;
    /** 页面经 prompt("gap_init:") 取得的调用凭证；-1 表示还没有发出 */
    private volatile int bridgeSecret = -1;

    public WebContainer(FrameView frameView) {
        this.frameView = frameView;
        View view = frameView.getView();
        Context ctx = view != null ? view.getContext() : frameView.getFragment().getActivity();
        this.activity = ctx instanceof Activity ? (Activity) ctx : frameView.getFragment().getActivity();
    }

    public FrameView getFrameView() {
        return frameView;
    }

    /**
     * 建 WebView 和插件宿主；webView 为空时新建一个
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initContainer(WebView webView) {
        this.webView = webView != null ? webView : new WebView(activity);
        this.webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        this.webView.setWebViewClient(new ContainerClient());
        this.webView.setWebChromeClient(new ContainerChromeClient());
        this.webView.addJavascriptInterface(new NativeBridge(), "_cordovaNative");
        cordovaInterface = new SummerInterfaceImpl(activity, frameView, this);
        loadPluginConfig();
    }

    private void loadPluginConfig() {
        for (String[] p : BUILTIN_PLUGINS) {
            pluginClasses.put(p[0], p[1]);
        }
        int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
        if (id == 0) {
            return;
        }
        XmlResourceParser xml = activity.getResources().getXml(id);
        try {
            String feature = null;
            int event = xml.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = xml.getName();
                    if ("feature".equals(name)) {
                        feature = xml.getAttributeValue(null, "name");
                    } else if ("param".equals(name) && feature != null
                            && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                        pluginClasses.put(feature, xml.getAttributeValue(null, "value"));
                    } else if ("preference".equals(name)) {
                        preferences.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    feature = null;
                }
                event = xml.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "config.xml", e);
        } finally {
            xml.close();
        }
    }

    /** 按服务名取插件，第一次用时创建并初始化 */
    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            String cls = pluginClasses.get(service);
            if (cls == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(cls).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "plugin " + service, e);
                return null;
            }
            plugin.privateInitialize(service, cordovaInterface, this, preferences);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    public ViewGroup getViewGroup() {
        return webView;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public CordovaPreferences getPreferences() {
        return preferences;
    }

    /**
     * "javascript:" 开头的在页面里执行，其他的作为地址加载；需在 UI 线程调用
     */
    @Override
    public void loadUrl(String url) {
        if (url == null || webView == null) {
            return;
        }
        if (url.startsWith("javascript:")) {
            webView.evaluateJavascript(url.substring("javascript:".length()), null);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        boolean success = result.getStatus() == PluginResult.Status.OK.ordinal()
                || result.getStatus() == PluginResult.Status.NO_RESULT.ordinal();
        String message = result.getMessage() == null ? "" : result.getMessage();
        final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
                + result.getStatus() + ",[" + message + "]," + result.getKeepCallback() + ");";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript("try{" + js + "}catch(e){console.log(e)}", null);
                }
            }
        });
    }

    public void addEventListener(String event, UIContainerListener listener) {
        List<UIContainerListener> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        list.add(listener);
    }

    private List<UIContainerListener> getListeners(String event) {
        List<UIContainerListener> list = listeners.get(event);
        return list == null ? new ArrayList<UIContainerListener>() : new ArrayList<>(list);
    }

    /** 执行页面发来的插件调用；插件没有处理时回 INVALID_ACTION */
    private void exec(String service, String action, String callbackId, String arguments) {
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        lastPlugin = plugin;
        try {
            if (!plugin.execute(action, arguments == null ? "[]" : arguments, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (Exception e) {
            Log.e(TAG, service + "." + action, e);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, String.valueOf(e.getMessage())));
        }
    }

    /** 页面脚本里的 _cordovaNative；凭证不对的调用（如页面跳到了别处之后）被拒绝 */
    private class NativeBridge {
        @JavascriptInterface
        public String exec(int secret, String service, String action, String callbackId, String arguments) {
            if (bridgeSecret < 0 || secret != bridgeSecret) {
                Log.w(TAG, "rejected bridge call " + service + "." + action);
                return "@Null arguments.";
            }
            WebContainer.this.exec(service, action, callbackId, arguments);
            return "";
        }

        @JavascriptInterface
        public void setNativeToJsBridgeMode(int secret, int value) {
        }

        @JavascriptInterface
        public String retrieveJsMessages(int secret, boolean fromOnlineEvent) {
            return "";
        }
    }

    /** 页面开始时用 prompt("", "gap_init:模式") 取调用凭证，每次新页面换一个 */
    private class ContainerChromeClient extends WebChromeClient {
        private final SecureRandom random = new SecureRandom();

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (defaultValue != null && defaultValue.startsWith("gap_init:")) {
                bridgeSecret = random.nextInt(Integer.MAX_VALUE);
                result.confirm(String.valueOf(bridgeSecret));
                return true;
            }
            if (defaultValue != null && (defaultValue.startsWith("gap_bridge_mode:") || defaultValue.startsWith("gap_poll:"))) {
                result.confirm("");
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    private class ContainerClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            for (UIContainerListener l : getListeners("onPageFinished")) {
                l.startEvent(String.valueOf(System.currentTimeMillis()));
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            for (UIContainerListener l : getListeners("onPageFinished")) {
                l.doEvent(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                for (UIContainerListener l : getListeners("onPageFinished")) {
                    l.loadErrorEvent(request.getUrl().toString());
                }
            }
        }
    }

    /** 由插件发起的 startActivityForResult 先记下插件，结果回来时交给它 */
    public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
        activityResultPlugin = plugin;
        activity.startActivityForResult(intent, requestCode);
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        CordovaPlugin plugin = activityResultPlugin;
        activityResultPlugin = null;
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (lastPlugin != null) {
            try {
                lastPlugin.onRequestPermissionResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                Log.e(TAG, "onRequestPermissionResult", e);
            }
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        plugins.clear();
        listeners.clear();
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
