/*
 * Deletes a stored entry for a web page. handle requires a non-empty key. deleteStorage then
 * builds a DELETE on the storage table, runs it on the shared thread pool, and answers code 0 on
 * the main thread. When a category is given, only that category's row is removed. Without one,
 * only rows whose category is null or empty are removed, so categorised entries with the same key
 * are kept.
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

public class RemoveStorage extends BaseJsHandler {

    public RemoveStorage(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

	@Override
    public void handle(WebBrowserView browser, JSONObject data) {
        // Without a callback the method returns early, so nothing is deleted either.
        if(callback == null) {
            return;
        }
        String key = data.optString("key");
        // An absent category reads as an empty string and selects the uncategorised branch below.
        String category = data.optString("category");
        if(StringUtil.isEmptyOrNull(key)){
            respond("400", null, null);
            return;
        }
        deleteStorage(browser, callback, key, category);
    }

    @Override
    public void release() {
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    private void deleteStorage(final WebBrowserView browser, final WVJBWebViewClient.WVJBResponseCallback callback, final String key,
            final String category) {
	    
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			String sql = "";
			@Override
			public void run() {
				// A null category and an empty one are treated as the same bucket, matching how
				// GetStorage and SetStorage read and write these rows.
				if (StringUtil.isNotEmptyOrNull(category)) {
					sql = "DELETE FROM " + "storage" + " WHERE "
							+ "key" + "= "
							+ "'" + escapeSql(key) + "'" + " and " + "category"
							+ "= " + "'" + escapeSql(category) + "'";

				} else {
					sql = "DELETE FROM " + "storage" + " WHERE "
							+ "key" + "= " + "'" + escapeSql(key) + "'" + " AND ("
							+ "category" + " is null" + " or "
							+ "category" + " =" + "'')";
				}
				
				// The result of the delete is not checked. The page gets code 0 whether or not a
				// row matched.
				StorageBridgeDb.getInstance().delete(sql);
				// The reply is posted to the main handler, so respond runs on the main thread.
				ESNBaseApplication.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						respond("0", null, null);
					}
				});
			}
		});
    }

    // 转义单引号，防止SQL注入
    private static String escapeSql(String value) {
        // Doubles each single quote, so a value such as it's becomes it''s inside the quoted
        // literal.
        return value.replace("'", "''");
    }

}
