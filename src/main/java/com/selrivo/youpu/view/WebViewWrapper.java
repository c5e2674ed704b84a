/*
 * Wraps a WebView, or in container mode a FrameLayout served by another HTML5 runtime, together
 * with a WVJB JavaScript bridge client, so that one page view can be bound, moved between contexts
 * and released. Requests from JavaScript enter through BridgeWebViewClient's handler. That handler
 * stores the reply callback in pendingCallback and posts a message to messageHandler, which picks
 * a URL and passes the request to the BridgeResponseRegistry. Outgoing messages go to the
 * WebView's queue when no container is set; otherwise they go to a callback from the host params
 * or to APICloudInjectManager. An inner host forwards most WebBrowserView calls to whatever outer
 * host is current, so outer hosts can be swapped or cleared without rebinding. bindWebView or
 * bindContainer must run before the bridge is used, because they create innerHost and the client.
 */
package com.selrivo.youpu.view;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.selrivo.youpu.attachment.AttachmentDownloadListener;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BridgeResponseRegistry;
import com.selrivo.youpu.attachment.jsbridge.outbridge.NetworkModeBridge;
import com.selrivo.youpu.manager.PreloadWebViewManager;
import com.selrivo.youpu.manager.WebViewManager;
import com.selrivo.youpu.vo.h5.NavMenu;
import com.selrivo.youpu.vo.h5.NewNavMenu;
import com.galnovex.chaoke.base.esn.attachment.WVJBObject;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.attachment.GalnoVexJSBridge;
import com.galnovex.chaoke.base.esn.inject.APICloudInjectManager;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.view.HorizontalProgressBar;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewWrapper {

    /**
     * The caller's real page host. setOuterHost and release replace or null it, and the inner host
     * reads this field afresh on every forwarded call.
     */
    private WebBrowserView outerHost;
    /**
     * Created on every bind and seen by the client, the registry and the JS bridge. After
     * outerHost is cleared it still works, returning null, false or 0.
     */
    private WebBrowserView innerHost;


    private BridgeWebViewClient webClient;
    private WebView webView;
    /**
     * A non-null container switches on container mode: the URL for dispatch comes from host
     * params, and outgoing messages bypass the WebView queue.
     */
    private FrameLayout container;


    /**
     * Set to true by attachToContext and to false by release; it is only reported through
     * isAttached.
     */
    private boolean attached;
    /**
     * Set by onPageFinished when PreloadWebViewManager recognises the finished URL; nothing here
     * resets it.
     */
    private boolean mdfPreloaded;
    /**
     * Set by onPageFinished when WebViewManager reports the URL as the current page; nothing here
     * resets or reads it.
     */
    private boolean doorPreloaded;
    private WebViewListener listener;
    //由native事件发起的js回调
    public WVJBWebViewClient.WVJBResponseCallback pendingCallback;
    /**
     * The inner host's setJsBridge can replace this registry, and messageHandler dispatches
     * through whichever registry is current. Clients built earlier were bound to the registry that
     * existed when they were constructed.
     */
    private BridgeResponseRegistry bridgeDispatcher = new BridgeResponseRegistry();
    /**
     * With no Looper argument, this Handler uses the looper of the thread that constructs the
     * wrapper. Bridge requests are therefore dispatched on that thread, not on the thread where
     * the WVJB handler ran.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 200 is handled, which is the code that BridgeWebViewClient's request
            // handler sets on every message it posts.
            if (msg.what == 200) {
                WVJBObject obj = (WVJBObject) msg.obj;
                WVJBWebViewClient.WVJBResponseCallback callback = obj.getCallback();
                JSONObject object = (JSONObject) obj.getObject();

                // In WebView mode the URL is the WebView's current URL, or null if no WebView was
                // bound. In container mode it is the outer host's "API_CLOUD_URL" param, which is
                // null once outerHost is released.
                String url = null;
                if (container == null) {
                    if (webView != null) {
                        url = webView.getUrl();
                    }
                } else {
                    //根据host获取url
                    url = innerHost.getParam("API_CLOUD_URL");
                }
                //根据webView的加载的url值，获取到对应的js事件响应处理类
                bridgeDispatcher.dispatch(url, innerHost, object, callback);
            }
        }
    };


    /**
     * innerHost must exist before the client is built, because the client constructor binds the
     * registry to it. Each call replaces the client and innerHost and registers the
     * "GalnoVexJSBridge" interface on the given WebView.
     */
    public void bindWebView(WebView webView, FrameLayout container, WebBrowserView host) {
        this.webView = webView;
        this.container = container;
        this.outerHost = host;
        this.innerHost = this.createInnerHost();
        this.webClient = new BridgeWebViewClient(webView, innerHost);
        this.webClient.enableLogging();
        // Installing the client routes this WebView's page, error and URL-override callbacks
        // through BridgeWebViewClient below.
        this.webView.setWebViewClient(webClient);
        this.webView.setDownloadListener(new AttachmentDownloadListener());
        //设置态识别js bridge
        this.webView.addJavascriptInterface(new GalnoVexJSBridge(webView, webClient, new GalnoVexJSBridge.Injection() {
            // The context is looked up when the bridge asks for it, through the innerHost field.
            // After a later bind it therefore follows the newer inner host, and it becomes null
            // when the outer host is gone.
            @Override
            public Context getContext() {
                if (innerHost == null) return null;
                return innerHost.getContext();
            }
        }), "GalnoVexJSBridge");
    }

    /**
     * Container mode: the client is built with a null WebView, and any previously bound webView
     * field is left as it was. Because container is set, queueMessage sends every outgoing message
     * to the host callback or to APICloud.
     */
    public void bindContainer(FrameLayout container, WebBrowserView host) {
        this.container = container;
        this.outerHost = host;
        this.innerHost = this.createInnerHost();
        this.webClient = new BridgeWebViewClient(innerHost);
        this.webClient.enableLogging();
    }

    public BridgeWebViewClient getWebClient() {
        return webClient;
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean isMdfPreloaded() {
        return mdfPreloaded;
    }

    /**
     * Points the WebView's MutableContextWrapper at the new context, then removes the view from
     * its old parent so the caller can add it to a new layout. The cast requires the WebView to
     * have been created with a MutableContextWrapper. The method returns null when no WebView is
     * bound, and it sets attached in either case.
     */
    public WebView attachToContext(Context context) {
        if (webView != null) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        }
        detachWebView();
        attached = true;
        return webView;
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    public BridgeResponseRegistry getBridgeDispatcher() {
        return bridgeDispatcher;
    }

    public void setOuterHost(WebBrowserView host) {
        this.outerHost = host;
    }

    /**
     * 创建转发给外部宿主的内部宿主，
     * bindContainer 和 bindWebView 都依赖该对象
     */
    private WebBrowserView createInnerHost() {
        // Each method null-checks outerHost before delegating, so the client and registry can keep
        // using this object after release. The exceptions are the members answered by the wrapper
        // itself.
        return new WebBrowserView() {
            @Override
            public WebView getWebView() {
                return WebViewWrapper.this.getWebView();
            }

            @Override
            public FrameLayout getContainer() {
                if (outerHost == null) return null;
                return outerHost.getContainer();
            }

            @Override
            public Activity getHostActivity() {
                if (outerHost == null) return null;
                return outerHost.getHostActivity();
            }

            // Stores nothing locally. The key is sent to the page as a handler name with the value
            // as its data, the reply is ignored, and the call does nothing while no client exists.
            @Override
            public void putParam(String key, String value) {
                if (getWebClient() == null) return;
                getWebClient().callHandler(key, value, new WVJBWebViewClient.WVJBResponseCallback() {
                    @Override
                    public void callback(Object data) {

                    }
                });
            }

            @Override
            public <T> void setExtra(String key, T value) {
                if (outerHost == null) return;
                outerHost.setExtra(key, value);
            }

            @Override
            public <T> T getParam(String key) {
                if (outerHost == null) return null;
                return outerHost.getParam(key);
            }

            // The bridge getter and setter act on the wrapper's own registry, never on the outer
            // host's.
            @Override
            public BridgeResponseRegistry getJsBridge() {
                return WebViewWrapper.this.getBridgeDispatcher();
            }

            @Override
            public void setJsBridge(BridgeResponseRegistry dispatcher) {
                WebViewWrapper.this.bridgeDispatcher = dispatcher;
            }

            @Override
            public PullToRefreshWebView getPullToRefreshWebView() {
                if (outerHost == null) return null;
                return outerHost.getPullToRefreshWebView();
            }

            // Returns the wrapper's current client, so it changes after each bind.
            @Override
            public BridgeWebViewClient getMenuProvider() {
                return WebViewWrapper.this.getWebClient();
            }

            @Override
            public Fragment getHostFragment() {
                if (outerHost == null) return null;
                return outerHost.getHostFragment();
            }

            @Override
            public void reload() {
                if (outerHost == null) return;
                outerHost.reload();
            }

            @Override
            public boolean isResumed() {
                if (outerHost == null) return false;
                return outerHost.isResumed();
            }

            @Override
            public boolean isNavHidden() {
                if (outerHost == null) return false;
                return outerHost.isNavHidden();
            }

            @Override
            public Context getContext() {
                if (outerHost == null) return null;
                return outerHost.getContext();
            }

            @Override
            public void setPullToRefreshEnabled(boolean enabled) {
                if (outerHost == null) return;
                outerHost.setPullToRefreshEnabled(enabled);
            }

            @Override
            public int getStatusBarStyle() {
                if (outerHost == null) return 0;
                return outerHost.getStatusBarStyle();
            }

            @Override
            public NavBar getNavBar() {
                if (outerHost == null) return null;
                return outerHost.getNavBar();
            }

            @Override
            public void setNewNavMenu(NewNavMenu newNavMenu) {
                if (outerHost == null) return;
                outerHost.setNewNavMenu(newNavMenu);
            }


            @Override
            public boolean canGoBack2() {
                if (outerHost == null) return false;
                return outerHost.canGoBack2();
            }

            @Override
            public boolean isPageLoaded() {
                if (outerHost == null) return false;
                return outerHost.isPageLoaded();
            }

            @Override
            public void setProgressVisible(boolean visible) {
                if (outerHost == null) return;
                outerHost.setProgressVisible(visible);
            }

            @Override
            public HorizontalProgressBar getProgressBar() {
                if (outerHost == null) return null;
                return outerHost.getProgressBar();
            }

            @Override
            public NavMenu getNavMenu() {
                if (outerHost == null) return null;
                return outerHost.getNavMenu();
            }

            @Override
            public void setNavMenu(NavMenu navMenu) {
                if (outerHost == null) return;
                outerHost.setNavMenu(navMenu);
            }

            @Override
            public void setNavBarHidden(boolean hidden) {
                if (outerHost == null) return;
                outerHost.setNavBarHidden(hidden);
            }


            @Override
            public void loadUrl2(String url) {
                if (outerHost == null) return;
                outerHost.loadUrl2(url);
            }

            @Override
            public void runScript(String script) {
                if (outerHost == null) return;
                outerHost.runScript(script);
            }

            @Override
            public void setReadyListener(NetworkModeBridge.ReadyListener listener) {
                if (outerHost == null) return;
                outerHost.setReadyListener(listener);
            }

            @Override
            public void setHeaders(Map<String, String> headers) {
                if (outerHost == null) return;
                outerHost.setHeaders(headers);
            }

            @Override
            public boolean isHorizontal() {
                if (outerHost == null) return false;
                return outerHost.isHorizontal();
            }
        };
    }


    /**
     * Answers only the most recent JavaScript request, because every incoming request overwrites
     * pendingCallback. Calling it twice invokes the same callback twice, and with no request
     * received yet it does nothing.
     */
    public void sendResponse(Object r) {
        if (pendingCallback != null) {
            pendingCallback.callback(r);
        }
    }

    /**
     * Does nothing when there is no WebView or it has no parent. The cast assumes the parent is a
     * ViewGroup.
     */
    private void detachWebView() {
        if (webView == null) return;
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
    }

    /**
     * Drops the outer host and listener and resets the WebView's base context to the application
     * context. The webView, innerHost, client and registry are kept, so attachToContext can reuse
     * the same WebView later.
     */
    public void release() {
        this.outerHost = null;

        this.setListener(null);
        // Unlike attachToContext, this checks the context type first, so a WebView with a plain
        // context is only detached.
        if (webView != null && webView.getContext() instanceof MutableContextWrapper) {
            MutableContextWrapper context = (MutableContextWrapper) webView.getContext();
            context.setBaseContext(context.getApplicationContext());
        }
        detachWebView();
        this.attached = false;
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Inner class: its handlers read the wrapper's current container, innerHost, listener and
     * webClient fields at call time, not at construction.
     */
    public class BridgeWebViewClient extends WVJBWebViewClient {
        public BridgeWebViewClient(WebBrowserView host) {
            this(null, host);
        }

        public BridgeWebViewClient(WebView webView, final WebBrowserView host) {
            // Each JavaScript request stores its reply callback for sendResponse and is posted to
            // messageHandler as what 200. The dispatch therefore runs later on that handler's
            // thread.
            super(webView, new WVJBHandler() {
                @Override
                public void request(WVJBObject wvjbData) {
                    WebViewWrapper.this.pendingCallback = wvjbData.getCallback();
                    Message msg = messageHandler.obtainMessage();
                    msg.obj = wvjbData;
                    msg.what = 200;
                    messageHandler.sendMessage(msg);
                }
            });
            this.enableLogging();
            // Binds the registry that is current at construction time to this client and host.
            bridgeDispatcher.bind(this, host);
        }

        @Override
        protected void queueMessage(WVJBMessage message) {
            // Without a container, messages follow the parent's normal WebView queue path.
            if (WebViewWrapper.this.container == null) {
                super.queueMessage(message);
            } else {
                EsnLogger.i("WVJB", String.format("SEND: APICloud %s : %s", message.getHandlerName(), this.handMessageData(message)));

                // A callback stored by the outer host under this key takes priority. It receives
                // the handler name and the prepared message data, and its reply string is fed back
                // in as incoming message data.
                YouZoneToAPICloudCallback callback = WebViewWrapper.this.innerHost.getParam("YOU_ZONE_TO_API_CLOUD_CALLBACK");
                if (callback != null) {
                    callback.callback(message.getHandlerName(), this.handMessageData(message), new APICloudToYouZoneCallback() {
                        @Override
                        public void callback(String s) {
                            // Empty or null replies are dropped; any other reply is handed to the
                            // parent's processQueueMessage.
                            if (StringUtils.isNullOrEmpty(s)) return;
                            processQueueMessage(s);
                        }
                    });
                } else {

                    // Fallback: the whole message is serialised by Gson, parsed into a JSONObject
                    // and sent to the container as an event named after the handler. If parsing
                    // fails, the message is only logged and dropped.
                    try {
                        //使用apiCloud框架里面的转发器
                        APICloudInjectManager.Companion.getInstance().sendEventToHtml5(container, message.getHandlerName(), new JSONObject(new Gson().toJson(message)));
                    } catch (JSONException e) {
                        EsnLogger.e("send to apicloud JSONException:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            if (listener != null) {
                listener.onReceivedError2(webView, i, s, s1);
            }
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
            if (listener != null) {
                listener.onLoadResource2(webView, s);
            }
        }

        /**
         * The load is refused by cancelling the handler before the parent's callback runs, and the
         * error is logged first.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            EsnLogger.e("WebViewWrapper", String.format("onReceivedSslError error=%s", error == null ? "null" : error.toString()));
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * The preload flags are checked independently, so a single URL can set both before the
         * listener is told.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            EsnLogger.i("WebViewWrapper", String.format("onPageFinished url=%s", url));
            super.onPageFinished(view, url);
            if (PreloadWebViewManager.getInstance().isPreloadUrl(url)) {
                EsnLogger.i("WebViewWrapper", String.format("onPageFinished isMdfPreloadUrl, url=%s", url));
                mdfPreloaded = true;
            }
            if (WebViewManager.getInstance().isCurrentPage(url)) {
                EsnLogger.i("WebViewWrapper", String.format("onPageFinished isDoorPreloadUrl, url=%s", url));
                doorPreloaded = true;
            }
            if (WebViewWrapper.this.listener != null) {
                WebViewWrapper.this.listener.onPageFinished2(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("wvjbscheme")) {
                if (url.indexOf("__WVJB_QUEUE_MESSAGE__") > 0 && WebViewWrapper.this.webClient != null) {
                    WebViewWrapper.this.webClient.flushMessageQueue();
                }
                return true;
            }
            // Other URLs go to the listener's decision; with no listener, false lets the WebView
            // load the URL itself.
            if (WebViewWrapper.this.listener != null) {
                return WebViewWrapper.this.listener.shouldOverrideUrlLoading2(view, url);
            }
            return false;
        }
    }

    /**
     * Callbacks forwarded by BridgeWebViewClient after its own handling; set one with setListener
     * and clear it by passing null or calling release.
     */
    public interface WebViewListener {
        void onReceivedError2(WebView webView, int i, String s, String s1);

        void onLoadResource2(WebView webView, String s);

        void onPageFinished2(WebView view, String url);

        boolean shouldOverrideUrlLoading2(WebView view, String url);
    }
}
