/*
 * Connects the shared printer to a device chosen by the page. handle requires a non-empty
 * "deviceIndentify" and answers "400" otherwise. connectDevice creates the shared printer if
 * needed, shows a spinner and answers when the printer reports a state. release closes the shared
 * printer and clears MiscUtil.bluetoothPrint, so any bridge that reads it afterwards sees null.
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
import com.selrivo.youpu.bluetooth.StateListener;
import com.selrivo.youpu.util.MiscUtil;
import com.galnovex.chaoke.base.BaseResourceIds;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.StringUtil;

import org.json.JSONObject;

public class BluetoothConnectBridge extends BaseJsHandler {


    private WebBrowserView webView;
    /**
     * Created lazily by showProgressDialog and never reset, so a second connect on the same
     * instance does not show the dialog again.
     */
    private ProgressDialog progressDialog;

    public BluetoothConnectBridge(final WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject payload) {
        if (callback == null) {
            return;
        }

        this.webView = webView;

        // This key has the same spelling as the one BluetoothScanBridge puts in each device entry,
        // so a scanned identifier can be passed straight through.
        String device = payload.optString("deviceIndentify");
        if(StringUtil.isEmptyOrNull(device)) {
            respond("400", null, null);
            return;
        }

        connectDevice(webView, callback, device);

    }

    @Override
    public void release() {
        // With no printer object there is nothing to close, and webView is not touched.
        if(MiscUtil.bluetoothPrint == null){
            return;
        }
        MiscUtil.bluetoothPrint.close(webView.getContext());
        // Cleared so that the next bridge needing a printer builds a new one.
        MiscUtil.bluetoothPrint = null;
        dismissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }



    private void connectDevice(WebBrowserView webView, WVJBWebViewClient.WVJBResponseCallback callback, String device){
        if(MiscUtil.bluetoothPrint == null){
            MiscUtil.bluetoothPrint = new BluetoothPrint(this.webView.getContext());
        }

        showProgressDialog(webView.getHostActivity(), "");

        MiscUtil.bluetoothPrint.connect(device, new StateListener() {
            @Override
            public void onStateChanged(int i) {
                dismissProgressDialog();
                // Only states 5 and 6 produce a reply. Any other state hides the dialog but sends
                // nothing to the page.
                if(i == 5){
                    respond("0", null, null);
                }else if(i==6){
                    respond("1", null, null);
                }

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
            // Unlike the other bridges' dialogs, this one can be dismissed by back or by an
            // outside tap. Dismissing it does not stop the connect, and the listener still replies
            // later.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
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
