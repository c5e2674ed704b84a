package com.galnovex.chaoke.base.esn.events;

/**
 * 广告数据已更新，result 为服务端返回的 JSON
 */
public class UpdateAdvertiseEvent {

	private String result;

	public UpdateAdvertiseEvent(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}

}
