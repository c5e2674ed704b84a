package com.galnovex.chaoke.base.esn.events;

/**
 * 用户退出登录
 */
public class LogOutEvent {

}
