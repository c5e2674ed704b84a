package com.galnovex.chaoke.base.esn.events;

/**
 * 账号在其他端登录
 */
public class HasLoginEvent {

}
