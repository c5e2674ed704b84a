/*
 * Lets a web page pick document files. handle launches ChooseFileActivity from the host fragment,
 * and onActivityResult passes the returned FileModel list to the inherited handleFiles of
 * FileForwardBridge, together with the saved request parameters. onFilesReady replies with code
 * "0" and the file list. Because the params field carries the request across the gap between
 * launch and result, handle must run before onActivityResult.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.ChooseFileActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.files.FileForwardBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseDocFileBridge extends FileForwardBridge {
    /**
     * Set to the request's "parameters" object, or to null when that key is absent; left unchanged
     * when params itself is null.
     */
    private JSONObject params;

    public ChooseDocFileBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void handle(WebBrowserView context, JSONObject params) {
        int sourceType = 0;
        if (params != null) {
            this.params = params.optJSONObject("parameters");
            // sourceType falls back to 0 when either level is missing. For example,
            // {"parameters":{"sourceType":2}} yields 2, and {} yields 0.
            sourceType = this.params != null ? this.params.optInt("sourceType", 0) : 0;
        }
        if (context.getHostFragment() == null||context.getHostActivity()==null) {
            return;
        }
        Intent intent = new Intent(context.getHostActivity(), ChooseFileActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("sourceType", sourceType);
        // Request code 34 must match the check in onActivityResult, or the picked files are never
        // handled.
        context.getHostFragment().startActivityForResult(intent, 34);
    }

    @Override
    public void release() {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 34) {
            // resultCode is not consulted. If the picker closes without data, the exception raised
            // here is caught and logged, and the page gets no reply.
            try {
                ArrayList<FileModel> model = (ArrayList<FileModel>) data.getSerializableExtra("select_model");
                handleFiles(params, model);
            } catch (Exception e) {
                EsnLogger.e("ChooseDocFileBridge", "activityResult error", e);
            }
        }
    }

    @Override
    protected void onFilesReady(List<FileModel> fileModels) {
        respond("0", "", fileModels);
    }
}
