/*
 * Opens a URL from the page in a new browser screen. APICloudActivity in web mode is used when the
 * current view is a BrowserContextDelegate, and WebBrowserActivity otherwise. Orientation,
 * navigation, long-press and cookie options are passed along as extras. The screen is started from
 * the host fragment with request code 258. When that code comes back, the page gets "0" with no
 * data.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.apicloud.activity.APICloudActivity;
import com.selrivo.youpu.attachment.BrowserContextDelegate;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * 打开新的网页浏览页面
 */

public class OpenWebBrowserHandler extends BaseJsHandler {
    public OpenWebBrowserHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browserView, JSONObject params) {
        // Both hosts are needed: the activity supplies the context for the intent, and the
        // fragment starts it for a result.
        if (browserView.getHostFragment() == null || browserView.getHostActivity() == null)
            return;
        /** 方向默认为0 */
        String orientation = params.optString("orientation");
        String navShow = params.optString("navShow");
        boolean longPressDisabled = params.optBoolean("longPressDisabled");
        boolean isClearCookie = params.optBoolean("isClearCookie");
        // An absent orientation becomes "0", and the value travels as a string extra named
        // supportHorizontal.
        if (TextUtils.isEmpty(orientation)) {
            orientation = "0";
        }
        String url = params.optString("url");
        Intent openIntent = new Intent();
        if (browserView instanceof BrowserContextDelegate){
            openIntent.setClass(browserView.getHostActivity(), APICloudActivity.class);
            openIntent.putExtra("extra_api_cloud_load_type", "extra_api_cloud_load_type_web");
        }else {
            openIntent.setClass(browserView.getHostActivity(), WebBrowserActivity.class);
        }
        // Only navShow "2" hides the navigation bar. Any other value, including an absent key,
        // leaves the extra unset.
        if (navShow.equals("2")){
            openIntent.putExtra("extra_nav_hidden", true);
        }
        openIntent.putExtra("url", url);
        openIntent.putExtra("supportHorizontal", orientation);
        // nav_left_mode is read from a static field on WebBrowserFragment, so it carries whatever
        // value that shared field holds at launch time.
        openIntent.putExtra("nav_left_mode", WebBrowserFragment.navLeftMode);
        openIntent.putExtra("extra_longclick_disabled", longPressDisabled);
        openIntent.putExtra("extra_is_clear_cookie", isClearCookie);

        // 258 must match the check in onActivityResult, or the page never gets its reply.
        browserView.getHostFragment().startActivityForResult(openIntent, 258);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code counts, including a cancel, so the page is told "0" however the screen
        // was closed.
        if (requestCode == 258){

            /**不需要回调参数给h5 直接callback即可*/
            respond("0", "", null);
        }
    }

    @Override
    public void release() {

    }
}
