package com.galnovex.chaoke.base.esn.events;

/**
 * 用户资料已修改
 */
public class UserInfoChangeEvent {

}
