package com.galnovex.chaoke.base.esn.events;

/**
 * 用户信息更新事件
 *
 */
public class UserInfoUpdatedEvent {
	
}
