/*
 * Loads an image by URL through Glide as a Bitmap and returns it to the page as a Base64 string.
 * The reply is asynchronous. handle only starts the load, and either onResourceReady or
 * onLoadFailed answers the page later.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCachedImageBridge extends BaseJsHandler {

	public GetCachedImageBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(final WebBrowserView webBrowserView, JSONObject data) {
		// Without a callback there is nowhere to send the image, so no load is started.
		if (null == callback) {
			return;
		}
		final String url = data.optString("url");
		Glide.with(webBrowserView.getContext())
				.load(url)
				.asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				if (null != resource) {
					// The success reply is built by hand as a Jmodel with imageData inside its
					// data map and serialized with GsonUtils, instead of going through respond.
					String base64Image = BitmapUtils.bitmapToBase64(resource, null);
					Jmodel jModel = new Jmodel();
					Map<String, Object> outData = new HashMap<>();
					jModel.setData(outData);
					outData.put("imageData", base64Image);
					callback.callback(GsonUtils.toJson(jModel));
				} else {
					respond("1", "取缓存失败 " + url, null);
				}
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				// A null exception prints as a single space, so the message still names the URL
				// that failed.
				respond("1", "取缓存失败 Exception " + (null == e ? " " : e.getMessage()) + " url " + url, null);
				super.onLoadFailed(e, errorDrawable);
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
