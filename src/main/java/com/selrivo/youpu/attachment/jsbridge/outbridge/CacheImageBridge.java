/*
 * Asks Glide to download the image at the request's url into its cache and tells the page how it
 * went. handle starts the load and returns at once. The anonymous target later reports either
 * success through the callback with an empty serialized Jmodel, or failure through respond with
 * status "1" when the file is missing or the load fails.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.io.File;

import org.json.JSONObject;

public class CacheImageBridge extends BaseJsHandler {

    public CacheImageBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView context, JSONObject request) {

        // optString gives an empty string when "url" is absent, and that value goes to Glide
        // unchanged.
        final String url = request.optString("url");

        Glide.with(YouPuApplication.getContext()).load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                handleFile(resource, glideAnimation);
            }

            public void handleFile(File file, GlideAnimation<? super File> glideAnimation) {
                if (file != null && file.exists()) {
                    // Success skips respond and sends a default Jmodel straight to the callback.
                    callback.callback(GsonUtils.toJson(new Jmodel()));
                } else {
                    respond("1", "缓存文件为空 " + url, null);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // A null exception adds a single space, so the message still ends with the url.
                String error = "缓存失败 " + "Exception " + (e == null ? " " : e.getMessage()) + " url " + url;
                respond("1", error, null);
                super.onLoadFailed(e, errorDrawable);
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
