/*
 * Shows a text toast for a web page. handle reads content and duration, picks a long toast when
 * duration is above 2.0 and a short one otherwise, and answers code 0. Empty content answers 400
 * instead.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 底部弹出框
 * 
 */
public class ShowToast extends BaseJsHandler {
    /**
     * The duration from the latest request. It falls back to 2.0 when the page sends none.
     */
    private double duration = 2.0;

    public ShowToast(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browser, JSONObject data) {
        // A null browser or null data returns without any answer to the page.
        if (browser == null || data == null) {
            return;
        }

        String content = data.optString("content");
        duration = data.optDouble("duration", 2.0);
        if (!StringUtils.isNullOrEmpty(content)) {
            // For example, a duration of 3 shows a long toast, while 2, 1.5 or no duration at all
            // shows a short one.
            if (duration > 2.0) {
                ToastUtil.showLong(ESNBaseApplication.getContext(), content);
            } else {
                ToastUtil.showShort(ESNBaseApplication.getContext(), content);
            }
            respond("0", "", null);
        } else {
            respond("400", "", null);
        }

    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
