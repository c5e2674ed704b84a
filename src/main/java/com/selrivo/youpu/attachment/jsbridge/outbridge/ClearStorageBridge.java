/*
 * Deletes every row of one category from the local storage database when the web page asks. The
 * category comes from the request JSON, and a missing or empty one is answered with "400" straight
 * away. Otherwise the delete runs on the shared thread pool, and "0" is posted back on the main
 * handler once the delete call has returned.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.db.StorageBridgeDb;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 清除storage中的数据
 */

public class ClearStorageBridge extends BaseJsHandler {

    public ClearStorageBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handle(WebBrowserView bridgeContext, JSONObject data) {
        // With no callback there is nobody to answer, so the request is dropped before any
        // database work.
        if (callback == null) {
            return;
        }

        // optString returns an empty string for a missing key, so a null payload and a payload
        // without "category" both end in the "400" reply.
        String category = data == null ? null : data.optString("category");
        if (StringUtil.isEmptyOrNull(category)) {
            respond("400", null, null);
            return;
        }

        deleteCategory(bridgeContext,callback,category);

    }

    /**
     * Runs off the calling thread. The reply always goes through respond and its stored callback,
     * not the callback parameter.
     */
    private void deleteCategory(final WebBrowserView webBrowserView,final WVJBWebViewClient.WVJBResponseCallback callback,final String category){
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // escape quotes so the category stays a single SQL string literal
                String sql = "DELETE FROM storage WHERE category= '" + category.replace("'", "''") + "'";
                StorageBridgeDb.getInstance().delete(sql);

                // The reply is posted only after delete returns, so the page hears "0" once the
                // statement has run; the delete's outcome is not checked.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        respond("0", null, null);
                    }
                });
            }
        });
    }


    @Override
    public void release() {

    }
}
