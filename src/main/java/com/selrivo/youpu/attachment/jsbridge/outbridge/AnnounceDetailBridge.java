/*
 * Opens the announcement detail screen when the page asks. It reads announce_id and qz_id from the
 * request and starts AnnounceDetail2Activity on the host activity. It replies 0 at once, without
 * waiting for the screen.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.app.announce.AnnounceDetail2Activity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 查看公告详情
 */
public class AnnounceDetailBridge extends BaseJsHandler {
    public AnnounceDetailBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject dataObj) {
        // With no host activity there is nothing to start the screen from, so the call returns and
        // the page gets no reply.
        if (webView.getHostActivity() == null) return;
        int announceid = dataObj.optInt("announce_id", -1);
        // qz_id falls back to the current user's qz id, and announce_id falls back to -1 when
        // absent.
        int qzid = dataObj.optInt("qz_id", UserInfoManager.getInstance().getQzId());
        AnnounceDetail2Activity.startDetail(webView.getHostActivity(), announceid, String.valueOf(qzid));
        respond("0", "", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
