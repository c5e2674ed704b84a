/*
 * Routes HTTP calls through one shared AsyncHttpClient, so every request made here uses the same
 * client and its timeout setting. Each overload hands its URL, optional RequestParams and handler
 * straight to the matching client call, and the handler type decides whether the response arrives
 * raw, as JSON or as bytes.
 */
package com.galnovex.uap.um.runtime;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

public class HttpUtil {
	
	// Shared HTTP client with a 20000 ms setting applied once
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(20000);
	}

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}

	public static void get(String url, JsonHttpResponseHandler jsonHandler) {
		client.get(url, jsonHandler);
	}
	
	public static void get(String url, RequestParams params,
			JsonHttpResponseHandler jsonHandler) {
		client.get(url, params, jsonHandler);
	}
	
	public static void get(String url, BinaryHttpResponseHandler byteHandler) {
		client.get(url, byteHandler);
	}
	
	/**
	 * Returns the shared instance itself, so settings changed through it apply to every later call
	 * in this class.
	 */
	public static AsyncHttpClient getClient(){
		return client;
	}
}
