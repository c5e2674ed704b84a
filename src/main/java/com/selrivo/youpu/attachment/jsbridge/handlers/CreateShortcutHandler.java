/*
 * Creates a home-screen shortcut that reopens a web page inside the app. handle reads the target
 * URL, title, shortcut name and icon URL from the parameters and loads the icon with Universal
 * Image Loader. Only when the bitmap arrives does it pass the icon to ShortcutHelper, together
 * with an intent from buildShortcutIntent. A failed or cancelled icon load creates nothing, and
 * the page is never answered.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.WebLauncherActivity;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.util.ShortcutHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;

import org.json.JSONObject;

/**
 * 创建快捷方式
 */
public class CreateShortcutHandler extends BaseJsHandler {

	public CreateShortcutHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(final WebBrowserView webView, JSONObject data) {
		final JSONObject params = data.optJSONObject("parameters");
		// Without a parameters object there is nothing to build, so the call ends quietly.
		if (params == null) {
			return;
		}

		String url = "";

		final int urlType = params.optInt("url_type");
		if (urlType == 1) {       // url_type = 1 时直接访问本地资源
			url = "file:///android_asset/hht/payments/index.html";
		} else {
			// Any other url_type, including a missing one (optInt gives 0), takes the
			// page-supplied url.
			url = params.optString("url");
		}

		final String title = params.optString("title");

		final String shortcutName =  params.optString("shortcut_name");
		String shortcutIcon = params.optString("shortcut_icon");

		// The id prefixes the app's package name to the shortcut name. For example, package a.b
		// and name Pay give a.b_Pay, so two requests with the same name share one id.
		final String shortcutId = String.format("%s_%s", YouPuApplication.getContext().getPackageName(), shortcutName);
        // A final copy of url so the anonymous listener can read it.
        final String targetUrl = url;
		ImageLoader.getInstance().loadImage(shortcutIcon, ImageLoaderUtil.getCommonDisplayImageOptions(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Runs only after a successful load; loadedImage becomes the shortcut icon.
				ShortcutHelper.createShortcut(webView.getContext(), shortcutId, shortcutName,
						loadedImage, buildShortcutIntent(title, targetUrl, urlType));
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {}

        });
    }


	/**
	 * create shortcut intent
	 * @param title the title of the intent
	 * @param url url of webview to load
	 * @param urlType url type
	 * @return intent
	 */
	private Intent buildShortcutIntent(String title, String url, int urlType) {
		// Targets WebLauncherActivity with the title, URL and url_type as extras.
		// supportHorizontal is put as the string "0", not a boolean.
		Intent intent = new Intent(ESNBaseApplication.getContext(), WebLauncherActivity.class);
		intent.putExtra("nav_title", title);
		intent.putExtra("url", url);
		intent.putExtra("url_type", urlType);
		intent.putExtra("supportHorizontal", "0");

		intent.setAction("android.intent.action.VIEW");
		// FLAG_ACTIVITY_NO_HISTORY keeps the launched activity out of the back stack once the user
		// leaves it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		return intent;
	}

	@Override
	public void release() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
