/*
 * Shows a centered dialog built from the page's type, title, content and button texts, and replies
 * when a button is pressed. Type "confirm" gets a cancel button as well as the confirm button, and
 * any other type gets only the confirm button. Each button replies with a Jmodel whose data map
 * has selectButton set to "confirm" or "cancel". Button labels left empty fall back to string
 * resources.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DialogBridge extends BaseJsHandler {

    /**
     * These fields are overwritten on every handle call. The initial "alert" is replaced at once,
     * with an empty string when the page sends no type.
     */
    private String dialogType;
    private String cancelText;
    private String confirmText;

    public DialogBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
        dialogType = "alert";
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject data) {

        final CustomDialog.Builder builder = new CustomDialog.Builder(webView.getContext()).setDialogLocation(Gravity.CENTER);
        dialogType = data.optString("type");
        String msg = data.optString("content");
        String title = data.optString("title");
        confirmText = data.optString("confirmButtonText");
        if (TextUtils.isEmpty(confirmText)) {
            confirmText = YouPuApplication.getContext().getString(R.string.confirm_dismiss);
        }

        // Only the exact value "confirm" adds a cancel button. "alert", an empty type or any other
        // value shows the confirm button alone.
        if ("confirm".equals(dialogType)) {
            cancelText = data.optString("cancelButtonText");
            if (TextUtils.isEmpty(cancelText)) {
                cancelText = YouPuApplication.getContext().getString(R.string.cancel);
            }
            setupDialog(builder, msg, title, confirmText);
            if (!TextUtils.isEmpty(cancelText)) {
                builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reply for the cancel button has the same shape as the confirm reply,
                        // and only the selectButton value differs.
                        Jmodel<Map<String, String>> callBackResult = new Jmodel<Map<String, String>>();
                        Map resultData = new HashMap<String, String>();
                        resultData.put("selectButton", "cancel");
                        callBackResult.setData(resultData);
                        callback.callback(GsonUtils.toJson(callBackResult));
                    }
                });
            }
        } else {
            setupDialog(builder, msg, title, confirmText);
        }
        // The dialog is built non-cancelable, so it is meant to close through one of its buttons,
        // each of which sends a reply.
        CustomDialog customDialog = builder.setCancelable(false).create();
        customDialog.show();
    }

    /**
     * Shared by both dialog types. It always sets the message and the confirm button, and sets the
     * title only when it is non-empty.
     */
    private void setupDialog(CustomDialog.Builder builder, String msg, String title, String confirmText) {
        builder.setMessage(msg);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Jmodel<Map<String, String>> callBackResult = new Jmodel<Map<String, String>>();
                Map resultData = new HashMap<String, String>();
                resultData.put("selectButton", "confirm");
                callBackResult.setData(resultData);
                callback.callback(GsonUtils.toJson(callBackResult));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }
}
