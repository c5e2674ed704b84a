package com.galnovex.chaoke.base.esn.events;

/**
 * 关注列表变化
 */
public class FollowEvent {

}
