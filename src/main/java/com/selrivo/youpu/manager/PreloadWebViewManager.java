/*
 * Tracks one preloaded WebView wrapper taken from MainActivity's static preloadWebFragment, and
 * decides from the app list whether preloading is needed and which blank URL it targets.
 * checkNeedPreload fills needPreload and preloadBaseUrl and broadcasts a PreloadEvent.
 * getPreloadView or getWebView then caches the fragment's wrapper and attaches it to a context.
 * When a scan screen opens a bill, loadRealUrl runs a window.openBill script in the preloaded page
 * instead of loading a new page, and release drops the cached wrapper and activity.
 */
package com.selrivo.youpu.manager;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.scan.WWCaptureActivity;
import com.selrivo.youpu.vo.AppDate;
import com.selrivo.youpu.vo.AppInfo;
import com.galnovex.chaoke.base.esn.events.PreloadEvent;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.UriUtil;
import com.galnovex.sns.im.util.message.UrlUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 管理预加载的WebView：根据应用列表判断是否需要预加载，
 * 预加载完成后直接用该WebView打开真实的url。
 */
public class PreloadWebViewManager {
    private static final String TAG = "PreloadWebViewManager";
    /**
     * Set by setActivity and used only to reach the fragment manager in removePreloadFragment;
     * cleared by release.
     */
    private MainActivity mainActivity;

    // 预加载的connect域名
    private String preloadBaseUrl;
    // 是否需要预加载
    private boolean needPreload;

    // 用户上次预加载是哪个组织下的，用于判断是否切换了组织
    private int lastQzId;
    // 上次预加载时间
    private long lastPreloadTime;
    
    // 需要预加载的WebView
    private com.selrivo.youpu.view.WebViewWrapper preloadView;

    /**
     * The instance is created when getInstance first touches this holder class, and class
     * initialization runs once per class loader.
     */
    private static class SingletonHolder {
        private static final PreloadWebViewManager instance = new PreloadWebViewManager();
    }

    private PreloadWebViewManager() {
    }

    public static PreloadWebViewManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns the cached wrapper without attaching it again; only the first lookup attaches the
     * fragment's wrapper to the given context. Null when no fragment exists.
     */
    public com.selrivo.youpu.view.WebViewWrapper getPreloadView(Context context) {
    	if (preloadView != null) {
    		return preloadView;
    	}
    	
    	if (MainActivity.preloadWebFragment != null) {
    		preloadView = MainActivity.preloadWebFragment.getBridgeManager();
    		if (preloadView != null) {
    			preloadView.attachToContext(context);
    		}
    		return preloadView;
    	}
    	
    	return null;
    }
    
    /**
     * Unlike getPreloadView, this attaches on every call and returns the WebView that
     * attachToContext gives back.
     */
    public WebView getWebView(Context context) {
    	if (preloadView != null) {
    		return preloadView.attachToContext(context);
    	}
    	
    	if (MainActivity.preloadWebFragment != null) {
    		preloadView = MainActivity.preloadWebFragment.getBridgeManager();
    		return preloadView.attachToContext(context);
    	}
    	
    	return null;
    }
    
    /**
     * Returns true only if a cached wrapper reports its page as preloaded; the script is then run
     * in the given webView, and false means no script was sent.
     */
    public boolean loadRealUrl(String realUrl, WebView webView, String mdfParams) {
    	
    	EsnLogger.i(TAG, String.format("loadRealUrl, realUrl=%s", realUrl));
    	
    	if (preloadView != null && preloadView.isMdfPreloaded()) {
    		String script;
    		String scriptFormat = "javascript:window.openBill('%s','%s')";
    		// Without params the one-argument form is used, so a URL U gives window.openBill('U');
    		// with params P it becomes window.openBill('U','P'). Both values pass through
    		// escapeJsString first.
    		if (TextUtils.isEmpty(mdfParams)) {
    			script = String.format("javascript:window.openBill('%s')", escapeJsString(realUrl));
    		} else {
    			script = String.format(scriptFormat, escapeJsString(realUrl), escapeJsString(mdfParams));
    		}
    		// The script's result is only written to the log.
    		ValueCallback<String> callback = new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String arg0) {
					logResult(arg0);
				}
				
				public void logResult(String value) {
					EsnLogger.i(TAG, value);
				}
			};
			webView.evaluateJavascript(script, callback);
			EsnLogger.i(TAG, String.format("loadRealUrl after openBill, realUrl=%s,mdfParams=%s", realUrl, mdfParams));
			return true;
    	}
    	
    	return false;
    }
    
    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    public void setActivity(MainActivity activity) {
		this.mainActivity = activity;
	}
    
    public boolean isScanning(Context context) {
    	// True only for a WWCaptureActivity that reports isUsePreload.
    	return context instanceof WWCaptureActivity && ((WWCaptureActivity)context).isUsePreload();
    }
    
    /**
     * Checks the fragment's current bridge manager rather than the cached preloadView. A null
     * webView skips the identity check; any other webView must be the fragment's own.
     */
    public boolean isPreloadAvailable(Context context, WebView webView) {
        return needPreload
        		&& isScanning(context)
                && MainActivity.preloadWebFragment != null
                && MainActivity.preloadWebFragment.getBridgeManager() != null
                && MainActivity.preloadWebFragment.getBridgeManager().isMdfPreloaded()
                && (webView == null || webView == MainActivity.preloadWebFragment.getBridgeManager().getWebView());
    }

    /**
     * Releases the wrapper but keeps the preloadView reference; release() is the method that also
     * clears it. The fragment is removed only when an activity was set.
     */
    public void removePreloadFragment() {
    	if (preloadView != null) {
    		preloadView.release();
    	}
    	if (mainActivity != null) {
    		androidx.fragment.app.FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();  
            transaction.remove(MainActivity.preloadWebFragment);
            transaction.commit();
    	}
    }
    
    /**
     * Does not remove the fragment; removePreloadFragment does that.
     */
    public void release() {
        if (preloadView != null) {
            preloadView.release();
            preloadView = null;
        }
        
        if (mainActivity != null) {
        	mainActivity = null;
        }
    }

    public static boolean isPlainAppType(String minaddress) {
        String apptype = UrlUtils.getParam(minaddress, "apptype");
        return "".equalsIgnoreCase(apptype);
    }

    /**
     * Case-insensitive match against preloadBaseUrl, with or without one trailing slash; false
     * whenever no base URL is set.
     */
    public boolean isPreloadUrl(String minaddress) {
        return !TextUtils.isEmpty(preloadBaseUrl)
                && (StringUtil.equalsIgnoreCase(preloadBaseUrl, minaddress)
                || StringUtil.equalsIgnoreCase(preloadBaseUrl + "/", minaddress));
    }

    public String getPreloadBaseUrl() {
        return preloadBaseUrl;
    }

    /**
     * Posts PreloadEvent 1 when preloading is needed and the current organization differs from the
     * last one checked, 0 when it is the same, and 2 when no preload is needed. lastQzId is
     * updated only after posting, so the next call compares against this one.
     */
    public void checkNeedPreload(List<AppInfo> appinfos) {
        needPreload = updatePreloadUrl(appinfos);
        EsnLogger.i(TAG, String.format("checkNeedPreload mNeedPreload=%s", needPreload));
        if (needPreload) {
            boolean qzChanged = UserInfoManager.getInstance().getQzId() != lastQzId;
            EventBus.getDefault().post(new PreloadEvent(qzChanged ? 1 : 0));
        } else {
            EventBus.getDefault().post(new PreloadEvent(2));
        }
        lastQzId = UserInfoManager.getInstance().getQzId();
    }

    /**
     * Stops at the first non-null app whose package type matches and returns true, even when that
     * app has no URL; in that case preloadBaseUrl keeps its previous value. Returns false, with
     * preloadBaseUrl untouched, when the list is null or no app matches.
     */
    private boolean updatePreloadUrl(List<AppInfo> dataList) {
        if (dataList == null) {
            return false;
        }
        for (AppInfo info : dataList) {
            if (info == null) {
                continue;
            }
            List<AppDate> apps = info.getApp_datas();
            if (apps == null) {
                continue;
            }
            for (AppDate app : apps) {
                if (app == null
                        || !(StringUtil.equalsIgnoreCase("", app.getPackagetype())
                        || StringUtil.equalsIgnoreCase("YSWIN", app.getPackagetype()))) { // 包类型不匹配则跳过
                    continue;
                }
                // 找到了匹配的应用，根据其url确定预加载地址
                String appurl = app.getUrl();
                if (!TextUtils.isEmpty(appurl)) {

                    String connect = UriUtil.getSchemeAndHost(appurl);
                    String loadprefix = UrlUtils.getParam(appurl, "loadprefix");

                    loadprefix = StringUtil.trim(loadprefix);

                    // 预加载地址赋值
                    if (TextUtils.isEmpty(connect)) {
                        preloadBaseUrl = null;
                    } else if (TextUtils.isEmpty(loadprefix)) {
                        // With scheme and host C and no prefix this gives C/blank.
                        preloadBaseUrl = String.format("%s/blank", connect);
                    } else {
                        if (!loadprefix.startsWith("/")) {
                            loadprefix = String.format("", loadprefix);
                        }
                        // With scheme and host C and prefix /p this gives C/p/blank.
                        preloadBaseUrl = String.format("%s%s/blank", connect, loadprefix);
                    }
                }
                return true;
            }
        }
        // 没有匹配的应用，不需要预加载
        return false;
    }

    public void setLastPreloadTime(long lastPreloadTime) {
        this.lastPreloadTime = lastPreloadTime;
    }

    /**
     * True for 3000 ms after the time given to setLastPreloadTime: set at t, a check at t+2500 is
     * true and a check at t+3000 is false.
     */
    public boolean isRecentlyPreloaded() {
        long currentTime = System.currentTimeMillis();
        return currentTime - lastPreloadTime < 3000L;
    }

    public boolean isPreloadReady() {
        // A wrapper never fetched through getPreloadView or getWebView counts as not ready.
        return preloadView != null && preloadView.isAttached();
    }

}
