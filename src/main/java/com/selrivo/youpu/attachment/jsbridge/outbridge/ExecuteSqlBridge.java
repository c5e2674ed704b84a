/*
 * Lets a web page run a SQL statement on the out-bridge database and reports the outcome through
 * the bridge response callback. handle checks that executeType is in 0 to 6 and that executeSql is
 * not empty. It then hands the statement to the OutBridgeDbManager singleton: type 5 goes to
 * queryAsync and returns rows, and every other accepted type goes to execAsync and returns only
 * success or an error message. The reply is sent from the asynchronous callback, so handle returns
 * before the database work finishes.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.attachment.jsbridge.outbridge.database.OutBridgeDbHelper;
import com.selrivo.youpu.attachment.jsbridge.outbridge.database.OutBridgeDbManager;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.uap.um.util.SimpleCallback;

import org.json.JSONObject;

public class ExecuteSqlBridge extends BaseJsHandler {

    public ExecuteSqlBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject object) {
        // optInt yields 0 when the key is absent, so a request without executeType passes the
        // range check and runs as a non-query statement.
        int executeType = object.optInt("executeType");
        String executeSql = object.optString("executeSql");

        // An out-of-range type or empty SQL is answered with 400 without touching the database.
        if (executeType < 0 || executeType > 6 || TextUtils.isEmpty(executeSql)) {
            respond("400", "param invalidate", null);
            return;
        }

        OutBridgeDbManager dbManager = OutBridgeDbManager.getInstance();
        // After the range check only 0 through 6 remain, so every accepted type reaches one of the
        // two branches.
        switch (executeType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                dbManager.execAsync(executeSql,
                        new SimpleCallback() {
                            @Override
                            public void callback(int errorCode, Object messages) {
                                // An empty or null message from execAsync means success; any text
                                // is passed back as the error with code -1.
                                String message = (String) messages;
                                if (TextUtils.isEmpty(message)) {
                                    respond("0", "success", null);
                                } else {
                                    respond("-1", message, null);
                                }
                            }
                        });
                break;

            case 5:
                dbManager.queryAsync(executeSql,
                        new SimpleCallback() {
                            @Override
                            public void callback(int errorCode, Object object) {
                                // The query result carries success, rows and error; rows become
                                // the reply data only when success is true.
                                OutBridgeDbHelper.QueryResult queryResult = (OutBridgeDbHelper.QueryResult) object;
                                if (queryResult.success) {
                                    respond("0", "success", queryResult.rows);
                                } else {
                                    respond("-1", queryResult.error, null);
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
