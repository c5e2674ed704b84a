/*
 * Reports the stored status of each alarm id the page sends. handle passes the work to the shared
 * CommonThreadPoolExecutor. There, every entry of the "list" array is looked up through
 * CloudAlarmInfo.getStatus and collected into a list, which is wrapped in a Jmodel and returned as
 * JSON through the inherited callback. The reply is therefore sent from a pool thread, after
 * handle has already returned.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.db.CloudAlarmInfo;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返回报警单状态
 */
public class CloudAlarmStatusBridge extends BaseJsHandler {

    public CloudAlarmStatusBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void handle(final WebBrowserView context, final JSONObject params) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<CloudAlarmInfo> alarmInfos = new ArrayList<CloudAlarmInfo>();
                // A missing "list" leaves alarmInfos empty. The page still gets a reply, with data
                // serialized as an empty array.
                JSONArray cloudAlarms = params.optJSONArray("list");
                try {
                    if (cloudAlarms != null) {
                        for (int i = 0; i < cloudAlarms.length(); i++) {
                            // An entry without an "id" throws, which aborts the whole batch: the
                            // exception is only printed, and no reply is sent, not even for the
                            // entries already read.
                            String id = cloudAlarms.getJSONObject(i).getString("id");
                            int status = CloudAlarmInfo.getStatus(id);
                            alarmInfos.add(new CloudAlarmInfo(id, status));
                        }
                    }
                    final Jmodel jmodel = new Jmodel();
                    jmodel.setData(alarmInfos);
                    callback.callback(GsonUtils.toJson(jmodel));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
