/*
 * Previews a file in a WebView. It asks YYIMChatManager for an online view URL for the attachment
 * id in the starting intent and loads that URL. If the request fails, it shows an empty view
 * instead. The file name extra becomes the topbar title. init starts the request first and then
 * configures the WebView's settings.
 */
package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galnovex.chaoke.base.esn.util.WebViewUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;

public class FileReviewActivity extends SimpleTopbarActivity {
	public final static String MARK_ATTACHID = "MARK_ATTACHID";
	public final static String MARK_FILE_NAME = "MARK_FILE_NAME";

	/**
	 * Both extras written here are the ones getAttachId and getFileName read back.
	 */
	public static void startFileReviewActivity(Context cxt, String fileId, String fileName) {
		Intent intent = new Intent(cxt, FileReviewActivity.class);
		intent.putExtra(MARK_ATTACHID, fileId);
		intent.putExtra(MARK_FILE_NAME, fileName);
		cxt.startActivity(intent);
	}

	private String getAttachId() {
		return getIntent().getStringExtra(MARK_ATTACHID);
	}

	private String getFileName() {
		return getIntent().getStringExtra(MARK_FILE_NAME);
	}

	private WebView mWebView;

	private LinearLayout emptyView;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_file_review);
		emptyView = (LinearLayout) findViewById(R.id.empty_layout);
		mWebView = (WebView) findViewById(R.id.webview);
		previewUrl();
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// JavaScript and pinch zoom are enabled for the previewed page. Overview mode with a wide
		// viewport scales the page to fit the screen width.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setSaveEnabled(true);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		// The user agent is built from the WebView's default string by
		// WebViewUtil.getCommonUserAgent.
		mWebView.getSettings().setUserAgentString(WebViewUtil.getCommonUserAgent(mWebView.getSettings().getUserAgentString()));
	}

	@Override
	protected Object getTopbarTitle() {
		return getFileName();
	}

	private void previewUrl() {
		// Visibility changes as the request starts, not on success, and before it, as an error
		// may come at once (no access token). After an error the empty view is shown again.
		mWebView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		YYIMChatManager.getInstance().getViewFileMessageOnLine(getAttachId(), new YYIMCallBack<String>() {

			@Override
			public void onSuccess(final String url) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mWebView.loadUrl(url);
					}
				});
			}

			@Override
			public void onError(int arg0, String arg1) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mWebView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}
		});
	}

	public YYChatGroupMedias.Media getMMedia() {
		// Reads the "MESSAGE_ENTITY_MARK" extra. Intents from startFileReviewActivity carry only
		// the two other extras, so for them the result is null.
		return (YYChatGroupMedias.Media) getIntent().getExtras().getSerializable("MESSAGE_ENTITY_MARK");
	}
}
