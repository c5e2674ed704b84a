package com.galnovex.chaoke.base.esn.events;

/**
 * 我的页面提示点变化
 */
public class UserIndicatorEvent {

}
