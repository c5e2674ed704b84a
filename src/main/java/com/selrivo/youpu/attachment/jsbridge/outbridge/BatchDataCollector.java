/*
 * Passes a page's request to record a data-collection event on to
 * DataCollectionManager.batchCollectionData, then answers the page through the bridge callback.
 * appId and action are required. If either is missing, the page gets code 400 and nothing is
 * recorded; detailId is optional. When the browser or the payload is null, handle returns without
 * calling respond, so the page gets no answer.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;

import org.json.JSONObject;

public class BatchDataCollector extends BaseJsHandler {
    public BatchDataCollector(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browser, JSONObject o) {
        if (browser == null||o==null) {
            return;
        }
        // optString with an empty default turns a missing key into an empty string, so the isEmpty
        // check below covers absent and blank values alike.
        String appId = o.optString("appId","");
        String action = o.optString("action","");
        String detailId = o.optString("detailId","");
        if(TextUtils.isEmpty(appId)||TextUtils.isEmpty(action)){
            respond("400", "params is invalidate", null);
            return;
        }
        DataCollectionManager.getInstance().batchCollectionData(appId, action, detailId);
        respond("0", "change orientation success", null);
    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
