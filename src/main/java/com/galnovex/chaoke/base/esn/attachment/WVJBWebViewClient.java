package com.galnovex.chaoke.base.esn.attachment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovex.chaoke.base.esn.log.EsnLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebViewJavascriptBridge 协议的 Native 端。
 * 页面加载完成后注入 JS 端，JS 把消息放入队列并以 wvjbscheme://__WVJB_QUEUE_MESSAGE__ 通知，
 * Native 取回队列（flushMessageQueue）逐条处理：带 responseId 的是网页对 callHandler 的回复，
 * 其余交给 WVJBHandler；Native 通过 callHandler 调用网页注册的处理函数。
 */
public class WVJBWebViewClient extends WebViewClient {

	private static final String TAG = "WVJB";
	private static final String QUEUE_URL = "wvjbscheme://__WVJB_QUEUE_MESSAGE__";

	/** 注入页面的 JS 端 */
	private static final String BRIDGE_JS = "(function(){"
			+ "if(window.WebViewJavascriptBridge){return;}"
			+ "var sendQueue=[],handlers={},callbacks={},uid=1,iframe=document.createElement('iframe');"
			+ "iframe.style.display='none';document.documentElement.appendChild(iframe);"
			+ "function doSend(msg,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;msg.callbackId=id;}"
			+ "sendQueue.push(msg);iframe.src='" + QUEUE_URL + "';}"
			+ "function fetchQueue(){var s=JSON.stringify(sendQueue);sendQueue=[];return s;}"
			+ "function handle(json){var m=JSON.parse(json);"
			+ "if(m.responseId){var c=callbacks[m.responseId];if(c){c(m.responseData);delete callbacks[m.responseId];}return;}"
			+ "var respond=function(){};if(m.callbackId){var cid=m.callbackId;respond=function(d){doSend({responseId:cid,responseData:d});};}"
			+ "var h=m.handlerName?handlers[m.handlerName]:bridge._messageHandler;if(h){h(m.data,respond);}}"
			+ "var bridge={init:function(h){bridge._messageHandler=h;},"
			+ "send:function(d,cb){doSend({data:d},cb);},"
			+ "registerHandler:function(n,h){handlers[n]=h;},"
			+ "callHandler:function(n,d,cb){doSend({handlerName:n,data:d},cb);},"
			+ "_fetchQueue:fetchQueue,_handleMessageFromJava:handle};"
			+ "window.WebViewJavascriptBridge=bridge;"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=bridge;document.dispatchEvent(e);"
			+ "})();";

	/**
	 * 处理网页发来的调用
	 */
	public interface WVJBHandler {

		void request(WVJBObject wvjbData);
	}

	/**
	 * 回复网页，或接收网页对 callHandler 的回复
	 */
	public interface WVJBResponseCallback {

		void callback(Object data);
	}

	/**
	 * 原生页面把消息转交给 APICloud 容器内网页的通道
	 */
	public interface YouZoneToAPICloudCallback {

		void callback(String handlerName, Object data, APICloudToYouZoneCallback callback);
	}

	/**
	 * APICloud 容器内网页的回复（消息队列 JSON）
	 */
	public interface APICloudToYouZoneCallback {

		void callback(String response);
	}

	/**
	 * 桥上传递的一条消息，字段名即 JS 端的字段名
	 */
	public static class WVJBMessage {
		Object data;
		String callbackId;
		String handlerName;
		String responseId;
		Object responseData;

		public String getHandlerName() {
			return handlerName;
		}
	}

	protected WebView webView;
	private final WVJBHandler messageHandler;
	private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
	private List<WVJBMessage> startupMessageQueue = new ArrayList<>();
	private long uniqueId;
	private boolean logging;

	@SuppressLint("SetJavaScriptEnabled")
	public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
		this.webView = webView;
		this.messageHandler = messageHandler;
		if (webView != null) {
			webView.getSettings().setJavaScriptEnabled(true);
		}
	}

	public void enableLogging() {
		logging = true;
	}

	public void callHandler(String handlerName) {
		callHandler(handlerName, null, null);
	}

	public void callHandler(String handlerName, Object data) {
		callHandler(handlerName, data, null);
	}

	public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
		WVJBMessage message = new WVJBMessage();
		message.handlerName = handlerName;
		message.data = data;
		if (responseCallback != null) {
			String callbackId = "java_cb_" + (++uniqueId);
			responseCallbacks.put(callbackId, responseCallback);
			message.callbackId = callbackId;
		}
		queueMessage(message);
	}

	/** 页面加载完成前的消息先排队，之后直接发给网页 */
	protected void queueMessage(WVJBMessage message) {
		if (startupMessageQueue != null) {
			startupMessageQueue.add(message);
		} else {
			dispatchMessage(message);
		}
	}

	private void dispatchMessage(WVJBMessage message) {
		String json = toJson(message);
		log("SEND", json);
		executeJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(json) + ");", null);
	}

	/** 消息携带的数据：调用的参数，或回复的内容 */
	protected Object handMessageData(WVJBMessage message) {
		return message.responseId != null ? message.responseData : message.data;
	}

	private String toJson(WVJBMessage message) {
		JSONObject jo = new JSONObject();
		try {
			if (message.callbackId != null) jo.put("callbackId", message.callbackId);
			if (message.data != null) jo.put("data", message.data);
			if (message.handlerName != null) jo.put("handlerName", message.handlerName);
			if (message.responseId != null) jo.put("responseId", message.responseId);
			if (message.responseData != null) jo.put("responseData", message.responseData);
		} catch (JSONException e) {
			EsnLogger.e(TAG, e.getMessage(), e);
		}
		return jo.toString();
	}

	/** 取回网页排队的消息并处理 */
	public void flushMessageQueue() {
		executeJavascript("WebViewJavascriptBridge._fetchQueue();", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				try {
					// evaluateJavascript 返回的是 JSON 字符串字面量
					Object queue = new JSONTokener(value).nextValue();
					if (queue instanceof String) {
						processQueueMessage((String) queue);
					}
				} catch (JSONException e) {
					EsnLogger.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/** 处理网页发来的消息队列（JSON 数组） */
	public void processQueueMessage(String messageQueueString) {
		try {
			JSONArray messages = new JSONArray(messageQueueString);
			for (int i = 0; i < messages.length(); i++) {
				JSONObject jo = messages.getJSONObject(i);
				log("RCVD", jo.toString());
				if (jo.has("responseId")) {
					WVJBResponseCallback callback = responseCallbacks.remove(jo.getString("responseId"));
					if (callback != null) {
						callback.callback(jo.opt("responseData"));
					}
					continue;
				}
				WVJBResponseCallback responseCallback = null;
				if (jo.has("callbackId")) {
					final String callbackId = jo.getString("callbackId");
					responseCallback = new WVJBResponseCallback() {
						@Override
						public void callback(Object data) {
							WVJBMessage message = new WVJBMessage();
							message.responseId = callbackId;
							message.responseData = data;
							queueMessage(message);
						}
					};
				}
				// 网页的调用形如 {"function": 名称, "parameters": {...}}；按名称 callHandler 的调用也整理成这种形式
				Object data = parseJson(jo.opt("data"));
				if (jo.has("handlerName")) {
					JSONObject wrapped = new JSONObject();
					wrapped.put("function", jo.getString("handlerName"));
					wrapped.put("parameters", data);
					data = wrapped;
				}
				if (messageHandler != null) {
					messageHandler.request(new WVJBObject(data, responseCallback));
				}
			}
		} catch (JSONException e) {
			EsnLogger.e(TAG, e.getMessage(), e);
		}
	}

	private static Object parseJson(Object data) {
		if (data instanceof String) {
			try {
				return new JSONTokener((String) data).nextValue();
			} catch (JSONException e) {
				// 不是 JSON 的字符串原样交出
			}
		}
		return data;
	}

	private void executeJavascript(String script, ValueCallback<String> callback) {
		if (webView == null) {
			return;
		}
		webView.evaluateJavascript(script, callback);
	}

	private void log(String action, String json) {
		if (logging) {
			EsnLogger.i(TAG, action + ": " + json);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (startupMessageQueue == null) {
			startupMessageQueue = new ArrayList<>();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		executeJavascript(BRIDGE_JS, null);
		List<WVJBMessage> queue = startupMessageQueue;
		startupMessageQueue = null;
		if (queue != null) {
			for (WVJBMessage message : queue) {
				dispatchMessage(message);
			}
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("wvjbscheme")) {
			if (url.indexOf("__WVJB_QUEUE_MESSAGE__") > 0) {
				flushMessageQueue();
			}
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
