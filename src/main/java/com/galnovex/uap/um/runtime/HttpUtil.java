package com.galnovex.uap.um.runtime;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.a_2;
import com.loopj.android.http.c_2;
import com.loopj.android.http.d;
import com.loopj.android.http.g;

public class HttpUtil {
	
	// Shared HTTP client with a 20000 ms setting applied once
	private static a_2 client = new a_2();

	static {
		client.a(20000);
	}

	public static void get(String url, c_2 responseHandler) {
		client.a(url, responseHandler);
	}

	public static void get(String url, RequestParams params,
			c_2 responseHandler) {
		client.a(url, params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			c_2 responseHandler) {
		client.b(url, params, responseHandler);
	}

	public static void get(String url, g jsonHandler) {
		client.a(url, jsonHandler);
	}
	
	public static void get(String url, RequestParams params,
			g jsonHandler) {
		client.a(url, params, jsonHandler);
	}
	
	public static void get(String url, d byteHandler) {
		client.a(url, byteHandler);
	}
	
	public static a_2 getClient(){
		return client;
	}
}
