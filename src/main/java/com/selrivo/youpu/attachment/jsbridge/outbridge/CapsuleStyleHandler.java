/*
 * Reads a capsule style request from the page, builds an AppletCapsuleStyle from it and hands it
 * to the host fragment when that fragment is an AppletFragment. Once the input checks pass, it
 * responds with code "0" whether or not a fragment took the style.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.applet.ui.page.AppletFragment;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.vo.AppletCapsuleStyle;

import org.json.JSONObject;

public class CapsuleStyleHandler extends BaseJsHandler {
    private int capsuleStyle;
    private String customBgColor;
    private Double customBgAlpha;
    private String customImgColor;
    private String customBorderColor;

    public CapsuleStyleHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void release() {
    }

    @Override
    public void handle(WebBrowserView browserView, JSONObject data) {
        // Returns without any response when the view, its context or the data is missing, so the
        // page's callback is never invoked in that case.
        if (browserView == null || data == null || browserView.getContext() == null) {
            return;
        }
        // Missing keys fall back to the org.json defaults: 0 for the style, "" for the colors and
        // NaN for the alpha, which stays NaN through floatValue().
        capsuleStyle = data.optInt("capsuleStyle");
        customBgColor = data.optString("customCapsuleBgColor");
        customBgAlpha = data.optDouble("customCapsuleBgAlpha");
        customImgColor = data.optString("customCapsuleImgColor");
        customBorderColor = data.optString("customCapsuleBorderColor");
        AppletCapsuleStyle appletCapsuleStyle = new AppletCapsuleStyle(capsuleStyle,
                customBgColor, customBgAlpha.floatValue(),
                customImgColor, customBorderColor);

        // Other hosts get no style, yet the code below still reports success.
        if (browserView.getHostFragment() instanceof AppletFragment) {
            ((AppletFragment) browserView.getHostFragment()).applyCapsuleStyle(appletCapsuleStyle);
        }

        respond("0", "", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
