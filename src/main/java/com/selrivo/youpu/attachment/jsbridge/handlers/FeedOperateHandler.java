/*
 * Opens FeedOperateActivity for a feed item the page names, and tells the page when that screen
 * returns. handle keeps the view in host because openFeedOperate needs its activity and fragment.
 * The result for request code 17 must reach onActivityResult, which replies with an empty Jmodel
 * whatever the result code.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import org.json.JSONObject;

public class FeedOperateHandler extends BaseJsHandler {

    /**
     * Overwritten on each handle call; openFeedOperate always uses the latest view.
     */
    private WebBrowserView host;

    public FeedOperateHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject jsonObject) {
        host = view;
        JSONObject paramsObj = jsonObject.optJSONObject("parameters");
        openFeedOperate(paramsObj.optInt("id"), paramsObj.optInt("rId"), paramsObj.optString("rName"), paramsObj.optInt("type"));
    }


    private void openFeedOperate(int id, int rid, String rName, int type) {
        Intent intent = new Intent(host.getHostActivity(), FeedOperateActivity.class);
        String shareInfo;
        int viewType;
        // Types 35 and 135 pass the id as plain text with view modes 17 and 18. Any other type,
        // for example 0, wraps the id in a FeedData, passes its toString, and uses mode 3.
        if (type == 35) {
            shareInfo = String.valueOf(id);
            viewType = 17;
        } else if (type == 135) {
            shareInfo = String.valueOf(id);
            viewType = 18;
        } else {
            FeedData feed = new FeedData();
            feed.setId(id);
            shareInfo = feed.toString();
            viewType = 3;
        }
        intent.putExtra("KEY_SHARE_INFO", shareInfo);
        intent.putExtra("KEY_VIEW_MODE", viewType);
        intent.putExtra("rname", rName);
        intent.putExtra("rid", rid);
        // Must match the case in onActivityResult, or the page gets no reply when the screen
        // closes.
        int requestCode = 17;
        host.getHostFragment().startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 17:
                Jmodel jsonModel = new Jmodel();
                callback.callback(GsonUtils.toJson(jsonModel));
                break;
        }
    }

    @Override
    public void release() {

    }
}
