/*
 * Opens a url from the web page in a new native browser screen, started for a result with request
 * code 258. A BrowserContextDelegate browser opens APICloudActivity in web mode, and any other
 * browser opens WebBrowserActivity. The page receives "0" only when the result for 258 comes back.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.R;
import com.selrivo.youpu.apicloud.activity.APICloudActivity;
import com.selrivo.youpu.attachment.BrowserContextDelegate;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * @Description web page js bridge (android)
 */

public class WebPageBridge extends BaseJsHandler {

    public WebPageBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browser, JSONObject json) {
        // A missing fragment, activity or payload, or an empty url, answers "400" and opens
        // nothing.
        if (browser.getHostFragment() == null
                || browser.getHostActivity() == null
                || json == null
                || TextUtils.isEmpty(json.optString("url"))) {
            respond("400", ESNBaseApplication.getContext().getResources().getString(R.string.param_invalid), null);
            return;
        }

        String url = json.optString("url");
        // The orientation defaults to 1 and is passed on as the string "1".
        int orientation = json.optInt("orientation", 1);
        int navShow = json.optInt("navShow", 1); //默认显示导航
        // The value defaults to 0. Only exactly 1 clears cookies, so 2 does not.
        int isClearCookie = json.optInt("isClearCookie");

        final Intent intent = new Intent();
        if (browser instanceof BrowserContextDelegate) {
            intent.setClass(browser.getHostActivity(), APICloudActivity.class);
            intent.putExtra("extra_api_cloud_load_type", "extra_api_cloud_load_type_web");
        } else {
            intent.setClass(browser.getHostActivity(), WebBrowserActivity.class);
        }

        intent.putExtra("url", url); //跳转url
        // Only a navShow of 0 hides the bar. Any other value, including the default 1, shows it.
        intent.putExtra("extra_nav_hidden", navShow == 0); //是否隐藏导航
        // Reads the static navLeftMode value at the moment of launch.
        intent.putExtra("nav_left_mode", WebBrowserFragment.navLeftMode);
        intent.putExtra("supportHorizontal", String.valueOf(orientation));
        intent.putExtra("extra_is_clear_cookie", isClearCookie == 1); // 是否清除cookie

        // This code must match the value checked in onActivityResult, or the page is never
        // answered.
        browser.getHostFragment().startActivityForResult(intent, 258);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so a cancelled screen still answers "0".
        if (requestCode == 258) {
            respond("0", "", null);
        }
    }

    @Override
    public void release() {

    }

}
