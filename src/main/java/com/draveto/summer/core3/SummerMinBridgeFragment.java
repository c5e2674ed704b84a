/*
 * Holds a single pooled WebView in a FrameLayout and serves as the native end of the page bridge.
 * Bridge calls go to MinBridgeControl, while callService runs a named service with the parsed
 * parameters and a callback bound to the WebView. setParam must come before onCreateView, which
 * reads the url from param and builds the body. Pages load relative to the Android file path, and
 * each finished load is reported through loadFinish, which subclasses override.
 */
package com.draveto.summer.core3;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.core.UMActivity;
import com.draveto.summer.control.YYFrameView;
import com.draveto.summer.core2.SuperSummerFragment;

import org.apache.cordova.engine.SystemCookieManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新JS通道
 * 主要-> 所有的H5响应都走同一个方法  + json 进行解析处理
 * 交互始终有 "method, param"
 */
public class SummerMinBridgeFragment extends SuperSummerFragment implements SummerMinJsApi {

    protected JSONObject param;
    protected FrameLayout mRootView;
    /**
     * Taken from SummerWebviwPool each time getBodyView runs.
     */
    protected WebView webJS;
    private String url;
    private String _html_ = "";

    public SummerMinBridgeFragment() {
    }

    public static SummerMinBridgeFragment newInstance() {
        Bundle bundle = new Bundle();
        SummerMinBridgeFragment newFragment = new SummerMinBridgeFragment();

        newFragment.setArguments(bundle);
        return newFragment;
    }

    public View getBodyView() {
        // An existing root is emptied instead of created again, so a second call puts in whatever
        // WebView the pool now returns.
        if (mRootView == null) {
            mRootView = new FrameLayout(_ctx);
        } else {
            mRootView.removeAllViews();
        }
        webJS = SummerWebviwPool.getInstance().getWebView(this);
        webJS.setWebChromeClient(new WebChromeClient());
        WebViewClient viewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This fires for every finished page load, so loadFinish can run many times.
                loadFinish();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }
        };
        webJS.setWebViewClient(viewClient);


        // The load starts before the WebView is attached to the root; an empty url loads nothing.
        loadUrl(url);
        mRootView.addView(webJS);
        return mRootView;
    }


    @Override
    public void loadUrl(String url) {
        if (webJS == null) return;
        if (!TextUtils.isEmpty(url)) {
            // The url is joined to getmAndroidFilePath() as is, so pages are given relative to
            // that path.
            webJS.loadUrl(getmAndroidFilePath() + url);
        }
    }

    @Override
    public void call(String method, String param) {
        Log.v("call", "method: " + method);
        MinBridgeControl.call(this, method, param);
    }

    @Override
    public void callService(String service, String paramsString) {
        // The host activity must be a UMActivity for this cast. A JSON error after obtain means
        // the service is not run.
        final UMEventArgs args = UMEventArgs.obtain((UMActivity) this.getActivity());
        JSONObject object = null;
        try {
            object = new JSONObject(paramsString);
            args.loadParameterFromJSONObject(object);
            // The callback is built from the WebView, the service name and the parsed parameters,
            // and it travels with the args under the key callback_object.
            args.put("callback_object", new MinServiceCallback(webJS, service, object));
            ServiceInvoker.run(service, args);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        setWindAttr(getActivity(), true);
        // A missing url key gives an empty string, which loadUrl and onHiddenChanged both skip.
        url = param.optString("url");

        return getBodyView();
    }

    @Override
    public void setParam(JSONObject param) {
        this.param = param;
    }

    @Override
    public void setFrameView(YYFrameView frameView) {

    }

    /**
     * Clears cookies through Cordova's SystemCookieManager for this WebView; before the WebView
     * exists nothing happens.
     */
    public void clearCookie(boolean isSession) {
        if (webJS != null) {
            SystemCookieManager cookieManager = new SystemCookieManager(webJS);
            cookieManager.clearCookies();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 生命周期-页面停止
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (webJS == null) return;
        if (!TextUtils.isEmpty(url)) {
            // The page learns of each visibility change through a global onHiddenChanged function
            // called with true or false, but only when a url was set.
            webJS.loadUrl("javascript:onHiddenChanged(" + hidden + ")");
        }
    }
}
