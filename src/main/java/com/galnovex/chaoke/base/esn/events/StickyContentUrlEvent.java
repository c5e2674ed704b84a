package com.galnovex.chaoke.base.esn.events;

/**
 * 粘性事件：网页页面启动后加载的 HTML 内容
 */
public class StickyContentUrlEvent {

	private String contentUrl;

	public StickyContentUrlEvent(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getContentUrl() {
		return contentUrl;
	}

}
