package com.galnovex.chaoke.base.esn.events;

/**
 * 好友相关变化
 */
public class FriendEvent {

	public enum EventType {
		/** 好友邀请数量变化 */
		FRIEND_INVITE_CHANGED
	}

	private EventType eventType;

	public FriendEvent(EventType eventType) {
		this.eventType = eventType;
	}

	public EventType getEventType() {
		return eventType;
	}
}
