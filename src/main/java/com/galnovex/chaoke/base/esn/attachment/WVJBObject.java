package com.galnovex.chaoke.base.esn.attachment;

/**
 * 网页发来的一次调用：数据（通常为 JSONObject）及回复网页用的回调
 */
public class WVJBObject {

	private Object object;
	private WVJBWebViewClient.WVJBResponseCallback callback;

	public WVJBObject(Object object, WVJBWebViewClient.WVJBResponseCallback callback) {
		this.object = object;
		this.callback = callback;
	}

	public Object getObject() {
		return object;
	}

	public WVJBWebViewClient.WVJBResponseCallback getCallback() {
		return callback;
	}
}
