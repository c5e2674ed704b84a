/*
 * Asks the shared printer for its print status and maps the result for the page. If there is no
 * printer object, the answer is "1" at once. Otherwise a non-cancellable spinner shows while
 * queryPrintStatus runs, and the listener turns states 7, 8 and 9 into "0", "1" and "405". It
 * never creates the printer, so MiscUtil.bluetoothPrint must already exist, for example from the
 * connect or scan bridge.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.bluetooth.StateListener;
import com.selrivo.youpu.util.MiscUtil;
import com.galnovex.chaoke.base.BaseResourceIds;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

public class BluetoothInitBridge extends BaseJsHandler {

    private ProgressDialog progressDialog;

    public BluetoothInitBridge(final WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject payload) {

        if (callback == null) {
            return;
        }

        initBluetooth(webView, callback);

    }

    @Override
    public void release() {
        // Dismissed on release so the spinner does not outlive the page if the status listener
        // never fires.
        dismissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    private void  initBluetooth(WebBrowserView webView, WVJBWebViewClient.WVJBResponseCallback callback){

        if(MiscUtil.bluetoothPrint == null){
            respond("1", null, null);
            return;
        }

        showProgressDialog(webView.getHostActivity());

        MiscUtil.bluetoothPrint.queryPrintStatus(new StateListener() {
            @Override
            public void onStateChanged(int i) {
                // A state outside 7 to 9 sends no reply, but the dialog is still dismissed below.
                if(i == 7){
                    respond("0", null, null);
                }else if(i==8){
                    respond("1", null, null);
                }else if(i==9){
                    respond("405", null, null);
                }
                dismissProgressDialog();
            }
        });


    }

    /**
     * 显示请稍后..对话框
     *
     */
    private void showProgressDialog(Activity activity) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity, BaseResourceIds.Style.ckp_FullScreenDialog);
            // Not cancellable, so the spinner stays until the status listener fires or release
            // runs.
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
