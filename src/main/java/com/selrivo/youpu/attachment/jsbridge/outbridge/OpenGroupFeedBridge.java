/*
 * Opens the feed composer in mode 1 from the web page, passing group details as JSON, and tells
 * the page when the composer returns. handle builds a QunzuData from groupId and groupName and
 * starts FeedOperateActivity with request code 1. onActivityResult replies with an empty Jmodel
 * only for RESULT_OK on that code.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import org.json.JSONObject;

/**
 * 打开群发feed窗口
 */
public class OpenGroupFeedBridge extends BaseJsHandler {

	public OpenGroupFeedBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView page, JSONObject data) {
        // optString returns an empty string for a missing key, which the check below treats as
        // absent.
        String groupId = data.optString("groupId");
        String groupName = data.optString("groupName");

        QunzuData qunzuData = new QunzuData();
        // The group id and name are set only when both are present and groupId parses as an int.
        // On a parse error parseInt throws before setGID, so neither is set. Pub is set to 1 in
        // every branch.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(groupName)) {
            try {
                qunzuData.setGID(Integer.parseInt(groupId));
                qunzuData.setGroupName(groupName);
                qunzuData.setPub(1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                qunzuData.setPub(1);
            }
        } else {
            qunzuData.setPub(1);
        }

        // page and data are used without null checks here.
        Intent intent = new Intent(page.getHostActivity(), FeedOperateActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("KEY_VIEW_MODE", 1);
        bundle.putString("group_info", GsonUtils.toJson(qunzuData));
        intent.putExtras(bundle);
        page.getHostFragment().startActivityForResult(intent, 1);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled composer or any other request code gets no reply.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1:
					callback.callback(GsonUtils.toJson(new Jmodel()));
					break;
			}


		}
	}

	@Override
	public void release() {

	}
}
