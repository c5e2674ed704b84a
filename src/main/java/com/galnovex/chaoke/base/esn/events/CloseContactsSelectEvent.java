package com.galnovex.chaoke.base.esn.events;

/**
 * 关闭选人页面
 */
public class CloseContactsSelectEvent {

}
