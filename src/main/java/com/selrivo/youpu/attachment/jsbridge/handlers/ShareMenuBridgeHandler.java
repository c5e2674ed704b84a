/*
 * Sets three flags on an AppletFragment host from the page's parameters, each true only when its
 * value is exactly 1. Missing parameters get code 400, and a host that is not an AppletFragment
 * gets no reply.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.applet.ui.page.AppletFragment;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/***
 * 设置应用分享、转发和快捷方式菜单的显示隐藏
 */
public class ShareMenuBridgeHandler extends BaseJsHandler {

    public ShareMenuBridgeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView pageContext, JSONObject dataJson) {
        JSONObject parameters = dataJson.optJSONObject("parameters");
        if (parameters == null) {
            respond("400", "parameters is null", null);
            return;
        }

        // The pairs are hideShare to setFullscreenFlag, hideForward to setShowFavorite and
        // hideShortcut to setShowTop. For example, {"hideForward":1} gives setShowFavorite(true)
        // and false to the other two.
        boolean hideShare = parameters.optInt("hideShare") == 1;//是否隐藏分享
        boolean isShowTop = parameters.optInt("hideForward") == 1;
        boolean hideShortcut = parameters.optInt("hideShortcut") == 1;

        if (pageContext.getHostFragment() != null && pageContext.getHostFragment() instanceof AppletFragment) {
            ((AppletFragment) pageContext.getHostFragment()).setFullscreenFlag(hideShare);
            ((AppletFragment) pageContext.getHostFragment()).setShowFavorite(isShowTop);
            ((AppletFragment) pageContext.getHostFragment()).setShowTop(hideShortcut);
            // Code 0 is sent only after all three setters have run.
            respond("0", null, null);
        }

    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
