/*
 * Saves a string under a key, and optionally a category, for a web page. handle requires both data
 * and key to be non-empty. saveStorage then looks for an existing row on the shared thread pool,
 * deletes it if one is found, and inserts a new StorageBidge. Code 0 is posted to the main thread
 * after the insert. Because the old row is deleted before the insert, a row written here replaces
 * the earlier one for the same key and category. GetStorage depends on this when it reads only the
 * first match.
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

public class SetStorage extends BaseJsHandler {

    public SetStorage(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

	@Override
    public void handle(WebBrowserView browser, JSONObject data) {
        // Without a callback nothing is saved, because there is nobody to answer.
        if(callback == null) {
            return;
        }
        String key = data.optString("key");
        // The data is checked before the key. An empty value in either answers 400, so an empty
        // string can never be stored.
        final String value = data.optString("data");
        final String category = data.optString("category");
        if (StringUtil.isEmptyOrNull(value)) {
			respond("400", null, null);
			return;
		}
        if(StringUtil.isEmptyOrNull(key)){
            respond("400", null, null);
            return;
        }
        saveStorage(browser, callback, key, category, value);
    }

    @Override
    public void release() {
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    private void saveStorage(final WebBrowserView browser, final WVJBWebViewClient.WVJBResponseCallback callback, final String key,
            final String category,final String value) {
	    
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			// This one field holds the SELECT first and the DELETE afterwards.
			String sql = "";
			
			@Override
			public void run() {
				// A non-empty category narrows the match to that category. Otherwise a null
				// category and an empty one are treated as the same uncategorised entry.
				if (StringUtil.isNotEmptyOrNull(category)) {
					sql = "SELECT *FROM " + "storage" + " WHERE "
							+ "key" + "= " + "'" + escapeSql(key) + "'"
							+ " and " + "category" + "= " + "'"
							+ escapeSql(category) + "'";
				} else {
					sql = "SELECT *FROM " + "storage" + " WHERE "
							+ "key" + "= " + "'" + escapeSql(key) + "'"
							+ " AND (" + "category" + " is null"
							+ " or " + "category" + " =" + "'')";
				}
				
				List<StorageBidge> list = StorageBridgeDb.getInstance().queryObjcet(StorageBidge.class, sql);
				// The delete runs only when the lookup found a row, so a first save goes straight
				// to the insert.
				if(list != null && list.size() > 0){
					//先删除，后插入
					if (StringUtil.isNotEmptyOrNull(category)) {
						sql = "DELETE FROM " + "storage"
								+ " WHERE " + "key" + "= " + "'" + escapeSql(key) + "'"
								+ " and " + "category" + "= " + "'"
								+ escapeSql(category) + "'";
					} else {
						// Because null and empty count as one bucket, saving "k" with no category
						// replaces an earlier "k" row whose category is null.
						sql = "DELETE FROM " + "storage"
								+ " WHERE " + "key" + "= " + "'" + escapeSql(key) + "'"
								+ " AND (" + "category" + " is null"
								+ " or " + "category" + " =" + "'')";
					}
					StorageBridgeDb.getInstance().delete(sql);
				}
				StorageBidge bidge = new StorageBidge();
				bidge.setKey(key);
				bidge.setData(value);
				// The category is set only when it is non-empty. Readers treat a null category and
				// an empty one the same way.
				if(StringUtil.isNotEmptyOrNull(category)){
				    bidge.setCategory(category);
				}
				// The insert happens after the optional delete, so the new value is the only row
				// left for this key and category.
				StorageBridgeDb.getInstance().create(bidge);
				
				// Code 0 is posted to the main thread only after both database steps have finished
				// on the pool thread.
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
        // Doubles single quotes, so a key such as a'b is written into the SQL as 'a''b'.
        return value.replace("'", "''");
    }

}
