package com.galnovex.chaoke.base.esn.events;

/**
 * 收到推送，刷新通话相关页面
 */
public class PushEvent {

}
