package com.galnovex.chaoke.base.esn.events;

/**
 * 关闭联系人邀请页面
 */
public class CloseContactsInviteEvent {

}
