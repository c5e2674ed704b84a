package com.galnovex.chaoke.base.esn.events;

/**
 * 消息免打扰（不推送）设置变化
 */
public class HasNopushEvent {

	private boolean noPush;

	public HasNopushEvent(boolean noPush) {
		this.noPush = noPush;
	}

	public boolean isNoPush() {
		return noPush;
	}
}
