package com.galnovex.chaoke.base.esn.events;

/**
 * 分享结果：code 200 成功，-1 取消；type 0 分享到聊天，1 分享到动态
 */
public class ShareEvent {

	private int code;
	private int type;

	public ShareEvent(int code, int type) {
		this.code = code;
		this.type = type;
	}

	public int getCode() {
		return code;
	}

	public int getType() {
		return type;
	}

}
