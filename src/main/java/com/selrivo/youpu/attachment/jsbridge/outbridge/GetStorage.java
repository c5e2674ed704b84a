/*
 * Looks up one stored string for a web page through the JavaScript bridge. handle checks the key,
 * then queryStorage builds a SELECT on the storage table and runs it on the shared thread pool.
 * The first matching row's data goes back through respond on the main thread. A missing or empty
 * key answers code 400. A lookup that finds nothing still answers code 0, with an empty string as
 * the data.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.StorageBidge;
import com.galnovex.chaoke.base.esn.db.StorageBridgeDb;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.List;

import org.json.JSONObject;

public class GetStorage extends BaseJsHandler {

    public GetStorage(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

	@Override
    public void handle(WebBrowserView browser, JSONObject data) {
        // With no callback there is nobody to answer, so no lookup runs at all.
        if(callback == null) {
            return;
        }
        // optString returns an empty string for an absent key, so a missing key and an empty key
        // both fail the check below.
        String key = data.optString("key");
        if(StringUtil.isEmptyOrNull(key)){
            respond("400", null, null);
            return;
        }
        // An absent category also becomes an empty string, which sends the query into the
        // uncategorised branch.
        String category = data.optString("category");
        queryStorage(browser, callback, key, category);
    }

    @Override
    public void release() {
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    private void queryStorage(final WebBrowserView browser, final WVJBWebViewClient.WVJBResponseCallback callback, final String key, final String category) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			// This field belongs to the anonymous Runnable and is filled in inside run.
			String sql = "";
			@Override
			public void run() {
				// A non-empty category matches that exact category. Otherwise a row with a null
				// category and a row with an empty one count as the same uncategorised entry,
				// which is how SetStorage stores values saved without a category.
				if (StringUtil.isNotEmptyOrNull(category)) {
					sql = "SELECT *FROM " + "storage" + " WHERE "
							+ "key" + "= "
							+ "'" + escapeSql(key) + "'" + " and " + "category"
							+ "= " + "'" + escapeSql(category) + "'";

				} else {
					sql = "SELECT *FROM " + "storage" + " WHERE "
							+ "key" + "= " + "'" + escapeSql(key) + "'" + " AND ("
							+ "category" + " is null" + " or "
							+ "category" + " =" + "'')";
				}
				
				// The query runs on a pool thread, so database work never blocks the UI thread.
				final List<StorageBidge> list = StorageBridgeDb.getInstance().queryObjcet(StorageBidge.class, sql);
				
				// The answer is posted to the main handler, so respond always runs on the main
				// thread.
				ESNBaseApplication.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						if(list != null && list.size() > 0){
							// Only the first row is read. SetStorage deletes a matching row before
							// it inserts, so a saved key normally has a single row.
							String data = list.get(0).getData();
							respond("0", null, data);
						}else {
							respond("0", null, "");
						}
					}
				});
				
			}
		});
	}

    // 转义单引号，防止SQL注入
    private static String escapeSql(String value) {
        // Doubles each single quote, so a key such as O'Neil becomes O''Neil and stays one quoted
        // SQL literal.
        return value.replace("'", "''");
    }

}
