package com.galnovex.chaoke.base.esn.attachment;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 以 "GalnoVexJSBridge" 名字注册到 WebView 的 JS 接口：网页可直接把消息队列（JSON 数组）
 * 交给 Native，不必经过 wvjbscheme 跳转；消息在 WebView 所在线程交给 WVJBWebViewClient 处理。
 */
public class GalnoVexJSBridge {

	/**
	 * 提供当前页面的宿主上下文
	 */
	public interface Injection {

		Context getContext();
	}

	private final WebView webView;
	private final WVJBWebViewClient client;
	private final Injection injection;

	public GalnoVexJSBridge(WebView webView, WVJBWebViewClient client, Injection injection) {
		this.webView = webView;
		this.client = client;
		this.injection = injection;
	}

	@JavascriptInterface
	public void postMessage(final String messageQueue) {
		// 宿主已释放时不再处理
		if (injection.getContext() == null) {
			return;
		}
		webView.post(new Runnable() {
			@Override
			public void run() {
				client.processQueueMessage(messageQueue);
			}
		});
	}
}
