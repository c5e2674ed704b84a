/*
 * Shows a dialog carrying a title supplied by the page and replies only when the user confirms it;
 * the dialog is held in a field so that release can dismiss it.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.view.InputPasswordDialog;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * h5带标题对话框
 * 参数(title输入标题) ： {"title" : "input title"}
 * 成功回调： {"error_code" : "0"}
 */
public class TitleDialogHandler extends BaseJsHandler {

    /**
     * Assigned on each handle call, then dismissed and cleared by release.
     */
    private InputPasswordDialog dialog;

    public TitleDialogHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView bridgeContext, JSONObject data) {
        // The title stays empty when there is no payload, and optString likewise yields an empty
        // string for a missing title key.
        String title = "";

        if (data != null) {
            title = data.optString("title");
        }

        dialog = new InputPasswordDialog(bridgeContext.getContext(), title, new InputPasswordDialog.PasswordConfirmListener() {
            @Override
            public void onConfirm() {
                // The success reply comes from the confirm listener, so the page hears nothing
                // while the dialog stays open.
                respond("0", "", null);
            }
        });
        dialog.showDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        dialog.dismissDialog();
        dialog = null;
    }

}
