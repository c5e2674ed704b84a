package com.galnovex.chaoke.base.esn.events;

/**
 * 门户地址更新
 */
public class UpdateDoorIconEvent {

	private String url;

	public UpdateDoorIconEvent(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

}
