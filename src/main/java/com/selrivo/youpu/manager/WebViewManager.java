/*
 * Keeps one shared reference to the bridge wrapper of MainActivity's preload fragment and to the
 * hosting MainActivity, so other code can reach the preloaded WebView. The wrapper is taken from
 * doorPreloadFragment on first access and cached until release clears it. Callers set the activity
 * and the enabled flag, and isViewActive combines these with suspended and the fragment state.
 */
package com.selrivo.youpu.manager;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.view.WebViewWrapper;
import com.galnovex.chaoke.base.esn.util.StringUtil;

public class WebViewManager {
    public boolean enabled;
    /**
     * Public and written directly by callers, since no setter exists for it.
     */
    public boolean suspended;

    private MainActivity activity;

    private WebViewWrapper pageView;

    private WebViewManager(){
    }

    /**
     * The holder class is loaded only on the first getInstance call, and class initialization
     * makes that single construction thread-safe.
     */
    private static class InstanceHolder {
        private static final WebViewManager instance = new WebViewManager();
    }

    public static WebViewManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A cached wrapper is returned without being attached again. Only the first fetch from the
     * fragment attaches it to the given context.
     */
    public WebViewWrapper getPageView(Context context) {
        if (pageView != null) {
            return pageView;
        } else if(MainActivity.doorPreloadFragment != null) {
            pageView = MainActivity.doorPreloadFragment.getBridgeManager();
            if(pageView != null){
                pageView.attachToContext(context);
            }
            return pageView;
        }
        return null;
    }

    /**
     * Attaches the wrapper to the given context on every call and returns the WebView that
     * attachToContext gives back.
     */
    public WebView getWebView(Context context) {
        if (pageView != null) {
            return pageView.attachToContext(context);
        } else if(MainActivity.doorPreloadFragment != null) {
            pageView = MainActivity.doorPreloadFragment.getBridgeManager();
            return pageView.attachToContext(context);
        }
        return null;
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    public boolean isViewActive(Context context, WebView webView) {
        return enabled && isMainActivity(context)
                && !suspended
                && MainActivity.doorPreloadFragment != null
                && MainActivity.doorPreloadFragment.getBridgeManager() != null
                && (webView == null || webView == MainActivity.doorPreloadFragment.getBridgeManager().getWebView());
    }

    public boolean isMainActivity(Context context) {
        return context instanceof MainActivity;
    }

    /**
     * Releases the wrapper but keeps the reference to it. The fragment is removed only when an
     * activity has been set.
     */
    public void removePageFragment() {
        if (pageView != null) {
            pageView.release();
        }
        if (activity != null) {
            androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(MainActivity.doorPreloadFragment);
            transaction.commit();
        }
    }


    public void release() {
        if (pageView != null) {
            pageView.release();
            pageView = null;
        }
        if (activity != null) {
            activity = null;
        }
    }

    public boolean isCurrentPage(String url) {
        if (activity == null || TextUtils.isEmpty(activity.getDoorUrl())){
            return false;
        }
      // Compares case-insensitively, and returns false when no activity is set or its door URL is
      // empty.
      return   StringUtil.equalsIgnoreCase(activity.getDoorUrl(), url);
    }

    /**
     * b is unboxed, so it must not be null.
     */
    public void  setEnabled(Boolean b){
        this.enabled = b;
    }
}
