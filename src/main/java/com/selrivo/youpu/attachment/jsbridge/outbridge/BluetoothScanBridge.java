/*
 * Runs a device scan and streams the devices found to the page. handle requires a "registerFunc"
 * name and answers "400" when it is empty. scanDevices creates the shared printer if needed, shows
 * a spinner and starts the scan. Each non-empty update becomes a JSON object whose
 * "peripheralArray" holds name and identifier entries, and is pushed to the page through
 * callHandler on that name. The one-shot callback receives "0" for one-device updates, or the
 * printer's message text as its code. release closes and clears MiscUtil.bluetoothPrint, as the
 * connect bridge does.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.bluetooth.BluetoothPrint;
import com.selrivo.youpu.bluetooth.DeviceListResult;
import com.selrivo.youpu.bluetooth.DeviceListener;
import com.selrivo.youpu.util.MiscUtil;
import com.galnovex.chaoke.base.BaseResourceIds;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BluetoothScanBridge extends BaseJsHandler {


    private WebBrowserView webView;
    private ProgressDialog progressDialog;

    public BluetoothScanBridge(final WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject payload) {
        if (callback == null) {
            return;
        }

        this.webView = webView;

        // Names a page-side handler that receives every device-list update; it is separate from
        // the response callback.
        String registerFunc = payload.optString("registerFunc");
        if(StringUtil.isEmptyOrNull(registerFunc)) {
            respond("400", null, null);
            return;
        }

        scanDevices(webView, callback, registerFunc);
    }

    @Override
    public void release() {

        // With no printer object there is nothing to close, and the dialog is left as it is.
        if(MiscUtil.bluetoothPrint == null){
            return;
        }
        MiscUtil.bluetoothPrint.close(webView.getContext());
        MiscUtil.bluetoothPrint = null;
        dismissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    
    private void scanDevices(final WebBrowserView webView, WVJBWebViewClient.WVJBResponseCallback callback, final String registerFunc){
        if(MiscUtil.bluetoothPrint == null){
            MiscUtil.bluetoothPrint = new BluetoothPrint(this.webView.getContext());
        }

        // Uses the field set in handle, which holds the same view that was passed in.
        showProgressDialog(this.webView.getHostActivity(), "");

        MiscUtil.bluetoothPrint.startScan(new DeviceListener() {
            @Override
            public void onDevicesFound(List<DeviceListResult.DeviceInfo2> list) {
                dismissProgressDialog();
            }

            @Override
            public void onDevicesUpdated(List<DeviceListResult.DeviceInfo2> list) {

                if(CollectionsUtil.isListEmpty(list)){
                    return;
                }

                // Every update holding exactly one device answers "0" on the callback. Updates
                // with two or more devices go only to registerFunc, so a scan whose first update
                // already lists two devices never gets "0" from here.
                if(list.size()== 1){
                    dismissProgressDialog();
                    respond("0", null, null);
                }


                try {

                    // For example, two devices produce
                    // {"peripheralArray":[{"deviceName":..,"deviceIndentify":..},{..}]}. Each
                    // entry uses the same identifier key that the connect bridge reads.
                    JSONArray array = new JSONArray();
                    for (DeviceListResult.DeviceInfo2 deviceInfo2 : list) {
                        JSONObject object = new JSONObject();
                        object.put("deviceName", deviceInfo2.name);
                        object.put("deviceIndentify", deviceInfo2.identifier);
                        array.put(object);
                    }

                    JSONObject result = new JSONObject();
                    result.put("peripheralArray", array);
                    webView.getMenuProvider().callHandler(registerFunc, result);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(String s) {

                // The printer's message text itself is used as the response code and passed
                // through unchanged.
                dismissProgressDialog();
                respond(s, null, null);
            }
        });




    }

    /**
     * 显示请稍后..对话框
     *
     */
    private void showProgressDialog(Activity activity, String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity, BaseResourceIds.Style.ckp_FullScreenDialog);
            // Not cancellable. The spinner goes away on the first onDevicesFound, a one-device
            // update, a message, or release.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            progressDialog.setContentView(BaseResourceIds.Layout.galnovex_progress_dialog);
            TextView mTextView = (TextView) progressDialog.findViewById(BaseResourceIds.Id.dialog_text);
            if (!TextUtils.isEmpty(message)) {
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText(message);
            } else {
                mTextView.setVisibility(View.GONE);
            }
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
