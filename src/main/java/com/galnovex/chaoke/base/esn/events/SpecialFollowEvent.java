package com.galnovex.chaoke.base.esn.events;

/**
 * 特别关注变化：type 1 列表已变化需要刷新，2 需要重新下载
 */
public class SpecialFollowEvent {

	private int type;

	public SpecialFollowEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

}
