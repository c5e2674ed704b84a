/*
 * Handles a page request to close a video overlay. It first stops every video player through
 * VideoPlayerView.stopAll, then removes the web view's topmost child if that child is a
 * VideoPlayerView. Exceptions are swallowed and no reply is sent to the page.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.webkit.WebView;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.video.VideoPlayerView;

import org.json.JSONObject;

public class CloseOverlayBridgeHandler extends BaseJsHandler {

	public CloseOverlayBridgeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView pageContext, JSONObject dataJson) {
		try {
			release();
			WebView mWebView = pageContext.getWebView();
			// The last child index is the view drawn on top; with no children it is -1, getChildAt
			// returns null and nothing is removed.
			int childno = mWebView.getChildCount()-1;
			if (mWebView != null && mWebView.getChildAt(childno) != null && mWebView.getChildAt(childno) instanceof VideoPlayerView) {
				mWebView.removeViewAt(childno);
			}
		} catch (Exception e) {
		}catch (Throwable throwable){
			throwable.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void release() {
		VideoPlayerView.stopAll();
	}
}
