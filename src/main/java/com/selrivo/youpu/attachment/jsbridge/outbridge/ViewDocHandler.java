/*
 * Opens the document viewer for a file the page names by URL, numeric id or both, and replies with
 * either a 400 error or success.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.wps.ViewDocActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.StringUtil;

import org.json.JSONObject;

/**
 * 文件预览
 * 参数： 1："fileName" : "文件名",
 * 2："fileUrl" : "文件url",
 * 3："fileExt" : "文件扩展名",
 * 4："fileId" : "文件id",
 * 5："appId" : "应用id"
 * 成功回调： {"error_code" : "0"}
 */
public class ViewDocHandler extends BaseJsHandler {

    public ViewDocHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView bridgeContext, JSONObject data) {

        // Without a view or a host activity there is nothing to start the viewer from, so the call
        // returns without replying.
        if (bridgeContext == null || bridgeContext.getHostActivity() == null){
            return;
        }

        String fileName = data.optString("fileName");
        String fileExt = data.optString("fileExt");
        String fileUrl = data.optString("fileUrl");
        String appId = data.optString("appId");


        String fileId = data.optString("fileId");

        // At least one of fileUrl and fileId must be non-empty; optString gives an empty string
        // for a missing key, so a payload lacking both gets the 400 reply.
        if (TextUtils.isEmpty(fileUrl) && TextUtils.isEmpty(fileId)) {
            respond("400", "fileUrl and fileId are all empty", null);
            return;
        }

        // The string fileId is converted with 0 as the fallback, and the value from
        // UserInfoManager.getQzId is passed in rather than anything from the page.
        ViewDocActivity.startViewDocWithDefaults(bridgeContext.getHostActivity(), StringUtil.parseInt(fileId, 0), 0, null, 1, fileUrl, false, fileExt, fileName,
                UserInfoManager.getInstance().getQzId(), null, appId, false, null);

        // Success is reported once the viewer is started, not when the file has loaded.
        respond("0", "", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
