/*
 * Turns on hardware barcode-scan listening on PDA devices and forwards each scan to a JavaScript
 * handler named by the page. handle validates the request, stores the callback name and browser in
 * fields, registers pdaReceiver, then starts the scanner through PdaScanLauncher with a loading
 * dialog shown until the launcher reports back. pdaReceiver reads those two fields on every
 * broadcast, so handle must have run before any broadcast arrives. Scan results come in
 * asynchronously as broadcasts, separate from the single bridge response.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.attachment.jsbridge.outbridge.pda.DefaultLaunchPlugin;
import com.selrivo.youpu.attachment.jsbridge.outbridge.pda.PdaScanLauncher;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PDA扫描
 */

public class PdaScanBridge extends BaseJsHandler {

    /**
     * Name of the page handler to invoke for each scan; set on each successful handle call and
     * read by pdaReceiver.
     */
    private String callbackName;
    private WebBrowserView bridgeContext;

    public PdaScanBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView browser, JSONObject data) {

        // On non-PDA devices the call returns without sending any response.
        if (!SystemUtil.isPDA())
            return;

        // When the browser's nav is hidden the bridge answers "-1" and neither registers the
        // receiver nor starts scanning.
        if (browser.isNavHidden()) {
            respond("-1", "PDA\u626b\u63cf\u76d1\u542c\u5df2\u5f00\u542f", null);
            return;
        }

        // optString yields an empty string for an absent key, so one emptiness test covers both a
        // missing and a blank "callback"; either case answers "400".
        if (data == null || TextUtils.isEmpty(data.optString("callback"))) {
            respond("400", ESNBaseApplication.getContext().getResources().getString(R.string.param_invalid), null);
            return;
        }

        callbackName = data.optString("callback");
        bridgeContext = browser;

        // Registering before the scan starts means a broadcast that arrives right after launch
        // already finds the receiver and the stored fields.
        registerPdaReceiver();

        showLoading(browser.getHostActivity());
        PdaScanLauncher.startScan(browser, new DefaultLaunchPlugin(), new ICallback() {
            @Override
            public void onResult(Object data) {
                Integer status = (Integer) data;
                // If the host activity is gone by the time the launcher reports, the dialog is
                // left alone and no response is sent.
                if (browser.getHostActivity() == null) {
                    return;
                }
                hideLoading(browser.getHostActivity());
                // Only status 1 enables pull-to-refresh and answers "0"; any other status just
                // hides the dialog without a response.
                if (status == 1) {
                    browser.setPullToRefreshEnabled(true);
                    respond("0", "", null);
                }
            }
        });
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public BroadcastReceiver pdaReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts received while the browser is not resumed are dropped, so a page in the
            // background never receives scans.
            if (!bridgeContext.isResumed()) {
                //处于后台运行，不作处理
                return;
            }

            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // The scan extra is wrapped as JSON; a scan value of "ABC" is sent as the string
            // {"data":"ABC"}.
            String resultData = intent.getStringExtra("data");

            JSONObject result = new JSONObject();
            try {
                result.put("data", resultData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (bridgeContext.getMenuProvider() != null) {

                MLog.i("StartPDAScanBridge", "callHandler:" + callbackName + " param: " + result.toString());
                // A barcode event passes the JSON as the argument, while a failure event calls the
                // same handler with no argument, so the page can tell them apart by whether a
                // parameter is present.
                if ("com.pda.barcode.ACTION_ON_BARCODE_EVENT".equals(action)) {
                    bridgeContext.getMenuProvider().callHandler(callbackName, result.toString());
                } else if ("com.pda.barcode.ACTION_ON_FAILURE_EVENT".equals(action)) {
                    bridgeContext.getMenuProvider().callHandler(callbackName);
                }
            }
        }
    };

    private void registerPdaReceiver() {

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.pda.barcode.ACTION_ON_BARCODE_EVENT");
        intentFilter.addAction("com.pda.barcode.ACTION_ON_FAILURE_EVENT");

        bridgeContext.getContext().registerReceiver(pdaReceiver, intentFilter);

        // Keeps a reference to the receiver on the browser under the PDA_RECEIVER key.
        bridgeContext.setExtra("PDA_RECEIVER", pdaReceiver);
    }


    /**
     * The dialog is shown only on MFragmentActivity hosts, and hideLoading applies the same check,
     * so other activities get neither call.
     */
    private void showLoading(Activity activity) {
        if (activity instanceof MFragmentActivity) {
            ((MFragmentActivity) activity).showProgressDialog(R.string.loading);
        }
    }

    private void hideLoading(Activity activity) {
        if (activity instanceof MFragmentActivity) {
            ((MFragmentActivity) activity).dismissProgressDialog();
        }
    }
}
