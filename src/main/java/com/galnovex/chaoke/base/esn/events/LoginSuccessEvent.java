package com.galnovex.chaoke.base.esn.events;

/**
 * 登录成功
 */
public class LoginSuccessEvent {

}
