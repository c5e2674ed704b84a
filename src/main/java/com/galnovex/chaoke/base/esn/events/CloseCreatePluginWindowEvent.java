package com.galnovex.chaoke.base.esn.events;

/**
 * 关闭加号快捷操作面板
 */
public class CloseCreatePluginWindowEvent {

}
