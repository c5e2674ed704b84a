package com.galnovex.chaoke.base.esn.events;

/**
 * 建群选人结果变化
 */
public class GroupMemberEvent {

}
