package com.galnovex.chaoke.base.esn.events;

import java.io.Serializable;

/**
 * 账号状态变化（被踢下线、需要升级等），type 为服务端错误码，0 表示无变化
 */
public class AppUpdateEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String msg;

	public AppUpdateEvent(int type, String msg) {
		this.type = type;
		this.msg = msg;
	}

	public int getType() {
		return type;
	}

	public String getMsg() {
		return msg;
	}
}
