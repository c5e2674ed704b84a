/*
 * Reports which device the shared printer is connected to. Every path answers "0" with a map
 * holding "connectName" and "deviceIndentify". Both values are empty when there is no printer
 * object, no status info or a non-zero status code; otherwise they are the status message and
 * detail. The status is read synchronously, so the spinner shown before the read is dismissed on
 * every later path within the same call.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.bluetooth.BaseResult2;
import com.selrivo.youpu.bluetooth.ScanResult2;
import com.selrivo.youpu.util.MiscUtil;
import com.galnovex.chaoke.base.BaseResourceIds;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BluetoothStatusBridge extends BaseJsHandler {

    private ProgressDialog progressDialog;

    public BluetoothStatusBridge(final WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject payload) {

        if (callback == null) {
            return;
        }

        checkConnectStatus(webView, callback);

    }

    @Override
    public void release() {
        // Dismissed on release so the spinner does not stay open after the page is gone.
        dismissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void checkConnectStatus(WebBrowserView webView, WVJBWebViewClient.WVJBResponseCallback callback){

        // Without a printer object the reply is the empty pair, and no dialog is shown.
        if(MiscUtil.bluetoothPrint == null){
            Map<String, String> map = new HashMap<>();
            map.put("connectName", "");
            map.put("deviceIndentify", "");
            respond("0", null, map);
            return;
        }

        showProgressDialog(webView.getHostActivity());

        // getPrinterStatus returns its result directly rather than through a listener, which is
        // why the reply can be sent within this call.
        ScanResult2 scanResult2= MiscUtil.bluetoothPrint.getPrinterStatus();
        if(scanResult2.info == null){
            dismissProgressDialog();
            Map<String, String> map = new HashMap<>();
            map.put("connectName", "");
            map.put("deviceIndentify", "");
            respond("0", null, map);
            return;
        }else{
            BaseResult2 result=scanResult2.info;
                if(result.code == 0){
                    dismissProgressDialog();
                    Map<String, String> map = new HashMap<>();
                    // For example, code 0 with message M and detail D answers
                    // {"connectName":M,"deviceIndentify":D}.
                    map.put("connectName", result.message);
                    map.put("deviceIndentify", result.detail);
                    respond("0", null, map);

                }else{
                    dismissProgressDialog();
                    Map<String, String> map = new HashMap<>();
                    map.put("connectName", "");
                    map.put("deviceIndentify", "");
                    respond("0", null, map);
                }
        }

    }

    /**
     * 显示请稍后..对话框
     *
     */
    private void showProgressDialog(Activity activity) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity, BaseResourceIds.Style.ckp_FullScreenDialog);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            progressDialog.setContentView(BaseResourceIds.Layout.galnovex_progress_dialog);
            TextView mTextView = (TextView) progressDialog.findViewById(BaseResourceIds.Id.dialog_text);
            mTextView.setVisibility(View.GONE);
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
