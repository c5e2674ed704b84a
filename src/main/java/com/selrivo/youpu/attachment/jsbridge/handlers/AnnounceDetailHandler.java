/*
 * Handles a JS bridge request that opens an announcement's detail screen. handle takes the nested
 * "parameters" object and passes it to the static openAnnounceDetail, which reads the ids and
 * starts AnnounceDetail2Activity from the host activity. Nothing is ever sent back through the
 * bridge callback.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;

import com.selrivo.youpu.app.announce.AnnounceDetail2Activity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;

import org.json.JSONObject;

public class AnnounceDetailHandler extends BaseJsHandler {

    public AnnounceDetailHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView host, JSONObject obj) {
        JSONObject paramObj = obj.optJSONObject("parameters");
        openAnnounceDetail(host, paramObj);
    }

    public static void openAnnounceDetail(WebBrowserView host, JSONObject paramObj) {
        // When the view is no longer attached to an activity, this returns without opening
        // anything, and the page gets no reply.
        Activity activity = host.getHostActivity();
        if (activity == null) {
            return;
        }
        // A missing announce_id reaches the detail screen as -1.
        int announceId = paramObj.optInt("announce_id", -1);
        int qzId = paramObj.optInt("", UserInfoManager.getInstance().getQzId());
        AnnounceDetail2Activity.startDetail(host.getHostActivity(), announceId, String.valueOf(qzId));
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
