/*
 * Opens the feed operation screen for the page and hands its result back. handle stores the view
 * in a field and may first fill VoteScopeCache with users parsed from the request. It then
 * launches the activity from the host fragment with request code 33, and onActivityResult matches
 * that code and passes the returned "content" to the callback. startFeedOperate reads the stored
 * view, so handle must run before it.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.app.vote.VoteScopeCache;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.List;

import org.json.JSONObject;

public class FeedSelectBridge extends BaseJsHandler {

    /**
     * Set by handle and read by startFeedOperate; it stays null until a request arrives.
     */
    private WebBrowserView webView;

    public FeedSelectBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView context, JSONObject request) {
        webView = context;
        String title = request.optString("replyName");
        String crossSpaceId = request.optString("qzId");
        String users = request.optString("memberArray");

        // memberArray holds a JSON array of users; when it is missing or empty, or parses to an
        // empty list, this call leaves VoteScopeCache alone.
        if (StringUtil.isNotEmptyOrNull(users)) {
            List<SelectBean.UserBean> userList = (List<SelectBean.UserBean>) GsonUtils.toObject(users, new TypeToken<List<SelectBean.UserBean>>() {
            }.getType());
            if (!CollectionsUtil.isListEmpty(userList)) {
                VoteScopeCache.setUsers(new java.util.ArrayList<com.galnovex.chaoke.base.esn.data.ISelectUser>(userList));
            }
        }

        startFeedOperate(crossSpaceId, title);
    }

    private void startFeedOperate(String crossSpaceId, String title) {
        Intent mIntent = new Intent(webView.getHostActivity(), FeedOperateActivity.class);
        mIntent.putExtra("KEY_VIEW_MODE", 19);
        mIntent.putExtra("rname", title);
        // An empty qzId falls back to the current user's id from UserInfoManager; otherwise
        // JUMPHelper parses the string into an int.
        mIntent.putExtra("crossSpaceId", TextUtils.isEmpty(crossSpaceId) ?
                UserInfoManager.getInstance().getQzId() : JUMPHelper.safeParseInt(crossSpaceId));
        webView.getHostFragment().startActivityForResult(mIntent, 33);
        // Passing 0 for both animations turns off the transition.
        webView.getHostActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 33:
                // a cancelled activity delivers no intent
                String content = data != null ? data.getStringExtra("content") : null;
                // So the page's callback gets null content when no result intent came back.
                callback.callback(content);
                break;
        }
    }

    @Override
    public void release() {

    }
}
