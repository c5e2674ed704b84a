/*
 * Preloads an image URL from the page into the ImageLoader cache on a pool thread, skipping GIFs.
 * The page gets no reply.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 在后台预加载图片（gif除外）
 */
public class ImageDownloadHandler extends BaseJsHandler {

    public ImageDownloadHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView bridge, JSONObject object) {
        JSONObject parameters = object.optJSONObject("parameters");
        final String url = parameters.optString("url");
        // An empty or missing url does nothing.
        if (!TextUtils.isEmpty(url)) {
            // The check is a case-insensitive substring test, so "img/Pic.GIF" and "a.gif?x=1" are
            // both skipped.
            if (url == null || !url.toLowerCase().contains(".gif")) {
                CommonThreadPoolExecutor.getInstance()
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                // loadImageSync blocks, which is why it runs on the pool; the
                                // loaded bitmap is discarded once it has been loaded through
                                // ImageLoader.
                                ImageLoader.getInstance().loadImageSync(url, ImageLoaderUtil.getNoDefaultImageOption1());
                            }
                        });
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
