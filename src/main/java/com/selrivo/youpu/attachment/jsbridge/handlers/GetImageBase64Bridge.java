/*
 * Loads an image from a URL and returns it as base64 under data.image. The URL is checked on the
 * calling thread. Loading and encoding run on a pool thread because loadImageSync blocks until the
 * image has been decoded.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通过url获取base64
 */
public class GetImageBase64Bridge extends BaseJsHandler {

	public GetImageBase64Bridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView webView, JSONObject data) {
		if (callback == null)
			return;

		// If "parameters" is absent, the URL becomes "", which then takes the empty-reply path
		// below.
		JSONObject jobject = data.optJSONObject("parameters");
		final String url = jobject == null ? "" : jobject.optString("url");
		// An empty URL, or one containing ".gif" anywhere, gets a bare Jmodel with no data. The
		// check lowercases first, so "photo.GIF?s=1" is rejected too.
		if (TextUtils.isEmpty(url) || url.toLowerCase().contains(".gif")) {
			Jmodel model = new Jmodel();
			callback.callback(GsonUtils.toJson(model));
			return;
		}

		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// This is a synchronous load with the image options from ImageLoaderUtil, which is
				// why it runs off the calling thread.
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url, ImageLoaderUtil.getNoDefaultImageOption1());
				String base64 = BitmapUtils.bitmapToBase64(bitmap, null);

				// The reply sets only "image" in the data map, and the error code stays at the
				// Jmodel default.
				Jmodel model = new Jmodel();
				Map<String, String> dataMap = new HashMap<String, String>();
				model.setData(dataMap);
				dataMap.put("image", base64);
				callback.callback(GsonUtils.toJson(model));
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void release() {
	}
}
