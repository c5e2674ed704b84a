package com.galnovex.chaoke.base.esn.events;

/**
 * 话题已删除
 */
public class DeleteEvent {

}
