/*
 * Prints text from the page on the shared printer. handle reads "printNum" and "content" and
 * answers "400" when the count is zero or less or the text is empty. printContent answers "1"
 * unless a printer object exists and its status info is present with code 0. Only then does it
 * show a spinner and pass the count and text to print. The print listener answers "0" on state 3
 * and "1" on state 4.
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
import com.selrivo.youpu.bluetooth.BaseResult2;
import com.selrivo.youpu.bluetooth.ScanResult2;
import com.selrivo.youpu.bluetooth.StateListener;
import com.selrivo.youpu.util.MiscUtil;
import com.galnovex.chaoke.base.BaseResourceIds;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.StringUtil;

import org.json.JSONObject;

public class BluetoothPrintBridge extends BaseJsHandler {

    private ProgressDialog progressDialog;
    /**
     * optInt gives 0 when the key is missing or not a number, and the check in handle rejects 0.
     */
    private int printNum;
    /**
     * Kept as fields because printContent reads them from the instance rather than taking them as
     * arguments.
     */
    private String content;


    public BluetoothPrintBridge(final WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject payload) {
        if (callback == null) {
            return;
        }

        printNum=payload.optInt("printNum");
        content = payload.optString("content");
        // For example, a payload without "printNum" gives 0 and is answered "400" before content
        // is checked.
        if (printNum<=0) {
            respond("400", null, null);
            return;
        }

        if(StringUtil.isEmptyOrNull(content)) {
            respond("400", null, null);
            return;
        }

        printContent(webView, callback);

    }

    @Override
    public void release() {
        dismissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void  printContent(WebBrowserView webView, final WVJBWebViewClient.WVJBResponseCallback callback) {
        if(MiscUtil.bluetoothPrint == null){
            respond("1", null, null);
            return;
        }

        // The status is read synchronously before printing. A missing info object and a non-zero
        // code both answer "1" without showing the dialog.
        ScanResult2 scanResult2= MiscUtil.bluetoothPrint.getPrinterStatus();
        if(scanResult2.info == null){
            respond("1", null, null);
            return;
        }else{
            BaseResult2 result=scanResult2.info;
            if(result.code != 0){
                respond("1", null, null);
                return;
            }
        }

        showProgressDialog(webView.getHostActivity(), "");

        MiscUtil.bluetoothPrint.print(new StateListener() {
            @Override
            public void onStateChanged(int i) {
                // Any other state leaves the spinner up and sends nothing; only state 3, state 4
                // or release removes the spinner.
                if(i==3){
                    dismissProgressDialog();
                    respond("0", null, null);
                }else if(i==4){
                    dismissProgressDialog();
                    respond("1", null, null);
                }
            }
        }, printNum, content);

    }



    /**
     * 显示请稍后..对话框
     *
     */
    private void showProgressDialog(Activity activity, String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity, BaseResourceIds.Style.ckp_FullScreenDialog);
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
