package com.galnovex.chaoke.base.esn.events;

/**
 * 搜索栏点击取消
 */
public class SearchBarCancelEvent {

}
