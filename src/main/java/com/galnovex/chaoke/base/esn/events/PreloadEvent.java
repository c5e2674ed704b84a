package com.galnovex.chaoke.base.esn.events;

/**
 * 网页预加载：0 开始预加载，1 空间切换后重新预加载，2 释放
 */
public class PreloadEvent {

	private int type;

	public PreloadEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

}
