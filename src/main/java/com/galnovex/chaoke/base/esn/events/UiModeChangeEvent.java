package com.galnovex.chaoke.base.esn.events;

/**
 * 黑夜白天模式切换事件
 *
 */
public class UiModeChangeEvent {

}
